package com.brinera.gestoreservizio;

import static com.brinera.gestoreservizio.TerritoriFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinera.models.GruppoCase;
import com.brinera.models.Territorio;
import com.brinera.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Issue 5: the territory list, the editor with its photo, the boundary screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TerritoriTest {

    @Before
    public void setUp() {
        freshData();
    }

    static void writeJpeg(File file, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void listShowsRowsAndPhotoAndFabOpensNewEditor() throws Exception {
        Territorio t = territorio("Centro", "");
        writeJpeg(t.getPictureFile(context()), 64);
        writeJpeg(t.getPictureThumbnailFile(context()), 16);
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW), viewer);

        Main main = mainOnTerritori();
        View row = list(main).getChildAt(0);
        assertEquals("[Centro, " + main.getString(R.string.assegnato_il_x, Utils.formatDateShort(t.timestampAssegnazione * 1000L)) + "]",
                texts(row).toString());
        View icon = row.findViewById(R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, photo.getAction());
        assertTrue(photo.getData().toString().endsWith("/" + t.id + ".jpg"));

        main.findViewById(R.id.fab).performClick();
        idle();
        Intent editor = follow(main, TerritoriEdita.class).getIntent();
        assertFalse(editor.hasExtra("IDterritorio"));
    }

    @Test
    public void tapOpensDetailInNormalModeAndMapOrEditorInSimpleModeOrBySwipe() {
        Territorio withBorder = territorio("A confinato", "[[45.0,9.0],[45.1,9.0],[45.1,9.1]]");
        Territorio without = territorio("B libero", "");
        Main main = mainOnTerritori();
        RecyclerView rv = list(main);
        rv.getChildAt(0).performClick();
        assertEquals(withBorder.id, follow(main, TerritoriDettaglio.class).getIntent().getIntExtra("IDterritorio", -1));

        swipe(rv, 1);
        assertEquals(without.id, follow(main, TerritoriEdita.class).getIntent().getIntExtra("IDterritorio", -1));
        swipe(rv, 0);
        assertEquals(withBorder.id, (int) follow(main, MappaVisiteTerritori.class).getIntent().getIntegerArrayListExtra("IDterritori").get(0));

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
        View row = rv.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        long t0 = android.os.SystemClock.uptimeMillis();
        dispatch(rv, t0, android.view.MotionEvent.ACTION_DOWN, 10, y);
        for (int i = 1; i <= 10; i++)
            dispatch(rv, t0 + i * 10, android.view.MotionEvent.ACTION_MOVE, 10 + i * 90, y);
        dispatch(rv, t0 + 120, android.view.MotionEvent.ACTION_UP, 910, y);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    static void dispatch(View v, long time, int action, float x, float y) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(time - 1, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void selectionSharesExportsKmlAndDeletesWithHousesPhotoAndPreference() throws Exception {
        Territorio t = territorio("Centro", "[[45.0,9.0],[45.1,9.0],[45.1,9.1]]");
        GruppoCase gc = gruppo(t, "Via Roma");
        casa(gc, "12", 45.05, 9.05);
        writeJpeg(t.getPictureFile(context()), 32);
        Utils.getPreferencesEditor(context()).putInt(TerritoriDettaglio.CURRENT_HOUSEGROUP + t.id, 0).commit();
        Main main = mainOnTerritori();
        RecyclerView rv = list(main);

        rv.getChildAt(0).performLongClick();
        actionItem(main, R.id.share_option);
        assertEquals(t.saveText(main), chosen(main).getStringExtra(Intent.EXTRA_TEXT));

        rv.getChildAt(0).performLongClick();
        actionItem(main, R.id.exportFile_option);
        Intent export = chosen(main);
        assertEquals("application/vnd.gsexport", export.getType());
        File gse = new File(context().getExternalFilesDir(null), export.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());
        String json = new String(new java.util.zip.GZIPInputStream(new java.io.FileInputStream(gse)).readAllBytes(), "UTF-8");
        assertTrue(json, json.contains("\"descrizione\":\"Centro\"") && json.contains("\"numero\":\"12\""));

        rv.getChildAt(0).performLongClick();
        actionItem(main, R.id.action_share);
        Intent kml = chosen(main);
        assertEquals("application/vnd.google-earth.kml+xml", kml.getType());
        File kmlFile = new File(context().getExternalFilesDir(null), kml.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());
        org.w3c.dom.Element doc = (org.w3c.dom.Element) javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(kmlFile).getElementsByTagName("Document").item(0);
        assertEquals("Style", ((org.w3c.dom.Element) doc.getElementsByTagName("Style").item(0)).getTagName());
        org.w3c.dom.Element folder = (org.w3c.dom.Element) doc.getElementsByTagName("Folder").item(0);
        assertEquals("Centro", folder.getElementsByTagName("name").item(0).getTextContent());
        assertEquals("9.0,45.0,0 9.0,45.1,0 9.1,45.1,0", folder.getElementsByTagName("coordinates").item(1).getTextContent().trim());
        org.w3c.dom.Element group = (org.w3c.dom.Element) folder.getElementsByTagName("Folder").item(0);
        assertEquals("Via Roma", group.getElementsByTagName("name").item(0).getTextContent());
        assertEquals("9.05,45.05,0", group.getElementsByTagName("coordinates").item(0).getTextContent());
        assertTrue(kmlFile.getName().endsWith(".kml"));

        rv.getChildAt(0).performLongClick();
        actionItem(main, R.id.delete_option);
        clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(Data.getTerritori().isEmpty());
        for (String table : new String[]{"territorio", "gruppo_case", "casa"})
            assertEquals(table, 0, android.database.DatabaseUtils.queryNumEntries(Data.getDatabase(), table));
        assertFalse(t.getPictureFile(context()).exists());
        assertFalse(androidx.preference.PreferenceManager.getDefaultSharedPreferences(context()).contains(TerritoriDettaglio.CURRENT_HOUSEGROUP + t.id));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void disableAllAsksUntilToldNotToAndShowsTheTimedPopup() {
        Main main = mainOnTerritori();
        shadowOf(main).clickMenuItem(R.id.action_disable_all);
        idle();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(main.getString(R.string.msg_disable_all)));
        confirm.findViewById(R.id.check1).performClick();
        clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(androidx.preference.PreferenceManager.getDefaultSharedPreferences(main).getBoolean(main.getString(R.string.pref_key_disable_all_msg), false));
        assertEquals(1, popupsSaying(main, R.string.msg_disable_all_done));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, popupsSaying(main, R.string.msg_disable_all_done));

        shadowOf(main).clickMenuItem(R.id.action_disable_all);
        idle();
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, popupsSaying(main, R.string.msg_disable_all_done));
    }

    static int popupsSaying(Main main, int text) {
        int n = 0;
        org.robolectric.shadows.ShadowWindowManagerImpl wm = org.robolectric.shadow.api.Shadow.extract(main.getSystemService(android.content.Context.WINDOW_SERVICE));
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
        TerritoriEdita edit = follow(main, TerritoriEdita.class).setup().get();
        assertEquals(edit.getString(R.string.new_territorio), ((androidx.appcompat.widget.Toolbar) edit.findViewById(R.id.toolbar)).getTitle());
        resolvable(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE));

        edit.findViewById(R.id.imageContainer).performClick();
        idle();
        chooseInList(edit.getString(R.string.menu_camera));
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((android.app.Application) context()).grantPermissions(android.Manifest.permission.CAMERA);
        edit.onRequestPermissionsResult(shadowOf(edit).getLastRequestedPermission().requestCode,
                new String[]{android.Manifest.permission.CAMERA}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        idle();
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File shot = new File(context().getExternalFilesDir(null), capture.<android.net.Uri>getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT).getLastPathSegment());
        writeJpeg(shot, 600);
        shadowOf(edit).receiveResult(capture, android.app.Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.removeImage).getVisibility());

        edit.findViewById(R.id.editDate).performClick();
        idle();
        java.util.Calendar first = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        first.set(first.get(java.util.Calendar.YEAR), first.get(java.util.Calendar.MONTH), 1, 0, 0, 0);
        first.set(java.util.Calendar.MILLISECOND, 0);
        pickDay(edit, first.getTimeInMillis());

        ((android.widget.EditText) edit.findViewById(R.id.editDescrizione)).setText(" Centro ");
        ((android.widget.EditText) edit.findViewById(R.id.editNote)).setText("Nota");
        shadowOf(edit).clickMenuItem(android.R.id.home);
        idle();

        assertTrue(edit.isFinishing());
        Territorio t = Data.getTerritori().values().iterator().next();
        assertEquals("Centro", t.descrizione);
        assertEquals("Nota", t.nota);
        java.util.Calendar local = java.util.Calendar.getInstance();
        local.set(first.get(java.util.Calendar.YEAR), first.get(java.util.Calendar.MONTH), 1, 0, 0, 0);
        assertEquals(local.getTimeInMillis() / 1000, t.timestampAssegnazione);
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(Data.getDatabase(), "territorio", "descrizione = 'Centro'"));
        assertTrue(t.getPictureFile(context()).exists());
        android.graphics.BitmapFactory.Options thumb = new android.graphics.BitmapFactory.Options();
        thumb.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(t.getPictureThumbnailFile(context()).getPath(), thumb);
        assertEquals(256, Math.max(thumb.outWidth, thumb.outHeight));
        assertFalse(shot.exists());
        assertEquals(t.id, follow(edit, TerritoriDettaglio.class).getIntent().getIntExtra("IDterritorio", -1));
    }

    static void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "Other";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** The item with this title in the list dialog (context menu) shown last. */
    static void chooseInList(String title) {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView lv = d.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (title.equals(lv.getAdapter().getItem(i).toString())) {
                lv.performItemClick(null, i, lv.getAdapter().getItemId(i));
                idle();
                return;
            }
        throw new AssertionError("no item " + title);
    }

    /** A tap on the day (UTC midnight) in the date picker, then on its OK button. */
    static void pickDay(androidx.fragment.app.FragmentActivity activity, long day) {
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("date");
        View root = picker.getDialog().getWindow().getDecorView();
        clickDay(root, day);
        idle();
        root.findViewById(com.google.android.material.R.id.confirm_button).performClick();
        idle();
    }

    static boolean clickDay(View view, long day) {
        if (view instanceof android.widget.GridView) {
            android.widget.GridView grid = (android.widget.GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
                if (Long.valueOf(day).equals(grid.getAdapter().getItem(i)))
                    return grid.performItemClick(null, i, i) || true;
        }
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (clickDay(((android.view.ViewGroup) view).getChildAt(i), day)) return true;
        return false;
    }

    /** Picker photo, its removal, the "unknown" title for a blank description, an empty new one not saved. */
    @Test
    public void editorPicksAndRemovesPhotoNamesBlankAndSkipsEmptyNew() throws Exception {
        Territorio t = territorio("Vecchio", "");
        TerritoriEdita edit = org.robolectric.Robolectric.buildActivity(TerritoriEdita.class,
                new Intent(context(), TerritoriEdita.class).putExtra("IDterritorio", t.id)).setup().get();
        assertEquals(edit.getString(R.string.edit_territorio), ((androidx.appcompat.widget.Toolbar) edit.findViewById(R.id.toolbar)).getTitle());
        edit.findViewById(R.id.imageContainer).performClick();
        idle();
        chooseInList(edit.getString(R.string.menu_gallery));
        File picked = new File(context().getCacheDir(), "picked.jpg");
        writeJpeg(picked, 300);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        idle();
        assertTrue(t.getPictureFile(context()).exists() && t.getPictureThumbnailFile(context()).exists());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.removeImage).getVisibility());

        edit.findViewById(R.id.imageContainer).performLongClick();
        idle();
        chooseInList(edit.getString(R.string.dialog_delete));
        assertFalse(t.getPictureFile(context()).exists() || t.getPictureThumbnailFile(context()).exists());
        assertEquals(View.GONE, edit.findViewById(R.id.removeImage).getVisibility());

        ((android.widget.EditText) edit.findViewById(R.id.editDescrizione)).setText("  ");
        ((android.widget.EditText) edit.findViewById(R.id.editNote)).setText("solo nota");
        edit.finish();
        assertEquals(edit.getString(R.string.dialog_title_unknown), Data.getTerritorio(t.id).descrizione);
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(Data.getDatabase(), "territorio", "descrizione = ? and nota = 'solo nota'", new String[]{edit.getString(R.string.dialog_title_unknown)}));

        TerritoriEdita empty = org.robolectric.Robolectric.buildActivity(TerritoriEdita.class).setup().get();
        empty.finish();
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(Data.getDatabase(), "territorio"));
    }

    /** The boundary screen opened on a territory, its camera saved at street zoom. */
    static org.robolectric.android.controller.ActivityController<TerritoriConfini> confini(Territorio t, Intent intent) {
        android.content.SharedPreferences.Editor e = Utils.getPreferencesEditor(context());
        e.putFloat("map_territorio" + t.id + "_camera_latitude", 45f).putFloat("map_territorio" + t.id + "_camera_longitude", 9f)
                .putFloat("map_territorio" + t.id + "_camera_zoom", 17f).commit();
        org.robolectric.android.controller.ActivityController<TerritoriConfini> c = org.robolectric.Robolectric.buildActivity(TerritoriConfini.class, intent).setup();
        idle();
        return c;
    }

    /** A finger stroke over the drawing overlay along the corners given as fractions of its size, in 10 px steps. */
    static void stroke(TerritoriConfini c, double... xy) {
        View overlay = c.findViewById(R.id.linearLayout);
        long t0 = android.os.SystemClock.uptimeMillis();
        float w = overlay.getWidth(), h = overlay.getHeight();
        dispatch(overlay, t0, android.view.MotionEvent.ACTION_DOWN, (float) xy[0] * w, (float) xy[1] * h);
        for (int i = 0; i + 2 < xy.length; i += 2) {
            double x0 = xy[i] * w, y0 = xy[i + 1] * h, x1 = xy[i + 2] * w, y1 = xy[i + 3] * h;
            int n = (int) Math.max(1, Math.hypot(x1 - x0, y1 - y0) / 10);
            for (int k = 0; k < n; k++)
                dispatch(overlay, ++t0, android.view.MotionEvent.ACTION_MOVE, (float) (x0 + (x1 - x0) * k / n), (float) (y0 + (y1 - y0) * k / n));
        }
        float x = (float) xy[xy.length - 2] * w, y = (float) xy[xy.length - 1] * h;
        dispatch(overlay, ++t0, android.view.MotionEvent.ACTION_MOVE, x, y);
        dispatch(overlay, ++t0, android.view.MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** The longitude at a fraction of the overlay's width. */
    static double lngAt(TerritoriConfini c, double fx) {
        View overlay = c.findViewById(R.id.linearLayout);
        return c.getMap().getProjection().fromScreenLocation(new android.graphics.Point((int) (fx * overlay.getWidth()), 0)).longitude;
    }

    static double[] lngRange(java.util.List<com.google.android.gms.maps.model.LatLng> points) {
        double[] r = {Double.MAX_VALUE, -Double.MAX_VALUE};
        for (com.google.android.gms.maps.model.LatLng p : points) {
            r[0] = Math.min(r[0], p.longitude);
            r[1] = Math.max(r[1], p.longitude);
        }
        return r;
    }

    static android.view.Menu actionMenu(TerritoriConfini c) {
        return ((androidx.appcompat.widget.ActionMenuView) c.findViewById(R.id.actionMenuView)).getMenu();
    }

    static void tap(TerritoriConfini c, int id) {
        actionMenu(c).performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void boundaryIsDrawnUnitedErasedUndoneAndSavedByTheEditor() {
        Territorio t = territorio("Centro", "");
        TerritoriEdita edit = org.robolectric.Robolectric.buildActivity(TerritoriEdita.class,
                new Intent(context(), TerritoriEdita.class).putExtra("IDterritorio", t.id)).setup().get();
        shadowOf(edit).clickMenuItem(R.id.action_confine);
        Intent open = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(t.id, open.getIntExtra("IDterritorio", -1));
        TerritoriConfini c = confini(t, open).get();
        com.google.android.gms.maps.GoogleMap map = c.getMap();
        com.google.android.material.tabs.TabLayout tabs = c.findViewById(R.id.tabLayout);
        assertEquals(c.getString(R.string.aggiungi), tabs.getTabAt(tabs.getSelectedTabPosition()).getText());

        stroke(c, .2, .2, .5, .2, .5, .8, .2, .8);
        java.util.List<com.google.android.gms.maps.model.LatLng> first = map.getPolygons().get(0).getPoints();
        assertTrue(first.size() <= 5);
        assertEquals(lngAt(c, .5), lngRange(first)[1], 2e-5);
        stroke(c, .4, .3, .8, .3, .8, .7, .4, .7);
        assertEquals(1, map.getPolygons().size());
        java.util.List<com.google.android.gms.maps.model.LatLng> united = map.getPolygons().get(0).getPoints();
        assertTrue(united.size() <= 9);
        assertEquals(lngAt(c, .8), lngRange(united)[1], 2e-5);

        tabs.getTabAt(1).select();
        stroke(c, .55, .1, .6, .1, .6, .9, .55, .9);
        java.util.List<com.google.android.gms.maps.model.LatLng> cut = map.getPolygons().get(0).getPoints();
        assertEquals(lngAt(c, .2), lngRange(cut)[0], 2e-5);
        assertEquals(lngAt(c, .55), lngRange(cut)[1], 2e-5);

        tabs.getTabAt(2).select();
        stroke(c, .1, .1, .9, .1, .9, .9, .1, .9);
        assertEquals(cut, map.getPolygons().get(0).getPoints());

        assertTrue(actionMenu(c).findItem(R.id.undoAction).isVisible());
        assertFalse(actionMenu(c).findItem(R.id.redoAction).isVisible());
        tap(c, R.id.undoAction);
        assertEquals(united, map.getPolygons().get(0).getPoints());
        tap(c, R.id.redoAction);
        assertEquals(cut, map.getPolygons().get(0).getPoints());

        tap(c, R.id.calcolaArea);
        assertEquals(String.format(c.getString(R.string.space_area), Math.round(Utils.polygonArea(new java.util.ArrayList<>(cut)) * 1E06), Utils.polylineLengthKm(new java.util.ArrayList<>(cut))),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tap(c, R.id.condividiConfine);
        assertEquals(cut, Territorio.jsonToPoints(chosen(c).getStringExtra(Intent.EXTRA_TEXT)));
        tap(c, R.id.changeMapType);
        assertEquals(4, map.getMapType());
        shadowOf(c).clickMenuItem(R.id.menu_action_center);
        idle();
        assertEquals((lngRange(cut)[0] + lngRange(cut)[1]) / 2, map.getCameraPosition().target.longitude, 1e-6);

        shadowOf(c).clickMenuItem(android.R.id.home);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(c).getResultCode());
        shadowOf(edit).receiveResult(open, android.app.Activity.RESULT_OK, shadowOf(c).getResultIntent());
        edit.finish();
        assertEquals(cut, Territorio.jsonToPoints(Data.getTerritorio(t.id).confine));
        assertEquals(Data.getTerritorio(t.id).confine, android.database.DatabaseUtils.stringForQuery(Data.getDatabase(), "select confine from territorio", null));
    }

    @Test
    public void boundaryErasedWhollyOrDeletedReturnsNoneAndKeepsHistoryOnRotation() {
        Territorio t = territorio("Centro", "[[45.0005,8.9995],[45.0005,9.0005],[44.9995,9.0005],[44.9995,8.9995]]");
        org.robolectric.android.controller.ActivityController<TerritoriConfini> controller = confini(t,
                new Intent(context(), TerritoriConfini.class).putExtra("IDterritorio", t.id).putExtra(TerritoriConfini.confineKey, t.confine));
        TerritoriConfini c = controller.get();
        assertEquals(t.jsonToPoints(), c.getMap().getPolygons().get(0).getPoints());
        ((com.google.android.material.tabs.TabLayout) c.findViewById(R.id.tabLayout)).getTabAt(1).select();
        stroke(c, .02, .02, .98, .02, .98, .98, .02, .98);
        assertTrue(c.getMap().getPolygons().isEmpty());
        assertFalse(actionMenu(c).findItem(R.id.eliminaConfine).isVisible());

        c = controller.recreate().get();
        idle();
        assertTrue(c.getMap().getPolygons().isEmpty());
        tap(c, R.id.undoAction);
        assertEquals(t.jsonToPoints(), c.getMap().getPolygons().get(0).getPoints());
        assertTrue(actionMenu(c).findItem(R.id.redoAction).isVisible());

        tap(c, R.id.eliminaConfine);
        clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(c.getMap().getPolygons().isEmpty());
        assertFalse(actionMenu(c).findItem(R.id.undoAction).isVisible() || actionMenu(c).findItem(R.id.redoAction).isVisible());
        shadowOf(c).clickMenuItem(android.R.id.home);
        assertEquals("", shadowOf(c).getResultIntent().getStringExtra(TerritoriConfini.confineKey));
    }

    /** A 3 px bump in a stroke's edge is kept by the medium tolerance (about 2 px here) and dropped by the large one (about 5 px). */
    @Test
    public void strokeIsSimplifiedByTheChosenTolerance() {
        Territorio t = territorio("Centro", "");
        Intent open = new Intent(context(), TerritoriConfini.class).putExtra("IDterritorio", t.id);
        for (String choice : new String[]{"1", "2"}) {
            Utils.getPreferencesEditor(context()).putString(context().getString(R.string.pref_simplifyPolygonValue), choice).commit();
            TerritoriConfini c = confini(t, open).get();
            double bump = 3.0 / c.findViewById(R.id.linearLayout).getHeight();
            stroke(c, .2, .5, .5, .5 - bump, .8, .5, .8, .8, .2, .8);
            double top = -90;
            for (com.google.android.gms.maps.model.LatLng p : c.getMap().getPolygons().get(0).getPoints())
                top = Math.max(top, p.latitude);
            double edge = c.getMap().getProjection().fromScreenLocation(new android.graphics.Point(0, (int) (.5 * c.findViewById(R.id.linearLayout).getHeight()))).latitude;
            assertEquals(choice, choice.equals("1"), top > edge + 2e-5);
        }
    }
}
