/*
 * Base for table-backed entities that form a parent–child tree. Each entity maps to one row
 * through getContentValues and setContentValues, keeps its children in the id-keyed map returned
 * by getChildren, and reaches its parent through getMasterEntity and setMasterEntity. loadDB
 * builds entities from query rows, syncDB writes a single row, syncChildren writes all children in
 * one transaction, and delete removes a whole subtree. getGson and HashmapSerializer move the same
 * trees to and from JSON, and setChildrenMasterEntity then rebuilds the parent links.
 */
package com.brinera.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.brinera.gestoreservizio.Data;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class DBentity<T extends DBentity> {

    public int id;


    /**
     * Copies the cursor's current row into values under each column name, choosing the put
     * overload by the column's storage type. Existing keys are overwritten, so loadDB can reuse
     * one ContentValues for every row of the same query.
     */
    public static void cursorRowToContentValues(Cursor cursor, ContentValues values) {
        int numColumns = cursor.getColumnNames().length;
        for (int i = 0; i < numColumns; i++)
            switch (cursor.getType(i)) {
                // null columns are stored as a null string
                case Cursor.FIELD_TYPE_NULL:
                case Cursor.FIELD_TYPE_STRING:
                    values.put(cursor.getColumnNames()[i], cursor.getString(i));
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(cursor.getColumnNames()[i], cursor.getInt(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(cursor.getColumnNames()[i], cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(cursor.getColumnNames()[i], cursor.getBlob(i));
                    break;
            }
    }

    /**
     * Writes and reads only the fields marked @Expose, each under the name given by its
     * @SerializedName, else under its own.
     */
    public static Gson getGson() {
        // registerTypeAdapter binds to the exact class, so each map class used by entity fields is
        // registered separately. Every call builds a new Gson.
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(HashMap.class, new HashmapSerializer())
                .registerTypeAdapter(LinkedHashMap.class, new HashmapSerializer())
                .create();
    }

    /**
     * Children are keyed by id, so adding a child whose id is already present replaces the earlier
     * one. An entry already holding this child, e.g. under the key given by addChildWithoutId, is
     * dropped first.
     */
    public void addChild(DBentity e) {
        e.setMasterEntity(this);
        getChildren().values().remove(e);
        getChildren().put(e.id, e);
    }

    public void addChildWithoutId(DBentity e) {
        e.setMasterEntity(this);
        // The key is minus the current size: an empty map gives 0, and a map holding three
        // children gives -3. syncDBsmart later re-keys the child through addChild once insertion
        // gives it an id.
        getChildren().put(-getChildren().size(), e);
    }

    public void addToMasterList() {
        if (getMasterEntity() != null)
            getMasterEntity().addChild(this);
    }

    /**
     * Order: detach from the parent's map, delete every descendant, then delete this row by ID.
     * The DELETE runs even for an entity that was never inserted.
     */
    public void delete(Context c) {

        if (getMasterEntity() != null) {
            getMasterEntity()
                    .getChildren()
                    .values()
                    .remove(this);
        }


        if (getChildren() != null) {
            // The map is re-read each round because each child's delete removes that child from
            // this map, whatever its key. This stops only if every child's master is this entity.
            while (!getChildren().isEmpty()) {
                DBentity child = getChildren().values().iterator().next();
                child.delete(c);
            }
        }

        getDB().delete(
                getTableName(),
                "ID = ?",
                new String[]{id + ""}
        );
    }

    public DBentity getChildById(int id) {
        return getChildren().get(id);
    }

    /**
     * Default for leaf entities. Parents override it with their own map, which getChildById,
     * getChildrenSorted and syncChildren need to be non-null.
     */
    public HashMap<Integer, DBentity> getChildren() {
        return null;
    }

    /**
     * Sorts a copy using the first child's comparator, so the map keeps its own order. An empty
     * map gives an empty list.
     */
    public ArrayList<DBentity> getChildrenSorted(Context c) {
        ArrayList<DBentity> list = new ArrayList<>(getChildren().values());
        if (!list.isEmpty())
            Collections.sort(list, list.get(0).getComparator(c));
        return list;
    }

    SQLiteDatabase getDB() {
        return Data.getDatabase();
    }

    public DBentity getMasterEntity() {
        return null;
    }

    /**
     * Fills destination from the rows of this entity's table that match where, in the given order.
     * Each row becomes a fresh instance of this object's runtime class, which needs an accessible
     * no-argument constructor; if creation fails, the stack trace is printed and that row is
     * skipped. Entries are keyed by id, so the query order survives only when destination is a
     * LinkedHashMap.
     */
    public void loadDB(HashMap<Integer, DBentity> destination, String where, String order, DBentity masterElement) {
        destination.clear();
        Cursor cursor = getDB().query(
                getTableName(),
                null,
                where,
                null,
                null,
                null,
                order
        );
        ContentValues cv = new ContentValues();

        if (cursor.moveToFirst())
            do {
                DBentity elemento = null;
                try {
                    elemento = this.getClass().newInstance();
                    elemento.setMasterEntity(masterElement);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursorRowToContentValues(cursor, cv);
                if (elemento != null) {
                    elemento.setContentValues(cv);
                    destination.put(elemento.id, elemento);
                }
            } while (cursor.moveToNext());

        cursor.close();
    }

    /**
     * Returns null, and only logs the message, when parsing throws JsonSyntaxException.
     */
    public T loadJson(JsonElement jsonElement) {
        try {
            return (T) getGson().fromJson(jsonElement, this.getClass());
        } catch (JsonSyntaxException e) {
            Log.d("Gson", e.getMessage());
            return null;
        }
    }

    public String saveText(Context c) {
        return "";
    }

    public void setChildrenMasterEntity() {
        if (getChildren() != null)
            for (DBentity child : getChildren().values()) {
                child.setMasterEntity(this);
                child.setChildrenMasterEntity();
            }
    }

    public abstract Comparator<T> getComparator(Context context);

    abstract ContentValues getContentValues();

    public abstract int getSpeechEntity();

    abstract String getTableName();

    abstract void setContentValues(ContentValues cv);

    public void setMasterEntity(DBentity masterEntity) {
    }

    /**
     * All child writes share one transaction: if any syncDB throws, endTransaction runs without
     * setTransactionSuccessful and the whole batch rolls back. Only direct children are written,
     * not grandchildren.
     */
    public void syncChildren() {
        getDB().beginTransaction();
        try {
            for (DBentity child : getChildren().values())
                child.syncDB();

            getDB().setTransactionSuccessful();

        } finally {
            getDB().endTransaction();
        }
    }

    /**
     * Updates the row when id is positive, inserts it when id is 0 and keeps the new row id, and
     * writes nothing for negative ids. insert returns -1 on failure, which leaves id negative, so
     * later calls skip the row.
     */
    public void syncDB() {
        if (id > 0)
            getDB().update(getTableName(),
                    getContentValues(),
                    "ID = ?",
                    new String[]{id + ""});
        else if (id == 0) {
            id = (int) getDB().insert(getTableName(), null, getContentValues());
        }
    }

    /**
     * The insert comes before addToMasterList so the parent keys this entity by its new id instead
     * of 0.
     */
    public void syncDBsmart() {
        if (id == 0) {
            syncDB();
            addToMasterList();
        } else
            syncDB();
    }

    // Maps are written as JSON arrays of their values; on reading, keys become negative indices
    static class HashmapSerializer implements JsonSerializer<HashMap>, JsonDeserializer<HashMap> {

        @Override
        public JsonElement serialize(HashMap src, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(new ArrayList(src.values()));
        }

        @Override
        public HashMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // The declared field type must be parameterized, e.g. LinkedHashMap<Integer, Casa>;
            // argument 1 is the type each array element is parsed into.
            Type valueType = ((ParameterizedType) typeOfT).getActualTypeArguments()[1];
            JsonArray array = json.getAsJsonArray();
            // A LinkedHashMap is returned even for HashMap fields, so array order is kept; three
            // elements get the keys -1, -2 and -3.
            LinkedHashMap<Integer, Object> map = new LinkedHashMap<>();

            for (int i = 0; i < array.size(); i++)
                map.put(-1 - i, DBentity.getGson().fromJson(array.get(i), valueType));

            return map;
        }
    }
}
