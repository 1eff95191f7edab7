/*
 * Plots one chart point per month in mesi as a filled cubic line, and turns the user's horizontal
 * pan and zoom into a month range with a running total and average. onCreateView builds the axes
 * and one zero-valued point per month. It also installs a touch listener that toasts a point's
 * value, and a viewport listener that maps the visible span to profilo.startMese and
 * profilo.endMese. refreshChart later overwrites those points in place with real values and resets
 * the vertical range, so it depends on the lineChartData built in onCreateView. With only one
 * month, onCreateView returns a blank view and refreshChart skips its work.
 */
package com.brinera.gestoreservizio;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.brinera.gestoreservizio.databinding.RapportiGraficoTotaliBinding;
import com.brinera.models.Mese;
import com.brinera.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

public class RapportiGraficoTotali extends RapportiGraficoBase
{

    RapportiGraficoTotaliBinding binding;
    /**
     * Built once in onCreateView and reused; refreshChart edits its first line's points by month
     * index rather than rebuilding them.
     */
    LineChartData lineChartData;
    /**
     * Headroom factor for the top of the Y range, e.g. a largest monthly value of 600 gives a top
     * of 630.
     */
    float viewportScale = 1.05f;
    /**
     * Non-null while a delayed total and average update is queued. A new viewport change uses it
     * to cancel the queued update, and the listener uses it to tell whether the figures were
     * already cleared.
     */
    Runnable pendingUpdate = null;

    @Override
    String getPrefKey()
    {
        return "RapportiGraficoTotali";
    }

    @Override
    CommonControlsInterface getControls()
    {
        return new CommonControlsInterface()
        {
            @Override
            public View getDaMeseView()
            {
                return binding.daMese;
            }

            @Override
            public View getAMeseView()
            {
                return binding.aMese;
            }

            @Override
            public Spinner getDatoSpinner()
            {
                return binding.spinner;
            }
        };
    }

    /**
     * Linear search by equivale rather than identity. It returns the month's position in mesi,
     * which is also its x coordinate on the chart, or -1 when no entry matches.
     */
    private int indexOfMonth(Mese month)
    {
        int i = 0;
        for (Mese m : mesi)
        {
            if (m.equivale(month))
                return i;
            i++;
        }
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = RapportiGraficoTotaliBinding.inflate(inflater, container, false);

        initState();

        // With a single month there is no span to pan over, so a blank view stands in for the
        // inflated layout.
        if (mesi.size() == 1)
            return new View(requireActivity());

        // Only the horizontal range follows gestures; refreshChart sets the vertical range.
        binding.lineChart.setZoomType(ZoomType.HORIZONTAL);

        Axis axisX = new Axis();
        List<AxisValue> axisValues = new ArrayList<>();
        int i = 0;
        for (Mese mese : mesi)
        {
            // x is the month's index, so chart coordinates and mesi indices stay interchangeable.
            axisValues.add(new AxisValue(i).setLabel(mese.getLabel()));
            i++;
        }
        axisX.setValues(axisValues);
        axisX.setMaxLabelChars(8);
        axisX.setHasLines(false);
        axisX.setHasTiltedLabels(true);

        // Axis text takes the theme's colorBase attribute, falling back to 0 when it is
        // unresolved; the TypedArray is recycled right after reading.
        TypedArray a = requireActivity().obtainStyledAttributes(new int[]{R.attr.colorBase});
        axisX.setTextColor(a.getColor(0, 0));
        a.recycle();

        List<PointValue> lineValues = new ArrayList<>();
        // Placeholder zeros, one per month, so refreshChart can later set each point by index.
        for (i = 0; i < mesi.size(); i++)
            lineValues.add(new PointValue(i, 0));

        Line line = new Line(lineValues).setColor(getResources().getColor(R.color.colorPrimaryDark)).setCubic(true);
        List<Line> lines = new ArrayList<Line>();
        line.setAreaTransparency(100);
        line.setFilled(true);
        lines.add(line);

        Axis axisY = new Axis();
        axisY.setHasLines(true);
        axisY.setMaxLabelChars(5);

        a = requireActivity().obtainStyledAttributes(new int[]{R.attr.colorBase});
        axisY.setTextColor(a.getColor(0, 0));
        a.recycle();

        lineChartData = new LineChartData();
        lineChartData.setAxisXBottom(axisX);
        lineChartData.setAxisYLeft(axisY);
        lineChartData.setLines(lines);

        binding.lineChart.setLineChartData(lineChartData);

        // Automatic fitting is off so the viewports set here and in refreshChart are kept as
        // given.
        binding.lineChart.setViewportCalculationEnabled(false);
        binding.lineChart.setOnValueTouchListener(new LineChartOnValueSelectListener()
        {
            @Override
            public void onValueDeselected()
            {
            }

            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value)
            {
                // Points were created one per month in order, so the point index is also the index
                // into mesi.
                String s = String.format("%s: ", mesi.get(pointIndex).getLabel());
                // In basic type the Y value is minutes and is shown with units; otherwise it is
                // shown as the raw integer.
                if (profilo.isBasicType())
                    s += Utils.formatMinutesWithUnits(requireActivity(), (int) value.getY(), true);
                else
                    s += String.valueOf((int) value.getY());
                Toast.makeText(requireActivity(), s, Toast.LENGTH_LONG).show();

            }
        });

