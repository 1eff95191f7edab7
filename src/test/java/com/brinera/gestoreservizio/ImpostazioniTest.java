/*
 * Drives Main, PrivacyModeActivity and Impostazioni through Robolectric to check the first-run
 * mode choice and the settings screen. Each test starts from reset() and builds Main with
 * startMain(). Settings are reached through Main's menu by openSettings, which follows the
 * recorded intent into a real Impostazioni. Preferences are changed by tapping rows found by their
 * visible titles, and the effects are read back from the default SharedPreferences and from Main's
 * views. The night-mode test and tearDown share AppCompat's process-wide default night mode, so
 * tearDown sets it back to following the system.
 */
package com.brinera.gestoreservizio;

import static com.brinera.gestoreservizio.VisiteFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinera.colorpicker.ColorPickerPalette;
import com.brinera.models.Territorio;
import com.brinera.models.Visita;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The first-run mode choice and the settings screen opened from Main's menu. */
@RunWith(RobolectricTestRunner.class)
public class ImpostazioniTest {

    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        // The default night mode is static for the whole process. The night-mode test sets it to
        // MODE_NIGHT_YES, and without this reset later tests in the same JVM would start dark.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void firstRunAsksModeOnceAndSimpleModeChangesTerritoryTap() {
        // With the stored dark-theme choice removed, Main treats this as a first run and starts
        // PrivacyModeActivity, as the next lines check.
        prefs().edit().remove(context().getString(R.string.dark_theme_key)).commit();
        // A territory with a description but no boundary, tapped at the end to see what the chosen
        // mode does with it.
        Territorio territorio = new Territorio();
        territorio.descrizione = "Centro";
        territorio.syncDB();

