/*
 * Abstract binding for the rapporti_grafico_totali_giorno layout, holding a column chart, three
 * spinners and the content layout. The protected constructor stores them as final public fields
 * from views a subclass has located. Callers use the static inflate methods; the three-argument
 * form supplies the default binding component and delegates to the form that inflates the layout
 * through inflateInternal.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

import lecho.lib.hellocharts.view.ColumnChartView;

public abstract class RapportiGraficoTotaliGiornoBinding extends ViewDataBinding {
  @NonNull
  public final ColumnChartView columnChart;

  @NonNull
  public final Spinner spinnerDato;

  @NonNull
  public final Spinner daMese;

  @NonNull
  public final Spinner aMese;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * columnChart comes first in the parameter order, unlike the other chart bindings where the
   * chart comes later; subclass casts must follow this order.
   */
  protected RapportiGraficoTotaliGiornoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ColumnChartView columnChart, Spinner spinnerDato, Spinner daMese,
      Spinner aMese, LinearLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.columnChart = columnChart;
    this.spinnerDato = spinnerDato;
    this.daMese = daMese;
    this.aMese = aMese;
    this.contentLayout = contentLayout;
  }

  @NonNull
  public static RapportiGraficoTotaliGiornoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RapportiGraficoTotaliGiornoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.rapporti_grafico_totali_giorno, parent, attachToParent, component);
  }
}
