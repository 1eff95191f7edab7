/*
 * One chart tab built on RapportiGraficoBase. onCreateView inflates the binding, then initState
 * loads the months and stored choices, and the spinners are set up from them. refreshChart runs
 * from the base class's onViewCreated and from every spinner change, and rebuilds the pie and its
 * title from profilo.
 */
package com.brinera.gestoreservizio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.brinera.gestoreservizio.databinding.RapportiGraficoObiettiviBinding;
import com.brinera.models.Mese;
import com.brinera.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;

/**
 * Pie chart of the chosen value over the chosen months, one slice per month, with the total of
 * the range as title.
 */
public class RapportiGraficoObiettivi extends RapportiGraficoBase
{

    RapportiGraficoObiettiviBinding binding;

    @Override
    String getPrefKey()
    {
        // Must differ between tabs, or they would overwrite each other's stored choices.
        return "RapportiGraficoObiettivi";
    }

    @Override
    CommonControlsInterface getControls()
    {
        // The views are read from binding on each call, so the controls are usable only after
        // onCreateView has set it.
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
                return binding.spinnerDato;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = RapportiGraficoObiettiviBinding.inflate(inflater, container, false);

        // Must run before the spinner setup, which reads profilo and mesi.
        initState();

        setupDatoSpinner();
        setupMeseSpinners();

        return binding.getRoot();
    }

    @Override
    public void refreshChart()
    {
        List<SliceValue> slices = new ArrayList<>();
        // i counts only slices actually added, so colours stay consecutive. With values 30, 0, 45
        // the two slices take COLORS[0] and COLORS[1].
        int i = 0, totale = 0;
        // Months without a value get no slice.
        for (Mese mese = profilo.startMese; !profilo.endMese.minore(mese); mese = mese.next())
        {
            int valore = valoreRapporto(mese.getRapporto(), profilo.reportType);
            totale += valore;
            if (valore > 0)
                slices.add(new SliceValue(valore, ChartUtils.COLORS[i++ % ChartUtils.COLORS.length]).setLabel(mese.getLabel()));
        }

        PieChartData data = new PieChartData(slices);
        data.setHasLabels(true);
        binding.pieChart.setPieChartData(data);

        // For minute values (types 0 to 2) the total is written as hours and minutes; other types
        // show the plain count.
        binding.titleText.setText(isBasicMode() ? Utils.formatMinutesWithUnits(requireActivity(), totale, true) : String.valueOf(totale));
    }
}
