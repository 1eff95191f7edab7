/*
 * Abstract binding for the territori_casa_item layout, holding a container LinearLayout, an image,
 * and title and subtitle text views. The protected constructor stores them as final public fields.
 * Static inflate methods are the entry points: the three-argument form supplies the default
 * binding component, and the four-argument form inflates the layout through inflateInternal.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

public abstract class TerritoriCasaItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView image;

  /**
   * The concrete binding fills titleText from the casa_nota view and subtitleText from
   * casa_numero.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  protected TerritoriCasaItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, ImageView image, TextView titleText, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.image = image;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public static TerritoriCasaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TerritoriCasaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.territori_casa_item, parent, attachToParent, component);
  }
}
