/*
 * Holds the two text views of a monthly list row and inflates R.layout.rapporti_elenco_item
 * through inflateInternal, which returns the binding created for that layout with both views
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

public abstract class RapportiElencoItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView meseText;

  @NonNull
  public final TextView statisticheText;

  /**
   * Both parameters are TextView, so only their order, meseText then statisticheText, tells them
   * apart.
   */
  protected RapportiElencoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView meseText, TextView statisticheText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.meseText = meseText;
    this.statisticheText = statisticheText;
  }

  /**
   * Inflates with the default binding component.
   */
  @NonNull
  public static RapportiElencoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RapportiElencoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the row is returned detached, and root only supplies layout
    // parameters.
    return inflateInternal(inflater, R.layout.rapporti_elenco_item, root, attachToRoot, component);
  }
}