        setupDatoSpinner();

        // Created on the thread running onCreateView, so the delayed update below runs on that
        // thread too and can touch the views.
        final Handler handler = new Handler();
        binding.lineChart.setViewportChangeListener((Viewport v) ->
        {
            // v.left is rounded up and v.right truncated, so both indices land on whole months
            // inside the visible span. For example, 2.3 to 7.8 selects months 3 to 7.
            profilo.startMese = mesi.get((int) Math.ceil(v.left));
            profilo.endMese = mesi.get((int) v.right);

            binding.daMese.setText(profilo.startMese.getLabel());
            binding.aMese.setText(profilo.endMese.getLabel());

            // Totals are recomputed only once the viewport stops changing for a short delay
            if (pendingUpdate != null)
                handler.removeCallbacks(pendingUpdate);
            else
            {
                // Only the first change of a burst clears the figures and shows the progress
                // indicators; later changes just reschedule.
                binding.totale.setText("");
                binding.media.setText("");
                binding.progressMedia.setVisibility(View.VISIBLE);
                binding.progressTotale.setVisibility(View.VISIBLE);
            }

            handler.postDelayed(pendingUpdate = () ->
            {
                // The fragment may have been detached during the delay, and requireActivity would
                // then throw.
                if (!isAdded())
                    return;

                // saveProfilo runs before the total is taken, after the listener has already
                // stored the new start and end months in profilo.
                saveProfilo();
                int totale = profilo.computeTotal(), media;
                // Number of whole months in view, matching the rounding above: 2.3 to 7.8 gives 7
                // - 3 + 1 = 5, and a total of 1234 then averages 246 by integer division.
                int count = (int) v.right - (int) Math.ceil(v.left) + 1;
                // A span that holds no whole month, such as 2.3 to 2.9, gives 2 - 3 + 1 = 0, so
                // the average falls back to 0.
                if (count != 0)
                    media = totale / count;
                else
                    media = 0;

                if (isBasicMode())
                {
                    binding.totale.setText(Utils.formatMinutesWithUnits(requireActivity(), totale, true));
                    binding.media.setText(Utils.formatMinutesWithUnits(requireActivity(), media, true));
                }
                else
                {
                    binding.totale.setText(String.valueOf(totale));
                    binding.media.setText(String.valueOf(media));
                }

                binding.progressMedia.setVisibility(View.GONE);
                binding.progressTotale.setVisibility(View.GONE);
                // Cleared so the next viewport change starts a new burst and clears the figures
                // again.
                pendingUpdate = null;
            }, 100);
        });

        // Restores a saved range by turning each stored month back into its x index.
        if (profilo.startMese != null && profilo.endMese != null)
        {
            Viewport v = binding.lineChart.getCurrentViewport();
            v.left = indexOfMonth(profilo.startMese);
            v.right = indexOfMonth(profilo.endMese);
            binding.lineChart.setCurrentViewport(v);
        }

        return binding.getRoot();
    }

    @Override
    public void refreshChart()
    {
        // Same guard as onCreateView, which builds no chart for a single month.
        if (mesi.size() > 1)
        {

            int maxHours = 0;

            // Copies the current viewport so the horizontal range the user chose survives; only
            // top and bottom are replaced below.
            Viewport v = new Viewport(binding.lineChart.getCurrentViewport());

            for (int m = 0; m < mesi.size(); m++)
            {
                // maxHours ends as the largest value across all months, not just the visible ones.
                final int valore = valoreRapporto(mesi.get(m).getRapporto(), profilo.reportType);
                if (valore > maxHours)
                    maxHours = valore;
                // Each point's x stays its month index.
                lineChartData.getLines().get(0).getValues().get(m).set(m, valore);
            }

            if (profilo.isBasicType())
            {
                List<AxisValue> axisValues = new ArrayList<>();
                // One tick every 60 minutes up to the scaled maximum, e.g. a maximum of 150 gives
                // a limit of 157.5 and ticks at 0, 60 and 120.
                for (float h = 0; h < maxHours * viewportScale; h += 60)
                {
                    String minString = Utils.formatMinutesWithUnits(requireActivity(), (int) h, true);
                    axisValues.add(new AxisValue(h).setLabel(minString));
                }
                lineChartData.getAxisYLeft().setValues(axisValues);
                lineChartData.getAxisYLeft().setAutoGenerated(false);
            }
            else
            {
                // Custom labels from an earlier basic-type refresh are dropped, and the library
                // generates plain numeric ones.
                lineChartData.getAxisYLeft().getValues().clear();
                lineChartData.getAxisYLeft().setAutoGenerated(true);
            }

            // The outer bounds cover every month and run from 0 to the scaled maximum, e.g. 12
            // months give right = 11.
            Viewport mv = new Viewport();
            mv.top = maxHours * viewportScale;
            mv.bottom = 0;
            mv.left = 0;
            mv.right = mesi.size() - 1;

            binding.lineChart.setMaximumViewport(mv);
            v.top = mv.top;
            v.bottom = mv.bottom;
            binding.lineChart.setCurrentViewport(v);

            binding.lineChart.startDataAnimation();

        }
    }
}
