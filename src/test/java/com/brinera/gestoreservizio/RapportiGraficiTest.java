/*
 * Robolectric tests of the report charts screen, built on RapportiTestBase. Each test saves three
 * monthly reports, opens RapportiGrafici from Main's menu, and checks the line, column and pie
 * charts against totals worked out from those reports. openCharts builds a new activity on every
 * call, which lets tests check what the screen keeps between openings: the selected tab and the
 * line chart's visible range. idle follows each change so chart updates run before the assertions.
 */
package com.brinera.gestoreservizio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import com.brinera.models.Mese;
import com.brinera.models.RapportoDetail;
import com.brinera.models.RapportoMaster;
import com.brinera.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

@RunWith(RobolectricTestRunner.class)
public class RapportiGraficiTest extends RapportiTestBase {

    /** Three months, two months ago first: 90, 120 and 45 minutes. */
    RapportoMaster[] reports = new RapportoMaster[3];

    /**
     * reports[0] has two entries, (1, 60) and (2, 30), which add up to the 90 minutes in the field
     * comment, while the other two months have one entry each.
     */
    @Before
    public void reports() {
        int[] m2 = month(-2), m1 = month(-1), m0 = month(0);
        reports[0] = master(m2[0], m2[1], 1, 60, 2, 30);
        reports[1] = master(m1[0], m1[1], 5, 120);
        reports[2] = master(m0[0], m0[1], 1, 45);
    }

    /**
     * Clicks Main's action_visualizzagrafico item and builds a new RapportiGrafici from the intent
     * Main started, so every call is a fresh opening.
     */
    private RapportiGrafici openCharts() {
        Main main = startRapporti();
        shadowOf(main).clickMenuItem(R.id.action_visualizzagrafico);
        RapportiGrafici charts = Robolectric.buildActivity(RapportiGrafici.class, nextStarted(main)).setup().get();
        idle();
        return charts;
    }

