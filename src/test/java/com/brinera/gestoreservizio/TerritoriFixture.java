/*
 * Static helpers shared by the territory tests: the test context, a database reset, model rows
 * saved through the models' own sync methods, Main opened on the territory section, and searches
 * over a view tree. A territory must exist before its groups, and a group before its houses,
 * because each links to its master entity before it is saved. Helpers that act on the UI idle the
 * main looper, so posted work is done before the caller asserts.
 */
package com.brinera.gestoreservizio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.brinera.models.Casa;
import com.brinera.models.CasaGrid;
import com.brinera.models.GruppoCase;
import com.brinera.models.Territorio;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Shared setup of the territory tests: a fresh database, data made as the app makes it, Main. */
class TerritoriFixture {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Closes the database and the caches a previous test left open, and opens a new one. */
    static void freshData() {
        Data.closeDB();
        // The caches are cleared after closing and before reopening, so entities from the previous
        // test's database are not served again.
        Data.clearCaches();
        Main.setDarkThemeEnabled(context(), false);
        Data.openDB(context());
    }

    static Territorio territorio(String descrizione, String confine) {
        Territorio t = new Territorio();
        t.descrizione = descrizione;
        t.nota = "";
        t.confine = confine;
        // syncDB saves the territory and gives it its id; the entry in Data.getTerritori() is
        // keyed by that id.
        t.syncDB();
        Data.getTerritori().put(t.id, t);
        return t;
    }

    static GruppoCase gruppo(Territorio t, String descrizione) {
        GruppoCase gc = new GruppoCase();
        // The master link is set before syncDBsmart, so the saved row belongs to t.
        gc.setMasterEntity(t);
        gc.descrizione = descrizione;
        gc.syncDBsmart();
        return gc;
    }

    static Casa casa(GruppoCase gc, String numero, Double lat, Double lng) {
        Casa c = new Casa();
        c.setMasterEntity(gc);
        c.numero = numero;
        // Every house starts with an empty grid; a null lat and lng mean no position.
        c.cg = new CasaGrid("");
        c.setLatLng(lat, lng);
        c.syncDBsmart();
        return c;
    }

    /** Main with the territory section shown. */
    static Main mainOnTerritori() {
        // setup runs create, start and resume, and the idle after the navigation lets the
        // territory section show.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNav))
                .setSelectedItemId(R.id.section_territori);
        idle();
        return main;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static RecyclerView list(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // An exact 1080×1920 measure and layout lets the list create its children, so getChildAt
        // works without a real window.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The started activity, built with the intent Main or another screen started. */
    static <A extends Activity> ActivityController<A> follow(Activity from, Class<A> cls) {
        // It fails when nothing was started or a different class was started; the returned
        // controller is not created yet, so the caller must still run setup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + intent);
        return Robolectric.buildActivity(cls, intent);
    }

    /** A tap on an item of the action mode's menu (shown or in its overflow). */
    static void actionItem(Activity activity, int id) {
        View bar = find(activity.getWindow().getDecorView(), ActionBarContextView.class);
        // performIdentifierAction reaches the item even when it sits in the overflow, without
        // opening it.
        find(bar, ActionMenuView.class).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The first view of class cls in the tree of view. */
    static <V> V find(View view, Class<V> cls) {
        // The search is depth-first and checks the root first; it returns null when nothing
        // matches.
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        return null;
    }

    /** The button of the dialog shown last. */
    static void clickDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may be of either AlertDialog class; any other Dialog fails the cast.
        if (d instanceof androidx.appcompat.app.AlertDialog)
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        else
            ((android.app.AlertDialog) d).getButton(which).performClick();
        idle();
    }

    /** The intent offered by the chooser started last. */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        if (!Intent.ACTION_CHOOSER.equals(chooser.getAction()))
            throw new AssertionError("expected a chooser, got " + chooser);
        // The chooser wraps the offered intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is invisible or gone is skipped with its whole subtree, so hidden text never
        // matches.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so the list holds only texts that are visible and not empty,
        // in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
