/*
 * Lets the user draw a territory boundary on a map with finger strokes, adding or cutting out
 * area, with undo and redo, and returns the boundary as JSON when the activity finishes. onCreate
 * loads the current boundary from the intent or the saved state and sets up the tabs and the
 * action menu. onMapReady installs the touch handler and draws the polygon. Each stroke is
 * collected as LatLng points and, on release, is united with or cut from the boundary through
 * polygon operations, then simplified and redrawn. The boundary lives in points and the undo and
 * redo stacks, which all handlers share; updateMenuVisibility reads both menu fields, which
 * onCreate and onCreateOptionsMenu set.
 */
package com.brinera.gestoreservizio;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.material.tabs.TabLayout;
import com.brinera.gestoreservizio.databinding.TerritoriConfiniBinding;
import com.brinera.models.Territorio;
import com.brinera.ui.BaseActivity;
import com.brinera.ui.BaseMap;
import com.brinera.ui.Dialogs;
import com.brinera.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.seisw.util.geom.Poly;
import com.seisw.util.geom.PolyDefault;

import geometry.Simplify;

public class TerritoriConfini extends BaseMap<TerritoriConfiniBinding> {
    /**
     * Orders Poly parts by getArea so that largestPolygonPoints can take the first element after
     * sorting.
     */
    public static class PolygonAreaComparator implements Comparator<Poly>  {
        public int compare(Poly p1, Poly p2) {
            // Arguments are compared as (p2, p1), so sorting is in descending order of area and the
            // largest polygon ends up at index 0.
            return Double.compare(p2.getArea(), p1.getArea());
        }
    }

    /**
     * confineKey names the boundary JSON in three places: the incoming intent extra, the result
     * intent and the saved-state bundle.
     */
    public static String confineKey = "confine";
    public static String undoListKey = "undo_list";
    public static String redoListKey = "redo_list";
    /**
     * LatLng points of the stroke in progress; a new list is created on each ACTION_DOWN.
     */
    ArrayList strokePoints;
    /**
     * Earlier versions of points, newest last; once it holds more than maxUndoSteps entries, the
     * oldest is dropped from index 0.
     */
    ArrayList undoStack = new ArrayList();
    /**
     * Versions undone by the undo action; any new stroke clears it.
     */
    ArrayList redoStack = new ArrayList();
    Menu optionsMenu;
    Menu toolbarMenu;
    /**
     * Filled overlay showing points, or null when there is no boundary to show.
     */
    Polygon polygonOverlay;
    /**
     * Outline of the stroke while the finger moves; it is removed once the stroke ends.
     */
    Polygon strokeOverlay;
    TerritoriConfiniBinding binding;
    // Tab positions, in the order onCreate adds the tabs: add, erase, pan.
    private static int tabModeAdd = 0;
    private static int tabModeErase = 1;
    private static int tabModePan = 2;
    int eraseColor;
    int addColor;
    /**
     * Starting tolerance for Simplify; onMapReady replaces it only when the preference is 0, 1 or
     * 2.
     */
    double simplifyTolerance = 0.00002D;
    /**
     * With 64, pushing a 65th entry removes the oldest, so at most 64 undo steps are kept.
     */
    private int maxUndoSteps = 64;
    /**
     * The current boundary as LatLng points; null or empty means there is no boundary.
     */
    ArrayList points;

    private ArrayList largestPolygonPoints(Poly multiPolygon) {
        // Returns null when there is no inner polygon. On an erase, the caller then sets points to
        // null and the filled overlay is removed.
        if (multiPolygon.getNumInnerPoly() == 0) {
            return null;
        } else if (multiPolygon.getNumInnerPoly() == 1) {
            return toLatLngList(multiPolygon);
        } else {
            // Several parts, for example when a stroke is erased across the middle and splits the
            // shape in two, are sorted by descending area and only the first, largest part is
            // kept.
            ArrayList polygons = new ArrayList();
            for (int i = 0; i < multiPolygon.getNumInnerPoly(); i++)
                polygons.add(multiPolygon.getInnerPoly(i));
            Collections.sort(polygons, new PolygonAreaComparator());
            return toLatLngList((Poly)polygons.get(0));
        }
    }

