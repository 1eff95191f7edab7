/*
 * This shared base sets up each report test: before a test it reopens the app database and
 * installs a WorkManager whose executors run work on the calling thread, and after a test it
 * closes that instance's database and clears the delegate. Helpers seed month reports with day
 * entries, compute {year, month} pairs relative to today, and drive the UI: laying out list rows,
 * finding the dialog shown last, pressing dialog and action-mode items, and taking recorded
 * started intents. The helpers that act on the UI idle the main looper afterwards, so posted work
 * finishes before the test asserts.
 */
package com.brinera.gestoreservizio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.brinera.models.RapportoDetail;
import com.brinera.models.RapportoMaster;
import com.brinera.ui.NumericControl;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Shared setup of the report tests: a fresh database, report rows, Main on the reports section. */
public abstract class RapportiTestBase {

    /**
     * This is set in freshData() before every test.
     */
    protected Application ctx;

    @Before
    public void freshData() {
        ctx = RuntimeEnvironment.getApplication();
        // The dark theme is turned off before any activity is built.
        Main.setDarkThemeEnabled(ctx, false);
        // The database is closed and the caches cleared before reopening, so nothing from the
        // previous test's data is reused.
        Data.closeDB();
        Data.clearCaches();
        Data.openDB(ctx);
        // The host starts no manifest provider at launch, so WorkManager gets a fresh instance here.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(ctx, new Configuration.Builder().setExecutor(Runnable::run).build(),
                new WorkManagerTaskExecutor(Runnable::run), true));
    }

    @After
    public void dropWorkManager() {
        // The test WorkManager's database is closed and the delegate cleared, so the next @Before
        // can install a new instance.
        WorkManagerImpl.getInstance(ctx).getWorkDatabase().close();
        WorkManagerImpl.setDelegate(null);
    }

    /** A stored month report with one day entry per {giorno, minuti} pair. */
    protected static RapportoMaster master(int anno, int mese, int... giornoMinuti) {
        RapportoMaster m = new RapportoMaster();
        m.anno = anno;
        m.mese = mese;
        // The report is stored before any days are added to it.
        m.syncDB();
        // The values are read as {day, minutes} pairs; (1, 120, 2, 90) gives days 1 and 2, and an
        // unpaired trailing value is skipped.
        for (int i = 0; i + 1 < giornoMinuti.length; i += 2)
            day(m, giornoMinuti[i], giornoMinuti[i + 1]);
        // The caches are cleared after seeding, so later reads see the stored rows.
        Data.clearCaches();
        return m;
    }

    /**
     * This does not clear caches; callers that read back afterwards clear them, as
     * dayEditorMovesEntry does.
     */
    protected static RapportoDetail day(RapportoMaster m, int giorno, int minuti) {
        RapportoDetail d = new RapportoDetail();
        d.giorno = giorno;
        d.minuti = minuti;
        d.setMasterEntity(m);
        d.syncDB();
        return d;
    }

    /** {anno, mese} of today moved by the given months. */
    protected static int[] month(int shift) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, shift);
        // Calendar months are 0-based, so one is added. On 15 Jan 2025, a shift of -1 gives {2024,
        // 12}.
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1};
    }

    protected Main startRapporti() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.section_rapporti);
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown rows of the first list of the activity, laid out. */
    protected static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list is measured and laid out at 1080 x 4000 so its rows exist as child views; only
        // rows that fit in that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    protected static AlertDialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // This returns null when the latest dialog is not an AlertDialog or is no longer showing.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    /** The message of the dialog shown last, of either dialog class. */
    protected static String latestMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // This works for any Dialog that uses android.R.id.message, and returns null when none is
        // showing.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Long-presses the rows (first one starts the selection) and clicks the item of the action mode, whose menu it returns. */
    protected static MenuBuilder selectAndClick(AppCompatActivity activity, List<View> selected, int itemId) throws Exception {
        selected.get(0).performLongClick();
        // The long press starts the selection, and each following click adds one more row.
        for (int i = 1; i < selected.size(); i++)
            selected.get(i).performClick();
        // AppCompat's delegate keeps the live action mode in a private field, so it is read by
        // reflection.
        Field f = activity.getDelegate().getClass().getDeclaredField("mActionMode");
        f.setAccessible(true);
        ActionMode mode = (ActionMode) f.get(activity.getDelegate());
        MenuBuilder menu = (MenuBuilder) mode.getMenu();
        // This runs the item through the action-mode menu, as a tap on it would.
        menu.performItemAction(menu.findItem(itemId), 0);
        idle();
        return menu;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static NumericControl numeric(Activity activity, int id) {
        return activity.findViewById(id);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
