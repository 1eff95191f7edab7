package com.brinera.models;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinera.gestoreservizio.R;
import com.brinera.gestoreservizio.TerritoriDettaglio;
import com.brinera.kml.Folder;
import com.brinera.kml.Point;
import com.brinera.kml.Polygon;
import com.brinera.utils.FileIO;
import com.brinera.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Territorio extends DBentity {
    public static final int THUMBNAIL_SIZE = 256; // size of the picture thumbnail
    public static final int THUMBNAIL_QUALITY = 90; // of the compressed thumbnail
    public static final int PICTURE_QUALITY = 95; // of the compressed picture
    public static final String GRUPPICASE_JSON_ARRAY = "gruppicase";

    @Expose
    @SerializedName(GRUPPICASE_JSON_ARRAY)
    private LinkedHashMap<Integer, GruppoCase> listGruppoCase; // used to store gruppicase; see getChildren()

    @Expose
    public String descrizione;
    @Expose
    public String nota;
    @Expose
    @SerializedName("timestamp_assegnazione")
    public int timestampAssegnazione;
    @Expose
    public String confine;

    /**
     * Creates a new entity, assigned now and without boundary
     */
    public Territorio(){
        super();
        id = 0;
        listGruppoCase = null;
        // This is seconds since the epoch: milliseconds divided by 1000 and truncated, e.g. 5,999
        // ms becomes 5 s.
        timestampAssegnazione = (int) (new Date().getTime() / 1000);
        confine = "";
    }

    /**
     * Converts a list of LatLng points to a JSON representation
     * @param points
     * @return JSON string, empty if there are no points
     */
    public static String pointsToJson(ArrayList<LatLng> points){
        // No points are stored as "" rather than "[]", which is what hasConfini treats as having
        // no boundary.
        if (points == null || points.isEmpty()){
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (LatLng point : points) {
            // Each point becomes a two-element array [latitude, longitude]. jsonToPoints reads
            // positions 0 and 1, so both sides must keep this order.
            JSONArray item = new JSONArray();
            try {
                item.put(point.latitude);
                item.put(point.longitude);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(item);
        }
        return jsonArray.toString();
    }

    /**
     * Converts a JSON representation of a list of LatLng points to an ArrayList of LatLng points
     * @param jsonString
     * @return ArrayList of LatLng points
     */
    public static ArrayList<LatLng> jsonToPoints(String jsonString) {
        ArrayList<LatLng> points = new ArrayList<>();
        try {
            // Null is parsed as an empty string, which JSONArray rejects. The exception is
            // swallowed, so null, "" or malformed text yield an empty or partial list. Points read
            // before a bad entry are kept, e.g. "[[45.1,9.2],[x]]" gives one point.
            JSONArray array = new JSONArray(jsonString != null ? jsonString : "");
            for (int i=0; i < array.length(); i++) {
                points.add(new LatLng(array.getJSONArray(i).getDouble(0), array.getJSONArray(i).getDouble(1)));
            }
        } catch (JSONException ignored) {
        }
        return points;
    }

    /**
     * Draw the polygon with the color stored in the preferences
     * @param context
     * @param map
     * @param points
     */
    public static com.google.android.gms.maps.model.Polygon drawPolygon(Context context, GoogleMap map, ArrayList<LatLng> points) {
        // The color is the last custom house-group color from the preferences, or the default
        // polygon color resource when none is stored.
        int color = Utils.getIntPreferenceByResId(context, R.string.PREF_LAST_CUSTOM_HOUSEGROUP_COLOR, context.getResources().getInteger(R.integer.default_polygon_color));
        return drawPolygon(map, points, color);
    }

    /**
     * Draw the polygon
     * @param map
     * @param points
     * @param fillColor the fill color of the polygon
     */
    public static com.google.android.gms.maps.model.Polygon drawPolygon(GoogleMap map, ArrayList<LatLng> points, int fillColor) {
        // With no points nothing is added to the map and null is returned, so callers must check
        // the result.
        if (!points.isEmpty()) {
            // One color passed here is fillColor with its alpha dropped. Color.rgb sets alpha to
            // 255, so 0x80FF0000 becomes 0xFFFF0000. The 2 dp width is converted to pixels first.
            return map.addPolygon(new PolygonOptions()
                    .addAll(points)
                    .strokeColor(Color.rgb(Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor)))
                    .strokeWidth(Utils.dpToPx(2))
                    .fillColor(fillColor)
            );
        }
        return null;
    }

    /**
     * Draws the boundary of this territory
     * @param context
     * @param map
     */
    public void drawPolygon(Context context, GoogleMap map) {
        drawPolygon(context, map, jsonToPoints());
    }

    /**
     * Counts the houses for this territory
     * @return the number of houses
     */
    public int countCase() {
        // getChildren loads groups and houses from the database on first use.
        int sum = 0;
        for(GruppoCase gc : getChildren().values()) {
            sum += gc.getChildren().size();
        }
        return sum;
    }

    @Override
    public void delete(Context context) {
        // The preference key and the picture file names are both derived from id, so they are
        // removed before the entity itself is deleted.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // remove the shared preference stored for this territory
        pref.edit().remove(TerritoriDettaglio.CURRENT_HOUSEGROUP + id).commit();
        deletePicture(context);
        super.delete(context);
    }

    /**
     * Deletes the picture
     */
    public void deletePicture(Context context) {
        //noinspection ResultOfMethodCallIgnored
        getPictureFile(context).delete();
        //noinspection ResultOfMethodCallIgnored
        getPictureThumbnailFile(context).delete();
    }

    public GruppoCase getChildAt(int i) {
        // The values are copied on every call. Indexes follow the insertion order of the
        // LinkedHashMap, and an index outside 0..size-1 throws IndexOutOfBoundsException.
        return new ArrayList<>(getChildren().values()).get(i);
    }

    @Override
    public HashMap<Integer, GruppoCase> getChildren() {
        // Groups and houses are loaded once on first access and then cached. Later database
        // changes are not seen until listGruppoCase is cleared. An unsaved territory (id 0) gets
        // an empty map without any query. The houses of each group are loaded ordered by "ordine".
        if (listGruppoCase == null) {
            listGruppoCase = new LinkedHashMap<>();
            if (id > 0) {
                (new GruppoCase()).loadDB(listGruppoCase, "id_territorio = "+id, null, this);
                for(GruppoCase gc : listGruppoCase.values()) {
                    (new Casa()).loadDB(gc.getChildren(), "id_gruppocase = "+gc.id, "ordine", gc);
                }
            }
        }
        return listGruppoCase;
    }

    @Override
    public Comparator<Territorio> getComparator(Context context) {
        Comparator<Territorio> comparator;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The sort preference is stored as a string; any value other than "0" or "1" returns a
        // null comparator.
        switch (pref.getString(context.getString(R.string.PREF_GRUPPI_SORT_ELEMENT), "0")) {

            case "0":  // sort by description
                comparator = (lhs, rhs) -> lhs.descrizione.compareToIgnoreCase(rhs.descrizione);
                break;
            case "1":  // sort by assignment time
                comparator = (lhs, rhs) -> lhs.timestampAssegnazione - rhs.timestampAssegnazione;
                break;
            default:
                comparator = null;
        }
        return comparator;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("descrizione", descrizione);
        values.put("nota", nota);
        values.put("timestamp_assegnazione", timestampAssegnazione);
        values.put("confine", confine);
        return values;
    }

    /**
     * Gets the element to be exported in KML format
     * @param document
     * @return the KML folder of this territory
     */
    public Element getKMLelement(Document document){
        Folder folder = new Folder();
        folder.name = descrizione;
        folder.description = nota;
        Polygon polygon = new Polygon();
        // The polygon is added only when the boundary has points. Each house group always gets a
        // subfolder, even with no located houses.
        polygon.vertices = jsonToPoints();
        if (!polygon.vertices.isEmpty()){
            folder.polygons.add(polygon);
        }
        for (GruppoCase gc: this.getChildren().values()) {
            Folder subFolder = new Folder();
            subFolder.name = gc.descrizione;
            folder.folders.add(subFolder);
            for (Casa casa: gc.getChildren().values()){
                if (casa.isLocationSet()) {
                    Point p = new Point();
                    p.name = casa.numero;
                    p.description = casa.nota;
                    p.location = new LatLng(casa.getLat(), casa.getLng());
                    subFolder.points.add(p);
                }
            }
        }
        return folder.toKml(document);
    }

    /**
     * Returns a File object for the picture
     * @return the picture file
     */
    public File getPictureFile(Context context) {
        return new File(getPictureWithoutExtension(context) + ".jpg");
    }

    /**
     * Returns a File object for the picture thumbnail
     * @return the thumbnail file
     */
    public File getPictureThumbnailFile(Context context) {
        return new File(getPictureWithoutExtension(context) + "_thumbnail.jpg");
    }

    @Override
    public int getSpeechEntity() {
        return 11;
    }

    /**
     * Gets the name of the table this entity belongs to
     * @return: table name
     */
    @Override
    String getTableName() {
        return "territorio";
    }

    /**
     * Converts the JSON representation of a list of LatLng points to an ArrayList of LatLng points
     * @return ArrayList of LatLng points
     */
    public ArrayList<LatLng> jsonToPoints() {
        return jsonToPoints(confine);
    }

    public boolean hasConfini() {
        return confine != null && !confine.isEmpty();
    }

    public boolean hasPictureThumbnailFile(Context context) {
        // This builds the same path as getPictureThumbnailFile, so both must change together.
        return new File(getPictureWithoutExtension(context) + "_thumbnail.jpg").exists();
    }

    @Override
    public String saveText(Context context) {
        // Locale.US fixes '.' as the decimal separator, so the "lat,lng" pair stays unambiguous.
        // At most 6 fraction digits are kept, e.g. 45.1234567 prints as 45.123457.
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(6);
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

        String tab = "\t";
        StringBuilder s = new StringBuilder(
                descrizione + System.lineSeparator() +
                        tab + context.getResources().getString(R.string.territorio_assegnato_il, Utils.formatDateShort((long) timestampAssegnazione * 1000))
        );

        if (!nota.isEmpty()) {
            s.append(System.lineSeparator() + tab + context.getResources().getString(R.string.nota) + ": " + replaceNewLine(nota));
        }

        for (GruppoCase gc: (ArrayList<GruppoCase>) getChildrenSorted(context)) {
            s.append(System.lineSeparator() + tab + gc.descrizione);
            for (Casa c: (ArrayList<Casa>) gc.getChildrenSorted(context)) {
                s.append(System.lineSeparator() + tab+tab + context.getString(c.isCondominio() ? R.string.condominioC : R.string.casaC) + ": " + c.numero);
                if (c.isLocationSet()) {
                    s.append(System.lineSeparator() + tab+tab+tab + context.getString(R.string.posizione) + ": " + df.format(c.lat) + "," + df.format(c.lng));
                }
                if (!c.nota.isEmpty()) {
                    s.append(System.lineSeparator() + tab+tab+tab + context.getString(R.string.nota_casa) + ": " + replaceNewLine(c.nota));
                }
                if (c.isCondominio()) {
                    for (int r=0; r<c.cg.getRowsCount(); r++) {
                        for (int col = 0; col < c.cg.getColsCount(); col++) {
                            CasaGridCella cella = c.cg.getCella(r, col);
                            // Coordinates of cells in state ASSENTE are written as returned; all
                            // other cells are lowercased.
                            s.append(System.lineSeparator() + tab + tab + tab +
                                            (cella.stato == CasaGridCella.ASSENTE ? c.cg.getCoordinate(context, r, col) : c.cg.getCoordinate(context, r, col).toLowerCase())
                            );
                            if (cella.nota != null && !cella.nota.isEmpty()) {
                                s.append(": " + replaceNewLine(cella.nota));
                            }
                        }
                    }
                }
            }
        }
        return s.toString();
    }

    @Override
    public void setContentValues(ContentValues values) {
        descrizione = values.getAsString("descrizione");
        nota = values.getAsString("nota");
        // timestamp_assegnazione must be present: getAsInteger returns null otherwise, and
        // unboxing into the int field throws NullPointerException.
        timestampAssegnazione = values.getAsInteger("timestamp_assegnazione");
        confine = values.getAsString("confine");
        // id is only replaced when present. getContentValues never writes it, so saving and
        // reloading those values keeps the current id.
        if (values.containsKey("id")) {
            id = values.getAsInteger("id");
        }
    }

    /**
     * Sums all the numbers contained in the "nota" fields in the houses of this territory
     * @return the sum
     */
    public int sumByNoteField() {
        // Notes that are not whole numbers, including empty ones, are skipped after logging;
        // leading and trailing spaces are ignored. Example: "3", " 4 " and "abc" sum to 7.
        int sum = 0;
        for(GruppoCase gc : getChildren().values()) {
            for(Casa casa : gc.getChildren().values()) {
                try {
                    sum += Integer.parseInt(casa.nota.trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return sum;
    }

    /**
     * Sums all the numbers contained in the "numero" fields in the houses of this territory
     * @return the sum
     */
    public int sumByNumberField() {
        // The same rule applies to numero: "12", "7b" and " 5" sum to 17.
        int sum = 0;
        for(GruppoCase gc : getChildren().values()) {
            for(Casa casa : gc.getChildren().values()) {
                try {
                    sum += Integer.parseInt(casa.numero.trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return sum;
    }

    /**
     * Gets a reference to the picture without extension
     * @return the picture path without extension
     */
    private File getPictureWithoutExtension(Context context){
        // The file base name is the id alone, e.g. id 12 gives 12.jpg and 12_thumbnail.jpg in the
        // external files folder.
        return new File(FileIO.getExternalFilesFolder(context), id + "");
    }

    private String replaceNewLine(String string) {
        // Only the platform line separator is replaced, which keeps each note on one output line.
        return string.replace(System.lineSeparator(), " | ");
    }

    @Override
    public GruppoCase getChildById(int id) {
        return (GruppoCase)super.getChildById(id);
    }

}
