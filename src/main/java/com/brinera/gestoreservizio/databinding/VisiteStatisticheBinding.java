/*
 * Abstract holder for a statistics screen's views: the included app bar's binding and a
 * hellocharts BubbleChartView, both assigned once by a concrete subclass's constructor.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import lecho.lib.hellocharts.view.BubbleChartView;

public abstract class VisiteStatisticheBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final AppBarLayoutBinding appBar;

  @androidx.annotation.NonNull
  public final BubbleChartView bubbleChart;

  protected VisiteStatisticheBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayoutBinding appBar, BubbleChartView bubbleChart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bubbleChart = bubbleChart;
  }
}
