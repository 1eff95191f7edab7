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
}
