package com.brinera.gestoreservizio;

import A3.h_2;

import B3.b_2;
import B3.c_2;
import B3.i_2;
import B3.j_2;
import B3.l_2;
import B3.q_2;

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

import z3.f_2;

/**
 * Line chart of one value per month across mesi, zoomable only horizontally. Scrolling or zooming
 * picks the start and end months and shows their total and average once the viewport settles.
 */
public class RapportiGraficoTotali extends RapportiGraficoBase
{

    RapportiGraficoTotaliBinding binding;
    j_2 lineChartData;
    /**
     * Headroom above the highest point. For example, a maximum of 600 gives a vertical viewport
     * top of 630.
     */
    float viewportScale = 1.05f;
    /**
     * Non-null while a totals update is queued. A new viewport change cancels it and queues a
     * fresh one.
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
                return binding.firstLabel;
            }

            @Override
            public View getAMeseView()
            {
                return binding.secondLabel;
            }

            @Override
            public Spinner getData()
            {
                return binding.spinner;
            }
        };
    }

    /**
     * Matches with equivale rather than identity, and returns -1 when the month is not in mesi.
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

        // With a single month there is nothing to pan across, so a bare View is returned and
        // lineChartData stays null. refreshChart relies on its own mesi.size() > 1 check to avoid
        // touching it.
        if (mesi.size() == 1)
            return new View(x());

        binding.lineChart.setZoomType(f_2.HORIZONTAL);

        b_2 axisX = new b_2();
        List<c_2> axisValues = new ArrayList<>();
        int i = 0;
        for (Mese mese : mesi)
        {
            axisValues.add(new c_2(i).c(mese.getLabel()));
            i++;
        }
        axisX.t(axisValues);
        axisX.q(8);
        axisX.o(false);
        axisX.p(true);

        TypedArray a = x().obtainStyledAttributes(new int[]{R.attr.colorBase});
        axisX.r(a.getColor(0, 0));

        List<l_2> lineValues = new ArrayList<>();
        // Placeholder points at height 0, one per month in mesi order. refreshChart overwrites
        // point m with month m, so both lists must keep the same length and order.
        for (i = 0; i < mesi.size(); i++)
            lineValues.add(new l_2(i, 0));

        i_2 line = new i_2(lineValues).t(Y().getColor(R.color.colorPrimaryDark)).u(true);
        List<i_2> lines = new ArrayList<i_2>();
        line.s(100);
        line.v(true);
        lines.add(line);

        b_2 axisY = new b_2();
        axisY.o(true);
        axisY.q(5);

        a = x().obtainStyledAttributes(new int[]{R.attr.colorBase});
        axisY.r(a.getColor(0, 0));

        lineChartData = new j_2();
        lineChartData.m(axisX);
        lineChartData.n(axisY);
        lineChartData.r(lines);

        binding.lineChart.setLineChartData(lineChartData);

        // The viewport is set explicitly in refreshChart through setMaximumViewport and
        // setCurrentViewport, and from the saved range below.
        binding.lineChart.setViewportCalculationEnabled(false);
        binding.lineChart.setOnValueTouchListener(new h_2()
        {
            @Override
            public void b()
            {
            }

            @Override
            public void d(int i, int i1, l_2 value)
            {
                // Points were created one per month in order, so the point index i1 is also the
                // index into mesi.
                String s = String.format("%s: ", mesi.get(i1).getLabel());
                if (profilo.isBasicType())
                    s += Utils.formatMinutesWithUnits(x(), (int) value.d(), true);
                else
                    s += String.valueOf((int) value.d());
                Toast.makeText(x(), s, Toast.LENGTH_LONG).show();

            }
        });

        setupDatoSpinner();

        final Handler handler = new Handler();
        binding.lineChart.setViewportChangeListener((q_2 v) ->
        {
            // v.f is rounded up and v.h truncated, so both indices land on whole months inside the
            // visible span. For example, 2.3 to 7.8 selects months 3 to 7.
            profilo.startMese = mesi.get((int) Math.ceil(v.f));
            profilo.endMese = mesi.get((int) v.h);

            binding.secondLabel.setText(profilo.startMese.getLabel());
            binding.firstLabel.setText(profilo.endMese.getLabel());

            // Totals are recomputed only once the viewport stops changing for a short delay
            if (pendingUpdate != null)
                handler.removeCallbacks(pendingUpdate);
            else
            {
                // Only the first change of a burst blanks the totals and shows the progress bars.
                // Later changes just reschedule the update.
                binding.fourthLabel.setText("");
                binding.thirdLabel.setText("");
                binding.firstProgressBar.setVisibility(View.VISIBLE);
                binding.secondProgressBar.setVisibility(View.VISIBLE);
            }

            handler.postDelayed(pendingUpdate = () ->
            {
                if (!o0())
                    return;

                saveProfilo();
                int totale = profilo.computeTotal(), media;
                // Inclusive month count using the same rounding as the indices above. For months 3
                // to 7 this gives 5. The average is integer division, so 130 over 4 months shows
                // 32.
                int count = (int) v.h - (int) Math.ceil(v.f) + 1;
                if (count != 0)
                    media = totale / count;
                else
                    media = 0;

                if (isBasicMode())
                {
                    binding.fourthLabel.setText(Utils.formatMinutesWithUnits(x(), totale, true));
                    binding.thirdLabel.setText(Utils.formatMinutesWithUnits(x(), media, true));
                }
                else
                {
                    binding.fourthLabel.setText(String.valueOf(totale));
                    binding.thirdLabel.setText(String.valueOf(media));
                }

                binding.firstProgressBar.setVisibility(View.GONE);
                binding.secondProgressBar.setVisibility(View.GONE);
                // Cleared so the next viewport change is treated as the start of a new burst.
                pendingUpdate = null;
            }, 100);
        });

        // Restores the saved range. indexOfMonth returns -1 for a month no longer present in mesi.
        if (profilo.startMese != null && profilo.endMese != null)
        {
            q_2 v = binding.lineChart.getCurrentViewport();
            v.f = indexOfMonth(profilo.startMese);
            v.h = indexOfMonth(profilo.endMese);
            binding.lineChart.setCurrentViewport(v);
        }

        return binding.getRoot();
    }

    @Override
    public void refreshChart()
    {
        if (mesi.size() > 1)
        {

            int maxHours = 0;

            // Copy of the current viewport, so the horizontal range the user chose is kept while
            // only the vertical bounds are replaced.
            q_2 v = new q_2(binding.lineChart.getCurrentViewport());

            int i = 0;
            for (int m = 0; m < mesi.size(); m++)
            {
                final int valore = valoreRapporto(mesi.get(m).getRapporto(), profilo.reportType);
                if (valore > maxHours)
                    maxHours = valore;
                // i always equals m here, so each point's x stays its month index.
                lineChartData.q().get(0).k().get(m).e((float) i, (float) valore);
                i++;
            }

            if (profilo.isBasicType())
            {
                List<c_2> axisValues = new ArrayList<>();
                // One label every 60 minutes up to the scaled maximum. For a maximum of 250, the
                // limit is 262.5 and the labels are 0, 60, 120, 180 and 240.
                for (float h = 0; h < maxHours * viewportScale; h += 60)
                {
                    String minString = Utils.formatMinutesWithUnits(x(), (int) h, true);
                    axisValues.add(new c_2(h).c(minString));
                }
                lineChartData.g().t(axisValues);
                lineChartData.g().n(false);
            }
            else
            {
                lineChartData.g().h().clear();
                lineChartData.g().n(true);
            }

            q_2 mv = new q_2();
            // The maximum viewport spans all months horizontally and runs from 0 to 5% above the
            // largest value vertically.
            mv.g = maxHours * viewportScale;
            mv.i = 0;
            mv.f = 0;
            mv.h = mesi.size() - 1;

            binding.lineChart.setMaximumViewport(mv);
            v.g = mv.g;
            v.i = mv.i;
            binding.lineChart.setCurrentViewport(v);

            binding.lineChart.f();

        }
    }
}
