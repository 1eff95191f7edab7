/*
 * Draws seven columns giving the average of the chosen quantity per weekday over the months from
 * profilo.startMese to profilo.endMese. refreshChart walks that range month by month. It counts
 * how many times each weekday occurs in the calendar and sums each report detail's value into its
 * weekday bucket, then divides sum by count. Columns are reordered to run Monday to Sunday, and
 * the chart data is rebuilt whole on each call. The month range and data kind come from the
 * controls returned by getControls, set up through setupDatoSpinner and setupMeseSpinners.
 */
package com.brinera.gestoreservizio;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.brinera.gestoreservizio.databinding.RapportiGraficoTotaliGiornoBinding;
import com.brinera.models.Mese;
import com.brinera.models.RapportoDetail;
import com.brinera.utils.Utils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;

public class RapportiGraficoTotaliGiorno extends RapportiGraficoBase
{

    RapportiGraficoTotaliGiornoBinding binding;
    /**
     * Replaced with a fresh object on every refreshChart call rather than edited.
     */
    ColumnChartData columnChartData;

    @Override
    String getPrefKey()
    {
        return "RapportiGraficoTotaliGiorno";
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
                return binding.spinnerDato;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = RapportiGraficoTotaliGiornoBinding.inflate(inflater, container, false);

        initState();

        // Zoom is off since the chart always shows the same seven columns.
        binding.columnChart.setZoomEnabled(false);

        setupDatoSpinner();
        setupMeseSpinners();

        return binding.getRoot();
    }

    @Override
    public void refreshChart()
    {

        final List<SubcolumnValue> columns = new ArrayList<>();
        // Both arrays are indexed by Calendar.DAY_OF_WEEK minus 1, so 0 is Sunday and 6 is
        // Saturday. count holds the calendar days seen and valori the summed quantity.
        int[] count = new int[7];
        int[] valori = new int[7];

        for (int x = 0; x < 7; x++)
        {
            valori[x] = 0;
            count[x] = 0;
        }
        Mese mese = profilo.startMese;
        // Without both bounds no month is visited and every bucket stays at zero.
        if (mese != null && profilo.endMese != null)
            do
            {
                int dayOfTheWeek;
                // GregorianCalendar months are 0-based, so mese.mese is shifted by one; the walk
                // starts on day 1.
                Calendar calendar = new GregorianCalendar(mese.anno, mese.mese - 1, 1);
                // Visits each day of the month once, e.g. a 30-day month starting on a Sunday adds
                // 5 to Sunday and Monday and 4 to every other day.
                do
                {
                    dayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    count[dayOfTheWeek]++;
                    calendar.add(Calendar.DATE, 1);
                }
                while (calendar.get(Calendar.MONTH) == mese.mese - 1);

                // Each detail's weekday uses the same 1-based numbering, shifted into the same
                // bucket.
                for (RapportoDetail detail : mese.getRapporto().getChildren().values())
                {
                    dayOfTheWeek = detail.getDayOfTheWeek() - 1;
                    // 0 sums all minutes, 1 only hour-type minutes, 2 the other minutes, 3 visits,
                    // 4 publications and 5 videos; any other reportType adds nothing.
                    switch (profilo.reportType)
                    {
                        case 0: // tutto
                            valori[dayOfTheWeek] += detail.minuti;
                            break;
                        case 1: // solo ore
                            if (detail.isTipoOre())
                                valori[dayOfTheWeek] += detail.minuti;
                            break;
                        case 2: // esclusa ora
                            if (!detail.isTipoOre())
                                valori[dayOfTheWeek] += detail.minuti;
                            break;
                        case 3: // visite
                            valori[dayOfTheWeek] += detail.visite;
                            break;
                        case 4:
                            valori[dayOfTheWeek] += detail.pubblicazioni;
                            break;
                        case 5:
                            valori[dayOfTheWeek] += detail.video;
                            break;
                    }
                }

                mese = mese.next();
            }
            while (mese.minore(profilo.endMese.next()));

        // The symbols array is indexed by the Calendar weekday constants starting at 1, hence
        // days[j + 1] below.
        final String[] days = DateFormatSymbols.getInstance().getShortWeekdays();
        // Indexed by bucket j, so each weekday keeps its own color after reordering.
        final int[] colors = {
                requireActivity().getResources().getColor(R.color.simboloMicrofono),
                requireActivity().getResources().getColor(R.color.simboloCarrello),
                requireActivity().getResources().getColor(R.color.android_green)
                , requireActivity().getResources().getColor(R.color.simboloSpezzatino),
                requireActivity().getResources().getColor(R.color.simboloRubrica),
                requireActivity().getResources().getColor(R.color.simboloOrologio),
                requireActivity().getResources().getColor(R.color.colorPrimaryDark)
        };
        float maxMinutes = 0;

        for (int x = 0; x < 7; x++)
        {
            int j = (x + 1) % 7; // insomma dal 7 mi sposto al 1
            // Average per occurrence of that weekday, e.g. 600 minutes over 9 Mondays gives about
            // 66.7.
            float value = (float) valori[j] / count[j];
            columns.add(new SubcolumnValue(value, colors[j]).setLabel(days[j + 1]));
            if (value > maxMinutes)
                maxMinutes = value;
        }

        Column column = new Column(columns);
        column.setHasLabels(true);
        column.setHasLabelsOnlyForSelected(false);
        final List<Column> columnData = new ArrayList<>();
        columnData.add(column);

        columnChartData = new ColumnChartData(columnData);

        Axis axisY = new Axis();

        if (profilo.isBasicType())
        {
            List<AxisValue> axisValues = new ArrayList<>();
            // Ticks every 10 minutes below 1.1 times the tallest column, truncated: 66.7 gives a
            // limit of 73 and ticks from 0 to 70.
            for (int m = 0; m < (int) (maxMinutes * 1.1); m += 10)
            {
                final String s = Utils.formatMinutesWithUnits(requireActivity(), m, true);
                axisValues.add(new AxisValue(m).setLabel(s));
            }
            axisY.setValues(axisValues);
            axisY.setAutoGenerated(false);
        }
        else
        {
            // Other data kinds use the library's automatic numeric labels.
            axisY.getValues().clear();
            axisY.setAutoGenerated(true);
        }
        axisY.setMaxLabelChars(8);
        axisY.setHasLines(true);
        TypedArray ta = requireActivity().obtainStyledAttributes(new int[]{R.attr.colorBase});
        axisY.setTextColor(ta.getColor(0, 0));
        ta.recycle();
        columnChartData.setAxisYLeft(axisY);

        binding.columnChart.setColumnChartData(columnChartData);

    }
}
