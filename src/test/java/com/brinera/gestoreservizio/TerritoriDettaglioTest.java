/*
 * Robolectric tests that drive the territory detail screen and the house editor through their real
 * views, dialogs, touch events and menus, then check the database, the preferences and the intents
 * each screen starts. Static helpers open the detail from Main's territory list, read and tap
 * tabs, fill in the group name dialog, find houses in the shown group's list, and simulate long
 * presses, drags and grid resizes. Started activities are never run: their intents are inspected,
 * and any answer is fed back with receiveResult. Each test starts from the empty database that
 * setUp prepares, so ids and row counts come only from the fixture calls in that test.
 */
package com.brinera.gestoreservizio;

import static com.brinera.gestoreservizio.TerritoriFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brinera.models.Casa;
import com.brinera.models.CasaGrid;
import com.brinera.models.CasaGridCella;
import com.brinera.models.GruppoCase;
import com.brinera.models.Territorio;
import com.brinera.ui.BaseEntityAdapter;
import com.brinera.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Issue 6: the territory detail with its house groups, the houses, the house editor and its grid. */
@RunWith(RobolectricTestRunner.class)
public class TerritoriDettaglioTest {

    @Before
    public void setUp() {
        // A new database and empty caches for every test keep counts such as queryNumEntries on
        // casa limited to the rows this test made.
        freshData();
    }

    /**
     * The territory is not used to choose a row: the first row of Main's list is clicked, so this
     * opens t only when t is listed first, as it is in every test here, where it is the only
     * territory.
     */
    static TerritoriDettaglio openDetail(Territorio t) {
        Main main = mainOnTerritori();
        list(main).getChildAt(0).performClick();
        // follow fails unless the started intent targets TerritoriDettaglio; setup runs create,
        // start and resume, and idle lets the posted tab and page work finish.
        TerritoriDettaglio d = follow(main, TerritoriDettaglio.class).setup().get();
        idle();
        return d;
    }

    static List<String> tabTitles(TerritoriDettaglio d) {
        TabLayout tabs = d.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a tab with no text into "null" instead of throwing; the last title
        // is always the "+" tab that adds a group.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    static void tapTab(TerritoriDettaglio d, int position) {
        ((TabLayout) d.findViewById(R.id.tabLayout)).getTabAt(position).view.performClick();
        // Tab selection and any dialog it opens are handled through the main looper, so the caller
        // sees their effects only after this idle.
        idle();
    }