        Main main = startMain().get();
        Intent choice = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyModeActivity.class.getName(), choice.getComponent().getClassName());

        PrivacyModeActivity privacy = Robolectric.buildActivity(PrivacyModeActivity.class, choice).setup().get();
        FloatingActionButton fab = privacy.findViewById(R.id.fab);
        // The confirm button stays hidden until a mode card has been chosen.
        assertNotEquals(View.VISIBLE, fab.getVisibility());
        privacy.findViewById(R.id.bottom_card).performClick();
        // Idles so the work posted by the click runs before the stored setting is read.
        ShadowLooper.idleMainLooper();
        // Tapping the bottom card both stores a choice and sets it to enabled.
        assertTrue(Main.hasDarkThemeSetting(privacy) && Main.isDarkThemeEnabled(privacy));
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        assertTrue(privacy.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(privacy).getResultCode());

        // A second start, with the choice now stored, must not launch the chooser again.
        Main again = startMain().get();
        assertNull("asked only once", shadowOf(again).getNextStartedActivity());
        ((BottomNavigationView) again.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.section_territori);
        ShadowLooper.idleMainLooper();
        // The single territory is the list's first row.
        list(again).getChildAt(0).performClick();
        Intent tap = shadowOf(again).getNextStartedActivity();
        assertEquals("simple mode: a territory without borders opens its editor",
                TerritoriEdita.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void settingsFromMainMenuSectionsFilterTheVisits() {
        // Visits in sections 0, 3 and 5; once only 0 and 3 are enabled, Carla is the one expected
        // to vanish.
        visita("Anna", "Roma", 0, null, null);
        visita("Bruno", "Milano", 3, null, null);
        visita("Carla", "Napoli", 5, null, null);
        Main main = startMain().get();
        assertEquals(3, list(main).getAdapter().getItemCount());

        Impostazioni settings = openSettings(main).get();
        List<String> titles = titles(settings);
        // Each of the five titles must be laid out; the failure message prints the titles that
        // were found.
        for (int title : new int[]{R.string.pref_title_tipoesperienza, R.string.pref_title_enabled_sections,
                R.string.pref_title_default_color, R.string.pref_title_marker_normal, R.string.pref_title_report_reminder})
            assertTrue(titles.toString(), titles.contains(settings.getString(title)));

        clickTitle(settings, R.string.pref_title_enabled_sections);
        // The sections picker is a dialog fragment added under the tag col.
        DialogFragment picker = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("col");
        List<View> swatches = findAll(picker.getDialog().getWindow().getDecorView(), ColorPickerPalette.ColorPickerSwatch.class, new ArrayList<>());
        // Selecting swatches 0 and 3 and then confirming is what yields the stored value 0,3
        // checked below.
        swatches.get(0).performClick();
        swatches.get(3).performClick();
        ((android.app.AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("0,3", Main.getEnabledSections(settings));
        // Main, still alive behind the settings, reacts to the change without a restart: its list
        // drops from three rows to two.
        assertEquals(2, list(main).getAdapter().getItemCount());
        assertNull(row(main, "Carla"));
    }

    @Test
    public void nightModeChangeRecreatesTheScreenDark() throws Exception {
        // Cleared first, so that only the two activities built below are tracked when the mode
        // changes.
        forgetActivitiesOfEarlierTests();
        ActivityController<Main> mainController = startMain();
        Main main = mainController.get();
        ActivityController<Impostazioni> controller = openSettings(main);
        mainController.pause().stop(); // behind the settings, as on a device
        Impostazioni before = controller.get();

        clickTitle(before, R.string.pref_title_tipoesperienza);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second entry of the list dialog; the asserts expect it to store 1 and
        // switch to MODE_NIGHT_YES.
        dialog.getListView().performItemClick(null, 1, 0); // "Scuro"
        ShadowLooper.idleMainLooper();

        assertEquals("1", prefs().getString(context().getString(R.string.tipoesperienza), null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The controller now holds a new instance, so the screen was recreated rather than
        // restyled in place.
        assertNotSame("recreated", before, controller.get());
        assertNotSame("Main behind is recreated too", main, mainController.get());
    }

    @Test
    public void defaultColourPickedInSettingsStylesTheVisitsFab() {
        Main main = startMain().get();
        Impostazioni settings = openSettings(main).get();
        clickTitle(settings, R.string.pref_title_default_color);
        // The default-colour picker uses the tag cal. A swatch click saves at once, without any
        // confirm button.
        DialogFragment picker = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("cal");
        findAll(picker.getDialog().getWindow().getDecorView(), ColorPickerPalette.ColorPickerSwatch.class, new ArrayList<>()).get(2).performClick();
        ShadowLooper.idleMainLooper();
        // The default of -1 makes the assert fail if nothing was stored.
        assertEquals(2, prefs().getInt(context().getString(R.string.visite_default_color_index), -1));

        // A fresh Main reads the stored index when it builds the visits FAB, so the tint is
        // checked there.
        Main again = startMain().get();
        ColorStateList tint = ((FloatingActionButton) again.findViewById(R.id.fab)).getBackgroundTintList();
        assertEquals(Visita.getColorByIndex(again, 2), tint.getDefaultColor());
    }

    // --- helpers ---

    /**
     * A night-mode change recreates every activity AppCompat still tracks, also those left by
     * earlier tests in this JVM (another Application, whose receivers are gone): forget them.
     */
    private static void forgetActivitiesOfEarlierTests() throws Exception {
        // Reads AppCompat's private static set of tracked delegates by reflection; if the library
        // renamed the field, this would throw NoSuchFieldException.
        java.lang.reflect.Field field = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        field.setAccessible(true);
        ((java.util.Collection<?>) field.get(null)).clear();
    }

    private static SharedPreferences prefs() {
        // This is the same default preferences file the app uses, so tests can seed and read
        // settings directly.
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    private static ActivityController<Impostazioni> openSettings(Main main) {
        // Clicking the item only records the started intent; the settings activity is then built
        // from that intent by hand.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Impostazioni.class.getName(), intent.getComponent().getClassName());
        ActivityController<Impostazioni> controller = Robolectric.buildActivity(Impostazioni.class, intent).setup();
        // Idling lets the preference fragment finish its pending work, so its list is ready for
        // preferenceList.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static RecyclerView preferenceList(Impostazioni settings) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = fragment.getListView();
        // A fixed 1080 by 20000 size makes the RecyclerView lay out every preference row at once.
        // At screen height, rows further down would not be children and their titles would not be
        // found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static List<String> titles(Impostazioni settings) {
        // Collects every TextView text, titles and summaries alike; callers only test whether a
        // title is among them.
        List<String> titles = new ArrayList<>();
        for (View view : findAll(preferenceList(settings), TextView.class, new ArrayList<>()))
            titles.add(((TextView) view).getText().toString());
        return titles;
    }

    /** Clicks the preference row that shows this title. */
    private static void clickTitle(Impostazioni settings, int title) {
        RecyclerView list = preferenceList(settings);
        // Walks each laid-out row and compares its texts with the title string; the first row that
        // matches is clicked.
        for (int i = 0; i < list.getChildCount(); i++)
            for (View view : findAll(list.getChildAt(i), TextView.class, new ArrayList<>()))
                if (((TextView) view).getText().toString().equals(settings.getString(title))) {
                    list.getChildAt(i).performClick();
                    // Idles so the dialog or picker opened by the click is already showing when
                    // the caller looks for it.
                    ShadowLooper.idleMainLooper();
                    return;
                }
        // Reached only when no row shows the title, and the message names the missing preference.
        fail("no preference " + settings.getString(title));
    }
}
