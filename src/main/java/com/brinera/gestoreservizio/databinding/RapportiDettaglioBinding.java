/*
 * Declares the views of a detail screen used by two layout variants: an included app bar binding,
 * a floating action button, a frame, a numeric control, a container, an optional label and a note
 * input. Every field is final and set once in the constructor.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.brinera.ui.NumericControl;

public abstract class RapportiDettaglioBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayoutBinding appBar;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final NumericControl numericControl;

  @NonNull
  public final LinearLayout container;

  /**
   * The only nullable field: RapportiDettaglioBindingImpl passes null for it while
   * RapportiDettaglioBindingLandImpl supplies a TextView, so callers must check it before use.
   */
  @Nullable
  public final TextView label;

  @NonNull
  public final TextInputEditText noteInput;

  /**
   * Parameter order here is what both implementations follow, and it differs from their slot
   * order.
   */
  protected RapportiDettaglioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayoutBinding appBar, FloatingActionButton fab, FrameLayout contentFrame,
      NumericControl numericControl, LinearLayout container, TextView label,
      TextInputEditText noteInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.fab = fab;
    this.contentFrame = contentFrame;
    this.numericControl = numericControl;
    this.container = container;
    this.label = label;
    this.noteInput = noteInput;
  }
}
