/*
 * Abstract binding for the rapporti_grafico_totali layout. It holds a spinner, the daMese and
 * aMese text views, the media and totale text and progress views, a line chart and the content
 * layout as final public fields. Subclasses locate the views and pass them to the protected
 * constructor, which only stores them. The static inflate methods are the entry points; the
 * shorter one defaults the binding component before delegating to the one that calls
 * inflateInternal with this layout.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

import lecho.lib.hellocharts.view.LineChartView;

public abstract class RapportiGraficoTotaliBinding extends ViewDataBinding {
  @NonNull
  public final Spinner spinner;

  /**
   * Unlike the other chart bindings, daMese and aMese are TextViews here, not Spinners, so spinner
   * handling written for those bindings does not carry over.
   */
  @NonNull
  public final TextView daMese;

  @NonNull
  public final TextView aMese;

  @NonNull
  public final TextView media;

  @NonNull
  public final TextView totale;

  @NonNull
  public final LineChartView lineChart;

  @NonNull
  public final ProgressBar progressMedia;

  @NonNull
  public final ProgressBar progressTotale;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Takes nine views in parameter order; the subclass picks which located view goes to each.
   */
  protected RapportiGraficoTotaliBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner spinner, TextView daMese, TextView aMese, TextView media,
      TextView totale, LineChartView lineChart, ProgressBar progressMedia,
      ProgressBar progressTotale, LinearLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.spinner = spinner;
    this.daMese = daMese;
    this.aMese = aMese;
    this.media = media;
    this.totale = totale;
    this.lineChart = lineChart;
    this.progressMedia = progressMedia;
    this.progressTotale = progressTotale;
    this.contentLayout = contentLayout;
  }

  @NonNull
  public static RapportiGraficoTotaliBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RapportiGraficoTotaliBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.rapporti_grafico_totali, parent, attachToParent, component);
  }
}
