package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brinera.ui.NumericControl;

/**
 * Form screen holding an included app bar, date fields, nine NumericControl fields, a note and a
 * checkbox. All are non-null, so every layout variant must supply each view.
 */
public abstract class RapportiGiornoEditaBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayoutBinding appBar;

  @NonNull
  public final TextInputEditText dateInput;

  @NonNull
  public final TextInputLayout dateLayout;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final NumericControl numericOne;

  @NonNull
  public final NumericControl numericTwo;

  @NonNull
  public final NumericControl numericThree;

  @NonNull
  public final NumericControl numericFour;

  @NonNull
  public final NumericControl numericFive;

  @NonNull
  public final NumericControl numericSix;

  @NonNull
  public final NumericControl numericSeven;

  @NonNull
  public final NumericControl numericEight;

  @NonNull
  public final NumericControl numericNine;

  @NonNull
  public final TextInputEditText noteInput;

  @NonNull
  public final CheckBox enabledBox;

  protected RapportiGiornoEditaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayoutBinding appBar, TextInputEditText dateInput, TextInputLayout dateLayout,
      LinearLayout formContainer, NumericControl numericOne, NumericControl numericTwo,
      NumericControl numericThree, NumericControl numericFour, NumericControl numericFive,
      NumericControl numericSix, NumericControl numericSeven, NumericControl numericEight,
      NumericControl numericNine, TextInputEditText noteInput, CheckBox enabledBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.dateInput = dateInput;
    this.dateLayout = dateLayout;
    this.formContainer = formContainer;
    this.numericOne = numericOne;
    this.numericTwo = numericTwo;
    this.numericThree = numericThree;
    this.numericFour = numericFour;
    this.numericFive = numericFive;
    this.numericSix = numericSix;
    this.numericSeven = numericSeven;
    this.numericEight = numericEight;
    this.numericNine = numericNine;
    this.noteInput = noteInput;
    this.enabledBox = enabledBox;
  }
}
