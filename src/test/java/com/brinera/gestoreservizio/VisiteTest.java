/*
 * Robolectric tests that run the visit screens as a user would. Most tests chain one screen to the
 * next: the intent an activity started is taken from its shadow, the target activity is built from
 * that intent, and results go back through receiveResult. Each test starts from an empty database
 * and empty static caches. Outcomes are checked both in the views and with raw SQL on the stored
 * tables. Fake or shadowed services stand in for contacts, location, the geocoder and the network.
 * These cover creating and editing visits, linking a contact, setting a position, the detail and
 * note screens, and the statistics chart.
 */
package com.brinera.gestoreservizio;

import static com.brinera.gestoreservizio.TerritoriFixture.clickDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.brinera.gestoreservizio.databinding.DialogEditColrowBinding;
import com.brinera.models.Localizzabile;
import com.brinera.models.Nota;
import com.brinera.models.Visita;
import com.brinera.ui.ColorContactBadge;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.timepicker.MaterialTimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.BubbleValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.BubbleChartView;

/** The visit screens, run from Main as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class VisiteTest {
    /**
     * The Robolectric application, used as the context and to get system services and shadows.
     */
    Application app;

    @Before
    public void setUp() {
        // The previous test's database and cached entities go before this test's database is
        // opened, so nothing carries over between tests.
        Data.closeDB();
        Data.clearCaches();
        app = RuntimeEnvironment.getApplication();
        Data.openDB(app);
        Main.setDarkThemeEnabled(app, false);
    }

    @After
    public void tearDown() {
        // Closes the database and clears the caches again, so static state never leaks into the
        // next test class.
        Data.closeDB();
        Data.clearCaches();
    }

    // ---- helpers ----

    static void idle() {
        // Runs the main-looper tasks that are due now; delayed tasks wait until the clock is moved
        // on, as idleFor does in the position test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Menu toolbarMenu(Activity activity) {
        // Menu updates may be posted to the looper, so the looper runs first and the item
        // visibility read afterwards is current.
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Taps a toolbar menu item, which must be shown. */
    static void menu(Activity activity, int id) {
        Menu menu = toolbarMenu(activity);
        // The test fails here if the item is hidden, before the action is sent.
        assertTrue(menu.findItem(id).isVisible());
        menu.performIdentifierAction(id, 0);
        idle();
    }

    /** Starts the screen the activity started last, with that intent. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent intent = next(from, expected);
        return Robolectric.buildActivity(expected, intent).setup();
    }

    static Intent next(Activity from, Class<?> expected) {
        // The shadow pops the intent from its queue of started activities, so each call returns
        // the next one; after the last one it returns null, which is how the edit test shows that
        // no note editor was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps a row of the screen's list. */
    static void tapRow(Activity activity, int position) {
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A fixed 480 x 800 layout creates the view holders; findViewHolderForAdapterPosition
        // returns null for a position that didn't fit, and the click then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    Main startMain() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        return main;
    }

    /** Main, then a tap on the first visit of the list. */
    ActivityController<VisiteDettaglio> openDetail() {
        // There must be at least one visit, or tapRow finds no holder at position 0.
        Main main = startMain();
        tapRow(main, 0);
        return follow(main, VisiteDettaglio.class);
    }

    static Visita newVisita(String nome, String localita, int rating) {
        Visita v = new Visita();
        v.nome = nome;
        v.localita = localita;
        v.rating = rating;
        v.syncDB();
        // Dropping the cached visits makes getVisita load the new row, and the method returns the
        // instance Data keeps. Later checks on its fields, such as lat in the position test,
        // therefore see changes made by screens that use that same instance.
        Data.clearVisite();
        return Data.getVisita(RuntimeEnvironment.getApplication(), v.id);
    }

    static Nota newNota(Visita v, long timestampSec, String testo, boolean visita) {
        Nota n = new Nota();
        n.setMasterEntity(v);
        // Timestamps are Unix seconds stored as int; the values used here, up to 1_701_000_000,
        // are below Integer.MAX_VALUE.
        n.timestamp = (int) timestampSec;
        n.testo = testo;
        n.setVisita(visita);
        n.syncDBsmart();
        return n;
    }

    /** The first row of a query, as texts. */
    static String[] row(String sql) {
        // try-with-resources closes the cursor. The query must return a row, since getString on an
        // empty cursor throws. Every column is read as text, which is why numbers are compared as
        // strings.
        try (Cursor c = Data.getDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            String[] row = new String[c.getColumnCount()];
            for (int i = 0; i < row.length; i++)
                row[i] = c.getString(i);
            return row;
        }
    }

    static String value(String sql) {
        return row(sql)[0];
    }

    // ---- 1. new visit ----

    @Test
    public void newVisitFromFabIsSavedAndOpensItsFirstNote() {
        // An existing visit in Pisa gives the editor's locality field one suggestion to offer.
        newVisita("Anna", "Pisa", 1);
        Main main = startMain();
        main.findViewById(R.id.fab).performClick();
        idle();
        Intent editIntent = next(main, VisiteEdita.class);
        VisiteEdita edita = Robolectric.buildActivity(VisiteEdita.class, editIntent).setup().get();
        AutoCompleteTextView localita = edita.findViewById(R.id.editLocalita);
        assertEquals("Pisa", localita.getAdapter().getItem(0));

        // The padded name is stored as "Maria", which shows that the editor trims it.
        type(edita, R.id.editNome, " Maria ");
        type(edita, R.id.editEta, "40");
        type(edita, R.id.editLocalita, "Lucca");
        type(edita, R.id.editIndirizzo, "Via Roma 1");
        // Tapping Up saves the new visit, sets RESULT_OK with the new id under IDvisitaCreata, and
        // also starts the note editor for that visit, as checked below.
        shadowOf(edita).clickMenuItem(android.R.id.home);

        assertEquals(Activity.RESULT_OK, shadowOf(edita).getResultCode());
        int id = shadowOf(edita).getResultIntent().getIntExtra("IDvisitaCreata", -1);
        assertEquals("Maria", Data.getVisita(app, id).nome);
        assertArrayEquals(new String[]{"Maria", "40", "Lucca", "Via Roma 1"}, row("select nome, eta, localita, indirizzo from visita where id=" + id));
        Intent note = next(edita, VisiteNotaEdita.class);
        assertEquals(id, note.getIntExtra("IDvisita", -1));
        // Main gets the result as if the editor had returned, and its list then holds the seeded
        // visit plus the new one.
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edita).getResultIntent());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void newVisitUntouchedIsNotSavedAndEmptyNameGetsDefault() {
        // a new visit asks for the current position by itself
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the fused provider enabled and the permission already granted, a new editor asks
        // for location updates as soon as it is created.
        LocationManager lm = fusedLocation();
        VisiteEdita untouched = Robolectric.buildActivity(VisiteEdita.class, new Intent(app, VisiteEdita.class)).setup().get();
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        untouched.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(untouched).getResultCode());
        // Closing an editor nobody touched stores no row and removes its location listener,
        // leaving none.
        assertEquals(0, Integer.parseInt(value("select count(*) from visita")));
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());

        VisiteEdita edita = Robolectric.buildActivity(VisiteEdita.class, new Intent(app, VisiteEdita.class)).setup().get();
        // An accuracy of 10 m counts as fine, so the position is taken.
        shadowOf(lm).simulateLocation(fix(43.7, 10.4, 10));
        idle();
        type(edita, R.id.editEta, "30");
        // Typing an age is enough to make the visit count as changed; the empty name is replaced
        // with the visita_nuova string, and lat comes from the simulated location.
        edita.finish();
        assertArrayEquals(new String[]{app.getString(R.string.visita_nuova), "43.7"}, row("select nome, lat from visita"));
    }

    @Test
    public void withoutFusedProviderGpsGivesThePositionAndARepeatedRequestKeepsOneListener() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        // Robolectric's LocationManager has no fused provider by default, so this runs the GPS
        // path.
        assertFalse(lm.getAllProviders().contains(LocationManager.FUSED_PROVIDER));
        VisiteEdita edita = Robolectric.buildActivity(VisiteEdita.class, new Intent(app, VisiteEdita.class)).setup().get();
        menu(edita, R.id.action_set_gps_location_get_update);
        // Creating the editor with the permission granted already asked for updates; the menu
        // request still leaves a single listener, not two.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        Location gps = fix(43.7, 10.4, 10);
        gps.setProvider(LocationManager.GPS_PROVIDER);
        shadowOf(lm).simulateLocation(gps);
        idle();
        // The listener is removed once a usable location arrives.
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
        type(edita, R.id.editEta, "30");
        edita.finish();
        assertEquals("43.7", value("select lat from visita"));
    }

    // ---- 2. edit a visit ----

    @Test
    public void editVisitFromDetailLoadsAndSavesFields() {
        Visita v = newVisita("Anna", "Pisa", 2);
        // These fields are set on the cached instance and saved, so the detail and edit screens
        // both see them.
        v.eta = 33;
        v.indirizzo = "Via Po";
        v.syncDB();
        VisiteDettaglio detail = openDetail().get();
        menu(detail, R.id.action_edit_visita);
        Intent editIntent = next(detail, VisiteEdita.class);
        VisiteEdita edita = Robolectric.buildActivity(VisiteEdita.class, editIntent).setup().get();
        assertEquals("Anna", text(edita, R.id.editNome));
        assertEquals("33", text(edita, R.id.editEta));
        assertEquals("Pisa", text(edita, R.id.editLocalita));
        assertEquals("Via Po", text(edita, R.id.editIndirizzo));

        type(edita, R.id.editNome, "Anna Neri");
        // A cleared age is stored as 0, as the query below shows.
        type(edita, R.id.editEta, "");
        edita.finish();
        // Handing RESULT_OK back to the detail screen makes it reload, so its toolbar shows the
        // new name.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
        idle();

        assertArrayEquals(new String[]{"Anna Neri", "0", "2"}, row("select nome, eta, rating from visita where id=" + v.id));
        assertEquals("Anna Neri", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        // Editing an existing visit starts nothing afterwards, unlike creating one, which opens
        // the note editor.
        assertNull(shadowOf(edita).getNextStartedActivity());
    }

    // ---- 3. contact ----

    /** The device's contacts: id, lookup key, name, visible. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is _id, lookup key, display name and in_visible_group, in the column order that
         * query maps at the projection step; Dario Blu is the only hidden one.
         */
        static final Object[][] ROWS = {{1L, "k1", "Bruno Verdi", 1}, {2L, "k2", "Carla Neri", 1}, {3L, "k3", "Dario Blu", 0}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> path = uri.getPathSegments();
            // A single path segment is the whole contacts table. Lookup URIs have three or four
            // segments, the lookup key being the third; any other URI, such as a photo, gets null.
            boolean all = path.size() == 1;
            if (!all && !(path.size() <= 4 && path.get(1).equals("lookup")))
                return null; // photos: none
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                // For a lookup URI, only the row whose key equals the key in the path is returned.
                if (!all && !row[1].equals(path.get(2)))
                    continue;
                List<Object> values = new ArrayList<>();
                for (String column : projection)
                    values.add(row[List.of("_id", "lookup", "display_name", "in_visible_group").indexOf(column)]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactIsPickedStoredAndUnlinked() {
        // Registers the fake provider under the contacts authority, so every query the screens
        // send to contacts reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Visita v = newVisita("Carla", "", 1);
        VisiteDettaglio detail = openDetail().get();
        menu(detail, R.id.action_edit_visita);
        VisiteEdita edita = follow(detail, VisiteEdita.class).get();
        ColorContactBadge badge = edita.findViewById(R.id.contactIcon);

        // without the permission the tap asks for it; the grant opens the picker
        badge.performClick();
        // Without READ_CONTACTS the tap asks for the permission; the same request code is handed
        // back two lines below.
        assertEquals(3525, shadowOf(edita).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric doesn't deliver the user's answer itself, so the grant is passed to the
        // callback directly.
        edita.onRequestPermissionsResult(3525, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pickIntent = next(edita, PickContact.class);
        assertEquals("Carla", pickIntent.getStringExtra(PickContact.Params.suggestedNameKey));
        PickContact pick = Robolectric.buildActivity(PickContact.class, pickIntent).setup().get();
        ListView list = pick.findViewById(R.id.list);
        // Only the two visible contacts are listed; the hidden one is left out until "show hidden"
        // is chosen.
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is Carla Neri, with id 2 and key k2, which gives the lookup URI checked on
        // the badge.
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());

        shadowOf(edita).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals(ContactsContract.Contacts.getLookupUri(2, "k2"), badge.getContactUri());
        edita.finish();
        // Only the lookup key is stored in the visit row.
        assertEquals("k2", value("select contact_lookup from visita where id=" + v.id));

        // opened again the contact is linked; a long press and a confirmation unlink it
        VisiteEdita again = Robolectric.buildActivity(VisiteEdita.class, new Intent(app, VisiteEdita.class).putExtra("IDvisita", v.id)).setup().get();
        ColorContactBadge badge2 = again.findViewById(R.id.contactIcon);
        assertNotNull(badge2.getContactUri());
        badge2.performClick();
        // Once a contact is linked, a plain tap opens the system quick-contact screen instead of
        // the picker.
        assertEquals(ContactsContract.QuickContact.ACTION_QUICK_CONTACT, shadowOf(again).getNextStartedActivity().getAction());
        badge2.performLongClick();
        idle();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(badge2.getContactUri());
        again.finish();
        // After unlinking, the column holds an empty string, not NULL.
        assertEquals("", value("select contact_lookup from visita where id=" + v.id));
    }

    @Test
    public void pickContactSearchesShowsHiddenAndAddsNew() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Intent insert = new Intent(Intent.ACTION_INSERT).setType(ContactsContract.Contacts.CONTENT_TYPE);
        ResolveInfo contactsApp = new ResolveInfo();
        contactsApp.activityInfo = new ActivityInfo();
        contactsApp.activityInfo.packageName = "com.android.contacts";
        contactsApp.activityInfo.name = "Insert";
        // With this entry the package manager resolves the insert intent to an activity, so the
        // picker has a contacts app to start for "add".
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(insert, contactsApp);
        PickContact pick = Robolectric.buildActivity(PickContact.class, new Intent(app, PickContact.class).putExtra(PickContact.Params.suggestedNameKey, "Ezio")).setup().get();
        ListView list = pick.findViewById(R.id.list);

        MenuItem search = toolbarMenu(pick).findItem(R.id.page_top_action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("NERI", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Carla Neri", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textContactName)).getText().toString());

        menu(pick, R.id.page_top_action_show_hidden);
        // With hidden contacts shown, all three rows appear and the menu item's title switches to
        // the "hide" text.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(pick.getString(R.string.action_hide_hidden), toolbarMenu(pick).findItem(R.id.page_top_action_show_hidden).getTitle().toString());

        menu(pick, R.id.page_top_action_add);
        Intent started = shadowOf(pick).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, started.getAction());
        assertEquals("Ezio", started.getStringExtra(ContactsContract.Intents.Insert.NAME));
        Uri created = ContactsContract.Contacts.getLookupUri(4, "k4");
        // When the contacts app returns the new contact's URI, the picker finishes at once and
        // passes that URI on as its own result.
        shadowOf(pick).receiveResult(started, Activity.RESULT_OK, new Intent().setData(created));
        assertTrue(pick.isFinishing());
        assertEquals(created, shadowOf(pick).getResultIntent().getData());
    }

    // ---- 4. position ----

    /** Robolectric's ShadowGeocoder answers only the listener form of getFromLocationName. */
    @Implements(Geocoder.class)
    public static class SyncGeocoder {
        /**
         * Static, so each test sets the results before it triggers a search; query records the
         * last name that was looked up.
         */
        static List<Address> results = new ArrayList<>();
        static String query;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            query = name;
            return results;
        }
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 300 times, every 10 ms, so for about 3 s, running the looper each time; on
        // timeout it returns quietly and the next assertion fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** A device with the fused location provider (every device since Android 12). */
    LocationManager fusedLocation() {
        LocationManager lm = app.getSystemService(LocationManager.class);
        // Marks the fused provider as enabled, so the editor asks it for updates.
        shadowOf(lm).setProviderEnabled(LocationManager.FUSED_PROVIDER, true);
        return lm;
    }

    static Location fix(double lat, double lng, float accuracy) {
        Location l = new Location(LocationManager.FUSED_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        // Both times are set to now, so the location reads as current.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    @Config(shadows = SyncGeocoder.class)
    public void positionFromGpsMapAndAddress() throws Exception {
        LocationManager lm = fusedLocation();
        Visita v = newVisita("Anna", "Pisa", 1);
        VisiteDettaglio detail = openDetail().get();
        menu(detail, R.id.action_edit_visita);
        VisiteEdita edita = follow(detail, VisiteEdita.class).get();
        // With no position stored yet, the reset item is hidden.
        assertFalse(toolbarMenu(edita).findItem(R.id.action_reset_location).isVisible());

        // GPS, once the permission is granted: a coarse fix is ignored, the first fine one is stored
        menu(edita, R.id.action_set_gps_location_get_update);
        // The permission isn't granted yet, so the first tap only asks for it.
        assertEquals(Localizzabile.REQUEST_POSITION_PERMISSION, shadowOf(edita).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        edita.onRequestPermissionsResult(Localizzabile.REQUEST_POSITION_PERMISSION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // An accuracy of 80 m is too coarse, so no position is set on the shared visit instance.
        shadowOf(lm).simulateLocation(fix(40, 9, 80));
        idle();
        assertNull(v.lat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(lm).simulateLocation(fix(43.7, 10.4, 10));
        idle();
        // The accepted position is written to the database at once, before the editor closes.
        assertEquals(43.7, Double.parseDouble(value("select lat from visita where id=" + v.id)), 1e-9);
        assertTrue(toolbarMenu(edita).findItem(R.id.action_reset_location).isVisible());

        // remove
        menu(edita, R.id.action_reset_location);
        assertFalse(v.isLocationSet());

        // pick on the map: a tap places the marker, a second tap keeps it, a long press moves it
        menu(edita, R.id.action_set_gps_location_map);
        Intent mapIntent = next(edita, PickPosition.class);
        // The position was just removed, so the map picker opens with no starting point.
        assertFalse(mapIntent.hasExtra("lat"));
        PickPosition pick = Robolectric.buildActivity(PickPosition.class, mapIntent).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) pick.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        map[0].clickMap(new LatLng(43.5, 10.3));
        // A plain tap places the marker only once; the second tap at 1,1 adds none and leaves it
        // where it was.
        map[0].clickMap(new LatLng(1, 1));
        assertEquals(1, map[0].getMarkers().size());
        // A long press moves the single marker to 43.6, 10.2, and that point becomes the picker's
        // result.
        map[0].longClickMap(new LatLng(43.6, 10.2));
        assertEquals(1, map[0].getMarkers().size());
        pick.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        shadowOf(edita).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // The editor puts the returned point on the same cached visit that v refers to.
        assertEquals(43.6, v.lat, 1e-9);
        assertEquals(10.2, v.lng, 1e-9);

        // geocode the address
        type(edita, R.id.editIndirizzo, "Via Po 1");
        Address found = new Address(Locale.ITALY);
        found.setLatitude(44.1);
        found.setLongitude(11.2);
        SyncGeocoder.results = Collections.singletonList(found);
        menu(edita, R.id.action_reset_gps_location);
        // Geocoding runs only after the confirmation dialog is accepted.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The lookup finishes off the main looper's current queue, so the test polls until the new
        // latitude shows up.
        waitFor(() -> v.lat == 44.1);
        // The query joins the address and the locality with a space: "Via Po 1" and "Pisa".
        assertEquals("Via Po 1 Pisa", SyncGeocoder.query);
        assertEquals(11.2, v.lng, 1e-9);
        assertEquals(app.getString(R.string.found), ShadowToast.getTextOfLatestToast());

        // nothing found: the position stays
        SyncGeocoder.results = Collections.emptyList();
        menu(edita, R.id.action_reset_gps_location);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> app.getString(R.string.not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.not_found), ShadowToast.getTextOfLatestToast());
        // An empty result leaves the previous latitude of 44.1 in place.
        assertEquals(44.1, v.lat, 1e-9);

        // offline: no search
        int dialogs = ShadowDialog.getShownDialogs().size();
        // No active network makes the device offline, so the screen shows the no-connectivity
        // toast instead of asking.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        menu(edita, R.id.action_reset_gps_location);
        assertEquals(app.getString(R.string.no_connectivity_error), ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        edita.finish();
        // The geocoded position is saved to the database when the editor finishes.
        assertEquals(44.1, Double.parseDouble(value("select lat from visita where id=" + v.id)), 1e-9);
    }

    // ---- 5. visit detail ----

    @Test
    public void detailShowsNotesNewestFirstAndOpensEditorsAndMap() {
        Visita v = newVisita("Anna", "Pisa", 1);
        v.setLatLng(43.7, 10.4);
        v.syncDB();
        newNota(v, 1_600_000_000L, "prima", true);
        // The newer note is created last yet listed first, because the list is sorted by
        // timestamp, newest first.
        Nota newest = newNota(v, 1_700_000_000L, "ultima", false);
        ActivityController<VisiteDettaglio> c = openDetail();
        VisiteDettaglio detail = c.get();
        assertEquals("Anna", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Pisa", text(detail, R.id.first_text));

        // Tapping row 0 opens the newest note, so both the visit id and that note's id are sent.
        tapRow(detail, 0);
        Intent noteIntent = next(detail, VisiteNotaEdita.class);
        assertEquals(v.id, noteIntent.getIntExtra("IDvisita", -1));
        assertEquals(newest.id, noteIntent.getIntExtra("IDnota", -1));
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        assertEquals("ultima", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.second_text)).getText().toString());
        assertEquals("prima", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.second_text)).getText().toString());

        detail.findViewById(R.id.fab).performClick();
        Intent newNote = next(detail, VisiteNotaEdita.class);
        assertEquals(v.id, newNote.getIntExtra("IDvisita", -1));
        // The floating button starts a new note, so no note id is passed.
        assertFalse(newNote.hasExtra("IDnota"));

        menu(detail, R.id.action_show_on_map);
        Intent map = next(detail, MappaVisiteTerritori.class);
        assertEquals(v.id, map.getIntExtra("gotoIDvisita", -1));
        assertTrue(map.getBooleanExtra("fromVisitDetail", false));

        VisiteDettaglio fromMap = Robolectric.buildActivity(VisiteDettaglio.class, new Intent(app, VisiteDettaglio.class).putExtra("IDvisita", v.id).putExtra("fromMap", true)).setup().get();
        // A detail screen opened from the map hides "show on map".
        assertFalse(toolbarMenu(fromMap).findItem(R.id.action_show_on_map).isVisible());
    }

    // ---- 6. notes ----

    @Test
    public void newNoteIsSavedAndClearsTheDueDate() {
        Visita v = newVisita("Anna", "Pisa", 1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        v.setToDo(tomorrow.getTime());
        VisiteDettaglio detail = openDetail().get();
        detail.findViewById(R.id.fab).performClick();
        idle();
        Intent noteIntent = next(detail, VisiteNotaEdita.class);
        // With the 24-hour setting, the picker takes 9:30 as a morning time.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        VisiteNotaEdita edita = Robolectric.buildActivity(VisiteNotaEdita.class, noteIntent).setup().get();

        type(edita, R.id.second_input, "Lasciato volantino");
        SwitchCompat visita = toolbarMenu(edita).findItem(R.id.menu_switch).getActionView().findViewById(R.id.switch_compat);
        // New notes start as visit notes; the click turns the switch off, and the note is stored
        // with visita = 0.
        assertTrue(visita.isChecked());
        visita.performClick();
        edita.findViewById(R.id.third_input).performClick();
        idle();
        MaterialTimePicker time = (MaterialTimePicker) edita.getSupportFragmentManager().findFragmentByTag("time");
        time.setHour(9);
        time.setMinute(30);
        // Tapping the picker's OK button applies 9:30 to the note's time.
        time.requireView().findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
        idle();
        edita.finish();
        shadowOf(detail).receiveResult(noteIntent, Activity.RESULT_OK, null);
        idle();

        String[] saved = row("select nota, visita, timestamp from nota where idVisita=" + v.id);
        assertEquals("Lasciato volantino", saved[0]);
        assertEquals("0", saved[1]);
        Calendar when = Calendar.getInstance();
        // The stored timestamp is in seconds; Calendar needs milliseconds.
        when.setTimeInMillis(Long.parseLong(saved[2]) * 1000);
        assertEquals(9, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, when.get(Calendar.MINUTE));
        assertEquals(0, Integer.parseInt(value("select todo from visita where id=" + v.id)));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w600dp")
    public void noteEditAndEmptyTextRules() {
        Visita v = newVisita("Anna", "Pisa", 1);
        Nota nota = newNota(v, 1_700_000_000L, "vecchia", true);
        v.setToDo(new java.util.Date());
        Intent edit = new Intent(app, VisiteNotaEdita.class).putExtra("IDvisita", v.id).putExtra("IDnota", nota.id);
        VisiteNotaEdita edita = Robolectric.buildActivity(VisiteNotaEdita.class, edit).setup().get();
        assertEquals("vecchia", text(edita, R.id.second_input));
        type(edita, R.id.second_input, "nuova");
        edita.finish();
        assertEquals("nuova", value("select nota from nota where id=" + nota.id));
        assertTrue(Integer.parseInt(value("select todo from visita where id=" + v.id)) != 0);

        // a visit note with no text is not saved; a plain one is saved as "done"
        Intent add = new Intent(app, VisiteNotaEdita.class).putExtra("IDvisita", v.id);
        VisiteNotaEdita empty = Robolectric.buildActivity(VisiteNotaEdita.class, add).setup().get();
        // A visit note with no text saves nothing and the editor returns RESULT_CANCELED.
        empty.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        // Reuses the same "add" intent. Switching the note to a plain note lets it save with no
        // text; the action_done string is used as its text.
        VisiteNotaEdita plain = Robolectric.buildActivity(VisiteNotaEdita.class, add).setup().get();
        ((SwitchCompat) toolbarMenu(plain).findItem(R.id.menu_switch).getActionView().findViewById(R.id.switch_compat)).performClick();
        plain.finish();
        // Two notes: the edited old one and the plain one; the empty visit note was not stored.
        assertEquals(2, Integer.parseInt(value("select count(*) from nota")));
        assertEquals(app.getString(R.string.action_done), value("select nota from nota where visita=0"));
    }

    // ---- 7. statistics ----

    @Test
    public void statisticsChartsNotesAndStoresColourFilter() {
        VisiteStatistiche empty = Robolectric.buildActivity(VisiteStatistiche.class).setup().get();
        // With no notes stored, the chart has no bubbles.
        assertEquals(0, ((BubbleChartView) empty.findViewById(R.id.bubble_chart)).getBubbleChartData().getValues().size());
        Visita a = newVisita("Anna", "", 0);
        Visita b = newVisita("Bruno", "", 2);
        // Noon on 31 March 2024, as Unix seconds.
        long march31 = new GregorianCalendar(2024, Calendar.MARCH, 31, 12, 0).getTimeInMillis() / 1000;
        newNota(a, march31, "", true);
        // 15 days of 86400 s before 31 March is 16 March.
        newNota(a, march31 - 15 * 86400, "", false);
        newNota(b, 1_701_000_000L, "", true);
        Main main = startMain();
        menu(main, R.id.menu_statistiche);
        VisiteStatistiche stats = follow(main, VisiteStatistiche.class).get();
        BubbleChartView chart = stats.findViewById(R.id.bubble_chart);
        List<BubbleValue> values = chart.getBubbleChartData().getValues();
        // One bubble for each of the three notes.
        assertEquals(3, values.size());
        assertEquals(2, chart.getBubbleChartData().getAxisYLeft().getValues().size());
        int diamonds = 0;
        for (BubbleValue value : values)
            if (value.getShape() == ValueShape.DIAMOND) diamonds++;
        assertEquals(1, diamonds);
        // each day is a share of its own month: 31 March stays in March, 16 March is at 15/31 of it
        assertEquals(2024 * 12 + 2 + 30f / 31, values.get(1).getX(), 0.005f);
        assertEquals(2024 * 12 + 2 + 15f / 31, values.get(2).getX(), 0.005f);

        // tapping a bubble shows its date
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // The chart must be laid out before its computator can turn chart values into pixels.
        chart.layout(0, 0, 480, 800);
        BubbleValue first = values.get(0);
        float x = chart.getChartComputator().computeRawX(first.getX());
        float y = chart.getChartComputator().computeRawY(first.getY());
        // A down and an up at the same point 10 ms apart count as a tap on the first bubble.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(String.valueOf(first.getLabelAsChars()), ShadowToast.getTextOfLatestToast());

        // unticking colour 0 hides Anna and is remembered
        menu(stats, R.id.menu_select_colors);
        ViewGroup palette = ShadowDialog.getLatestDialog().findViewById(R.id.color_picker_palette);
        ((ViewGroup) palette.getChildAt(0)).getChildAt(0).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The remaining colours are stored as a comma-separated list in the default shared
        // preferences.
        assertEquals("1,2,3,4,5,6,7", androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.visite_colori_default), null));
        // Anna's two bubbles go; one of the three remains.
        assertEquals(1, chart.getBubbleChartData().getValues().size());
    }

    @Test
    public void colrowDialogBindsEachViewToItsOwnField() {
        // Inflated with no parent, which is enough to check the generated bindings.
        DialogEditColrowBinding b = DataBindingUtil.inflate(LayoutInflater.from(app), R.layout.dialog_edit_colrow, null, false);
        assertEquals(R.id.title, b.title.getId());
        assertEquals(R.id.subtitle, b.subtitle.getId());
        // The binding field named value points to the view with id value_text.
        assertEquals(R.id.value_text, b.value.getId());
    }
}
