/*
 * Creates, opens, upgrades and deletes the app's SQLite database through SQLiteOpenHelper, with
 * nested classes holding the table and column names. onCreate runs eight CREATE TABLE IF NOT
 * EXISTS statements for a new install, while onUpgrade walks version steps 21 to 32, adding tables
 * and columns and rebuilding two tables. open must be called before getDB, which returns null
 * until then; close and delete act on that held handle. The create strings and upgrade steps take
 * their names from the metadata classes, which Casa also uses to build its rows.
 */
package com.brinera.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DBManager extends SQLiteOpenHelper {
    /**
     * File name of the database, used both by the helper and by delete to find the file.
     */
    public static final String DB_NAME = "gs3.db";
    /**
     * Handle set by open; close leaves the closed reference here.
     */
    private SQLiteDatabase db;
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which needs a switch case with the new
     * number to change the schema.
     */
    private static final int DB_VERSION = 32;
    /**
     * rating defaults to 1 for rows inserted without it.
     */
    private static final String VISITA_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + VisitaMetaData.VISITA_TABLE + " (" +
                    VisitaMetaData.ID_KEY + " integer primary key autoincrement, " +
                    VisitaMetaData.NOME_KEY + " text, " +
                    VisitaMetaData.LOCALITA_KEY + " text, " +
                    VisitaMetaData.INDIRIZZO_KEY + " text, " +
                    VisitaMetaData.ETA_KEY + " integer, " +
                    VisitaMetaData.RATING_KEY + " integer default(1), " +
                    VisitaMetaData.TODO_KEY + " integer, " +
                    VisitaMetaData.LAT_KEY + " real, " +
                    VisitaMetaData.LNG_KEY + " real, " +
                    VisitaMetaData.CONTACT_LOOKUP_KEY + " text );";
    /**
     * Rows point to a visita through idVisita; no foreign key constraint is declared.
     */
    private static final String NOTA_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + NotaMetaData.NOTA_TABLE + " (" +
                    NotaMetaData.ID_KEY + " integer primary key autoincrement, " +
                    NotaMetaData.ID_VISITA_KEY + " integer, " +
                    NotaMetaData.TIMESTAMP_KEY + " integer, " +
                    NotaMetaData.NOTA_KEY + " text, " +
                    NotaMetaData.VISITA_KEY + " integer );";
    private static final String RAPPORTO_MASTER_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + RapportoMasterMetaData.RAPPORTO_MASTER_TABLE + " (" +
                    RapportoMasterMetaData.ID_KEY + " integer primary key autoincrement, " +
                    RapportoMasterMetaData.ANNO_KEY + " integer, " +
                    RapportoMasterMetaData.MESE_KEY + " integer, " +
                    RapportoMasterMetaData.STUDI_KEY + " text, " +
                    RapportoMasterMetaData.NOTA_KEY + " text );";
    /**
     * volantini, pubblicazioni, video and tipo default to 0 for rows inserted without them.
     */
    private static final String RAPPORTO_DETAIL_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + RapportoDetailMetaData.RAPPORTO_DETAIL_TABLE + " (" +
                    RapportoDetailMetaData.ID_KEY + " integer primary key autoincrement, " +
                    RapportoDetailMetaData.ID_RAPPORTO_KEY + " integer, " +
                    RapportoDetailMetaData.GIORNO_KEY + " integer, " +
                    RapportoDetailMetaData.MINUTI_KEY + " integer, " +
                    RapportoDetailMetaData.VISITE_KEY + " integer, " +
                    RapportoDetailMetaData.RIVISTE_KEY + " integer, " +
                    RapportoDetailMetaData.OPUSCOLI_KEY + " integer, " +
                    RapportoDetailMetaData.VOLANTINI_KEY + " integer default 0, " +
                    RapportoDetailMetaData.LIBRI_KEY + " text, " +
                    RapportoDetailMetaData.PUBBLICAZIONI_KEY + " integer default 0, " +
                    RapportoDetailMetaData.VIDEO_KEY + " integer default 0, " +
                    RapportoDetailMetaData.TIPO_KEY + " integer default 0, " +
                    RapportoDetailMetaData.NOTA_KEY + " text);";
    private static final String TERRITORIO_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TerritorioMetaData.TERRITORIO_TABLE + " (" +
                    TerritorioMetaData.ID_KEY + " integer primary key autoincrement, " +
                    TerritorioMetaData.DESCRIZIONE_KEY + " text, " +
                    TerritorioMetaData.NOTA_KEY + " text, " +
                    TerritorioMetaData.TIMESTAMPASSEGNAZIONE_KEY + " integer, " +
                    TerritorioMetaData.CONFINE_KEY + " text);";
    private static final String GRUPPOCASE_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + GruppoCaseMetaData.GRUPPOCASE_TABLE + " (" +
                    GruppoCaseMetaData.ID_KEY + " integer primary key autoincrement, " +
                    GruppoCaseMetaData.ID_TERRITORIO_KEY + " text, " +
                    GruppoCaseMetaData.DESCRIZIONE_KEY + " text );";
    /**
     * No lettera column: numero holds number and letter together, as merged by step 28.
     */
    private static final String CASA_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + CasaMetaData.CASA_TABLE + " (" +
                    CasaMetaData.ID_KEY + " integer primary key autoincrement, " +
                    CasaMetaData.ID_GRUPPOCASE_KEY + " integer, " +
                    CasaMetaData.NUMERO_KEY + " text, " +
                    CasaMetaData.NOTA_KEY + " text, " +
                    CasaMetaData.JSONDATA_KEY + " text, " +
                    CasaMetaData.LAT_KEY + " real, " +
                    CasaMetaData.LNG_KEY + " real, " +
                    CasaMetaData.ORDINE_KEY + " integer );";
    private static final String PRESENTAZIONE_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + PresentazioneMetaData.PRESENTAZIONE_TABLE + " (" +
                    PresentazioneMetaData.ID_KEY + " integer primary key autoincrement, " +
                    PresentazioneMetaData.TESTO_KEY + " text, " +
                    PresentazioneMetaData.TAG_KEY + " text, " +
                    PresentazioneMetaData.PREFERITA_KEY + " integer);";

    /**
     * A null cursor factory makes the helper use default cursors.
     */
    public DBManager(Context ctx) {
        super(ctx, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void close() {
        if (db != null)
            db.close();
    }

    /**
     * The handle is closed before the file at the path Android gives for DB_NAME is removed.
     */
    public void delete(Context ctx) {
        close();
        File f = ctx.getDatabasePath(DB_NAME);
        f.delete();
    }

    public SQLiteDatabase getDB() {
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(VISITA_TABLE_CREATE);
        db.execSQL(NOTA_TABLE_CREATE);
        db.execSQL(RAPPORTO_MASTER_TABLE_CREATE);
        db.execSQL(RAPPORTO_DETAIL_TABLE_CREATE);
        db.execSQL(TERRITORIO_TABLE_CREATE);
        db.execSQL(GRUPPOCASE_TABLE_CREATE);
        db.execSQL(CASA_TABLE_CREATE);
        db.execSQL(PRESENTAZIONE_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // i is raised before the switch, so the first step run is oldVersion + 1: from 30 to 32
        // the loop runs 31, 32 and then 33, which matches no case and ends it.
        for (int i = oldVersion; i <= newVersion; ) {
            switch (++i) {
                // These tables are made at the current schema, so later ALTER steps on them fail
                // on existing columns and the error is ignored.
                case 21:
                    db.execSQL(RAPPORTO_MASTER_TABLE_CREATE);
                    db.execSQL(RAPPORTO_DETAIL_TABLE_CREATE);
                    break;
                // casa is made here already with json_data and without lettera, which is why step
                // 28 skips it for these databases.
                case 22:
                    db.execSQL(TERRITORIO_TABLE_CREATE);
                    db.execSQL(GRUPPOCASE_TABLE_CREATE);
                    db.execSQL(CASA_TABLE_CREATE);
                    break;
                case 23:
                    String sqlString = "ALTER TABLE " + RapportoMasterMetaData.RAPPORTO_MASTER_TABLE + " " +
                            "ADD COLUMN " + RapportoMasterMetaData.NOTA_KEY + " text;";
                    // The ALTER throws when the column already exists, e.g. on a table made by
                    // step 21; ignoring it lets the upgrade go on.
                    try {
                        db.execSQL(sqlString);
                    } catch (Exception ex) {

                    }
                    break;
                // Existing rows get NULL for volantini here, while tables made from the create
                // string default it to 0.
                case 24:
                    sqlString = "ALTER TABLE " + RapportoDetailMetaData.RAPPORTO_DETAIL_TABLE + " " +
                            "ADD COLUMN " + RapportoDetailMetaData.VOLANTINI_KEY + " integer;";
                    try {
                        db.execSQL(sqlString);
                    } catch (Exception ex) {

                    }
                    break;
                // A casa table made by step 22 already has json_data, so this ALTER can fail
                // harmlessly.
                case 25:
                    sqlString = "ALTER TABLE " + CasaMetaData.CASA_TABLE + " " +
                            "ADD COLUMN " + CasaMetaData.JSONDATA_KEY + " text;";
                    try {
                        db.execSQL(sqlString);
                    } catch (Exception ex) {

                    }
                    break;
                // Adds contact_lookup to visita; a failure is ignored like the other ALTER steps.
                case 26:
                    sqlString = "ALTER TABLE " + VisitaMetaData.VISITA_TABLE + " " +
                            "ADD COLUMN " + VisitaMetaData.CONTACT_LOOKUP_KEY + " text;";
                    try {
                        db.execSQL(sqlString);
                    } catch (Exception ex) {

                    }
                    break;
                // Adds confine to territorio; a table made by step 22 already has it.
                case 27:
                    sqlString = "ALTER TABLE " + TerritorioMetaData.TERRITORIO_TABLE + " " +
                            "ADD COLUMN " + TerritorioMetaData.CONFINE_KEY + " text;";
                    try {
                        db.execSQL(sqlString);
                    } catch (Exception ex) {

                    }
                    break;
                case 28:
                    // SQLite's ALTER TABLE can add columns but not merge them, so both tables are
                    // copied out, dropped, recreated from the create strings and refilled.
                    final String[] tables = {"rapporto_master", "casa"};
                    // columns of the rebuilt tables
                    final String[][] newColumns = {{
                            RapportoMasterMetaData.ID_KEY,
                            RapportoMasterMetaData.ANNO_KEY,
                            RapportoMasterMetaData.MESE_KEY,
                            RapportoMasterMetaData.STUDI_KEY,
                            RapportoMasterMetaData.NOTA_KEY
                    }, {
                            CasaMetaData.ID_KEY,
                            CasaMetaData.ID_GRUPPOCASE_KEY,
                            CasaMetaData.NUMERO_KEY,
                            CasaMetaData.NOTA_KEY,
                            CasaMetaData.JSONDATA_KEY,
                            CasaMetaData.LAT_KEY,
                            CasaMetaData.LNG_KEY,
                            CasaMetaData.ORDINE_KEY
                    }};
                    // columns read from the old tables; casa merges numero and lettera into numero
                    final String[][] originalColumns = {newColumns[0], {
                            CasaMetaData.ID_KEY,
                            CasaMetaData.ID_GRUPPOCASE_KEY,
                            "(CASE WHEN " + CasaMetaData.NUMERO_KEY + ">0 THEN " + CasaMetaData.NUMERO_KEY + " ELSE '' END)||IFNULL(" + CasaMetaData.LETTERA_KEY + ",'')",
                            CasaMetaData.NOTA_KEY,
                            CasaMetaData.JSONDATA_KEY,
                            CasaMetaData.LAT_KEY,
                            CasaMetaData.LNG_KEY,
                            CasaMetaData.ORDINE_KEY
                    }};
                    // Index i2 lines up tables, newColumns, originalColumns and createTables, so
                    // all four must keep the same order. For casa the CASE expression gives numero
                    // 12 with lettera B as 12B, numero 0 with lettera A as A, and numero 5 with
                    // null lettera as 5.
                    final String[] createTables = {RAPPORTO_MASTER_TABLE_CREATE, CASA_TABLE_CREATE};

                    // An exception anywhere skips setTransactionSuccessful, so endTransaction
                    // rolls back every statement of this step and the loop still goes on to step
                    // 29.
                    db.beginTransaction();
                    try {
                        for (int i2 = 0; i2 < tables.length; ++i2) {
                            // Below version 22, step 22 has just created casa at the current
                            // schema, with no lettera to merge, so only rapporto_master is rebuilt.
                            if (oldVersion < 22 && tables[i2].equals(CasaMetaData.CASA_TABLE))
                                continue;
                            // e.g. casa becomes casa_temp.
                            String tempTableName = tables[i2] + "_temp";

                            // Joins the names with commas, e.g. id,anno,mese,studi,nota.
                            String newColumnsConcat = newColumns[i2][0];
                            for (int j = 1; j < newColumns[i2].length; ++j) {
                                newColumnsConcat += "," + newColumns[i2][j];
                            }
                            String originalColumnsConcat = originalColumns[i2][0];
                            for (int j = 1; j < originalColumns[i2].length; ++j) {
                                originalColumnsConcat += "," + originalColumns[i2][j];
                            }
                            // The temporary table's columns carry no types, which SQLite accepts.
                            db.execSQL("CREATE TEMPORARY TABLE " + tempTableName + "(" + newColumnsConcat + "); ");
                            // INSERT ... SELECT matches by position, so each original column
                            // expression must sit at the same index as its new column.
                            db.execSQL("INSERT INTO " + tempTableName + " SELECT " + originalColumnsConcat + " FROM " + tables[i2] + "; ");

                            // Recreating from the create string restores declared types and the
                            // autoincrement key.
                            db.execSQL("DROP TABLE " + tables[i2] + "; ");
                            db.execSQL(createTables[i2]);

                            // Copying id back keeps existing row ids.
                            db.execSQL("INSERT INTO " + tables[i2] + " SELECT " + newColumnsConcat + " FROM " + tempTableName + "; ");
                            // The temporary table is dropped once its rows are copied back.
                            db.execSQL("DROP TABLE " + tempTableName + "; ");
                        }
                        // Both tables are committed together only when no statement has thrown.
                        db.setTransactionSuccessful();
                    } catch (Exception ex) {

                    }
                    finally {
                        db.endTransaction();
                    }
                    break;
                case 29:
                    // Same statement as PRESENTAZIONE_TABLE_CREATE; IF NOT EXISTS keeps it from
                    // failing when the table is there.
                    sqlString = "CREATE TABLE IF NOT EXISTS " + PresentazioneMetaData.PRESENTAZIONE_TABLE + " (" +
                            PresentazioneMetaData.ID_KEY + " integer primary key autoincrement, " +
                            PresentazioneMetaData.TESTO_KEY + " text, " +
                            PresentazioneMetaData.TAG_KEY + " text, " +
                            PresentazioneMetaData.PREFERITA_KEY + " integer);";
                    try {
                        db.execSQL(sqlString);
                    } catch (Exception ex) {
                    }
                    break;
                case 30:
                    sqlString = "ALTER TABLE " + RapportoDetailMetaData.RAPPORTO_DETAIL_TABLE + " " +
                            "ADD COLUMN " + RapportoDetailMetaData.PUBBLICAZIONI_KEY + " integer default 0;";
                    // Both ALTERs share one try, so if the first throws the second is not
                    // attempted.
                    try {
                        db.execSQL(sqlString);
                        sqlString = "ALTER TABLE " + RapportoDetailMetaData.RAPPORTO_DETAIL_TABLE + " " +
                                "ADD COLUMN " + RapportoDetailMetaData.VIDEO_KEY + " integer default 0;";
                        db.execSQL(sqlString);
                    } catch (Exception ex) {
                    }
                    break;
                case 31:
                    sqlString = "ALTER TABLE " + RapportoDetailMetaData.RAPPORTO_DETAIL_TABLE + " " +
                            "ADD COLUMN " + RapportoDetailMetaData.TIPO_KEY + " integer default 0;";
                    // As in step 23, a table created by step 21 already has this column.
                    try {
                        db.execSQL(sqlString);
                    } catch (Exception ex) {
                    }
                    break;
                // A rapporto_detail table made by step 21 already has nota, so this ALTER can fail
                // and is ignored.
                case 32:
                    sqlString = "ALTER TABLE " + RapportoDetailMetaData.RAPPORTO_DETAIL_TABLE + " " +
                            "ADD COLUMN " + RapportoDetailMetaData.NOTA_KEY + " text;";
                    try {
                        db.execSQL(sqlString);
                    } catch (Exception ex) {
                    }
                    break;
            }
        }
    }

    public void open() {
        // The first call runs onCreate or onUpgrade when the file is new or its version is below
        // DB_VERSION.
        db = getWritableDatabase();
    }

    public static class NotaMetaData {
        public static final String NOTA_TABLE = "nota";
        public static final String ID_KEY = "id";
        public static final String ID_VISITA_KEY = "idVisita";
        public static final String TIMESTAMP_KEY = "timestamp";
        public static final String NOTA_KEY = "nota";
        public static final String VISITA_KEY = "visita";
    }

    public static class PresentazioneMetaData {
        public static final String PRESENTAZIONE_TABLE = "presentazione";
        public static final String ID_KEY = "id";
        public static final String TESTO_KEY = "testo";
        public static final String TAG_KEY = "tag";
        public static final String PREFERITA_KEY = "preferita";
    }

    public static class VisitaMetaData {
        public static final String VISITA_TABLE = "visita";
        public static final String ID_KEY = "id";
        public static final String NOME_KEY = "nome";
        public static final String LOCALITA_KEY = "localita";
        public static final String INDIRIZZO_KEY = "indirizzo";
        public static final String ETA_KEY = "eta";
        public static final String RATING_KEY = "rating";
        public static final String TODO_KEY = "todo";
        public static final String LAT_KEY = "lat";
        public static final String LNG_KEY = "lng";
        public static final String CONTACT_LOOKUP_KEY = "contact_lookup";
    }

    public static class RapportoMasterMetaData {
        public static final String RAPPORTO_MASTER_TABLE = "rapporto_master";
        public static final String ID_KEY = "id";
        public static final String ANNO_KEY = "anno";
        public static final String MESE_KEY = "mese";
        public static final String STUDI_KEY = "studi";
        public static final String NOTA_KEY = "nota";
        /**
         * locked is not a column in any create string shown here.
         */
        public static final String LOCKED_KEY = "locked";
    }

    /**
     * Column names of rapporto_detail, used by its create string and by steps 24, 30, 31 and 32.
     */
    public static class RapportoDetailMetaData {
        public static final String RAPPORTO_DETAIL_TABLE = "rapporto_detail";
        public static final String ID_KEY = "id";
        public static final String ID_RAPPORTO_KEY = "id_rapporto";
        public static final String GIORNO_KEY = "giorno";
        public static final String MINUTI_KEY = "minuti";
        public static final String VISITE_KEY = "visite";
        public static final String RIVISTE_KEY = "riviste";
        public static final String OPUSCOLI_KEY = "opuscoli";
        public static final String VOLANTINI_KEY = "volantini";
        public static final String LIBRI_KEY = "libri";
        public static final String PUBBLICAZIONI_KEY = "pubblicazioni";
        public static final String VIDEO_KEY = "video";
        public static final String TIPO_KEY = "tipo";
        public static final String NOTA_KEY = "nota";
    }

    public static class TerritorioMetaData {
        public static final String TERRITORIO_TABLE = "territorio";
        public static final String ID_KEY = "id";
        public static final String DESCRIZIONE_KEY = "descrizione";
        public static final String NOTA_KEY = "nota";
        public static final String TIMESTAMPASSEGNAZIONE_KEY = "timestamp_assegnazione";
        public static final String CONFINE_KEY = "confine";
    }

    public static class GruppoCaseMetaData {
        public static final String GRUPPOCASE_TABLE = "gruppo_case";
        public static final String ID_KEY = "id";
        public static final String ID_TERRITORIO_KEY = "id_territorio";
        public static final String DESCRIZIONE_KEY = "descrizione";
    }

    /**
     * Column names Casa uses to fill and read its ContentValues.
     */
    public static class CasaMetaData {
        public static final String CASA_TABLE = "casa";
        public static final String ID_KEY = "id";
        public static final String ID_GRUPPOCASE_KEY = "id_gruppocase";
        public static final String NUMERO_KEY = "numero";
        /**
         * lettera is no column of the created casa table; step 28 reads it from old tables and
         * Casa appends it when a ContentValues carries it.
         */
        public static final String LETTERA_KEY = "lettera";
        public static final String NOTA_KEY = "nota";
        public static final String JSONDATA_KEY = "json_data";
        public static final String LAT_KEY = "lat";
        public static final String LNG_KEY = "lng";
        public static final String ORDINE_KEY = "ordine";
    }
}
