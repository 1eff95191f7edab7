package com.brinera.gestoreservizio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.brinera.models.Visita;
import com.brinera.ui.BaseMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

/** The map of visits and territories, run through the maps stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MappaTest {
    Application app;

    @Before
    public void setUp() {
        Data.closeDB();
        Data.clearCaches();
        BaseMap.resetMarkerSettings();
        app = RuntimeEnvironment.getApplication();
        Main.setDarkThemeEnabled(app, false);
        Data.openDB(app);
    }

    @After
    public void tearDown() {
        Data.closeDB();
        Data.clearCaches();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Date days(int n) {
        return new Date(System.currentTimeMillis() + n * 86400000L);
    }

    static Visita visita(String nome, Double lat, Double lng, Date todo) {
        Visita v = new Visita();
        v.nome = nome;
        v.setLatLng(lat, lng);
        v.syncDB();
        if (todo != null) v.setToDo(todo);
        return v;
    }

    static ActivityController<MappaVisiteTerritori> follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(MappaVisiteTerritori.class.getName(), intent.getComponent().getClassName());
        ActivityController<MappaVisiteTerritori> c = Robolectric.buildActivity(MappaVisiteTerritori.class, intent).setup();
        idle();
        return c;
    }

    static ActivityController<MappaVisiteTerritori> openVisitsMapFromMain() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_mostra_mappa));
        return follow(main);
    }

    static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        return null;
    }

    static boolean hasColor(Marker marker, int color) {
        Bitmap b = marker.getIcon().getBitmap();
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) == color) return true;
        return false;
    }

    @Test
    public void visitsMapShowsVisitsByDueDateAndFitsThem() {
        visita("Scaduta", 45.40, 11.80, days(-2));
        visita("Oggi", 45.41, 11.81, days(0));
        visita("Domani", 45.42, 11.82, days(1));
        visita("Poi", 45.43, 11.83, days(7));
        visita("Senza posizione", null, null, null);

        MappaVisiteTerritori mappa = openVisitsMapFromMain().get();
        GoogleMap map = mappa.getMap();
        assertEquals(4, map.getMarkers().size());
        assertTrue(hasColor(marker(map, "Scaduta"), 0xFF888888));
        assertTrue(hasColor(marker(map, "Oggi"), 0xFFFF7043));
        assertTrue(hasColor(marker(map, "Domani"), 0xFFFFD54F));
        assertTrue(hasColor(marker(map, "Poi"), 0xFF81D4FA));
        assertEquals(45.415, map.getCameraPosition().target.latitude, 0.001);
        assertEquals(11.815, map.getCameraPosition().target.longitude, 0.001);
        assertTrue(map.getCameraPosition().zoom > 10);
    }
}