    /** Types the name in the group dialog shown last and presses its button. */
    static void groupDialog(String name, int button) {
        // It fails when the latest dialog is no longer showing, for example when the tap opened no
        // new dialog; a null name leaves the field as it is, which is how a group is deleted
        // without typing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        if (name != null) ((EditText) dialog.findViewById(R.id.name_edittext)).setText(name);
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void detailShowsTitleAndAddsGroupsRemembersTheShownOneAndOpensTheMap() {
        Territorio t = territorio("Centro", "");
        TerritoriDettaglio d = openDetail(t);
        assertTrue(texts(d.findViewById(R.id.clickableToolbar)).contains("Centro"));
        // With no groups yet, only the "+" tab is shown.
        assertEquals("[+]", tabTitles(d).toString());
        // This text opens the group dialog with the subtitle as its message, and dismissing it
        // adds nothing.
        d.findViewById(R.id.add_group_text).performClick();
        idle();
        assertEquals(d.getString(R.string.housegroup_subtitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The FAB on an empty territory opens the same group dialog that the text opened.
        d.findViewById(R.id.floatingActionButton).performClick();
        idle();
        groupDialog("Via Roma", DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Via Roma, +]", tabTitles(d).toString());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Adding the first group leaves page 0 shown.
        assertEquals(0, ((ViewPager2) d.findViewById(R.id.viewPager)).getCurrentItem());
        // Tapping the "+" tab at position 1 opens the dialog; after saving, the new group's page,
        // index 1, is shown.
        tapTab(d, 1);
        groupDialog("Via Milano", DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Via Roma, Via Milano, +]", tabTitles(d).toString());
        assertEquals(2, DatabaseUtils.queryNumEntries(Data.getDatabase(), "gruppo_case", "id_territorio = " + t.id));
        assertEquals(1, ((ViewPager2) d.findViewById(R.id.viewPager)).getCurrentItem());
        // The shown page index is stored under CURRENT_HOUSEGROUP followed by the territory id,
        // for example the key plus "5" for territory 5; the default -1 tells an unset key apart
        // from page 0.
        assertEquals(1, Utils.getIntPreference(d, TerritoriDettaglio.CURRENT_HOUSEGROUP + t.id, -1));
        tapTab(d, 0);
        assertEquals(0, Utils.getIntPreference(d, TerritoriDettaglio.CURRENT_HOUSEGROUP + t.id, -1));
        tapTab(d, 1);

        // A new instance built from the same intent reopens page 1, read back from that
        // preference.
        d = Robolectric.buildActivity(TerritoriDettaglio.class, d.getIntent()).setup().get();
        idle();
        assertEquals(1, ((ViewPager2) d.findViewById(R.id.viewPager)).getCurrentItem());
        // The done item starts an activity for a result whose IDterritori list holds only this
        // territory's id.
        shadowOf(d).clickMenuItem(R.id.small_done);
        assertEquals("[" + t.id + "]", shadowOf(d).getNextStartedActivityForResult().intent.getIntegerArrayListExtra("IDterritori").toString());
    }

    static RecyclerView houses(TerritoriDettaglio d) {
        // The fragment for the page now shown must already have its view, otherwise getView() is
        // null here.
        RecyclerView rv = d.adapter.getGroupFragment(((ViewPager2) d.findViewById(R.id.viewPager)).getCurrentItem())
                .getView().findViewById(R.id.recycler_view);
        idle();
        return rv;
    }

    static View houseView(RecyclerView rv, String numero) {
        // Only the children the RecyclerView has laid out are searched; the first one whose
        // visible texts include numero wins.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).contains(numero)) return rv.getChildAt(i);
        throw new AssertionError("no house " + numero);
    }

    /** A finger held on a house until the long press, then moved to the centre of another (or kept still), then lifted. */
    static void pressAndDrag(RecyclerView rv, View from, View to) {
        // The centres are in the RecyclerView's own coordinates, because houses are its direct
        // children and getLeft/getTop are relative to it.
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        float x1 = to.getLeft() + to.getWidth() / 2f, y1 = to.getTop() + to.getHeight() / 2f;
        // A dragged house takes the other's place once it passes the other's far edge.
        x1 += Math.signum(x1 - x) * 20;
        // signum is 0 when from and to are the same view, so the finger stays put and only the
        // long press happens; for example, x=100 and x1=300 give x1=320, while from=to keeps x1=x.
        y1 += Math.signum(y1 - y) * 20;
        long t0 = SystemClock.uptimeMillis();
        TerritoriTest.dispatch(rv, t0, MotionEvent.ACTION_DOWN, x, y);
        // Holding 100 ms past the long-press timeout lets the long press fire before any move is
        // sent.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        long t = SystemClock.uptimeMillis();
        // Ten moves 16 ms apart, each covering a tenth of the way, with an idle after each so the
        // list can react to every step.
        for (int i = 1; i <= 10; i++) {
            TerritoriTest.dispatch(rv, t + i * 16, MotionEvent.ACTION_MOVE, x + (x1 - x) * i / 10, y + (y1 - y) * i / 10);
            idle();
        }
        // The lift comes at t+200, after the last move at t+160, and lands on the target point.
        TerritoriTest.dispatch(rv, t + 200, MotionEvent.ACTION_UP, x1, y1);
        // A full second of idle lets the drop finish and the new order be saved before the caller
        // queries it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static List<String> orderInDb(GruppoCase gc) {
        // The numbers are read straight from the casa table, ordered by ordine, so the test sees
        // the saved order rather than the adapter's.
        List<String> numbers = new ArrayList<>();
        Cursor c = Data.getDatabase().rawQuery("select numero from casa where id_gruppocase = " + gc.id + " order by ordine", null);
        while (c.moveToNext()) numbers.add(c.getString(0));
        c.close();
        return numbers;
    }

    @Test
    public void housesAreAddedEditedReorderedAndMovedOrShownOnMap() {
        Territorio t = territorio("Centro", "");
        GruppoCase roma = gruppo(t, "Via Roma");
        GruppoCase verdi = gruppo(t, "Via Verdi");
        casa(roma, "1", null, null);
        Casa two = casa(roma, "2", null, null);
        Casa three = casa(roma, "3", 45.0, 9.0);
        TerritoriDettaglio d = openDetail(t);
        RecyclerView rv = houses(d);
        // All three houses of the first group are laid out.
        assertEquals(3, rv.getChildCount());

        d.findViewById(R.id.floatingActionButton).performClick();
        idle();
        // On a group page the FAB starts the house editor for a result, with the group's id and no
        // IDcasa, which is how a new house is asked for.
        Intent add = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(TerritoriCasaEdita.class.getName(), add.getComponent().getClassName());
        assertEquals(roma.id, add.getIntExtra("IDgruppoCase", -1));
        assertFalse(add.hasExtra("IDcasa"));
        // A plain tap on a house opens the editor for that house's IDcasa.
        houseView(rv, "2").performClick();
        assertEquals(two.id, shadowOf(d).getNextStartedActivityForResult().intent.getIntExtra("IDcasa", -1));

        // Dragging house 2 past house 1 swaps them, and the new order [2, 1, 3] is saved.
        pressAndDrag(rv, houseView(rv, "2"), houseView(rv, "1"));
        assertEquals("[2, 1, 3]", orderInDb(roma).toString());

        // A long press on house 3 with no move selects it and opens the action mode.
        pressAndDrag(rv, houseView(rv, "3"), houseView(rv, "3"));
        Menu mode = find(find(d.getWindow().getDecorView(), ActionBarContextView.class), ActionMenuView.class).getMenu();
        // Via Roma is the first of the two groups, so move-up is hidden and move-down is shown; no
        // share item exists.
        assertNull(mode.findItem(R.id.share_option));
        assertFalse(mode.findItem(R.id.action_move_up).isVisible());
        assertTrue(mode.findItem(R.id.action_move_down).isVisible());
        // The map action opens MappaVisiteTerritori with gotoIDcasa set to the selected house.
        actionItem(d, R.id.action_mappa_territorio);
        Intent map = shadowOf(d).getNextStartedActivity();
        assertEquals(MappaVisiteTerritori.class.getName(), map.getComponent().getClassName());
        assertEquals(three.id, map.getIntExtra("gotoIDcasa", -1));

        // House 3 is selected again before the next action.
        pressAndDrag(rv, houseView(rv, "3"), houseView(rv, "3"));
        // Moving down puts house 3 in Via Verdi: it leaves Roma's rows and adapter, and a toast
        // names the target group.
        actionItem(d, R.id.action_move_down);
        assertEquals("[2, 1]", orderInDb(roma).toString());
        assertEquals("[3]", orderInDb(verdi).toString());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(String.format(d.getString(R.string.x_moved_to_group), "Via Verdi"), ShadowToast.getTextOfLatestToast());
    }

    static Menu optionsMenu(Activity a) {
        // The idle lets an invalidated options menu be rebuilt before it is read.
        idle();
        return shadowOf(a).getOptionsMenu();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void newHouseGetsGpsPositionNumberAndNoteAndShowsInItsGroup() {
        Territorio t = territorio("Centro", "");
        GruppoCase roma = gruppo(t, "Via Roma");
        TerritoriDettaglio d = openDetail(t);
        d.findViewById(R.id.floatingActionButton).performClick();
        idle();
        // The editor is then built from the intent the FAB produced, so it creates a new house.
        Intent add = shadowOf(d).getNextStartedActivityForResult().intent;
        // The permission and the enabled fused provider must be set before the editor is built,
        // because they have to be in place when it starts.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.FUSED_PROVIDER, true);
        TerritoriCasaEdita edit = Robolectric.buildActivity(TerritoriCasaEdita.class, add).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // With no position yet, clear-position is hidden.
        assertFalse(optionsMenu(edit).findItem(R.id.action_clear_position).isVisible());
        Location fix = new Location(LocationManager.FUSED_PROVIDER);
        fix.setLatitude(45.1);
        fix.setLongitude(9.2);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix reaches the editor's listener; once it holds a position,
        // clear-position is shown.
        shadowOf(lm).simulateLocation(fix);
        idle();
        assertTrue(optionsMenu(edit).findItem(R.id.action_clear_position).isVisible());

        // The spaces are trimmed: the saved number is '12'.
        type(edit, R.id.numero, " 12 ");
        type(edit, R.id.nota, "citofono");
        // The new house is saved on finish, and its id is returned as IDcasaCreata.
        edit.finish();
        idle();
        // Roma has only this house, so the first child is it.
        Casa c = roma.getChildren().values().iterator().next();
        assertEquals(c.id, shadowOf(edit).getResultIntent().getIntExtra("IDcasaCreata", -1));
        assertEquals(1, DatabaseUtils.queryNumEntries(Data.getDatabase(), "casa",
                "numero = '12' and nota = 'citofono' and lat = 45.1 and lng = 9.2 and id_gruppocase = " + roma.id));
        // No result was delivered to the detail, yet its shown page lists the new number.
        assertTrue(texts(houses(d)).contains("12"));
    }

    /** The geocoder's answer to an address (the platform asks a location service that isn't here). */
    @Implements(Geocoder.class)
    public static class AddressBook {
        /**
         * Static, so its value stays from one test to the next; a test that triggers a lookup sets
         * it first, and it is null until then.
         */
        static List<Address> results;

        /**
         * Replaces the platform lookup: whatever name and max are passed, the list in results is
         * returned.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return results;
        }
    }

    @Test
    @Config(shadows = AddressBook.class)
    public void houseEditorPicksFindsClearsAndShowsPositionAndStartsVisits() throws Exception {
        Territorio t = territorio("Centro", "");
        GruppoCase roma = gruppo(t, "Via Roma");
        Casa c = casa(roma, "7", null, null);
        SharedPreferences.Editor e = Utils.getPreferencesEditor(context());
        // With automatic location off, the editor does not fetch a position on start, so c.lat
        // stays null until a step below sets it.
        e.putBoolean("get_location_automatically_territory", false).commit();
        TerritoriCasaEdita edit = Robolectric.buildActivity(TerritoriCasaEdita.class, new Intent(context(), TerritoriCasaEdita.class)
                .putExtra("IDterritorio", t.id).putExtra("IDgruppoCase", roma.id).putExtra("IDcasa", c.id)).setup().get();
        idle();

        shadowOf(edit).clickMenuItem(R.id.action_pick_position_on_map);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(PickPosition.class.getName(), pick.getComponent().getClassName());
        // The picked position is applied to the same Casa object the fixture made, which is why
        // c.lat changes.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("lat", 45.3).putExtra("lng", 9.4));
        assertEquals(45.3, c.lat, 0);
        shadowOf(edit).clickMenuItem(R.id.action_show_on_map);
        Intent map = shadowOf(edit).getNextStartedActivity();
        assertEquals(c.id, map.getIntExtra("gotoIDcasa", -1));
        // The map intent also carries the territory in IDterritori.
        assertEquals("[" + t.id + "]", map.getIntegerArrayListExtra("IDterritori").toString());
        shadowOf(edit).clickMenuItem(R.id.action_clear_position);
        assertNull(c.lat);

        Address found = new Address(Locale.ITALY);
        found.setLatitude(45.5);
        found.setLongitude(9.6);
        // Any lookup now gets exactly one address, at 45.5, 9.6.
        AddressBook.results = Collections.singletonList(found);
        shadowOf(edit).clickMenuItem(R.id.action_get_position_address);
        AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
        // The address dialog is prefilled with group, number and territory: "Via Roma" + "7" +
        // "Centro".
        assertEquals("Via Roma 7 Centro", ((EditText) find(address.getWindow().getDecorView(), EditText.class)).getText().toString());
        address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The lookup answer arrives asynchronously, so the loop polls up to 100 times, 20 ms apart
        // (about 2 s), idling each time so posted results run.
        for (int i = 0; i < 100 && c.lat == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(45.5, c.lat, 0);

        type(edit, R.id.nota, "portone");
        // A visit from scratch gets the territory as location, group and number as address, the
        // typed note, and the current position.
        shadowOf(edit).clickMenuItem(R.id.action_create_new_visit_from_scratch);
        Intent visit = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("Centro", visit.getStringExtra(VisiteEdita.Params.locationExtra));
        assertEquals("Via Roma 7", visit.getStringExtra(VisiteEdita.Params.addressExtra));
        assertEquals("portone", visit.getStringExtra(VisiteEdita.Params.noteExtra));
        assertEquals(9.6, visit.getDoubleExtra(VisiteEdita.Params.lngExtra, 0), 0);
        // The visit id 41 sent back here is returned on finish in the visite_create list.
        shadowOf(edit).receiveResult(visit, Activity.RESULT_OK, new Intent().putExtra("IDvisitaCreata", 41));

        edit.finish();
        assertEquals("[41]", shadowOf(edit).getResultIntent().getIntegerArrayListExtra("visite_create").toString());
        assertEquals(1, DatabaseUtils.queryNumEntries(Data.getDatabase(), "casa", "nota = 'portone' and lat = 45.5 and lng = 9.6"));
    }

    /** A finger on a view at its centre: down, then up after holdMs (a long press when long enough). */
    static void press(View v, long holdMs) {
        // The coordinates are the view's own centre, because the events go to the view itself.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        TerritoriTest.dispatch(v, t, MotionEvent.ACTION_DOWN, x, y);
        // Idling holdMs moves the clock on, so a hold longer than the long-press timeout becomes a
        // long press.
        ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        // The lift reuses down time t, so it belongs to the same gesture as the press.
        MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(up);
        up.recycle();
    }

    /**
     * Two 10 ms taps 60 ms apart fall within the platform's double-tap timeout.
     */
    static void doubleTap(View v) {
        press(v, 10);
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        press(v, 10);
        idle();
    }

    static View cell(TerritoriCasaEdita edit, int row, int col) {
        // Each TableRow of the grid is one row; the card inside the cell view is returned. Cells
        // are named by column letter and row number, so row 1, column 0 is "A2".
        TableRow r = (TableRow) ((ViewGroup) edit.findViewById(R.id.grid)).getChildAt(row);
        return r.getChildAt(col).findViewById(R.id.card_cella);
    }

    /** A drag over the size dialog's TouchLayout by whole steps of 40 dp. */
    static void dragSteps(View touchLayout, int cols, int rows) {
        // One step is 40 dp converted to pixels; at density 2 it is 80 px.
        float step = 40 * touchLayout.getResources().getDisplayMetrics().density;
        // Three extra pixels in the drag direction keep rounding from losing a step; at density 1,
        // cols=2 gives x=283, cols=-1 gives x=157, and cols=0 stays at 200.
        float x = 200 + cols * step + Math.signum(cols) * 3, y = 200 + rows * step + Math.signum(rows) * 3;
        long t = SystemClock.uptimeMillis();
        TerritoriTest.dispatch(touchLayout, t, MotionEvent.ACTION_DOWN, 200, 200);
        // The finger moves across first, then down, then lifts at the end point.
        TerritoriTest.dispatch(touchLayout, t + 50, MotionEvent.ACTION_MOVE, x, 200);
        TerritoriTest.dispatch(touchLayout, t + 100, MotionEvent.ACTION_MOVE, x, y);
        TerritoriTest.dispatch(touchLayout, t + 150, MotionEvent.ACTION_UP, x, y);
    }

    static void resize(TerritoriCasaEdita edit, int cols, int rows) {
        // Shrinking makes the editor show a warning dialog after this one, which the caller must
        // confirm separately.
        shadowOf(edit).clickMenuItem(R.id.action_resize_grid);
        AlertDialog size = ShadowAlertDialog.getLatestAlertDialog();
        dragSteps(size.findViewById(R.id.TouchLayout), cols, rows);
        size.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void condominiumGridIsResizedAndItsCellsToggledNotedAndTurnedIntoVisits() {
        Territorio t = territorio("Centro", "");
        GruppoCase roma = gruppo(t, "Via Roma");
        Casa c = casa(roma, "", null, null);
        Utils.getPreferencesEditor(context()).putBoolean("get_location_automatically_territory", false)
                .putInt(context().getString(R.string.grid_found_color_key), 0x8000FF00).commit();
        TerritoriCasaEdita edit = Robolectric.buildActivity(TerritoriCasaEdita.class, new Intent(context(), TerritoriCasaEdita.class)
                .putExtra("IDterritorio", t.id).putExtra("IDgruppoCase", roma.id).putExtra("IDcasa", c.id)).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        // Adding 2 columns and 1 row gives 2 rows of 3 cells, so the new house's grid started with
        // one cell.
        resize(edit, 2, 1);
        TableLayout grid = edit.findViewById(R.id.grid);
        assertEquals(2, grid.getChildCount());
        assertEquals(3, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        // Removing a column asks for confirmation first; once confirmed, both the view and c.cg
        // have 2 columns.
        resize(edit, -1, 0);
        assertEquals(edit.getString(R.string.msg_resize_grid_warning), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        assertEquals(2, c.cg.getColsCount());

        // A long press on B1 (row 0, column 1) marks it found and paints it in the found colour.
        press(cell(edit, 0, 1), ViewConfiguration.getLongPressTimeout() + 100);
        CardView b1 = (CardView) cell(edit, 0, 1);
        // The card takes the colour fully opaque, and the colour's own alpha, 128, goes to the
        // view as 128/255.
        assertEquals(0xFF00FF00, b1.getCardBackgroundColor().getDefaultColor());
        assertEquals(128 / 255f, b1.getAlpha(), 0.01);

        View a2 = cell(edit, 1, 0);
        // A double tap opens the note dialog for the cell.
        doubleTap(a2);
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) note.findViewById(R.id.editTextDialogUserInput)).setText("interno 3");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(texts(a2).contains("interno 3"));
        // A single tap on a cell with a note shows the note, after a second of idle.
        press(a2, 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("interno 3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The visits submenu lists the cell with the note, A2, at index 1; the item with id 0
        // starts a visit for the whole house.
        SubMenu visits = optionsMenu(edit).findItem(R.id.action_visits).getSubMenu();
        assertEquals("A2", visits.getItem(1).getTitle().toString());
        visits.performIdentifierAction(0, 0);
        Intent house = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(VisiteEdita.class.getName(), house.getComponent().getClassName());
        assertEquals("Centro", house.getStringExtra(VisiteEdita.Params.locationExtra));
        doubleTap(a2);
        // The note dialog's neutral button turns the cell into a visit, whose note is the cell
        // name, a line break and the cell note.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent visit = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("A2" + System.lineSeparator() + "interno 3", visit.getStringExtra(VisiteEdita.Params.noteExtra));

        edit.finish();
        // The house with a grid and an empty number is saved as "#", and its cells are saved as
        // json_data.
        assertEquals("#", DatabaseUtils.stringForQuery(Data.getDatabase(), "select numero from casa where id = " + c.id, null));
        CasaGrid saved = new CasaGrid(DatabaseUtils.stringForQuery(Data.getDatabase(), "select json_data from casa where id = " + c.id, null));
        assertEquals(2, saved.getRowsCount());
        assertEquals("interno 3", saved.getCella(1, 0).nota);
        assertEquals(CasaGridCella.TROVATO, saved.getCella(0, 1).stato);
    }

    /** Selecting a tab only shows its group; tapping the shown one renames or deletes it; the title opens the editor. */
    @Test
    public void shownTabRenamesOrDeletesItsGroupAndTitleOpensEditor() {
        Territorio t = territorio("Centro", "");
        GruppoCase roma = gruppo(t, "Via Roma");
        GruppoCase verdi = gruppo(t, "Via Verdi");
        casa(verdi, "5", null, null);
        TerritoriDettaglio d = openDetail(t);
        // Tapping a tab that is not shown only selects it, so the latest dialog stays the same.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tapTab(d, 1);
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        // A tap on the tab already shown opens rename with the current name filled in.
        tapTab(d, 1);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Via Verdi", ((EditText) rename.findViewById(R.id.name_edittext)).getText().toString());
        groupDialog("Viale Verdi", DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Via Roma, Viale Verdi, +]", tabTitles(d).toString());
        assertEquals("Viale Verdi", DatabaseUtils.stringForQuery(Data.getDatabase(), "select descrizione from gruppo_case where id = " + verdi.id, null));

        tapTab(d, 1);
        // The neutral button deletes the group and asks for confirmation; clickDialog is used
        // because that dialog may be of either AlertDialog class.
        groupDialog(null, DialogInterface.BUTTON_NEUTRAL);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Via Roma, +]", tabTitles(d).toString());
        assertEquals(0, DatabaseUtils.queryNumEntries(Data.getDatabase(), "gruppo_case", "id = " + verdi.id));
        // The deleted group's house goes with it; it was the only house in the database.
        assertEquals(0, DatabaseUtils.queryNumEntries(Data.getDatabase(), "casa"));

        d.findViewById(R.id.title_area).performClick();
        Intent edit = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(t.id, edit.getIntExtra("IDterritorio", -1));
        // The description is changed on the shared Territorio object before the result arrives,
        // and the toolbar then shows the new text.
        t.descrizione = "Centro storico";
        shadowOf(d).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(texts(d.findViewById(R.id.clickableToolbar)).contains("Centro storico"));
    }

    /** The app's receivers for this action, each checked to be registered not exported. */
    static int notExportedReceivers(String action) {
        // Every receiver the app registered for the action must have RECEIVER_NOT_EXPORTED; the
        // count lets a caller catch a receiver registered twice.
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf((Application) context()).getRegisteredReceivers())
            if (w.intentFilter.hasAction(action)) {
                assertTrue(action, (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
                n++;
            }
        return n;
    }

    @Test
    public void houseEditorTakesCellBroadcastsOnlyFromTheApp() {
        Territorio t = territorio("Centro", "");
        GruppoCase roma = gruppo(t, "Via Roma");
        Casa c = casa(roma, "1", null, null);
        Robolectric.buildActivity(TerritoriCasaEdita.class, new Intent(context(), TerritoriCasaEdita.class)
                .putExtra("IDterritorio", t.id).putExtra("IDgruppoCase", roma.id).putExtra("IDcasa", c.id)).setup();
        // The editor registers exactly one receiver for each of these actions.
        assertEquals(1, notExportedReceivers("transform_to_visit"));
        assertEquals(1, notExportedReceivers("refresh_menu"));
    }

    /** Pausing a group page drops its receiver; the FAB reaches the group shown after a delete or a recreation. */
    @Test
    public void groupPageKeepsOneReceiverAndFabReachesShownGroupAfterDeleteOrRecreation() {
        Territorio t = territorio("Centro", "");
        GruppoCase roma = gruppo(t, "Via Roma");
        GruppoCase verdi = gruppo(t, "Via Verdi");
        casa(roma, "1", null, null);
        Main main = mainOnTerritori();
        list(main).getChildAt(0).performClick();
        // The controller is kept so the same activity can be paused, resumed and recreated.
        ActivityController<TerritoriDettaglio> c = follow(main, TerritoriDettaglio.class).setup();
        idle();
        // Two pause/resume cycles still leave one endActionMode receiver.
        c.pause().resume().pause().resume();
        idle();
        assertEquals(1, notExportedReceivers("endActionMode"));
        RecyclerView rv = houses(c.get());
        pressAndDrag(rv, houseView(rv, "1"), houseView(rv, "1"));
        assertTrue(((BaseEntityAdapter) rv.getAdapter()).isSelectionMode());
        // Switching to the other tab ends the selection mode on the first page's list.
        tapTab(c.get(), 1);
        assertFalse(((BaseEntityAdapter) rv.getAdapter()).isSelectionMode());

        // The first tap shows tab 0 and the second opens its dialog, where Via Roma is deleted and
        // Via Verdi moves to page 0.
        tapTab(c.get(), 0);
        tapTab(c.get(), 0);
        groupDialog(null, DialogInterface.BUTTON_NEUTRAL);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        c.get().findViewById(R.id.floatingActionButton).performClick();
        idle();
        assertEquals(verdi.id, shadowOf(c.get()).getNextStartedActivityForResult().intent.getIntExtra("IDgruppoCase", -1));
        // After recreation, the FAB still targets Via Verdi, the group now shown.
        c.recreate();
        idle();
        c.get().findViewById(R.id.floatingActionButton).performClick();
        idle();
        assertEquals(verdi.id, shadowOf(c.get()).getNextStartedActivityForResult().intent.getIntExtra("IDgruppoCase", -1));
    }
}
