/*
 * Abstract binding for a card item with a title and a subtitle text view, stored as final public
 * fields by the protected constructor; it declares no static inflate method.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class TerritoriCampanelloItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  /**
   * The card is the item's root view.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final TextView subtitleText;

  protected TerritoriCampanelloItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, CardView card, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.card = card;
    this.subtitleText = subtitleText;
  }
}
