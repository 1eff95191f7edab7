/*
 * Abstract binding for a form layout with an included app bar, a CasaGridView and two text input
 * fields, all stored as final public fields by the protected constructor.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.brinera.ui.CasaGridView;

public abstract class TerritoriCasaEditaBinding extends ViewDataBinding {
  /**
   * appBar is itself a binding for an included layout, not a view, so its state is handled
   * alongside this one.
   */
  @NonNull
  public final AppBarLayoutBinding appBar;

  @NonNull
  public final CasaGridView gridView;

  @NonNull
  public final TextInputEditText nota;

  @NonNull
  public final TextInputEditText numero;

  protected TerritoriCasaEditaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayoutBinding appBar, CasaGridView gridView, TextInputEditText nota,
      TextInputEditText numero) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.gridView = gridView;
    this.nota = nota;
    this.numero = numero;
  }
}
