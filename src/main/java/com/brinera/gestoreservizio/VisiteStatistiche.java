package com.brinera.gestoreservizio;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.brinera.colorpicker.ColorPicker;
import com.brinera.gestoreservizio.databinding.VisiteStatisticheBinding;
import com.brinera.models.Visita;
import com.brinera.ui.BaseActivity;
import com.brinera.ui.FixedSizeBubbleChartRenderer;
import com.brinera.utils.Utils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.BubbleChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.BubbleChartData;
import lecho.lib.hellocharts.model.BubbleValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;

/**
 * Bubble chart of notes. There is one row per visita, x is a position in months, and only visite
 * whose rating is selected are shown.
 */
public class VisiteStatistiche extends BaseActivity<VisiteStatisticheBinding> {

    VisiteStatisticheBinding binding;

    private void loadChart() {
        float minTimestamp = Float.MAX_VALUE;
        float maxTimestamp = 0;

        List<BubbleValue> values = new ArrayList<>();
        List<AxisValue> axisValuesY = new ArrayList<>();
        Axis axisX;

        String selectedIds = getSelectedIds();

        // With no rating selected the chart is left as it was.
        if (selectedIds.isEmpty()) {
            return;
        }

        // Columns are 0 visita id, 1 nota id, 2 timestamp, 3 visita flag, 4 nome and 5 rating. The
        // ordering keeps all notes of one visita adjacent, which the row counting below relies on.
        Cursor cursor = Data.getDatabase().rawQuery(String.format(Locale.getDefault(),
                "select v.%2$s, n.%6$s, n.%7$s, n.%8$s, v.%4$s, v.%3$s " +
                        "from %1$s as v inner join %5$s as n on (v.%2$s=n.%9$s) " +
                        "where v.%3$s in (%10$s) " +
                        "order by v.%3$s desc, v.%4$s desc, v.%2$s desc, n.%7$s desc",
                "visita", "id", "rating",
                "nome", "nota", "id",
                "timestamp", "visita", "idVisita",
                selectedIds
        ), null);

        // Rows start at 1. currentRow ends as the number of visite found.
        int last_id = 0;
        int currentRow = 0;

        if (cursor.moveToFirst()) {

            do {
                // one chart row for each visita
                if (last_id != cursor.getInt(0)) {
                    last_id = cursor.getInt(0);
                    currentRow++;
                    axisValuesY.add(new AxisValue(currentRow).c(shortenLabel(cursor.getString(4))));
                }

                BubbleValue bubble = new BubbleValue(
                        toMonthFraction(cursor.getInt(2)),
                        currentRow,
                        1
                );

                if (bubble.f() > maxTimestamp) {
                    maxTimestamp = bubble.f();
                }
                if (bubble.f() < minTimestamp) {
                    minTimestamp = bubble.f();
                }

                bubble.j(Visita.getColorByIndex(getApplicationContext(), cursor.getInt(5)));
                // Notes flagged as a visita are drawn as circles. All others are drawn as
                // diamonds.
                if (cursor.getInt(3) == 1) {
                    bubble.setShape(ValueShape.CIRCLE);
                } else {
                    bubble.setShape(ValueShape.DIAMOND);
                }
                bubble.k(Utils.formatDateTime(cursor.getInt(2) * 1000L));

                values.add(bubble);
            } while (cursor.moveToNext());
        }
        cursor.close();

        axisX = new Axis().o(true);
        List<AxisValue> axisValuesX = new ArrayList<>();
        // One label per whole month from the floor of the earliest note through the latest. For
        // example, 30.2 to 32.7 gives labels 30, 31 and 32.
        for (int i = (int) minTimestamp; i < maxTimestamp + 1; i++) {
            axisValuesX.add(new AxisValue(i).c(monthLabel(i)));
        }
        axisX.n(false);
        axisX.t(axisValuesX);
        axisX.p(true);
        axisX.q(10);
        axisX.s(14);
        axisX.r(obtainStyledAttributes(new int[]{R.attr.defaultTextColor}).getColor(0, 0));

        Axis axisY = new Axis().o(true);
        axisY.q(10);
        axisY.n(false);
        axisY.t(axisValuesY);
        axisY.s(14);
        axisY.r(obtainStyledAttributes(new int[]{R.attr.defaultTextColor}).getColor(0, 0));

        BubbleChartData data = new BubbleChartData(values);
        data.m(axisX);
        data.n(axisY);

        data.v(2);

        binding.bubbleChart.setBubbleChartData(data);

        Viewport v = new Viewport();
        v.p(
                minTimestamp,
                currentRow + 1,
                maxTimestamp + 0.5f,
                0
        );

        binding.bubbleChart.setMaximumViewport(v);
        // Allows zooming in to a third of the full span. For example, 30 months allow a zoom of
        // 10.
        binding.bubbleChart.setMaxZoom((maxTimestamp - minTimestamp) / 3);

        v = new Viewport();

        // The initial window covers the last three months up to half a month past the latest note.
        // It shows as many rows as fit the screen at 50 dp each, e.g. 2000 px / 150 px ≈ 13.3
        // rows.
        v.p(
                maxTimestamp - 3.0f,
                currentRow + 1,
                maxTimestamp + 0.5f,
                (currentRow + 1) - (float) getApplicationContext().getResources().getDisplayMetrics().heightPixels / Utils.dpToPx(50)
        );

        binding.bubbleChart.setCurrentViewport(v);

        // zoom along the time axis only
        binding.bubbleChart.setZoomEnabled(true);
        binding.bubbleChart.setZoomType(ZoomType.HORIZONTAL);
        binding.bubbleChart.setChartRenderer(new FixedSizeBubbleChartRenderer(getApplicationContext(), binding.bubbleChart, binding.bubbleChart, 12));

        binding.bubbleChart.setOnValueTouchListener(new BubbleChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int bubbleIndex, BubbleValue value) {
                Toast.makeText(getApplicationContext(), String.valueOf(value.d()), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onValueDeselected() {

            }
        });
    }