    @Override
    public ArrayList getEntities() {
        // Hands the current boundary points to BaseMap.
        return points;
    }

    public String getMapKey() {
        // The key ends in the IDterritorio extra, or in -1 when the extra is missing.
        return "territorio" + getIntent().getIntExtra("IDterritorio", -1);
    }

    @Override
    public void onMapReady(GoogleMap map, Bundle savedInstanceState) {
        // Erase strokes use a color from resources, and add strokes use the border color
        // preference, falling back to a resource default.
        eraseColor = getResources().getInteger(R.integer.erase_color);
        addColor = Utils.getIntPreferenceByResId(getApplicationContext(),
                R.string.pref_borderStrokeColor,
                getResources().getInteger(R.integer.default_stroke_color));

        setupTouchDrawing();
        redrawPolygon();
        // The simplification preference defaults to 1, the medium entry. Each entry's string
        // resource is parsed with Double.valueOf, which throws NumberFormatException if the string
        // is not a number.
        int key = Utils.getIntPreferenceByResId(getApplicationContext(), R.string.pref_simplifyPolygonValue, 1);
        switch (key) {
            case 0: {
                simplifyTolerance = Double.valueOf(getResources().getString(R.string.simplify_small_entryValue));
                break;
            }
            case 1: {
                simplifyTolerance = Double.valueOf(getResources().getString(R.string.simplify_medium_entryValue));
                break;
            }
            case 2: {
                simplifyTolerance = Double.valueOf(getResources().getString(R.string.simplify_large_entryValue));
                break;
            }
        }
    }

    public ArrayList erasePoints(ArrayList points, ArrayList pointsToErase) {
        // Both lists become polygons and the second is cut out of the first. Only the largest part
        // is kept, or null if nothing remains.
        return largestPolygonPoints(toPolygon(points).difference(toPolygon(pointsToErase)));
    }

    /**
     * An existing overlay is updated in place with setPoints rather than drawn again; it is
     * removed when there is nothing to show.
     */
    public void redrawPolygon() {
        if ((points == null) || points.isEmpty()) {
            if (polygonOverlay != null) {
                polygonOverlay.remove();
                polygonOverlay = null;
            }
        } else {
            if (polygonOverlay == null) {
                polygonOverlay = Territorio.drawPolygon(getApplicationContext(), getMap(), points);
            } else {
                polygonOverlay.setPoints(points);
            }

        }
    }

    public int getSelectedTabPosition() {
        return binding.tabLayout.getSelectedTabPosition();
    }

    public Poly toPolygon(ArrayList points) {
        // Latitude is stored as x and longitude as y, the same mapping toLatLngList reads back.
        Poly polygon = new PolyDefault();
        for (Object object : points) {
            LatLng l = (LatLng) object;
            polygon.add(l.latitude, l.longitude);
        }
        return polygon;
    }

    public ArrayList toLatLngList(Poly polygon) {
        // Collect the polygon's vertices as LatLng points
        ArrayList points = new ArrayList();
        // The guard makes a polygon with no inner polygon give an empty list rather than null.
        // Otherwise its points are read, with x as latitude and y as longitude.
        if (polygon.getNumInnerPoly() > 0) for (int i = 0; i < polygon.getNumPoints(); i++)
            points.add(new LatLng(polygon.getX(i), polygon.getY(i)));
        return points;
    }

