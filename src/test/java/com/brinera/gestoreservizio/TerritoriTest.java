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
}
