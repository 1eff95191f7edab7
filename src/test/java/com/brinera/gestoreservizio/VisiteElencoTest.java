/*
 * Robolectric tests for the visits list shown in Main. Each test seeds visits through the
 * VisiteFixture helpers after reset(), starts Main, and drives the list through search text,
 * long-click selection with the action-mode menu, swipes and the FAB. Results are read back from
 * the database with reload() and count(), and from row views, toasts, dialogs and started intents.
 * The helpers find colour swatches and calendar days inside dialog windows. swipe() draws the list
 * into a RecordingCanvas in the middle of the gesture, so the text painted behind a row can be
 * checked.
 */
package com.brinera.gestoreservizio;

import static com.brinera.gestoreservizio.VisiteFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinera.colorpicker.ColorPickerPalette;
import com.brinera.models.Visita;
import com.brinera.ui.BaseEntityAdapter;
import com.brinera.ui.ColorContactBadge;
import com.brinera.utils.FileIO;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/** Main → Visite: the list, search, selection actions, swipe and FAB. */
@RunWith(RobolectricTestRunner.class)
public class VisiteElencoTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void listShowsVisitsColouredByDueDateAndSkipsDisabledSections() {
        // The ratings 3, 5, 0, 2 and 6 also decide the sections. The due dates are today,
        // tomorrow, in 5 days, 3 days ago and none. Only Anna gets a non-null last argument, which
        // gives her a last-note line.
        visita("Anna", "Roma", 3, daysFromNow(0), 2);
        visita("Bruno", "Milano", 5, daysFromNow(1), null);
        visita("Carla", "", 0, daysFromNow(5), null);
        visita("Dario", "Napoli", 2, daysFromNow(-3), null);
        visita("Ezio", "Torino", 6, null, null);
        // Enabling sections 0, 2, 3 and 5 leaves out Ezio's section 6, so 4 of the 5 visits are
        // listed.
        prefs().edit().putString(context().getString(R.string.enabled_sections_key), "0,2,3,5").commit();

        Main main = startMain().get();
        assertEquals(4, list(main).getAdapter().getItemCount());
        assertNull("section 6 is disabled", row(main, "Ezio"));