    /**
     * The listener is set on linearLayout, and the tab is read on every touch, so a tab change
     * takes effect on the next stroke.
     */
    public void setupTouchDrawing() {
        binding.linearLayout.setOnTouchListener((v, event) -> {
            // Touches on the pan tab (tabModePan), or with more than one pointer, are not consumed,
            // so the map handles them itself.
            if ((getSelectedTabPosition() == tabModePan) || (event.getPointerCount() != 1)) {
                return false;
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    strokePoints = new ArrayList();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The touch position is cast to int pixels and converted to map coordinates
                    // through the current projection.
                    LatLng point = getMap().getProjection().fromScreenLocation(new Point((int)event.getX(), (int)event.getY()));
                    strokePoints.add(point);

                    // The first move creates the stroke overlay and later moves only update its
                    // points. The add tab (tabModeAdd) gets addColor and the erase tab gets
                    // eraseColor.
                    if (strokeOverlay == null) {
                        strokeOverlay = Territorio.drawPolygon(getMap(), strokePoints,
                                (getSelectedTabPosition() == tabModeAdd) ? addColor : eraseColor);
                    } else {
                        strokeOverlay.setPoints(strokePoints);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The boundary is saved before the change so the undo action can restore it; a
                    // null or empty boundary is not pushed, so a stroke that starts a new boundary
                    // adds no undo step.
                    if (!(points == null || points.isEmpty())) {
                        undoStack.add(points);
                        if (undoStack.size() > maxUndoSteps) undoStack.remove(0);
                    }
                    // A new stroke starts a new branch of history, so versions undone earlier can
                    // no longer be redone.
                    redoStack.clear();
                    // The add tab (tabModeAdd) merges the stroke into points, and the erase tab
                    // (tabModeErase) cuts it out.
                    if (getSelectedTabPosition() == tabModeAdd) {
                        // With no boundary yet, the stroke itself becomes the boundary, with no
                        // polygon union.
                        if (points == null) {
                            points = strokePoints;
                        } else {
                            points = unionPoints(points, strokePoints);
                        }
                    } else {
                        // An erase stroke with no boundary changes nothing.
                        if (points != null) {
                            points = erasePoints(points, strokePoints);
                        }
                    }
                    if (points != null) {
                        // Simplifying after every stroke keeps the vertex count down, including
                        // when the raw stroke became the boundary.
                        points = Simplify.simplify(points, simplifyTolerance);
                        redrawPolygon();
                    } else {
                        if (polygonOverlay != null) {
                            polygonOverlay.remove();
                            polygonOverlay = null;
                        }
                    }

                    // The stroke outline is only a drawing aid and goes away whether the stroke
                    // added, erased or emptied the boundary.
                    if (strokeOverlay != null) {
                        strokeOverlay.remove();
                        strokeOverlay = null;
                    }
                    updateMenuVisibility();
                    break;
            }
            return true;
        });
    }

    public ArrayList unionPoints(ArrayList points, ArrayList otherPoints) {
        // Same as erasePoints but unites the two. Any smaller parts of the result are dropped.
        return largestPolygonPoints(toPolygon(points).union(toPolygon(otherPoints)));
    }

    public void updateMenuVisibility() {
        // Center, delete, area and share only make sense with a non-empty boundary, while undo and
        // redo depend only on their stacks.
        boolean visible = ((points != null) && !points.isEmpty());
        optionsMenu.findItem(R.id.menu_action_center).setVisible(visible);
        toolbarMenu.findItem(R.id.eliminaConfine).setVisible(visible);
        toolbarMenu.findItem(R.id.calcolaArea).setVisible(visible);
        toolbarMenu.findItem(R.id.condividiConfine).setVisible(visible);
        toolbarMenu.findItem(R.id.undoAction).setVisible(!undoStack.isEmpty());
        toolbarMenu.findItem(R.id.redoAction).setVisible(!redoStack.isEmpty());
    }

    @Override
    public void finish() {
        // Prepare data intent
        Intent data = new Intent();
        // The result is always RESULT_OK, including when leaving through the Up button, and
        // carries whatever points holds at that moment.
        data.putExtra(confineKey, Territorio.pointsToJson(points));

        // Activity finished ok, return the data
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate layout
        binding = inflateBinding(this, R.layout.territori_confini);

        // A fresh start reads the boundary from the intent; a restore reads it and both history
        // stacks from the bundle, where onSaveInstanceState stored each entry as JSON.
        if (savedInstanceState == null) {
            points = Territorio.jsonToPoints(getIntent().getStringExtra(confineKey));
        } else {
            points = Territorio.jsonToPoints(savedInstanceState.getString(confineKey));
            ArrayList<String> list = savedInstanceState.getStringArrayList(undoListKey);
            if (list != null) {
                for (String json : list) {
                    undoStack.add(Territorio.jsonToPoints(json));
                }
            }
            list = savedInstanceState.getStringArrayList(redoListKey);
            if (list != null) {
                for (String json : list) {
                    redoStack.add(Territorio.jsonToPoints(json));
                }
            }
        }

        setupMap(savedInstanceState);

        if (binding.toolbar != null) {
            // Set a Toolbar to act as the ActionBar for this Activity window
            setSupportActionBar(binding.toolbar);

            // Enable the home as up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Set toolbar title
            getSupportActionBar().setTitle(R.string.aggiungiConfine);
        }

        // The tabs must be added in this order, because tabModeAdd, tabModeErase and tabModePan
        // are their positions 0, 1 and 2.
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.aggiungi));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.cancella));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.cerca));

        // The callbacks do nothing, since the touch handler checks the selected tab itself.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        binding.actionMenuView.setVisibility(View.VISIBLE);
        getMenuInflater().inflate(R.menu.action_menu, binding.actionMenuView.getMenu());
        ((MenuBuilder) binding.actionMenuView.getMenu()).setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.changeMapType: {
                        toggleMapType();
                        return true;
                    }
                    case R.id.eliminaConfine: {
                        // After confirmation the boundary and both history stacks are cleared, so
                        // a deletion cannot be undone.
                        Dialogs.Confirm
                                .confirmWithResId(TerritoriConfini.this, () -> {
                                            if (polygonOverlay != null) {
                                                polygonOverlay.remove();
                                                polygonOverlay = null;
                                            }
                                            points = null;
                                            undoStack.clear();
                                            redoStack.clear();
                                            updateMenuVisibility();
                                        },
                                        R.string.eliminare_confine);
                        return true;
                    }
                    case R.id.calcolaArea: {
                        // The area from Utils.polygonArea is multiplied by 1E06 and rounded to a
                        // whole number, then formatted together with the boundary length from
                        // polylineLengthKm.
                        Toast.makeText(getApplicationContext(),
                                String.format(getResources().getString(R.string.space_area), Math.round(Utils.polygonArea(points) * 1E06), Utils.polylineLengthKm(points)),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    case R.id.condividiConfine: {
                        // Sends the boundary JSON as plain text through the system chooser.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, Territorio.pointsToJson(points));
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.condividi)));

                        break;
                    }
                    case R.id.undoAction: {
                        // The current boundary goes on the redo stack and the newest undo entry
                        // replaces it. The item is shown only while undoStack is non-empty, so
                        // there is an entry to take.
                        redoStack.add(points);
                        points = (ArrayList) undoStack.get(undoStack.size() - 1);
                        undoStack.remove(undoStack.size() - 1);
                        redrawPolygon();
                        updateMenuVisibility();
                        return true;
                    }
                    case R.id.redoAction: {
                        // Mirror of undo: the current boundary goes back on the undo stack and the
                        // newest redo entry is restored.
                        undoStack.add(points);
                        points = (ArrayList) redoStack.get(redoStack.size() - 1);
                        redoStack.remove(redoStack.size() - 1);
                        redrawPolygon();
                        updateMenuVisibility();
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });
        // Kept so that updateMenuVisibility can toggle the boundary and history items.
        toolbarMenu = binding.actionMenuView.getMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.territori_confini_menu, menu);
        // The menu is kept before updateMenuVisibility runs, because that method also toggles the
        // center item in it.
        optionsMenu = menu;
        updateMenuVisibility();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home: {
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.
                finish();
                return true;
            }
            case R.id.changeMapType: {
                toggleMapType();
                return true;
            }
            case R.id.menu_action_center: {
                fitBoundsToMarkers();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The boundary and every stack entry are stored as JSON strings under the same keys that
        // onCreate reads when restoring.
        savedInstanceState.putString(confineKey, Territorio.pointsToJson(points));

        ArrayList list = new ArrayList();
        for (Object o : undoStack) {
            ArrayList e = (ArrayList) o;
            list.add(Territorio.pointsToJson(e));
        }
        savedInstanceState.putStringArrayList(undoListKey, list);

        list = new ArrayList();
        for (Object o : redoStack) {
            ArrayList e = (ArrayList) o;
            list.add(Territorio.pointsToJson(e));
        }
        savedInstanceState.putStringArrayList(redoListKey, list);
    }

    @Override
    protected BaseActivity.EdgeToEdgeConfig getEdgeToEdgeConfig() {
        return BaseActivity.EdgeToEdgeConfig.createDefault();
    }

}
