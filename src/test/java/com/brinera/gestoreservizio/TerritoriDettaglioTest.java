package com.brinera.gestoreservizio;

import static com.brinera.gestoreservizio.TerritoriFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import com.brinera.models.Casa;
import com.brinera.models.GruppoCase;
import com.brinera.models.Territorio;
import com.brinera.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Issue 6: the territory detail with its house groups, the houses, the house editor and its grid. */
@RunWith(RobolectricTestRunner.class)
public class TerritoriDettaglioTest {

    @Before
    public void setUp() {
        freshData();
    }

    static TerritoriDettaglio openDetail(Territorio t) {
        Main main = mainOnTerritori();
        list(main).getChildAt(0).performClick();
        TerritoriDettaglio d = follow(main, TerritoriDettaglio.class).setup().get();
        idle();
        return d;
    }

    static List<String> tabTitles(TerritoriDettaglio d) {
        TabLayout tabs = d.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    static void tapTab(TerritoriDettaglio d, int position) {
        ((TabLayout) d.findViewById(R.id.tabLayout)).getTabAt(position).view.performClick();
        idle();
    }

    /** Types the name in the group dialog shown last and presses its button. */
    static void groupDialog(String name, int button) {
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
        assertEquals("[+]", tabTitles(d).toString());
        assertTrue(texts(d.findViewById(R.id.viewPager)).contains(d.getString(R.string.new_housegroup)));

        d.findViewById(R.id.floatingActionButton).performClick();
        idle();
        groupDialog("Via Roma", DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Via Roma, +]", tabTitles(d).toString());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, ((ViewPager2) d.findViewById(R.id.viewPager)).getCurrentItem());
        tapTab(d, 1);
        groupDialog("Via Milano", DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Via Roma, Via Milano, +]", tabTitles(d).toString());
        assertEquals(2, DatabaseUtils.queryNumEntries(Data.getDatabase(), "gruppo_case", "id_territorio = " + t.id));
        assertEquals(1, ((ViewPager2) d.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(1, Utils.getIntPreference(d, TerritoriDettaglio.CURRENT_HOUSEGROUP + t.id, -1));
        tapTab(d, 0);
        assertEquals(0, Utils.getIntPreference(d, TerritoriDettaglio.CURRENT_HOUSEGROUP + t.id, -1));
        tapTab(d, 1);

        d = Robolectric.buildActivity(TerritoriDettaglio.class, d.getIntent()).setup().get();
        idle();
        assertEquals(1, ((ViewPager2) d.findViewById(R.id.viewPager)).getCurrentItem());
        shadowOf(d).clickMenuItem(R.id.small_done);
        assertEquals("[" + t.id + "]", shadowOf(d).getNextStartedActivityForResult().intent.getIntegerArrayListExtra("IDterritori").toString());
    }

    static androidx.recyclerview.widget.RecyclerView houses(TerritoriDettaglio d) {
        androidx.recyclerview.widget.RecyclerView rv = d.adapter.getGroupFragment(((ViewPager2) d.findViewById(R.id.viewPager)).getCurrentItem())
                .getView().findViewById(R.id.recycler_view);
        idle();
        return rv;
    }

    static View houseView(androidx.recyclerview.widget.RecyclerView rv, String numero) {
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).contains(numero)) return rv.getChildAt(i);
        throw new AssertionError("no house " + numero);
    }

    /** A finger held on a house until the long press, then moved to the centre of another (or kept still), then lifted. */
    static void pressAndDrag(androidx.recyclerview.widget.RecyclerView rv, View from, View to) {
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        float x1 = to.getLeft() + to.getWidth() / 2f, y1 = to.getTop() + to.getHeight() / 2f;
        // A dragged house takes the other's place once it passes the other's far edge.
        x1 += Math.signum(x1 - x) * 20;
        y1 += Math.signum(y1 - y) * 20;
        long t0 = android.os.SystemClock.uptimeMillis();
        TerritoriTest.dispatch(rv, t0, android.view.MotionEvent.ACTION_DOWN, x, y);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 1; i <= 10; i++) {
            TerritoriTest.dispatch(rv, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x + (x1 - x) * i / 10, y + (y1 - y) * i / 10);
            idle();
        }
        TerritoriTest.dispatch(rv, t + 200, android.view.MotionEvent.ACTION_UP, x1, y1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    static List<String> orderInDb(GruppoCase gc) {
        List<String> numbers = new ArrayList<>();
        android.database.Cursor c = Data.getDatabase().rawQuery("select numero from casa where id_gruppocase = " + gc.id + " order by ordine", null);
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
        androidx.recyclerview.widget.RecyclerView rv = houses(d);
        assertEquals(3, rv.getChildCount());

        d.findViewById(R.id.floatingActionButton).performClick();
        idle();
        Intent add = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(TerritoriCasaEdita.class.getName(), add.getComponent().getClassName());
        assertEquals(roma.id, add.getIntExtra("IDgruppoCase", -1));
        assertFalse(add.hasExtra("IDcasa"));
        houseView(rv, "2").performClick();
        assertEquals(two.id, shadowOf(d).getNextStartedActivityForResult().intent.getIntExtra("IDcasa", -1));

        pressAndDrag(rv, houseView(rv, "2"), houseView(rv, "1"));
        assertEquals("[2, 1, 3]", orderInDb(roma).toString());

        pressAndDrag(rv, houseView(rv, "3"), houseView(rv, "3"));
        actionItem(d, R.id.action_mappa_territorio);
        Intent map = shadowOf(d).getNextStartedActivity();
        assertEquals(MappaVisiteTerritori.class.getName(), map.getComponent().getClassName());
        assertEquals(three.id, map.getIntExtra("gotoIDcasa", -1));

        pressAndDrag(rv, houseView(rv, "3"), houseView(rv, "3"));
        actionItem(d, R.id.action_move_down);
        assertEquals("[2, 1]", orderInDb(roma).toString());
        assertEquals("[3]", orderInDb(verdi).toString());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(String.format(d.getString(R.string.x_moved_to_group), "Via Verdi"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
