/*
 * Holds the four text views of one detail row and inflates R.layout.rapporti_dettaglio_item
 * through inflateInternal, which returns the binding created for that layout with its views
 * already found.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

public abstract class RapportiDettaglioItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView giornoText;

  @NonNull
  public final TextView notaText;

  @NonNull
  public final TextView oreText;

  @NonNull
  public final TextView totaliText;

  /**
   * All four parameters share the TextView type, so only position tells them apart; callers must
   * pass giornoText, notaText, oreText and totaliText in that sequence.
   */
  protected RapportiDettaglioItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView giornoText, TextView notaText, TextView oreText, TextView totaliText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.giornoText = giornoText;
    this.notaText = notaText;
    this.oreText = oreText;
    this.totaliText = totaliText;
  }

  /**
   * Inflates with the default binding component and delegates to the overload below.
   */
  @NonNull
  public static RapportiDettaglioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RapportiDettaglioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the row is returned detached and root only supplies layout
    // parameters, which suits list adapters that attach rows themselves.
    return inflateInternal(inflater, R.layout.rapporti_dettaglio_item, root, attachToRoot, component);
  }
}
