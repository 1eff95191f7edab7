/*
 * Exercises MappaVisiteTerritori reached through Main, through TerritoriDettaglio and through
 * direct intents. It checks markers, polygons, the camera, action-mode items and the results
 * passed back from editors. setUp reopens the database and clears caches and marker settings, so
 * each test starts empty, with location permission granted and the dark-theme setting off. Helpers
 * write visits and territories straight to the database, start activities from recorded intents
 * and idle the main looper after each step, so callbacks posted by the map have run. Changes are
 * checked both on the map's markers and in the raw rows read by row().
 */
package com.brinera.gestoreservizio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinera.models.Casa;
import com.brinera.models.GruppoCase;
import com.brinera.models.Territorio;
import com.brinera.models.Visita;
import com.brinera.ui.BaseMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** The map of visits and territories, run through the maps stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MappaTest {
    /**
     * Exact ARGB values that hasColor looks for in a marker icon, one for each due-date state the
     * tests use.
     */
    static final int MISSED = 0xFF888888, TODAY = 0xFFFF7043, TOMORROW = 0xFFFFD54F, LATER = 0xFF81D4FA;
    Application app;

    @Before
    public void setUp() {
        // Closing first discards any database and caches left by an earlier test before a fresh
        // database is opened at the end of setUp.
        Data.closeDB();
        Data.clearCaches();
        BaseMap.resetMarkerSettings();
        app = RuntimeEnvironment.getApplication();
        // Off here; the two privacy tests turn it on to get the boundary-only map.
        Main.setDarkThemeEnabled(app, false);
        // Granted because the map uses location, and nearestVisitFixShowsFabThatOpensIt depends on
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Data.openDB(app);
    }

    @After
    public void tearDown() {
        Data.closeDB();
        Data.clearCaches();
    }

    static void idle() {
        // Runs the tasks already due on the main looper, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Date days(int n) {
        // n days from now in milliseconds. n is widened to long before the multiplication, so
        // days(-2) is now minus 172800000 ms.
        return new Date(System.currentTimeMillis() + n * 86400000L);
    }

    static Visita visita(String nome, Double lat, Double lng, Date todo) {
        Visita v = new Visita();
        v.nome = nome;
        // Both values may be null, which gives a visit without a position that the map leaves out.
        v.setLatLng(lat, lng);
        v.syncDB();
        if (todo != null) v.setToDo(todo);
        return v;
    }

    /** A territory with a square boundary and one group "Via Roma" holding the given houses (lat, lng pairs). */
    static Territorio territorio(String nome, double... houses) {
        Territorio t = new Territorio();
        t.descrizione = nome;
        // A square from 45.40 to 45.42 latitude and 11.80 to 11.82 longitude, so fitting it puts
        // the camera on latitude 45.41.
        t.confine = Territorio.pointsToJson(new ArrayList<>(Arrays.asList(new LatLng(45.40, 11.80),
                new LatLng(45.40, 11.82), new LatLng(45.42, 11.82), new LatLng(45.42, 11.80))));
        t.syncDB();
        GruppoCase g = new GruppoCase();
        g.descrizione = "Via Roma";
        g.setMasterEntity(t);
        g.syncDB();
        // houses holds lat, lng pairs, so the pair at i = 2k gets number k+1. Four values
        // therefore make houses 1 and 2, whose markers are titled Via Roma 1 and Via Roma 2.
        for (int i = 0; i < houses.length; i += 2) {
            Casa c = new Casa(g);
            c.numero = String.valueOf(i / 2 + 1);
            c.setLatLng(houses[i], houses[i + 1]);
            c.syncDB();
        }
        return t;
    }

    static ActivityController<MappaVisiteTerritori> follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails here if nothing was started, before the intent is used.
        assertNotNull(intent);
        assertEquals(MappaVisiteTerritori.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    static ActivityController<MappaVisiteTerritori> open(Intent intent) {
        ActivityController<MappaVisiteTerritori> c = Robolectric.buildActivity(MappaVisiteTerritori.class, intent).setup();
        // Idles after setup so the map's ready callback and the first drawing of markers have run.
        idle();
        return c;
    }

    static Intent territoryIntent(Territorio t) {
        // The single territory id is passed inside an integer list extra.
        return new Intent(RuntimeEnvironment.getApplication(), MappaVisiteTerritori.class)
                .putIntegerArrayListExtra("IDterritori", new ArrayList<>(Arrays.asList(t.id)));
    }

    static Main startMain() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        return main;
    }

    static MappaVisiteTerritori openVisitsMapFromMain(Main main) {
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_mostra_mappa));
        return follow(main).get();
    }

    static RecyclerView list(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // A fixed 1080 by 4000 size lays the rows out as children, so getChildAt and getChildCount
        // see them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static Marker marker(GoogleMap map, String title) {
        // Returns the first marker with the title, or null; the null result is how tests check
        // that a marker was removed.
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        return null;
    }

    static boolean hasColor(Marker marker, int color) {
        // Looks for an exact pixel match anywhere in the icon, so a blended edge colour alone does
        // not count.
        Bitmap b = marker.getIcon().getBitmap();
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) == color) return true;
        return false;
    }

    /** Taps an item of the marker's action mode, which must be shown. */
    static void action(MappaVisiteTerritori m, int id) {
        // A hidden item fails the test here instead of being run anyway through
        // performIdentifierAction.
        assertTrue(m.actionMode.getMenu().findItem(id).isVisible());
        m.actionMode.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static boolean menuShown(Activity a, int id) {
        // Idles first so a pending options-menu refresh reaches the toolbar before the item is
        // checked.
        idle();
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    static double[] row(String table, int id, String... columns) {
        // Every column is read as a double, and a missing row gives null, which the tests use to
        // assert a deletion.
        Cursor c = Data.getDatabase().rawQuery("select " + String.join(",", columns) + " from " + table + " where id = " + id, null);
        double[] values = null;
        if (c.moveToFirst()) {
            values = new double[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = c.getDouble(i);
        }
        c.close();
        return values;
    }

    static Intent started(Activity a, Class<?> expected) {
        // Consumes the next recorded started activity, so a later call sees the one after it.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void visitsMapShowsVisitsByDueDateAndFitsThem() {
        // Due dates of two days ago, today, tomorrow and in a week give the four colours; the
        // visit without a position gets no marker, so four markers are expected.
        visita("Scaduta", 45.40, 11.80, days(-2));
        visita("Oggi", 45.41, 11.81, days(0));
        visita("Domani", 45.42, 11.82, days(1));
        visita("Poi", 45.43, 11.83, days(7));
        visita("Senza posizione", null, null, null);

        MappaVisiteTerritori mappa = openVisitsMapFromMain(startMain());
        GoogleMap map = mappa.getMap();
        assertEquals(4, map.getMarkers().size());
        assertTrue(hasColor(marker(map, "Scaduta"), MISSED));
        assertTrue(hasColor(marker(map, "Oggi"), TODAY));
        assertTrue(hasColor(marker(map, "Domani"), TOMORROW));
        assertTrue(hasColor(marker(map, "Poi"), LATER));
        // The four placed visits span 45.40 to 45.43 and 11.80 to 11.83, so the fit centres on the
        // midpoints 45.415 and 11.815.
        assertEquals(45.415, map.getCameraPosition().target.latitude, 0.001);
        assertEquals(11.815, map.getCameraPosition().target.longitude, 0.001);
        assertTrue(map.getCameraPosition().zoom > 10);
        assertEquals(mappa.getString(R.string.visite_title), mappa.getTitle().toString());
    }

    @Test
    public void territoryMapFromDetailShowsBoundaryAndHouses() {
        territorio("Centro", 45.405, 11.805, 45.415, 11.815);
        Main main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.section_territori);
        idle();
        // With the dark-theme setting off and a boundary present, tapping the territory row starts
        // its detail screen.
        list(main).getChildAt(0).performClick();
        idle();
        TerritoriDettaglio detail = Robolectric.buildActivity(TerritoriDettaglio.class, started(main, TerritoriDettaglio.class)).setup().get();
        idle();
        // The detail screen's small_done item is what starts the territory map.
        shadowOf(detail).clickMenuItem(R.id.small_done);

        MappaVisiteTerritori mappa = follow(detail).get();
        GoogleMap map = mappa.getMap();
        assertEquals(1, map.getPolygons().size());
        assertEquals(4, map.getPolygons().get(0).getPoints().size());
        assertEquals(2, map.getMarkers().size());
        assertNotNull(marker(map, "Via Roma 1"));
        assertNotNull(marker(map, "Via Roma 2"));
        // The camera is on the middle latitude of the boundary square, 45.41.
        assertEquals(45.41, map.getCameraPosition().target.latitude, 0.001);
        assertEquals(mappa.getString(R.string.territori_titolo), mappa.getTitle().toString());
    }

    @Test
    public void visitMarkerActionsChangeDueDateAndDelete() {
        Visita v = visita("Oggi", 45.41, 11.81, null);
        visita("Altra", 45.42, 11.82, null);
        Main main = startMain();
        // Main lists both visits; the count is checked again after one is deleted from the map.
        assertEquals(2, list(main).getChildCount());
        MappaVisiteTerritori m = openVisitsMapFromMain(main);
        Marker mk = marker(m.getMap(), "Oggi");
        // A visit with no due date is drawn in the MISSED colour.
        assertTrue(hasColor(mk, MISSED));

        m.getMap().clickMarker(mk);
        assertTrue(mk.isInfoWindowShown());
        action(m, R.id.map_mark_tomorrow);
        // Picking an action closes the action mode.
        assertNull(m.actionMode);
        assertTrue(hasColor(mk, TOMORROW));
        assertEquals(1, Math.round((row("visita", v.id, "todo")[0] * 1000 - System.currentTimeMillis()) / 86400000.0));

        m.getMap().clickMarker(mk);
        action(m, R.id.map_mark_today);
        assertTrue(hasColor(mk, TODAY));
        m.getMap().clickMarker(mk);
        action(m, R.id.map_mark_none);
        // Removing the due date stores 0.
        assertEquals(0, row("visita", v.id, "todo")[0], 0);
        assertTrue(hasColor(mk, MISSED));

        m.getMap().clickMarker(mk);
        action(m, R.id.map_mark_date);
        DialogFragment picker = (DialogFragment) m.getSupportFragmentManager().findFragmentByTag("date");
        // Confirms the date picker with its default selection.
        picker.requireDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        idle();
        assertEquals(System.currentTimeMillis() / 1000.0, row("visita", v.id, "todo")[0], 86400);

        m.getMap().clickMarker(mk);
        action(m, R.id.map_delete_visita);
        confirm();
        assertNull(row("visita", v.id, "id"));
        assertNull(marker(m.getMap(), "Oggi"));
        assertEquals(1, m.getMap().getMarkers().size());
        // Main's list, still alive behind the map, drops to one row.
        assertEquals(1, list(main).getChildCount());
    }

    @Test
    public void visitMapTouchesOpenDetailSaveDragAndCreateVisit() {
        Visita v = visita("Oggi", 45.41, 11.81, null);
        MappaVisiteTerritori m = openVisitsMapFromMain(startMain());
        GoogleMap map = m.getMap();
        Marker mk = marker(map, "Oggi");

        map.clickMarker(mk);
        map.clickInfoWindow(mk);
        Intent detail = started(m, VisiteDettaglio.class);
        assertEquals(v.id, detail.getIntExtra("IDvisita", -1));
        // Renames the visit held in Data's cache before its OK result reaches the map.
        Data.getVisita(app, v.id).nome = "Rinominata";
        shadowOf(m).receiveResult(detail, Activity.RESULT_OK, null);
        idle();
        // The result redraws the marker under the new title. There is still a single marker, and
        // its info window is shown again.
        assertEquals(1, map.getMarkers().size());
        mk = marker(map, "Rinominata");
        assertTrue(mk.isInfoWindowShown());

        map.dragMarker(mk, new LatLng(45.5, 11.9));
        // Dragging writes the new position straight to the visita row.
        assertEquals(45.5, row("visita", v.id, "lat")[0], 1e-9);
        assertEquals(11.9, row("visita", v.id, "lng")[0], 1e-9);

        map.clickMarker(mk);
        assertNotNull(m.actionMode);
        // A plain tap on the map ends the action mode.
        map.clickMap(new LatLng(45.3, 11.7));
        idle();
        assertNull(m.actionMode);

        // A long press starts the visit editor. Saving there with home returns OK, and that result
        // intent is handed back to the map.
        map.longClickMap(new LatLng(45.3, 11.7));
        ActivityController<VisiteEdita> edita = Robolectric.buildActivity(VisiteEdita.class, started(m, VisiteEdita.class)).setup();
        ((TextView) edita.get().findViewById(R.id.editNome)).setText("Nuova");
        assertTrue(shadowOf(edita.get()).clickMenuItem(android.R.id.home));
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(edita.get()).getResultCode());
        shadowOf(m).receiveResult(new Intent(m, VisiteEdita.class), Activity.RESULT_OK, shadowOf(edita.get()).getResultIntent());
        idle();
        assertEquals(2, map.getMarkers().size());
        Marker nuovo = marker(map, "Nuova");
        // The new visit is placed at the long-pressed point.
        assertEquals(45.3, nuovo.getPosition().latitude, 1e-9);
        assertEquals(11.7, nuovo.getPosition().longitude, 1e-9);
    }

    @Test
    public void visitsMapOpenedFromVisitDetailCentresItAndClosesOnItsInfoWindow() {
        Visita v = visita("Oggi", 45.41, 11.81, null);
        visita("Altra", 45.42, 11.82, null);
        MappaVisiteTerritori m = open(new Intent(app, MappaVisiteTerritori.class)
                .putExtra("gotoIDvisita", v.id).putExtra("fromVisitDetail", true)).get();
        Marker mk = marker(m.getMap(), "Oggi");
        // Opened for one visit, the camera sits on it at zoom 16 and its action mode is already
        // open, without the delete item.
        assertEquals(new CameraPosition(mk.getPosition(), 16f, 0, 0), m.getMap().getCameraPosition());
        assertFalse(m.actionMode.getMenu().findItem(R.id.map_delete_visita).isVisible());
        m.getMap().clickInfoWindow(marker(m.getMap(), "Altra"));
        assertFalse(m.isFinishing());
        // Only the info window of the visit the map was opened for closes the map; another visit's
        // info window does not.
        m.getMap().clickInfoWindow(mk);
        assertTrue(m.isFinishing());
    }

    @Test
    public void houseMarkerActionsFromHouseSelection() {
        Territorio t = territorio("Centro", 45.405, 11.805, 45.415, 11.815);
        // Opened for house 1: the camera is on it, it is selected, it can't be deleted here and its info window closes the map
        MappaVisiteTerritori m = open(territoryIntent(t).putExtra("gotoIDcasa", 1)).get();
        Marker first = marker(m.getMap(), "Via Roma 1");
        assertEquals(new CameraPosition(first.getPosition(), 16f, 0, 0), m.getMap().getCameraPosition());
        assertTrue(first.isInfoWindowShown());
        assertFalse(m.actionMode.getMenu().findItem(R.id.map_delete_casa).isVisible());
        m.getMap().clickInfoWindow(first);
        assertTrue(m.isFinishing());

        // A second map on the same territory, this time with no house selected.
        m = open(territoryIntent(t)).get();
        GoogleMap map = m.getMap();
        Marker second = marker(map, "Via Roma 2");
        map.clickInfoWindow(second);
        Intent edit = started(m, TerritoriCasaEdita.class);
        // The info window opens the house editor for house 2 of territory t.
        assertEquals(2, edit.getIntExtra("IDcasa", -1));
        assertEquals(t.id, edit.getIntExtra("IDterritorio", -1));

        map.dragMarker(second, new LatLng(45.411, 11.811));
        assertEquals(45.411, row("casa", 2, "lat")[0], 1e-9);

        map.clickMarker(second);
        action(m, R.id.map_delete_casa);
        confirm();
        // The casa row is gone, and only house 1's marker remains.
        assertNull(row("casa", 2, "id"));
        assertEquals(1, map.getMarkers().size());

        map.longClickMap(new LatLng(45.412, 11.812));
        Intent nuova = started(m, TerritoriCasaEdita.class);
        // The long-pressed position reaches the new-house editor as extras.
        assertEquals(45.412, nuova.getDoubleExtra("latitude", 0), 1e-9);
        ActivityController<TerritoriCasaEdita> edita = Robolectric.buildActivity(TerritoriCasaEdita.class, nuova).setup();
        ((TextView) edita.get().findViewById(R.id.numero)).setText("9");
        assertTrue(shadowOf(edita.get()).clickMenuItem(android.R.id.home));
        idle();
        // The editor's own result code and intent are passed back, so house number 9 appears as
        // marker Via Roma 9 at the pressed point.
        shadowOf(m).receiveResult(nuova, shadowOf(edita.get()).getResultCode(), shadowOf(edita.get()).getResultIntent());
        idle();
        assertEquals(45.412, marker(map, "Via Roma 9").getPosition().latitude, 1e-9);
    }

    @Test
    public void nearestVisitFixShowsFabThatOpensIt() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled so the map can take fixes from either one.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Visita v = visita("Vicina", 45.41, 11.81, days(1));
        visita("Lontana", 45.42, 11.82, null);
        MappaVisiteTerritori m = openVisitsMapFromMain(startMain());
        View fab = m.findViewById(R.id.fab);
        // With no fix yet, no visit is selected and the FAB is hidden.
        assertFalse(fab.isShown());

        // 35 m accuracy from the network: ignored
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 45.4101, 11.8101, 35));
        idle();
        assertNull(m.selectedVisit);
        // 11 m from "Vicina"
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 45.4101, 11.8101, 5));
        idle();
        assertEquals(v.id, m.selectedVisit.id);
        assertTrue(fab.isShown());
        fab.performClick();
        // The FAB opens the detail of the nearest visit.
        assertEquals(v.id, started(m, VisiteDettaglio.class).getIntExtra("IDvisita", -1));

        // 540 m from the nearest: nothing within reach
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 45.414, 11.814, 5));
        idle();
        assertNull(m.selectedVisit);
        assertFalse(fab.isShown());
    }

    static Location fix(String provider, double lat, double lng, float accuracy) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        // Stamps the fix with the current elapsed-realtime clock, so it is dated now rather than
        // at zero.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void optionsFitAndMapTypeAreKept() {
        visita("A", 45.40, 11.80, null);
        visita("B", 45.42, 11.82, null);
        Main main = startMain();
        // Taps the map menu item on Main and opens the started map in one step.
        ActivityController<MappaVisiteTerritori> c = follow(clickMap(main));
        MappaVisiteTerritori m = c.get();
        GoogleMap map = m.getMap();
        CameraPosition fitted = map.getCameraPosition();
        // The visits map offers no territory editing.
        assertFalse(menuShown(m, R.id.map_edit_territorio));

        // Moves far from the fitted view; idling must not let a pending opening fit move the
        // camera back.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(10, 10), 5, 0, 0)));
        idle();
        assertEquals("the opening fit does not undo the user's move", 10, map.getCameraPosition().target.latitude, 1e-6);
        assertTrue(shadowOf(m).clickMenuItem(R.id.map_fit));
        // map_fit returns to the fitted camera recorded when the map opened.
        assertEquals(fitted.target.latitude, map.getCameraPosition().target.latitude, 1e-6);
        assertTrue(shadowOf(m).clickMenuItem(R.id.map_satellite));
        // The satellite item changes the map type, read back as 4 and checked again after
        // reopening.
        assertEquals(4, map.getMapType());

        // This last camera, set just before the map is destroyed, is what the reopened map must
        // show, instead of a new fit.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(45.5, 11.5), 12, 0, 0)));
        c.pause().stop().destroy();
        GoogleMap again = follow(clickMap(main)).get().getMap();
        assertEquals(4, again.getMapType());
        assertEquals(45.5, again.getCameraPosition().target.latitude, 1e-5);
        assertEquals(12, again.getCameraPosition().zoom, 0);
    }

    static Main clickMap(Main main) {
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_mostra_mappa));
        return main;
    }

    @Test
    public void privacyModeShowsBoundaryOnlyAndEditsTerritory() {
        // With the setting on, the territory map shows its boundary only.
        Main.setDarkThemeEnabled(app, true);
        Territorio t = territorio("Centro", 45.405, 11.805);
        visita("Oggi", 45.41, 11.81, null);
        MappaVisiteTerritori m = open(territoryIntent(t)).get();
        GoogleMap map = m.getMap();
        assertEquals(1, map.getPolygons().size());
        // Neither the house nor the visit gets a marker, and the title is the territory's
        // description.
        assertTrue(map.getMarkers().isEmpty());
        assertEquals("Centro", m.getTitle().toString());
        map.longClickMap(new LatLng(45.41, 11.81));
        // A long press starts nothing in this mode.
        assertNull(shadowOf(m).getNextStartedActivity());

        assertTrue(menuShown(m, R.id.map_edit_territorio));
        assertTrue(shadowOf(m).clickMenuItem(R.id.map_edit_territorio));
        Intent edit = started(m, TerritoriEdita.class);
        assertEquals(t.id, edit.getIntExtra("IDterritorio", -1));
        // Renames the cached territory before the editor's OK result arrives; the title then
        // follows the new name.
        Data.getTerritorio(t.id).descrizione = "Nord";
        shadowOf(m).receiveResult(edit, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(1, map.getPolygons().size());
        assertEquals("Nord", m.getTitle().toString());

        // With an empty boundary there is nothing left to draw, so after the next OK result the
        // map finishes.
        Data.getTerritorio(t.id).confine = "";
        assertTrue(shadowOf(m).clickMenuItem(R.id.map_edit_territorio));
        shadowOf(m).receiveResult(started(m, TerritoriEdita.class), Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(m.isFinishing());
    }

    @Test
    public void privacyModeVisitsMapOffersNoTerritoryEdit() {
        Main.setDarkThemeEnabled(app, true);
        MappaVisiteTerritori m = open(new Intent(app, MappaVisiteTerritori.class)).get();
        // A visits map opened with no territory hides territory editing even with the setting on.
        assertFalse(menuShown(m, R.id.map_edit_territorio));
    }
}