    /**
     * Shortens a name to at most 10 characters. Up to 10 are kept trimmed. A space at index 10 or
     * 9 cuts to 9, a space at 8 cuts to 8, and otherwise 8 characters plus "." are kept. For
     * example, "Giuseppe Verdi" becomes "Giuseppe".
     */
    public String shortenLabel(String str) {
        if (str.length() <= 10) {
            return str.trim();
        }

        if (str.charAt(10) == ' ') {
            return str.substring(0, 9).trim();
        } else if (str.charAt(9) == ' ') {
            return str.substring(0, 9).trim();
        } else if (str.charAt(8) == ' ') {
            return str.substring(0, 8).trim();
        } else {
            return str.substring(0, 8).trim() + ".";
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = (VisiteStatisticheBinding) inflateBinding(this, R.layout.visite_statistiche);
        setSupportActionBar(binding.appBar.toolbar);
        getSupportActionBar().r(true);
        getSupportActionBar().t(R.string.navigate_up);
        setTitle(R.string.ab_visite_statistiche);

        loadChart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.visite_statistiche, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_select_colors: {
                // The new selection is saved before reloading, because loadChart reads it back
                // from preferences.
                ColorPicker.showMultiSelectDialog(this, getSelectedIds(), ratingSelection -> {
                    SharedPreferences.Editor e = Utils.getPreferencesEditor(getApplicationContext());
                    e.putString(getString(R.string.visite_colori_default), ratingSelection);
                    e.apply();

                    loadChart();
                });
            }
        }

        return true;
    }

    public String monthLabel(int label) {
        // label is year * 12 + zero-based month, so label % 12 gives the month and label / 12 the
        // year. For example, 14 becomes "Mar 1".
        return new DateFormatSymbols().getShortMonths()[label % 12] + " " + label / 12;
    }

    /**
     * Returns year * 12 + month plus the elapsed part of the month. For example, day 16 of a
     * 30-day month adds 15 / 30 = 0.5.
     */
    public float toMonthFraction(long timestampSec) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestampSec * 1000L);
        float dayFraction = (float) (cal.get(Calendar.DAY_OF_MONTH) - 1) / Utils.daysInMonth(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));

        return cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH) + dayFraction;
    }

    /**
     * Returns comma-separated rating indices and defaults to all eight, 0 through 7. The string is
     * placed directly in the chart query's IN list.
     */
    public String getSelectedIds() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String preferredColors = getString(R.string.visite_colori_default);
        return preferences.getString(preferredColors, "0,1,2,3,4,5,6,7");
    }
}
