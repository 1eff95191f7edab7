/*
 * Robolectric tests for the territory screens: the list inside Main, the TerritoriEdita editor
 * with its photo and date, and the TerritoriConfini boundary screen. Each test starts from
 * freshData(), seeds territories, house groups and houses through the TerritoriFixture helpers,
 * and drives the views with clicks, long clicks and synthetic touch streams. It then checks the
 * started intents, the Data caches, the database tables, files on disk and preferences. The static
 * helpers build touch strokes, find days in the date picker, register intent handlers and inspect
 * open file descriptors. confini() must write the camera preferences before the boundary activity
 * is created, because the activity reads them at setup.
 */
package com.brinera.gestoreservizio;

import static com.brinera.gestoreservizio.TerritoriFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinera.models.GruppoCase;
import com.brinera.models.Territorio;
import com.brinera.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/** Issue 5: the territory list, the editor with its photo, the boundary screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TerritoriTest {

    /**
     * Runs before each test, so every test starts from the state freshData() sets up rather than
     * from rows or files left by an earlier test.
     */
    @Before
    public void setUp() {
        freshData();
    }

    /**
     * Writes a square JPEG of the given side filled with one opaque colour at quality 90,
     * replacing any existing file. Tests use the side to tell images apart: for example, the 600
     * px camera shot is later checked for a thumbnail whose longer side is 256 px.
     */
    static void writeJpeg(File file, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void listShowsRowsAndPhotoAndFabOpensNewEditor() throws Exception {
        // The territory has no boundary. Its photo and thumbnail are written before Main opens, so
        // the row is built with the icon visible.
        Territorio t = territorio("Centro", "");
        writeJpeg(t.getPictureFile(context()), 64);
        writeJpeg(t.getPictureThumbnailFile(context()), 16);
        // Registers a handler for ACTION_VIEW, so the photo intent resolves in the Robolectric
        // package manager and the icon click goes on to start it.
        resolvable(new Intent(Intent.ACTION_VIEW));

        Main main = mainOnTerritori();
        View row = list(main).getChildAt(0);
        // The row's texts are the description and the assignment date. timestampAssegnazione is in
        // seconds, so it is multiplied by 1000 to give the millis that Utils.formatDateShort
        // formats.
        assertEquals("[Centro, " + main.getString(R.string.assegnato_il_x, Utils.formatDateShort(t.timestampAssegnazione * 1000L)) + "]",
                texts(row).toString());
        View icon = row.findViewById(R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, photo.getAction());
        // The photo is opened through a URI whose last part is the territory id followed by .jpg.
        assertTrue(photo.getData().toString().endsWith("/" + t.id + ".jpg"));

        main.findViewById(R.id.fab).performClick();
        idle();
        Intent editor = follow(main, TerritoriEdita.class).getIntent();
        // A new territory is signalled by the absence of the IDterritorio extra, not by a special
        // id value.
        assertFalse(editor.hasExtra("IDterritorio"));
    }

    @Test
    public void tapOpensDetailInNormalModeAndMapOrEditorInSimpleModeOrBySwipe() {
        // The names start with A and B, so the test expects the bordered territory in row 0 and
        // the other in row 1.
        Territorio withBorder = territorio("A confinato", "[[45.0,9.0],[45.1,9.0],[45.1,9.1]]");
        Territorio without = territorio("B libero", "");
        Main main = mainOnTerritori();
        RecyclerView rv = list(main);
        // A plain tap in the default setting opens the detail screen for the tapped id.
        rv.getChildAt(0).performClick();
        assertEquals(withBorder.id, follow(main, TerritoriDettaglio.class).getIntent().getIntExtra("IDterritorio", -1));

        // The swipe outcome depends on the boundary. The territory without one opens the editor,
        // and the bordered one opens the map with its id as element 0 of IDterritori.
        swipe(rv, 1);
        assertEquals(without.id, follow(main, TerritoriEdita.class).getIntent().getIntExtra("IDterritorio", -1));
        swipe(rv, 0);
        assertEquals(withBorder.id, (int) follow(main, MappaVisiteTerritori.class).getIntent().getIntegerArrayListExtra("IDterritori").get(0));

        // Once Main.setDarkThemeEnabled is set and a new Main is built, taps follow the same split
        // as the swipes: the map for the bordered row and the editor for the other.
        Main.setDarkThemeEnabled(context(), true);
        main = mainOnTerritori();
        rv = list(main);
        rv.getChildAt(0).performClick();
        assertEquals(withBorder.id, (int) follow(main, MappaVisiteTerritori.class).getIntent().getIntegerArrayListExtra("IDterritori").get(0));
        rv.getChildAt(1).performClick();
        assertEquals(without.id, follow(main, TerritoriEdita.class).getIntent().getIntExtra("IDterritorio", -1));
    }

    /** A finger drags the row to the right past half its width. */
    static void swipe(RecyclerView rv, int position) {
        // y is the row's vertical middle, so every event of the drag stays inside the same row.
        View row = rv.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        long t0 = SystemClock.uptimeMillis();
        // Worked numbers: DOWN at x 10, then ten MOVEs 10 ms apart at x 100, 190 … 910, then UP at
        // x 910 at t0 + 120. That is a 900 px drag to the right.
        dispatch(rv, t0, MotionEvent.ACTION_DOWN, 10, y);
        for (int i = 1; i <= 10; i++)
            dispatch(rv, t0 + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 90, y);
        dispatch(rv, t0 + 120, MotionEvent.ACTION_UP, 910, y);
        // Two seconds of main-looper time let the swipe animation and the resulting activity start
        // finish before the caller looks for the intent.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * Sends one single-pointer event whose down time is 1 ms before its event time, then recycles
     * it, since MotionEvent.obtain hands out pooled objects.
     */
    static void dispatch(View v, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(time - 1, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void selectionSharesExportsKmlAndDeletesWithHousesPhotoAndPreference() throws Exception {
        // The boundary, one house group and one house with coordinates give the KML and gse
        // exports something to contain. The preference keyed by CURRENT_HOUSEGROUP plus the id is
        // set so the test can check that the delete removes it.
        Territorio t = territorio("Centro", "[[45.0,9.0],[45.1,9.0],[45.1,9.1]]");
        GruppoCase gc = gruppo(t, "Via Roma");
        casa(gc, "12", 45.05, 9.05);
        writeJpeg(t.getPictureFile(context()), 32);
        Utils.getPreferencesEditor(context()).putInt(TerritoriDettaglio.CURRENT_HOUSEGROUP + t.id, 0).commit();
        Main main = mainOnTerritori();
        RecyclerView rv = list(main);

        // Each action begins with a new long click on row 0, so every menu item acts on a
        // selection of exactly this territory.
        rv.getChildAt(0).performLongClick();
        actionItem(main, R.id.share_option);
        // Sharing sends exactly the text that the territory's saveText returns.
        assertEquals(t.saveText(main), chosen(main).getStringExtra(Intent.EXTRA_TEXT));

        rv.getChildAt(0).performLongClick();
        actionItem(main, R.id.exportFile_option);
        Intent export = chosen(main);
        assertEquals("application/vnd.gsexport", export.getType());
        // The exported file is found inside the external files folder by the last path segment of
        // the stream URI.
        File gse = new File(context().getExternalFilesDir(null), export.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());
        // The .gse file holds gzip-compressed JSON. The check looks for the description and the
        // house number.
        String json = new String(new GZIPInputStream(new FileInputStream(gse)).readAllBytes(), "UTF-8");
        assertTrue(json, json.contains("\"descrizione\":\"Centro\"") && json.contains("\"numero\":\"12\""));

        rv.getChildAt(0).performLongClick();
        actionItem(main, R.id.action_share);
        Intent kml = chosen(main);
        assertEquals("application/vnd.google-earth.kml+xml", kml.getType());
        File kmlFile = new File(context().getExternalFilesDir(null), kml.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());
        Element doc = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(kmlFile).getElementsByTagName("Document").item(0);
        List<String> parts = new ArrayList<>();
        // Only element children are collected and whitespace text nodes are skipped, so the list
        // gives the top-level order inside Document.
        for (Node n = doc.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) parts.add(n.getNodeName());
        assertEquals("[name, Style, Folder]", parts.toString());
        Element folder = (Element) doc.getElementsByTagName("Folder").item(0);
        assertEquals("Centro", folder.getElementsByTagName("name").item(0).getTextContent());
        // KML writes longitude first, then an altitude of 0, so the stored pair [45.0,9.0] becomes
        // 9.0,45.0,0. getElementsByTagName also returns nested elements, and the second
        // coordinates element under the folder is the boundary ring.
        assertEquals("9.0,45.0,0 9.0,45.1,0 9.1,45.1,0", folder.getElementsByTagName("coordinates").item(1).getTextContent().trim());
        Element group = (Element) folder.getElementsByTagName("Folder").item(0);
        assertEquals("Via Roma", group.getElementsByTagName("name").item(0).getTextContent());
        // The house at latitude 45.05, longitude 9.05 appears as a point inside the group's own
        // folder, again longitude first.
        assertEquals("9.05,45.05,0", group.getElementsByTagName("coordinates").item(0).getTextContent());
        assertTrue(kmlFile.getName().endsWith(".kml"));

        rv.getChildAt(0).performLongClick();
        actionItem(main, R.id.delete_option);
        // Deletion goes through a confirmation dialog, and nothing is removed until its positive
        // button is clicked.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Data.getTerritori().isEmpty());
        // All three tables must end up empty, so deleting the territory removes its house groups
        // and houses as well.
        for (String table : new String[]{"territorio", "gruppo_case", "casa"})
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(Data.getDatabase(), table));
        // Besides the rows, the delete removes the photo file and the house-group preference, and
        // it empties the list adapter.
        assertFalse(t.getPictureFile(context()).exists());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains(TerritoriDettaglio.CURRENT_HOUSEGROUP + t.id));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void groupsAddedWithoutIdAreListedOnceAndDeletedWithTheirTerritory() throws Exception {
        Territorio t = territorio("Centro", "");
        GruppoCase smart = new GruppoCase(), saved = new GruppoCase();
        // addChildWithoutId attaches a group that is not yet saved. After syncDBsmart the
        // territory still reports one child, so the group is not listed twice.
        t.addChildWithoutId(smart);
        smart.syncDBsmart();
        assertEquals(1, t.getChildren().size());
        t.addChildWithoutId(saved);
        // The second group is saved with the ordinary syncDB, so the delete has to handle groups
        // saved both ways.
        saved.syncDB();
        // On a thread of its own, so a delete that never ends fails the test instead of hanging it.
        Thread delete = new Thread(() -> t.delete(context()));
        delete.setDaemon(true);
        delete.start();
        // Waits at most 5 s. Because the thread is a daemon, a delete still running at that point
        // does not keep the JVM alive after the assertion fails.
        delete.join(5000);
        assertFalse(delete.isAlive());
        // Both groups must be gone from gruppo_case once the delete has returned.
        assertEquals(0, DatabaseUtils.queryNumEntries(Data.getDatabase(), "gruppo_case"));
    }

    @Test
    public void disableAllAsksUntilToldNotToAndShowsTheTimedPopup() {
        Main main = mainOnTerritori();
        shadowOf(main).clickMenuItem(R.id.action_disable_all);
        idle();
        // The confirmation dialog shows msg_disable_all somewhere in its window's view tree.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(main.getString(R.string.msg_disable_all)));
        // Ticking check1 before confirming stores pref_key_disable_all_msg as true, and that
        // preference decides whether the dialog appears the next time.
        confirm.findViewById(R.id.check1).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(main.getString(R.string.pref_key_disable_all_msg), false));
        // Confirming leaves exactly one window with msg_disable_all_done. That window is gone
        // after 30 s of looper time, so the popup is timed.
        assertEquals(1, popupsSaying(main, R.string.msg_disable_all_done));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(0, popupsSaying(main, R.string.msg_disable_all_done));

        shadowOf(main).clickMenuItem(R.id.action_disable_all);
        idle();
        // With the preference set, the second menu tap shows no confirmation and goes straight to
        // the popup.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, popupsSaying(main, R.string.msg_disable_all_done));
    }

    /**
     * Counts windows, other than the activity's own decor view, whose text includes the given
     * string. The shadow window manager lists every view added to it, so popups that are not
     * dialogs are counted too.
     */
    static int popupsSaying(Main main, int text) {
        int n = 0;
        ShadowWindowManagerImpl wm = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews())
            if (v != main.getWindow().getDecorView() && texts(v).contains(main.getString(text))) n++;
        return n;
    }

    /** A new territory from the list's FAB: photo from the camera, a date picked, text typed. */
    @Test
    public void newTerritorioWithCameraPhotoAndDateIsSavedAndOpensDetail() throws Exception {
        Main main = mainOnTerritori();
        main.findViewById(R.id.fab).performClick();
        idle();
        // The FAB opens an editor without an id, and its toolbar carries the new-territory title.
        TerritoriEdita edit = follow(main, TerritoriEdita.class).setup().get();
        assertEquals(edit.getString(R.string.new_territorio), ((Toolbar) edit.findViewById(R.id.toolbar)).getTitle());
        // Registers a camera app, so ACTION_IMAGE_CAPTURE resolves once the permission is granted.
        resolvable(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));

        edit.findViewById(R.id.imageContainer).performClick();
        idle();
        chooseInList(edit.getString(R.string.menu_camera));
        // Choosing the camera first requests the CAMERA permission instead of starting the
        // capture.
        assertEquals(Manifest.permission.CAMERA, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests by itself. The grant is therefore set on
        // the application, and the callback is called directly with the last request code.
        edit.onRequestPermissionsResult(shadowOf(edit).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The editor names the camera's output file in EXTRA_OUTPUT. The test writes a 600 px JPEG
        // there, as a camera would, before returning RESULT_OK.
        File shot = new File(context().getExternalFilesDir(null), capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment());
        writeJpeg(shot, 600);
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.removeImage).getVisibility());

        edit.findViewById(R.id.editDate).performClick();
        idle();
        // The picker works in UTC midnights: day 1 of the current month at 00:00:00.000 UTC.
        Calendar first = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        first.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, 0, 0, 0);
        first.set(Calendar.MILLISECOND, 0);
        pickDay(edit, first.getTimeInMillis());

        ((EditText) edit.findViewById(R.id.editDescrizione)).setText(" Centro ");
        ((EditText) edit.findViewById(R.id.editNote)).setText("Nota");
        // Up in the toolbar saves the territory and closes the editor.
        shadowOf(edit).clickMenuItem(android.R.id.home);
        idle();

        assertTrue(edit.isFinishing());
        Territorio t = Data.getTerritori().values().iterator().next();
        // The description is trimmed, so " Centro " is stored as Centro.
        assertEquals("Centro", t.descrizione);
        assertEquals("Nota", t.nota);
        Calendar local = Calendar.getInstance();
        // The saved timestamp is local midnight of the same day, in seconds. local keeps the
        // current milliseconds, but the division by 1000 drops them.
        local.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, 0, 0, 0);
        assertEquals(local.getTimeInMillis() / 1000, t.timestampAssegnazione);
        assertEquals(1, DatabaseUtils.queryNumEntries(Data.getDatabase(), "territorio", "descrizione = 'Centro'"));
        assertTrue(t.getPictureFile(context()).exists());
        BitmapFactory.Options thumb = new BitmapFactory.Options();
        thumb.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(t.getPictureThumbnailFile(context()).getPath(), thumb);
        // The thumbnail is scaled down so that its longer side is 256 px, starting from the 600 px
        // shot.
        assertEquals(256, Math.max(thumb.outWidth, thumb.outHeight));
        // The camera's temporary file is deleted once it has been copied into the territory's
        // photo.
        assertFalse(shot.exists());
        // After a new territory is saved, the editor opens its detail screen with the new id.
        assertEquals(t.id, follow(edit, TerritoriDettaglio.class).getIntent().getIntExtra("IDterritorio", -1));
        // Delivering the editor's result to Main refreshes the list, which then shows the new row.
        shadowOf(main).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        assertEquals("Centro", texts(list(main).getChildAt(0)).get(0));
    }

    /**
     * Makes the Robolectric package manager resolve this intent to the activity Other in package
     * other.app, so code that checks for a handler goes on to start the intent.
     */
    static void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "Other";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** The item with this title in the list dialog (context menu) shown last. */
    static void chooseInList(String title) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = d.getListView();
        // Items are matched by their toString text. The click passes a null view, so only the
        // position and id reach the item listener. If no item matches, an AssertionError is
        // thrown, so a missing option fails the test at once.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (title.equals(lv.getAdapter().getItem(i).toString())) {
                lv.performItemClick(null, i, lv.getAdapter().getItemId(i));
                idle();
                return;
            }
        throw new AssertionError("no item " + title);
    }

    /** A tap on the day (UTC midnight) in the date picker, then on its OK button. */
    static void pickDay(FragmentActivity activity, long day) {
        // The date picker is looked up by the fragment tag date, and its window's view tree is
        // searched for the day cell.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("date");
        View root = picker.getDialog().getWindow().getDecorView();
        clickDay(root, day);
        idle();
        // The picker only hands the day back after its confirm button is clicked.
        root.findViewById(com.google.android.material.R.id.confirm_button).performClick();
        idle();
    }

    /**
     * Searches the tree depth first for a GridView whose adapter item equals day as a Long. Once
     * the cell is found, it clicks it and returns true whatever performItemClick returns, which
     * stops the search in every parent call. It returns false when no descendant holds the day.
     */
    static boolean clickDay(View view, long day) {
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
                if (Long.valueOf(day).equals(grid.getAdapter().getItem(i)))
                    return grid.performItemClick(null, i, i) || true;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (clickDay(((ViewGroup) view).getChildAt(i), day)) return true;
        return false;
    }

    /** Picker photo, its removal, the "unknown" title for a blank description, an empty new one not saved. */
    @Test
    public void editorPicksAndRemovesPhotoNamesBlankAndSkipsEmptyNew() throws Exception {
        Territorio t = territorio("Vecchio", "");
        // Passing IDterritorio makes the editor open an existing territory, which the edit title
        // confirms.
        TerritoriEdita edit = Robolectric.buildActivity(TerritoriEdita.class,
                new Intent(context(), TerritoriEdita.class).putExtra("IDterritorio", t.id)).setup().get();
        assertEquals(edit.getString(R.string.edit_territorio), ((Toolbar) edit.findViewById(R.id.toolbar)).getTitle());
        edit.findViewById(R.id.imageContainer).performClick();
        idle();
        chooseInList(edit.getString(R.string.menu_gallery));
        // The gallery answer is a file URI pointing to a 300 px JPEG in the cache folder.
        File picked = new File(context().getCacheDir(), "picked.jpg");
        writeJpeg(picked, 300);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        assertTrue(t.getPictureFile(context()).exists() && t.getPictureThumbnailFile(context()).exists());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.removeImage).getVisibility());

        // A long click on the image offers delete, which removes both photo files and hides
        // removeImage.
        edit.findViewById(R.id.imageContainer).performLongClick();
        idle();
        chooseInList(edit.getString(R.string.dialog_delete));
        assertFalse(t.getPictureFile(context()).exists() || t.getPictureThumbnailFile(context()).exists());
        assertEquals(View.GONE, edit.findViewById(R.id.removeImage).getVisibility());

        ((EditText) edit.findViewById(R.id.editDescrizione)).setText("  ");
        ((EditText) edit.findViewById(R.id.editNote)).setText("solo nota");
        // finish() alone saves, without the Up button. A blank description is stored as the
        // dialog_title_unknown text, and the note is kept.
        edit.finish();
        assertEquals(edit.getString(R.string.dialog_title_unknown), Data.getTerritorio(t.id).descrizione);
        assertEquals(1, DatabaseUtils.queryNumEntries(Data.getDatabase(), "territorio", "descrizione = ? and nota = 'solo nota'", new String[]{edit.getString(R.string.dialog_title_unknown)}));

        // An editor opened with no id and left empty finishes with RESULT_CANCELED and adds no
        // row, so the count stays at 1.
        TerritoriEdita empty = Robolectric.buildActivity(TerritoriEdita.class).setup().get();
        empty.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        assertEquals(1, DatabaseUtils.queryNumEntries(Data.getDatabase(), "territorio"));
    }

    /** The boundary screen opened on a territory, its camera saved at street zoom. */
    static ActivityController<TerritoriConfini> confini(Territorio t, Intent intent) {
        // Writes the per-territory camera preferences for latitude 45, longitude 9 and zoom 17
        // before setup. The map therefore opens over the test coordinates, and lngAt converts
        // pixels at that scale.
        SharedPreferences.Editor e = Utils.getPreferencesEditor(context());
        e.putFloat("map_territorio" + t.id + "_camera_latitude", 45f).putFloat("map_territorio" + t.id + "_camera_longitude", 9f)
                .putFloat("map_territorio" + t.id + "_camera_zoom", 17f).commit();
        ActivityController<TerritoriConfini> c = Robolectric.buildActivity(TerritoriConfini.class, intent).setup();
        idle();
        return c;
    }

    /** A finger stroke over the drawing overlay along the corners given as fractions of its size, in 10 px steps. */
    static void stroke(TerritoriConfini c, double... xy) {
        // The strokes are sent to the R.id.linearLayout overlay. The corners are fractions of its
        // width and height, converted to pixels here.
        View overlay = c.findViewById(R.id.linearLayout);
        long t0 = SystemClock.uptimeMillis();
        float w = overlay.getWidth(), h = overlay.getHeight();
        dispatch(overlay, t0, MotionEvent.ACTION_DOWN, (float) xy[0] * w, (float) xy[1] * h);
        for (int i = 0; i + 2 < xy.length; i += 2) {
            double x0 = xy[i] * w, y0 = xy[i + 1] * h, x1 = xy[i + 2] * w, y1 = xy[i + 3] * h;
            // Each segment gets about one MOVE per 10 px, and at least one. For example, on a 1000
            // px wide overlay the segment from .2 to .5 spans 300 px, so it gets 30 MOVEs at k/n =
            // 0, 0.033 … 0.967 of the way.
            int n = (int) Math.max(1, Math.hypot(x1 - x0, y1 - y0) / 10);
            for (int k = 0; k < n; k++)
                dispatch(overlay, ++t0, MotionEvent.ACTION_MOVE, (float) (x0 + (x1 - x0) * k / n), (float) (y0 + (y1 - y0) * k / n));
        }
        // The inner loop stops short of each segment's end. The last corner is therefore sent as a
        // final MOVE, followed by UP at the same point.
        float x = (float) xy[xy.length - 2] * w, y = (float) xy[xy.length - 1] * h;
        dispatch(overlay, ++t0, MotionEvent.ACTION_MOVE, x, y);
        dispatch(overlay, ++t0, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** The longitude at a fraction of the overlay's width. */
    static double lngAt(TerritoriConfini c, double fx) {
        View overlay = c.findViewById(R.id.linearLayout);
        // Converts a pixel column at the top of the overlay to a longitude through the map's
        // projection. The assertions compare polygon edges with these values to within 2e-5
        // degrees.
        return c.getMap().getProjection().fromScreenLocation(new Point((int) (fx * overlay.getWidth()), 0)).longitude;
    }

    static double[] lngRange(List<LatLng> points) {
        // Starts from an inverted range, so an empty list returns {MAX_VALUE, -MAX_VALUE}.
        double[] r = {Double.MAX_VALUE, -Double.MAX_VALUE};
        for (LatLng p : points) {
            r[0] = Math.min(r[0], p.longitude);
            r[1] = Math.max(r[1], p.longitude);
        }
        return r;
    }

    static Menu actionMenu(TerritoriConfini c) {
        return ((ActionMenuView) c.findViewById(R.id.actionMenuView)).getMenu();
    }

    /**
     * Runs an action of the boundary screen's ActionMenuView, then idles so that the map and the
     * menu visibility are updated before the next check.
     */
    static void tap(TerritoriConfini c, int id) {
        actionMenu(c).performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void boundaryIsDrawnUnitedErasedUndoneAndSavedByTheEditor() {
        Territorio t = territorio("Centro", "");
        TerritoriEdita edit = Robolectric.buildActivity(TerritoriEdita.class,
                new Intent(context(), TerritoriEdita.class).putExtra("IDterritorio", t.id)).setup().get();
        // The editor's confine menu item starts the boundary screen for a result and passes the
        // territory id.
        shadowOf(edit).clickMenuItem(R.id.action_confine);
        Intent open = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(t.id, open.getIntExtra("IDterritorio", -1));
        TerritoriConfini c = confini(t, open).get();
        GoogleMap map = c.getMap();
        TabLayout tabs = c.findViewById(R.id.tabLayout);
        assertEquals(c.getString(R.string.aggiungi), tabs.getTabAt(tabs.getSelectedTabPosition()).getText());

        // This first stroke draws a square from .2 to .5 of the width. Four corners plus a
        // possible closing point give at most 5 vertices, and its east edge must sit at the .5
        // column.
        stroke(c, .2, .2, .5, .2, .5, .8, .2, .8);
        List<LatLng> first = map.getPolygons().get(0).getPoints();
        assertTrue(first.size() <= 5);
        assertEquals(lngAt(c, .5), lngRange(first)[1], 2e-5);
        // An overlapping square from .4 to .8 joins the first one into a single polygon. The
        // outline of two overlapping rectangles has 8 corners, so there are at most 9 points with
        // a closing one, and the shape now reaches .8.
        stroke(c, .4, .3, .8, .3, .8, .7, .4, .7);
        assertEquals(1, map.getPolygons().size());
        List<LatLng> united = map.getPolygons().get(0).getPoints();
        assertTrue(united.size() <= 9);
        assertEquals(lngAt(c, .8), lngRange(united)[1], 2e-5);

        // On the second tab, a thin strip from .55 to .6 covering the whole height cuts the shape.
        // The first polygon then spans .2 to .55.
        tabs.getTabAt(1).select();
        stroke(c, .55, .1, .6, .1, .6, .9, .55, .9);
        List<LatLng> cut = map.getPolygons().get(0).getPoints();
        assertEquals(lngAt(c, .2), lngRange(cut)[0], 2e-5);
        assertEquals(lngAt(c, .55), lngRange(cut)[1], 2e-5);

        // A stroke on the third tab over nearly the whole overlay leaves the first polygon
        // unchanged.
        tabs.getTabAt(2).select();
        stroke(c, .1, .1, .9, .1, .9, .9, .1, .9);
        assertEquals(cut, map.getPolygons().get(0).getPoints());

        assertTrue(actionMenu(c).findItem(R.id.undoAction).isVisible());
        assertFalse(actionMenu(c).findItem(R.id.redoAction).isVisible());
        // One undo returns to the united shape, so the third-tab stroke added no history step.
        // Redo then restores the cut.
        tap(c, R.id.undoAction);
        assertEquals(united, map.getPolygons().get(0).getPoints());
        tap(c, R.id.redoAction);
        assertEquals(cut, map.getPolygons().get(0).getPoints());

        tap(c, R.id.calcolaArea);
        // The toast reports the area from Utils.polygonArea multiplied by 1E06 and rounded, and
        // the length from Utils.polylineLengthKm, both computed over the cut outline.
        assertEquals(String.format(c.getString(R.string.space_area), Math.round(Utils.polygonArea(new ArrayList<>(cut)) * 1E06), Utils.polylineLengthKm(new ArrayList<>(cut))),
                ShadowToast.getTextOfLatestToast());
        tap(c, R.id.condividiConfine);
        // Sharing sends the boundary as JSON that Territorio.jsonToPoints reads back into the same
        // points.
        assertEquals(cut, Territorio.jsonToPoints(chosen(c).getStringExtra(Intent.EXTRA_TEXT)));
        tap(c, R.id.changeMapType);
        // One tap on changeMapType sets the map type to 4.
        assertEquals(4, map.getMapType());
        shadowOf(c).clickMenuItem(R.id.menu_action_center);
        idle();
        // Centering puts the camera target on the middle of the boundary's longitude range.
        assertEquals((lngRange(cut)[0] + lngRange(cut)[1]) / 2, map.getCameraPosition().target.longitude, 1e-6);

        shadowOf(c).clickMenuItem(android.R.id.home);
        // Up returns RESULT_OK. The result intent is then handed to the editor, and finishing the
        // editor writes the boundary both to Data and to the territorio table.
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        edit.finish();
        assertEquals(cut, Territorio.jsonToPoints(Data.getTerritorio(t.id).confine));
        assertEquals(Data.getTerritorio(t.id).confine, DatabaseUtils.stringForQuery(Data.getDatabase(), "select confine from territorio", null));
    }

    @Test
    public void boundaryErasedWhollyOrDeletedReturnsNoneAndKeepsHistoryOnRotation() {
        // The square is about 0.001 degrees wide around 45, 9, where confini() places the camera,
        // so it is fully on screen at zoom 17.
        Territorio t = territorio("Centro", "[[45.0005,8.9995],[45.0005,9.0005],[44.9995,9.0005],[44.9995,8.9995]]");
        ActivityController<TerritoriConfini> controller = confini(t,
                new Intent(context(), TerritoriConfini.class).putExtra("IDterritorio", t.id).putExtra(TerritoriConfini.confineKey, t.confine));
        TerritoriConfini c = controller.get();
        assertEquals(t.jsonToPoints(), c.getMap().getPolygons().get(0).getPoints());
        ((TabLayout) c.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // On the second tab, a stroke from .02 to .98 covers the whole square. No polygon is left,
        // and eliminaConfine is hidden.
        stroke(c, .02, .02, .98, .02, .98, .98, .02, .98);
        assertTrue(c.getMap().getPolygons().isEmpty());
        assertFalse(actionMenu(c).findItem(R.id.eliminaConfine).isVisible());

        // Recreating the activity keeps both the empty state and the undo history: undo brings the
        // original square back and then offers redo.
        c = controller.recreate().get();
        idle();
        assertTrue(c.getMap().getPolygons().isEmpty());
        tap(c, R.id.undoAction);
        assertEquals(t.jsonToPoints(), c.getMap().getPolygons().get(0).getPoints());
        assertTrue(actionMenu(c).findItem(R.id.redoAction).isVisible());

        // Deleting after confirmation clears the shape and hides both undo and redo.
        tap(c, R.id.eliminaConfine);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(c.getMap().getPolygons().isEmpty());
        assertFalse(actionMenu(c).findItem(R.id.undoAction).isVisible() || actionMenu(c).findItem(R.id.redoAction).isVisible());
        shadowOf(c).clickMenuItem(android.R.id.home);
        // When there is no boundary, an empty string is returned in confineKey.
        assertEquals("", shadowOf(c).getResultIntent().getStringExtra(TerritoriConfini.confineKey));
    }

    /** A 3 px bump in a stroke's edge is kept by the medium tolerance (about 2 px here) and dropped by the large one (about 5 px). */
    @Test
    public void strokeIsSimplifiedByTheChosenTolerance() {
        Territorio t = territorio("Centro", "");
        Intent open = new Intent(context(), TerritoriConfini.class).putExtra("IDterritorio", t.id);
        // Choices 1 and 2 of pref_simplifyPolygonValue are each tried on a newly created boundary
        // screen.
        for (String choice : new String[]{"1", "2"}) {
            Utils.getPreferencesEditor(context()).putString(context().getString(R.string.pref_simplifyPolygonValue), choice).commit();
            TerritoriConfini c = confini(t, open).get();
            // bump is 3 px expressed as a fraction of the overlay height.
            double bump = 3.0 / c.findViewById(R.id.linearLayout).getHeight();
            // The top edge runs from .2 to .8 through a middle corner raised by bump. The stroke
            // then goes down the right side and back along .8.
            stroke(c, .2, .5, .5, .5 - bump, .8, .5, .8, .8, .2, .8);
            double top = -90;
            for (LatLng p : c.getMap().getPolygons().get(0).getPoints())
                top = Math.max(top, p.latitude);
            // edge is the latitude of the unraised top line at half the overlay height. A point
            // more than 2e-5 degrees above it means the bump survived, which is expected only for
            // choice 1.
            double edge = c.getMap().getProjection().fromScreenLocation(new Point(0, (int) (.5 * c.findViewById(R.id.linearLayout).getHeight()))).latitude;
            assertEquals(choice, choice.equals("1"), top > edge + 2e-5);
        }
    }

    /** A camera denied once is asked for again; the picked photo's file is closed once written. */
    @Test
    public void cameraDeniedOnceIsAskedAgainAndPickedPhotoIsClosed() throws Exception {
        Territorio t = territorio("Vecchio", "");
        TerritoriEdita edit = Robolectric.buildActivity(TerritoriEdita.class,
                new Intent(context(), TerritoriEdita.class).putExtra("IDterritorio", t.id)).setup().get();
        resolvable(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        // With the rationale flag set, the camera choice takes the path used after an earlier
        // refusal, and the assertion checks that CAMERA is still requested.
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        edit.findViewById(R.id.imageContainer).performClick();
        idle();
        chooseInList(edit.getString(R.string.menu_camera));
        assertEquals(Manifest.permission.CAMERA, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);

        edit.findViewById(R.id.imageContainer).performClick();
        idle();
        chooseInList(edit.getString(R.string.menu_gallery));
        File picked = new File(context().getCacheDir(), "picked.jpg");
        writeJpeg(picked, 300);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        // After the gallery photo is copied, this process must no longer hold the territory's
        // photo file open write-only.
        assertFalse(openForWriting(t.getPictureFile(context())));
    }

    /** Whether this process holds the file open write-only, as a FileOutputStream opens it (the access mode ends the octal flags in /proc). */
    static boolean openForWriting(File file) throws Exception {
        // Each entry in /proc/self/fd links to a file this process has open. Its canonical path is
        // compared with the photo's, and for a match the same-named fdinfo entry supplies the
        // flags line.
        for (File fd : new File("/proc/self/fd").listFiles())
            if (file.getCanonicalPath().equals(fd.getCanonicalPath())
                    && new String(Files.readAllBytes(new File("/proc/self/fdinfo", fd.getName()).toPath())).matches("(?s).*flags:\\s*\\d*[15]\n.*"))
                return true;
        return false;
    }
}
