/*
 * Abstract binding for the rapporti_grafico_obiettivi layout that exposes its three spinners,
 * title text, pie chart and content layout as final public fields. The protected constructor fills
 * those fields once, from views a subclass has already located. Callers enter through the static
 * inflate methods. The three-argument form passes the default binding component to the
 * four-argument form, which inflates the layout through inflateInternal and returns the binding
 * object the data binding library builds for it.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

import lecho.lib.hellocharts.view.PieChartView;

public abstract class RapportiGraficoObiettiviBinding extends ViewDataBinding {
  @NonNull
  public final Spinner spinnerDato;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Spinner daMese;

  @NonNull
  public final Spinner aMese;

  @NonNull
  public final PieChartView pieChart;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Assigns fields in parameter order only; the subclass casts decide which located view lands in
   * which parameter.
   */
  protected RapportiGraficoObiettiviBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner spinnerDato, TextView titleText, Spinner daMese, Spinner aMese,
      PieChartView pieChart, LinearLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.spinnerDato = spinnerDato;
    this.titleText = titleText;
    this.daMese = daMese;
    this.aMese = aMese;
    this.pieChart = pieChart;
    this.contentLayout = contentLayout;
  }

  @NonNull
  public static RapportiGraficoObiettiviBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RapportiGraficoObiettiviBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.rapporti_grafico_obiettivi, parent, attachToParent, component);
  }
}
