/*
 * Models a visit, stored in the "visita" table, whose child notes load lazily from the database.
 * Two fields hold the notes: listNote holds all of them once getChildren() runs, and ultimaNota
 * caches just the latest visit note while listNote is still null. ultimaNota() uses whichever is
 * present, so sorting and marker snippets can avoid loading every note. The same class supplies
 * map markers colored by days to the to-do date, a text export, a cached contact Uri and
 * comparators chosen from preferences.
 */
package com.brinera.models;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinera.gestoreservizio.R;
import com.brinera.ui.BaseMap;
import com.brinera.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Visita extends Localizzabile {
    private static final String NOTE_JSON_ARRAY = "note";

    @Expose
    @SerializedName(NOTE_JSON_ARRAY)
    private HashMap<Integer, Nota> listNote; // used to store note; see getChildren()
    /**
     * Only read while listNote is null; getChildren() clears it because the loaded list then
     * becomes the source.
     */
    private Nota ultimaNota = null; // used to store the last note in database in case it is needed, but not the other notes; see ultimaNota()

    @Expose
    public String nome;
    @Expose
    public String indirizzo;
    @Expose
    public String localita;
    @Expose
    public String contactLookup;
    /**
     * Zero means no age given; saveText() skips it.
     */
    @Expose
    public Integer eta;
    /**
     * Used as an index into the colors array by getColor(), so it must stay within that array's
     * bounds.
     */
    @Expose
    public Integer rating;
    /**
     * To-do date in seconds since the epoch; 0 means none, which whenToDo() turns into a large
     * negative day count.
     */
    @Expose
    public Integer todo;

    /**
     * Reset only by setContactLookup().
     */
    private Uri cachedContactUri;


    /**
     * Creates a new entity
     */
    public Visita() {
        super();
        id = 0;
        listNote = null;
        nome = "";
        indirizzo = "";
        localita = "";
        contactLookup = "";
        eta = 0;
        // The default rating 1 selects the second entry of the colors array.
        rating = 1;
        todo = 0;
    }

    public static int getColorByIndex(Context context, int index) {
        // No bounds check, so an index outside the array throws ArrayIndexOutOfBoundsException.
        return getColors(context)[index];
    }

    /**
     * @param color color to look for
     * @return the index for the color in the global colors array
     */
    public static int getColorIndexByColor(Context context, int color) {
        // Returns the first matching index, and 0 when the color is absent, so an unknown color
        // maps to the first entry.
        int[] colors = getColors(context);
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                return i;
            }
        }
        return 0;
    }

    public static int[] getColors(Context context) {
        return context.getResources().getIntArray(R.array.colori);
    }

    @Override
    public HashMap<Integer, Nota> getChildren() {
        // Loads the notes whose idVisita equals this id, with this visit as their master.
        if (listNote == null) {
            listNote = new HashMap<>();
            (new Nota()).loadDB(listNote, "idVisita = " + id, "timestamp desc", this);
            // Once the list exists ultimaNota() scans it, so the lightweight cached note is
            // dropped.
            ultimaNota = null;
        }
        return listNote;
    }

    public int getColor(Context c) {
        return Visita.getColorByIndex(c, this.rating);
    }

    @Override
    public Comparator<Visita> getComparator(Context context) {
        Comparator<Visita> comparator;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String pref_sort = pref.getString(context.getString(R.string.PREF_VISITE_SORT_ELEMENT), null);
        // A missing preference means 0; a non-numeric value would throw NumberFormatException from
        // parseInt.
        int stato = (pref_sort != null) ? Integer.parseInt(pref_sort) : 0;
        // Defaults to true; when set, every comparator orders first by days to the to-do date and
        // falls back to its own key only on a tie.
        boolean byDate = pref.getBoolean(context.getString(R.string.PREF_VISITE_SORT_BY_TODO), true);

        switch (stato) {

            case 0: // by last note date, oldest first
                comparator = (lhs, rhs) -> {
                    if (byDate) {
                        // Negative day counts, meaning overdue or no to-do date, become
                        // Integer.MAX_VALUE and sort after today or future ones. Example: lhs 2
                        // and rhs -5 gives 2 - 2147483647, negative, so lhs comes first. Both
                        // operands lie between 0 and Integer.MAX_VALUE, so the int subtraction
                        // cannot overflow.
                        long diff = ((lhs.whenToDo() < 0 ? Integer.MAX_VALUE : lhs.whenToDo()) -     // set all negative values to Integer.MAX_VALUE
                                (rhs.whenToDo() >= 0 ? rhs.whenToDo() : Integer.MAX_VALUE));
                        if (diff != 0) {
                            return (int) diff;
                        }
                    }
                    // A visit with no visit note counts as timestamp 0, so it sorts before any
                    // visit with notes; equal timestamps fall back to ascending id.
                    int diff = (lhs.ultimaNota() == null ? 0 : lhs.ultimaNota().timestamp)
                            - (rhs.ultimaNota() == null ? 0 : rhs.ultimaNota().timestamp);
                    if (diff != 0) {
                        return diff;
                    }
                    return lhs.id - rhs.id;
                };
                break;

            case 1: // by last note date, newest first
                comparator = (lhs, rhs) -> {
                    if (byDate) {
                        long diff = ((lhs.whenToDo() < 0 ? Integer.MAX_VALUE : lhs.whenToDo()) -     // set all negative values to Integer.MAX_VALUE
                                (rhs.whenToDo() >= 0 ? rhs.whenToDo() : Integer.MAX_VALUE));
                        if (diff != 0) {
                            return (int) diff;
                        }
                    }
                    // Same to-do ordering as case 0, but timestamps and then ids are compared in
                    // reverse.
                    int dataNotaLhs = (lhs.ultimaNota() == null ? 0 : lhs.ultimaNota().timestamp);
                    int dataNotaRhs = (rhs.ultimaNota() == null ? 0 : rhs.ultimaNota().timestamp);
                    int diff = dataNotaRhs - dataNotaLhs;
                    if (diff != 0) {
                        return diff;
                    }
                    return rhs.id - lhs.id;
                };
                break;

            case 2: // by name
                comparator = (lhs, rhs) -> {
                    if (byDate) {
                        long diff = ((lhs.whenToDo() < 0 ? Integer.MAX_VALUE : lhs.whenToDo()) -     // set all negative values to Integer.MAX_VALUE
                                (rhs.whenToDo() >= 0 ? rhs.whenToDo() : Integer.MAX_VALUE));
                        if (diff != 0) {
                            return (int) diff;
                        }
                    }
                    return lhs.nome.compareToIgnoreCase(rhs.nome);
                };
                break;

            case 3: // by place
                comparator = (lhs, rhs) -> {
                    if (byDate) {
                        long diff = ((lhs.whenToDo() < 0 ? Integer.MAX_VALUE : lhs.whenToDo()) -     // set all negative values to Integer.MAX_VALUE
                                (rhs.whenToDo() >= 0 ? rhs.whenToDo() : Integer.MAX_VALUE));
                        if (diff != 0) {
                            return (int) diff;
                        }
                    }
                    return lhs.localita.compareToIgnoreCase(rhs.localita);
                };
                break;

            case 5: // by rating, highest first
                comparator = (lhs, rhs) -> {
                    if (byDate) {
                        long diff = ((lhs.whenToDo() < 0 ? Integer.MAX_VALUE : lhs.whenToDo()) -     // set all negative values to Integer.MAX_VALUE
                                (rhs.whenToDo() >= 0 ? rhs.whenToDo() : Integer.MAX_VALUE));
                        if (diff != 0) {
                            return (int) diff;
                        }
                    }
                    // rhs minus lhs puts the highest rating first; case 4 below reverses this.
                    return rhs.rating - lhs.rating;
                };
                break;

            case 4: // by rating, lowest first
                comparator = (lhs, rhs) -> {
                    if (byDate) {
                        long diff = ((lhs.whenToDo() < 0 ? Integer.MAX_VALUE : lhs.whenToDo()) -     // set all negative values to Integer.MAX_VALUE
                                (rhs.whenToDo() >= 0 ? rhs.whenToDo() : Integer.MAX_VALUE));
                        if (diff != 0) {
                            return (int) diff;
                        }
                    }
                    return lhs.rating - rhs.rating;
                };
                break;
            default:
                // Any other value, such as "6", yields null, which callers must handle.
                comparator = null;

        }
        return comparator;
    }

    /**
     * Gets a reference to the visit's contact, if it exists
     *
     * @param context context for access to external provider
     * @return the Uri of the contact
     */
    public Uri getContactUri(Context context) {
        // Caches a non-null result; if the lookup returns null, it is retried on every call.
        if (cachedContactUri != null) {
            return cachedContactUri;
        }
        cachedContactUri = Utils.lookupContactUri(context, contactLookup);
        return cachedContactUri;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("nome", nome);
        values.put("localita", localita);
        values.put("indirizzo", indirizzo);
        values.put("eta", eta);
        values.put("rating", rating);
        values.put("todo", todo);
        values.put("lat", lat);
        values.put("lng", lng);
        values.put("contact_lookup", contactLookup);
        return values;
    }

    public BitmapDescriptor getIcon(Context context, BaseMap.MarkerSettings settings, boolean focused) {
        int color;
        // This local shadows the field and holds the day count from whenToDo(), not seconds.
        int todo = this.whenToDo();
        // Example: -3 gives missedColor, 0 todayColor, 1 tomorrowColor and 5 futureColor; a visit
        // without a to-do date has a negative count and gets missedColor.
        if (todo<0) {
            color = settings.missedColor;
        } else {
            if (todo == 0) {
                color = settings.todayColor;
            } else if (todo == 1) {
                color = settings.tomorrowColor;
            } else {
                color = settings.futureColor;
            }
        }
        return BaseMap.createMarkerIcon(context.getResources(), color, focused);
    }

    /**
     * Gets marker options for adding a marker for this visit
     *
     * @param context  current Context
     * @param settings marker settings to override
     * @return the marker options, null if the location is not set
     */
    @Override
    public MarkerOptions getMarkerOptions(Context context, BaseMap.MarkerSettings settings) {
        // Without both coordinates no marker can be placed.
        if (lat == null || lng == null) {
            return null;
        }
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(lat, lng));
        options.draggable(true);
        options.title(nome);
        options.snippet("");
        if (ultimaNota() != null) {
            // The first ultimaNota() call may run a database query when the notes are not loaded;
            // later calls reuse the cached note.
            options.snippet(ultimaNota().getDateTime() + "\n" + ultimaNota().testo);
        }
        options.icon(getIcon(context, settings, false));
        return options;
    }

    @Override
    public int getSpeechEntity() {
        return 0;
    }

    /**
     * Gets the name of the table this entity belongs to
     *
     * @return: table name
     */
    @Override
    String getTableName() {
        return "visita";
    }

    public boolean hasContact() {
        return contactLookup != null && !contactLookup.isEmpty();
    }

    @Override
    public String saveText(Context context) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(6);
        // US symbols make the decimal separator a dot, so coordinates read the same in any locale;
        // at most 6 fraction digits are kept.
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

        String tab = "\t";
        StringBuilder s = new StringBuilder(nome);
        if (eta > 0) {
            s.append(System.lineSeparator() + tab + context.getString(R.string.eta) + ": " + eta);
        }
        if (!indirizzo.isEmpty()) {
            s.append(System.lineSeparator() + tab + context.getString(R.string.indirizzo) + ": " + indirizzo);
        }
        if (!localita.isEmpty()) {
            s.append(System.lineSeparator() + tab + context.getString(R.string.localita) + ": " + localita);
        }
        if (isLocationSet()) {
            // The same formatted latitude and longitude also fill the link_gmaps string template.
            s.append(System.lineSeparator() + tab + context.getString(R.string.posizione) + ": " + df.format(lat) + "," + df.format(lng) + "  (" + String.format(context.getResources().getString(R.string.link_gmaps), df.format(lat), df.format(lng)) + ")");
        }
        // getChildrenSorted() goes through the children, which loads every note if they are not
        // loaded yet.
        for (Nota n : (ArrayList<Nota>) getChildrenSorted(context)) {
            s.append(System.lineSeparator() + n.getDateTime() + System.lineSeparator() + n.testo);
        }
        return s.toString();
    }

    public void setContactLookup(String newLookup) {
        contactLookup = newLookup;
        // Clearing the cache makes the next getContactUri() look up the new key.
        cachedContactUri = null; // remove previous value
    }

    @Override
    public void setContentValues(ContentValues values) {
        nome = values.getAsString("nome");
        localita = values.getAsString("localita");
        indirizzo = values.getAsString("indirizzo");
        eta = values.getAsInteger("eta");
        rating = values.getAsInteger("rating");
        todo = values.getAsInteger("todo");
        setLatLng(values.getAsDouble("lat"), values.getAsDouble("lng"));
        contactLookup = values.getAsString("contact_lookup");
        if (values.containsKey("id")) {
            // An id is set only when the values carry one, so loading values without it keeps the
            // current id.
            id = values.getAsInteger("id");
        }
    }

    public void setToDo(Date toDo) {
        if (toDo != null) {
            // Milliseconds become seconds; a null date clears the to-do to 0. syncDB() then writes
            // the change at once.
            this.todo = (int) (toDo.getTime() / 1000);
        } else {
            this.todo = 0;
        }
        syncDB();
    }

    /**
     * @return the last note of type VISITA
     */
    public Nota ultimaNota() {
        // With notes not loaded, one query fetches only the newest visit note; otherwise the
        // loaded list is scanned.
        if (listNote == null) {
            // children listNote not yet retrieved: use a lightweight SQL query and keep the result in memory, to avoid repeated queries
            if (ultimaNota == null) {
                // Selects notes of this visit whose visita column is 1, newest first, and keeps
                // just the first row.
                Cursor cur = getDB().rawQuery(String.format(Locale.US, "select * from %s where %s = %d and %s = 1 order by %s desc ", "nota", "idVisita", id, "visita", "timestamp"), null);
                if (cur.moveToFirst()) {
                    ultimaNota = new Nota();
                    ultimaNota.setMasterEntity(this);
                    ContentValues c = new ContentValues();
                    DBentity.cursorRowToContentValues(cur, c);
                    ultimaNota.setContentValues(c);
                }
                // With no matching row ultimaNota stays null, so the query runs again on the next
                // call.
                cur.close();
            }
            return ultimaNota;
        } else {
            Nota ultima = null;
            for (Nota c : listNote.values()) {
                // Only notes where isVisita() is true count; on equal timestamps the first one
                // seen is kept.
                if (c.isVisita() && (ultima == null || c.timestamp > ultima.timestamp)) {
                    ultima = c;
                }
            }
            return ultima;
        }
    }

    /**
     * @return days from today to the to-do date; negative if it is past
     */
    public int whenToDo() {
        return Utils.daysBetween(new Date(), new Date(todo == null ? 0 : (long) todo * 1000));
    }

}
