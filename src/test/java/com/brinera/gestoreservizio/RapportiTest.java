package com.brinera.gestoreservizio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinera.models.RapportoDetail;
import com.brinera.models.RapportoMaster;
import com.brinera.ui.NumericControl;
import com.brinera.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RapportiTest extends RapportiTestBase {

    /** Job 1: month rows with totals, a row tap opens the month, the FAB adds today's entry and then opens its month. */
    @Test
    public void monthList() {
        Calendar today = Calendar.getInstance();
        int otherDay = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        int[] cur = month(0), prev = month(-1);
        RapportoMaster old = master(prev[0], prev[1], 1, 120, 2, 90);
        RapportoMaster now = master(cur[0], cur[1], otherDay, 60);
        Main main = startRapporti();

        List<View> rows = rows(main);
        assertEquals(2, rows.size());
        assertEquals(now.getMonthAndYear(), ((TextView) rows.get(0).findViewById(R.id.mese_text)).getText().toString());
        String totals = ((TextView) rows.get(1).findViewById(R.id.statistiche_text)).getText().toString();
        assertTrue(totals, totals.startsWith(Utils.formatMinutes(ctx, 210)));
        String forecast = ((TextView) rows.get(0).findViewById(R.id.statistiche_text)).getText().toString();
        boolean lastDay = today.get(Calendar.DAY_OF_MONTH) == today.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(forecast, !lastDay, forecast.contains(ctx.getString(R.string.previsti)));

        rows.get(1).performClick();
        assertEquals(old.id, nextStarted(main).getIntExtra("IDrapporto", -1));

        FloatingActionButton fab = main.findViewById(R.id.fab);
        assertEquals(ctx.getString(R.string.new_rapporto_giornaliero), fab.getContentDescription());
        fab.performClick();
        idle();
        Intent editIntent = nextStarted(main);
        assertEquals(RapportiGiornoEdita.class.getName(), editIntent.getComponent().getClassName());
        assertFalse(editIntent.hasExtra("IDrapportoDetail"));

        RapportiGiornoEdita editor = Robolectric.buildActivity(RapportiGiornoEdita.class, editIntent).setup().get();
        ((NumericControl) editor.findViewById(R.id.numeric_ore)).setValue(2);
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(editor.isFinishing());
        shadowOf(main).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();

        Intent detail = nextStarted(main);
        assertEquals(RapportiDettaglio.class.getName(), detail.getComponent().getClassName());
        assertEquals(now.id, detail.getIntExtra("IDrapporto", -1));
        RapportoDetail added = todayEntry(now.id);
        assertEquals(120, (int) added.minuti);
        assertEquals(ctx.getString(R.string.show_edit_today), fab.getContentDescription());

        fab.performClick();
        idle();
        assertEquals(added.id, nextStarted(main).getIntExtra("IDrapportoDetail", -1));
    }

    private static RapportoDetail todayEntry(int masterId) {
        Data.clearCaches();
        for (RapportoDetail d : Data.getRapportoMaster(masterId).getChildren().values())
            if (d.giorno == Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                return d;
        return null;
    }
}
