/*
 * Abstract holder for an edit-note screen's views: the included app bar's own binding and three
 * Material text inputs, all final and set once by a concrete subclass's constructor.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

public abstract class VisiteNotaEditaBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final AppBarLayoutBinding appBar;

  @androidx.annotation.NonNull
  public final TextInputEditText firstInput;

  @androidx.annotation.NonNull
  public final TextInputEditText secondInput;

  @androidx.annotation.NonNull
  public final TextInputEditText thirdInput;

  /**
   * Only stores the references and passes _localFieldCount to ViewDataBinding unchanged; the
   * caller decides which mapped view becomes each input.
   */
  protected VisiteNotaEditaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayoutBinding appBar, TextInputEditText firstInput, TextInputEditText secondInput,
      TextInputEditText thirdInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.thirdInput = thirdInput;
  }
}