        View anna = row(main, "Anna");
        assertEquals("Roma", text(anna, R.id.localita_text));
        assertFalse(text(anna, R.id.ultima_nota).isEmpty());
        assertEquals(Visita.getColorByIndex(main, 3), ((ColorContactBadge) anna.findViewById(R.id.avatar)).getColor());
        // Visits due today, tomorrow and later each take a colour from an integer resource. The
        // overdue visit, due 3 days ago, has a transparent background.
        assertEquals(main.getResources().getInteger(R.integer.visite_todo_today_position_default_color), background(anna));
        assertEquals(main.getResources().getInteger(R.integer.visite_todo_tomorrow_position_default_color), background(row(main, "Bruno")));
        assertEquals(main.getResources().getInteger(R.integer.visite_todo_future_position_default_color), background(row(main, "Carla")));
        assertEquals(Color.TRANSPARENT, background(row(main, "Dario")));
        // An empty place hides the place line, and a visit without notes hides the last-note line.
        assertEquals(View.GONE, row(main, "Carla").findViewById(R.id.localita_text).getVisibility());
        assertEquals(View.GONE, row(main, "Bruno").findViewById(R.id.ultima_nota).getVisibility());
    }

    /** The last visit's date is read whatever digits the device writes. */
    @Test
    public void lastVisitDateShowsInAnyLocale() {
        visita("Anna", "Roma", 3, null, 2);
        java.util.Locale before = java.util.Locale.getDefault();
        // The Persian locale writes non-Latin digits. Caches are cleared so that Main builds the
        // rows under this locale, and the old default is restored in finally so later tests keep
        // theirs.
        java.util.Locale.setDefault(java.util.Locale.forLanguageTag("fa"));
        try {
            Data.clearCaches();
            assertFalse(text(row(startMain().get(), "Anna"), R.id.ultima_nota).isEmpty());
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void searchNarrowsByNameOrPlaceAndHeaderShowsWhenNothingMatches() {
        visita("Anna", "Roma", 3, null, null);
        visita("Bruno", "Romagnano", 3, null, null);
        visita("Carla", "Milano", 3, null, null);
        Main main = startMain().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Opening the search action creates the search view, whose text field drives the filter.
        toolbar.getMenu().performIdentifierAction(R.id.menu_cerca, 0);
        ShadowLooper.idleMainLooper();
        TextView search = toolbar.getMenu().findItem(R.id.menu_cerca).getActionView().findViewById(R.id.search_so_src_text);
        TextView header = main.findViewById(R.id.my_header_title);

        // Matching ignores case and includes the place, so ROM matches both Roma and Romagnano.
        search.setText("ROM");
        assertEquals(2, list(main).getAdapter().getItemCount());
        assertEquals(View.GONE, header.getVisibility());
        search.setText("carl");
        assertEquals(1, list(main).getAdapter().getItemCount());
        assertNotNull(row(main, "Carla"));
        search.setText("zzz");
        assertEquals(0, list(main).getAdapter().getItemCount());
        // The header is shown only when nothing matches, and it stays hidden while any row does.
        assertEquals(View.VISIBLE, header.getVisibility());
    }

    @Test
    public void selectionSharesTextAndExportsGzipJson() throws Exception {
        Visita anna = visita("Anna", "Roma", 3, null, 1);
        Main main = startMain().get();

        selectAndClick(main, "Anna", R.id.share_option);
        // Sharing starts a chooser, and the wrapped ACTION_SEND is its EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Anna") && text.contains("Roma") && text.contains("nota di Anna"));

        selectAndClick(main, "Anna", R.id.exportFile_option);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The export is shared through a content URI. Its last segment names the .gse file in the
        // external files folder.
        assertEquals("content", uri.getScheme());
        File file = new File(FileIO.getExternalFilesFolder(main), uri.getLastPathSegment());
        assertTrue(file.getName().endsWith(".gse"));
        // The file holds gzip-compressed JSON: an array of visits, each with nome, rating and a
        // note array of objects carrying nota.
        JsonArray json = JsonParser.parseString(FileIO.gzipDecompress(FileIO.readAllBytes(new FileInputStream(file)))).getAsJsonArray();
        JsonObject exported = json.get(0).getAsJsonObject();
        assertEquals("Anna", exported.get("nome").getAsString());
        assertEquals(anna.rating.intValue(), exported.get("rating").getAsInt());
        assertEquals("nota di Anna", exported.getAsJsonArray("note").get(0).getAsJsonObject().get("nota").getAsString());
    }

    @Test
    public void deleteAsksThenRemovesRowsAndNotesFromDatabase() {
        Visita anna = visita("Anna", "Roma", 3, null, 1);
        visita("Bruno", "Milano", 3, null, null);
        Main main = startMain().get();

        selectAndClick(main, "Anna", R.id.delete_option);
        // Delete first asks for confirmation, so the visit must still load until the positive
        // button is clicked.
        assertNotNull("nothing is deleted before the answer", reload(anna.id));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(reload(anna.id));
        // The visit's notes are removed from the nota table along with it, and the toast counts
        // the deleted visits.
        assertEquals(0, count("select count(*) from nota where idVisita = " + anna.id));
        assertNull(row(main, "Anna"));
        assertNotNull(row(main, "Bruno"));
        assertEquals("1 visita eliminata", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingASelectedRowThatTheSearchHidesKeepsTheShownRows() {
        Visita anna = visita("Anna", "Roma", 3, null, null);
        visita("Bruno", "Milano", 3, null, null);
        visita("Bruna", "Milano", 3, null, null);
        Main main = startMain().get();
        // Anna is selected first. The Brun filter then hides her row while the selection remains.
        row(main, "Anna").performLongClick();
        ShadowLooper.idleMainLooper();
        ((BaseEntityAdapter) list(main).getAdapter()).setFilterText("Brun");
        list(main);

        actionModeMenu(main).performIdentifierAction(R.id.delete_option, 0);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(reload(anna.id));
        // After the hidden row is deleted, the list still shows exactly the two rows the filter
        // matches.
        assertEquals(2, list(main).getChildCount());
        assertNotNull(row(main, "Bruno"));
        assertNotNull(row(main, "Bruna"));
    }

    @Test
    public void changeColourSavesRatingAndWarnsForDisabledSection() {
        Visita anna = visita("Anna", "Roma", 3, null, null);
        // Sections 0 to 4 are enabled, so rating 4 is saved at once while rating 6 needs a warning
        // first.
        prefs().edit().putString(context().getString(R.string.enabled_sections_key), "0,1,2,3,4").commit();
        Main main = startMain().get();

        selectAndClick(main, "Anna", R.id.menu_cambia_colore);
        clickSwatch(main, 4);
        assertEquals(4, reload(anna.id).rating.intValue());
        assertEquals(Visita.getColorByIndex(main, 4), ((ColorContactBadge) row(main, "Anna").findViewById(R.id.avatar)).getColor());

        selectAndClick(main, "Anna", R.id.menu_cambia_colore);
        clickSwatch(main, 6);
        // Picking a swatch for a disabled section shows a warning dialog and stores nothing until
        // its positive button is clicked.
        assertEquals("section 6 is disabled: nothing saved yet", 4, reload(anna.id).rating.intValue());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(6, reload(anna.id).rating.intValue());
    }

    @Test
    public void colourPickerRecreatedStaysSingleSelect() {
        visita("Anna", "Roma", 3, null, null);
        org.robolectric.android.controller.ActivityController<Main> controller = startMain();
        selectAndClick(controller.get(), "Anna", R.id.menu_cambia_colore);
        // The colour dialog, tagged cal, is recreated with the activity, and after that one swatch
        // click must still close it.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        clickSwatch(controller.get(), 4);
        assertNull("a pick closes it", controller.get().getSupportFragmentManager().findFragmentByTag("cal"));
    }

    @Test
    public void dueTodayTomorrowDateAndClear() {
        Visita anna = visita("Anna", "Roma", 3, null, null);
        Main main = startMain().get();

        selectAndClick(main, "Anna", R.id.menu_fai_oggi);
        assertEquals(0, reload(anna.id).whenToDo());
        assertEquals(main.getResources().getInteger(R.integer.visite_todo_today_position_default_color), background(row(main, "Anna")));
        selectAndClick(main, "Anna", R.id.menu_fai_domani);
        assertEquals(1, reload(anna.id).whenToDo());
        selectAndClick(main, "Anna", R.id.menu_elimina_da_fare);
        assertEquals(0, reload(anna.id).todo.intValue());
        assertEquals(Color.TRANSPARENT, background(row(main, "Anna")));

        selectAndClick(main, "Anna", R.id.menu_fai_data);
        // The date picker is found under the tag date in the child fragment manager of Main's
        // first fragment.
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("date");
        View content = picker.getDialog().getWindow().getDecorView();
        List<View> grids = findAll(content, android.widget.GridView.class, new ArrayList<>());
        android.widget.GridView grid = (android.widget.GridView) grids.get(grids.size() - 1); // the month, after the weekdays
        long target = pickableDay(grid);
        grid.performItemClick(null, dayPosition(grid, target), 0);
        content.findViewById(com.google.android.material.R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(target / 86400000L, ((long) reload(anna.id).todo + java.util.TimeZone.getDefault().getOffset(target) / 1000) / 86400);
    }

    @Test
    public void swipeLeftTogglesDueTodaySwipeRightOpensMap() {
        Visita anna = visita("Anna", "Roma", 3, null, null);
        Main main = startMain().get();
        RecyclerView list = list(main);

        // A 900 px left swipe paints the action_today label behind the row and marks the visit due
        // today. A second left swipe clears it again.
        RecordingCanvas canvas = swipe(list, row(main, "Anna"), -900);
        assertTrue(canvas.texts.toString(), canvas.texts.contains(main.getString(R.string.action_today)));
        assertEquals(0, reload(anna.id).whenToDo());
        swipe(list(main), row(main, "Anna"), -900);
        assertEquals(0, reload(anna.id).todo.intValue());

        // A right swipe opens MappaVisiteTerritori for the visit, passing its id in gotoIDvisita.
        swipe(list(main), row(main, "Anna"), 900);
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(MappaVisiteTerritori.class.getName(), map.getComponent().getClassName());
        assertEquals(anna.id, map.getIntExtra("gotoIDvisita", -1));
    }

    @Test
    public void fabLaunchesNewVisitEditor() {
        Main main = startMain().get();
        main.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VisiteEdita.class.getName(), intent.getComponent().getClassName());
        // The editor for a new visit is opened without the IDvisita extra.
        assertFalse(intent.hasExtra("IDvisita"));
    }

    // --- helpers ---

    private static android.content.SharedPreferences prefs() {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(context());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int background(View row) {
        // Expects the row background to be a ColorDrawable, and returns its colour for comparison
        // with the resource values.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    private static int count(String sql) {
        // Returns the first column of the first row, so sql must be a query with a single value,
        // such as count(*).
        android.database.Cursor c = Data.getDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private static void clickSwatch(Main main, int index) {
        // Swatches are collected in view order from the dialog tagged cal, so index picks the
        // swatch at that position, such as 4 or 6 in the rating tests.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("cal");
        List<View> swatches = findAll(dialog.getDialog().getWindow().getDecorView(), ColorPickerPalette.ColorPickerSwatch.class, new ArrayList<>());
        swatches.get(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A day of the shown month other than today, as the picker's UTC-midnight millis. */
    private static long pickableDay(android.widget.GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        // today is the current instant rounded down to UTC midnight, the same unit as the picker's
        // Long items. Items that are not Long are skipped.
        long today = System.currentTimeMillis() / 86400000L * 86400000L;
        for (int p = 0; p < adapter.getCount(); p++) {
            Object item = adapter.getItem(p);
            if (item instanceof Long && (Long) item != today)
                return (Long) item;
        }
        throw new AssertionError("no day");
    }

    /**
     * Returns the position of the cell holding day, or -1 when the grid has no such cell.
     */
    private static int dayPosition(android.widget.GridView grid, long day) {
        for (int p = 0; p < grid.getAdapter().getCount(); p++)
            if (Long.valueOf(day).equals(grid.getAdapter().getItem(p))) return p;
        return -1;
    }

    /** Drags the row sideways by dx as a finger does, draws the list mid-swipe, releases. */
    private static RecordingCanvas swipe(RecyclerView list, View row, int dx) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at x 540, on the row's middle line.
        float x = 540, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        RecordingCanvas canvas = new RecordingCanvas();
        // Drawing before UP captures the swipe background and its label while the row is still
        // displaced.
        list.draw(canvas);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Two seconds of looper time let the settle animation and the swipe callback run before
        // the caller checks the database.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return canvas;
    }

    /**
     * A Canvas backed by a 1080×4000 bitmap that keeps every string passed to drawText(String,
     * float, float, Paint). Other drawText overloads are not recorded.
     */
    private static class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();

        RecordingCanvas() {
            super(Bitmap.createBitmap(1080, 4000, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }
    }
}