    private static void showTab(RapportiGrafici charts, int position) {
        ((TabLayout) charts.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
    }

    private static String label(RapportoMaster r) {
        return Mese.daRapporto(r).getLabel();
    }

    /** Job 1: three tabs (two with a single report), no swiping, the open tab kept. */
    @Test
    public void chartsScreen() {
        RapportiGrafici charts = openCharts();
        TabLayout tabs = charts.findViewById(R.id.tabs);
        // With three reports all three tabs appear, and the third is the goals tab.
        assertEquals(3, tabs.getTabCount());
        assertEquals(ctx.getString(R.string.obiettivi), tabs.getTabAt(2).getText().toString());
        // Swiping on the pager is disabled, so tabs change only through the TabLayout.
        assertFalse(((ViewPager2) charts.findViewById(R.id.pager)).isUserInputEnabled());
        showTab(charts, 2);
        // The selected tab is saved under RapportiGraficiTab, and a new opening starts on it.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(ctx).getInt("RapportiGraficiTab", -1));
        assertEquals(2, ((ViewPager2) openCharts().findViewById(R.id.pager)).getCurrentItem());

        // With only the current month left, the screen shows two tabs, opens on the first one (the
        // last 30 days) despite the saved index 2. Data.clearCaches lets the next opening see the
        // deletion.
        reports[0].delete(ctx);
        reports[1].delete(ctx);
        Data.clearCaches();
        tabs = openCharts().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(ctx.getString(R.string.ultimi_30_giorni), tabs.getTabAt(0).getText().toString());
    }

    /** Job 2: one point per month; the visible range sets the months, total and average; a tap shows its value. */
    @Test
    public void lastTwelveMonths() {
        RapportiGrafici charts = openCharts();
        showTab(charts, 0);
        LineChartView chart = charts.findViewById(R.id.line_chart);
        // The line has one point per report, in month order, each at that month's total minutes.
        List<PointValue> points = chart.getLineChartData().getLines().get(0).getValues();
        assertEquals(3, points.size());
        assertEquals(ZoomType.HORIZONTAL, chart.getZoomType());
        for (int i = 0; i < 3; i++)
            assertEquals((int) reports[i].getTotaleMinuti(), (int) points.get(i).getY());

        // A viewport from 1 to 2 covers the last two months, so the total is 120 + 45 = 165 and
        // the average is 165 / 2 = 82.5, shown as 82.
        chart.setCurrentViewport(new Viewport(1, chart.getCurrentViewport().top, 2, 0));
        // Advancing the looper by 200 ms lets work posted with a delay after the viewport change
        // update the labels.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(label(reports[1]), text(charts.getWindow().getDecorView(), R.id.da_mese));
        assertEquals(label(reports[2]), text(charts.getWindow().getDecorView(), R.id.a_mese));
        assertEquals(Utils.formatMinutesWithUnits(ctx, 165, true), text(charts.getWindow().getDecorView(), R.id.totale));
        assertEquals(Utils.formatMinutesWithUnits(ctx, 82, true), text(charts.getWindow().getDecorView(), R.id.media));

        // A tap on point 1, with value 120, shows a toast with that month's label and time.
        float x = chart.getChartComputator().computeRawX(1), y = chart.getChartComputator().computeRawY(120);
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(label(reports[1]) + ": " + Utils.formatMinutesWithUnits(ctx, 120, true), ShadowToast.getTextOfLatestToast());

        // Reopening keeps the range: the first month shown is still reports[1], and left is 1.
        charts = openCharts();
        assertEquals(label(reports[1]), text(charts.getWindow().getDecorView(), R.id.da_mese));
        assertEquals(1, ((LineChartView) charts.findViewById(R.id.line_chart)).getCurrentViewport().left, 0.001);
    }

    /** Job 3: the average of each weekday, Monday first, over the chosen months. */
    @Test
    public void perWeekday() {
        RapportiGrafici charts = openCharts();
        showTab(charts, 1);
        // Both arrays are indexed by Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday, so
        // slot 0 stays unused.
        float[] sum = new float[8];
        int[] count = new int[8];
        for (RapportoMaster r : reports) {
            // count tallies how often each weekday occurs in the three months, and sum adds each
            // entry's minutes under its weekday.
            Calendar c = new GregorianCalendar(r.anno, r.mese - 1, 1);
            for (; c.get(Calendar.MONTH) == r.mese - 1; c.add(Calendar.DATE, 1))
                count[c.get(Calendar.DAY_OF_WEEK)]++;
            for (RapportoDetail d : r.getChildren().values())
                sum[new GregorianCalendar(r.anno, r.mese - 1, d.giorno).get(Calendar.DAY_OF_WEEK)] += d.minuti;
        }
        List<SubcolumnValue> columns = ((ColumnChartView) charts.findViewById(R.id.column_chart)).getColumnChartData().getColumns().get(0).getValues();
        assertEquals(7, columns.size());
        for (int i = 0; i < 7; i++) {
            // Column i is Monday for i = 0 through Saturday at 5, with Sunday at 6. Each column
            // must equal that weekday's minutes divided by its occurrences.
            int day = i == 6 ? Calendar.SUNDAY : Calendar.MONDAY + i;
            assertEquals(sum[day] / count[day], columns.get(i).getValue(), 0.001);
        }
    }

    /** Job 4: one slice per month of the chosen range, its total as title. */
    @Test
    public void goals() {
        RapportiGrafici charts = openCharts();
        showTab(charts, 2);
        PieChartView pie = charts.findViewById(R.id.pie_chart);
        List<SliceValue> slices = pie.getPieChartData().getValues();
        // The pie has one slice per month: slice 1 is reports[1] with 120 minutes, and the title
        // is the sum 90 + 120 + 45 = 255.
        assertEquals(3, slices.size());
        assertEquals(label(reports[1]), new String(slices.get(1).getLabelAsChars()));
        assertEquals(120, slices.get(1).getValue(), 0.001);
        assertEquals(Utils.formatMinutesWithUnits(ctx, 255, true), text(charts.getWindow().getDecorView(), R.id.title_text));

        ((Spinner) charts.findViewById(R.id.da_mese)).setSelection(1);
        idle();
        // Moving the start month to index 1 drops the oldest month, leaving two slices and a title
        // of 120 + 45 = 165.
        assertEquals(2, pie.getPieChartData().getValues().size());
        assertEquals(Utils.formatMinutesWithUnits(ctx, 165, true), text(charts.getWindow().getDecorView(), R.id.title_text));
    }
}
