/*
 * Holds typed references to the three views of one list row, a toggle button, a text view and a
 * ScriptureTextView, and inflates the row layout. Callers use inflate, which resolves
 * R.layout.presentazioni_elenco_item through inflateInternal; a subclass constructor receives the
 * views already found and only stores them.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;
import com.brinera.ui.ScriptureTextView;

public abstract class PresentazioniElencoItemBinding extends ViewDataBinding {
  @NonNull
  public final ToggleButton toggleButton;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ScriptureTextView scriptureView;

  /**
   * The views arrive already looked up, so the constructor only stores them; _localFieldCount goes
   * straight to the base class, and PresentazioniElencoItemBindingImpl passes 0.
   */
  protected PresentazioniElencoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ToggleButton toggleButton, TextView textView, ScriptureTextView scriptureView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toggleButton = toggleButton;
    this.textView = textView;
    this.scriptureView = scriptureView;
  }

  /**
   * Inflates with the default binding component. The four-argument overload below does the actual
   * inflation.
   */
  @NonNull
  public static PresentazioniElencoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PresentazioniElencoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the row comes back detached, as list adapters need, and root only
    // supplies layout parameters.
    return inflateInternal(inflater, R.layout.presentazioni_elenco_item, root, attachToRoot, component);
  }
}
