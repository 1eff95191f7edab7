/*
 * Helpers for tests that drive the visit list in Main. reset() gives each test an empty database,
 * and visita() stores visits in it, each optionally with a due date and one note of a chosen age.
 * startMain() then clears the caches so Main reads those rows afresh. list() and row() lay out the
 * RecyclerView so rows can be found by name. selectAndClick() runs the contextual action mode on a
 * row, and reload() reads a visit back by id.
 */
package com.brinera.gestoreservizio;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinera.models.Nota;
import com.brinera.models.Visita;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import android.app.Activity;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;

/** Shared setup: a fresh database with the mode already chosen, visits in it, Main started. */
final class VisiteFixture {
    private VisiteFixture() {}

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Drops the static caches of the previous test and opens this test's database. */
    static void reset() {
        // Order matters: the previous test's database is closed and its cached entities dropped
        // before this test's database is opened.
        Data.closeDB();
        Data.clearCaches();
        Main.setDarkThemeEnabled(context(), false);
        Data.openDB(context());
    }

    /** A saved visit; todo null = no due date; notaDays = age in days of its last visit note, or null. */
    static Visita visita(String nome, String localita, int rating, Date todo, Integer notaDays) {
        Visita v = new Visita();
        v.nome = nome;
        v.localita = localita;
        v.rating = rating;
        // The visit is stored first; only afterwards are its due date and its note added to it.
        v.syncDB();
        if (todo != null) v.setToDo(todo);
        if (notaDays != null) {
            Nota n = new Nota();
            n.setMasterEntity(v);
            n.testo = "nota di " + nome;
            // Timestamps are in Unix seconds, so the age is subtracted as whole days of 86400
            // seconds; for example, notaDays = 3 dates the note 259200 seconds before now.
            n.timestamp = (int) (System.currentTimeMillis() / 1000) - notaDays * 86400;
            n.syncDB();
        }
        return v;
    }

    static Date daysFromNow(int days) {
        // The long literal makes the product a long; an int would overflow from 25 days on, since
        // 30 days is 2,592,000,000 ms, above 2,147,483,647.
        return new Date(System.currentTimeMillis() + days * 86400000L);
    }

    static ActivityController<Main> startMain() {
        // Clearing the caches here makes Main load the visits that were saved after the caches
        // were last filled.
        Data.clearCaches();
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // Runs the work that setup() posted to the main looper, so the list is filled before the
        // method returns.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static RecyclerView list(Main main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Robolectric runs no layout pass of its own; an exact 1080 x 4000 measure and layout make
        // the RecyclerView create child views for the rows that fit, and rows beyond that height
        // have no child to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The row showing this name, or null. */
    static View row(Main main, String nome) {
        RecyclerView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Matches the whole text of each child's nome_text view exactly, and returns the first
            // match.
            if (nome.equals(((TextView) child.findViewById(R.id.nome_text)).getText().toString()))
                return child;
        }
        return null;
    }

    /** Long-presses the row and clicks the action-mode item, as the user does. */
    static void selectAndClick(Main main, String nome, int actionId) {
        // The row must be laid out, because row() returns null for a name it can't find. The long
        // press starts the action mode whose menu is read next.
        row(main, nome).performLongClick();
        ShadowLooper.idleMainLooper();
        actionModeMenu(main).performIdentifierAction(actionId, 0);
        ShadowLooper.idleMainLooper();
    }

    static Menu actionModeMenu(Activity activity) {
        // The action mode bar sits somewhere in the window's decor view, so both it and its menu
        // view are found by searching the tree.
        ActionBarContextView bar = find(activity.getWindow().getDecorView(), ActionBarContextView.class);
        return find(bar, ActionMenuView.class).getMenu();
    }

    /**
     * Depth-first, pre-order search that includes the starting view and returns the first view of
     * the given type, or null.
     */
    static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Unlike find, this keeps going after a match and adds every view of the type, nested ones
     * included, to the given list, which it also returns.
     */
    static java.util.List<View> findAll(View view, Class<?> type, java.util.List<View> into) {
        if (type.isInstance(view)) into.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                findAll(((ViewGroup) view).getChildAt(i), type, into);
        return into;
    }

    static Visita reload(int id) {
        java.util.HashMap<Integer, com.brinera.models.DBentity> all = new java.util.HashMap<>();
        // Queries through the entity's own loader with a where clause on the id; if no row
        // matched, the map has no entry for that id and null is returned.
        new Visita().loadDB(all, "id = " + id, null, null);
        return (Visita) all.get(id);
    }
}
