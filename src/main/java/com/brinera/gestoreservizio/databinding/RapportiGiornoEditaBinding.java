/*
 * Declares the views of a day editing form: an included app bar binding, a date input with its
 * TextInputLayout, a form container, nine numeric controls, a note input and a check box. Every
 * field is final and is set once by the constructor.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brinera.ui.NumericControl;

public abstract class RapportiGiornoEditaBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayoutBinding appBar;

  @NonNull
  public final TextInputEditText dateInput;

  @NonNull
  public final TextInputLayout dateLayout;

  @NonNull
  public final LinearLayout formContainer;

  /**
   * The nine numeric controls are declared in alphabetical order, which is also their parameter
   * order; the implementation's slot order differs.
   */
  @NonNull
  public final NumericControl numericLibri;

  @NonNull
  public final NumericControl numericMinuti;

  @NonNull
  public final NumericControl numericOpuscoli;

  @NonNull
  public final NumericControl numericOre;

  @NonNull
  public final NumericControl numericPubblicazioni;

  @NonNull
  public final NumericControl numericRiviste;

  @NonNull
  public final NumericControl numericVideo;

  @NonNull
  public final NumericControl numericVisite;

  @NonNull
  public final NumericControl numericVolantini;

  @NonNull
  public final TextInputEditText noteInput;

  @NonNull
  public final CheckBox enabledBox;

  /**
   * Nine consecutive NumericControl parameters are told apart only by position; a subclass passing
   * them in another order compiles and assigns the counters to the wrong fields.
   */
  protected RapportiGiornoEditaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayoutBinding appBar, TextInputEditText dateInput, TextInputLayout dateLayout,
      LinearLayout formContainer, NumericControl numericLibri, NumericControl numericMinuti,
      NumericControl numericOpuscoli, NumericControl numericOre, NumericControl numericPubblicazioni,
      NumericControl numericRiviste, NumericControl numericVideo, NumericControl numericVisite,
      NumericControl numericVolantini, TextInputEditText noteInput, CheckBox enabledBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.dateInput = dateInput;
    this.dateLayout = dateLayout;
    this.formContainer = formContainer;
    this.numericLibri = numericLibri;
    this.numericMinuti = numericMinuti;
    this.numericOpuscoli = numericOpuscoli;
    this.numericOre = numericOre;
    this.numericPubblicazioni = numericPubblicazioni;
    this.numericRiviste = numericRiviste;
    this.numericVideo = numericVideo;
    this.numericVisite = numericVisite;
    this.numericVolantini = numericVolantini;
    this.noteInput = noteInput;
    this.enabledBox = enabledBox;
  }
}
