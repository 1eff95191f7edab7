/*
 * Gives typed access to a screen made of an included app bar, a floating action button and two
 * cards; appBar is itself a nested binding rather than a plain view.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class PrivacyModeBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayoutBinding appBar;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final CardView topCard;

  @NonNull
  public final CardView bottomCard;

  /**
   * Argument order must match the subclass call: both cards share the CardView type, so a swap
   * would compile and run with top and bottom exchanged.
   */
  protected PrivacyModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayoutBinding appBar, FloatingActionButton fab, CardView topCard,
      CardView bottomCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.fab = fab;
    this.topCard = topCard;
    this.bottomCard = bottomCard;
  }
}
