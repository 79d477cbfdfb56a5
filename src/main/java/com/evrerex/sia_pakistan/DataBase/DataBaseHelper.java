/*
 * Keeps the app's local SQLite store of UCMO records, per-day activity totals, per-team daily
 * results and follow-up entries, and wraps reads and writes to them. onCreate builds the four
 * tables, onUpgrade drops and rebuilds them, and ucmoFlush empties them. The daily, teamwise and
 * follow-up insert methods delete any row with the same key before inserting, so each UCMO/day,
 * UCMO/day/team or UCMO/date pair holds one row. Daily rows carry a Sync flag that is set to a
 * caller-given value on insert, read by isUCMDataExistOfDay, isSynced and areAllSynced, and raised
 * by setSynced. Query methods that return cursors hand them back open for the caller to close.
 */
package com.evrerex.sia_pakistan.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper; raising DATABASE_VERSION makes onUpgrade run on existing
     * installs, which discards all stored rows.
     */
    public static final String DATABASE_NAME = "SIA_Pakistan.db";
    public static final int DATABASE_VERSION = 1;


    /**
     * ucmo_code appears in all four tables as the link back to a UCMO record, but only UCMO_DB
     * declares it UNIQUE.
     */
    public static final String UCMO_TABLE = "UCMO_DB";
    public static final String UCMO_CODE = "ucmo_code";
    public static final String UCMO_NAME = "ucmo_name";
    public static final String NO_FIXEDTEAMS = "no_fixedteams";
    public static final String NO_OUTREACHTEAMS = "no_outreachteams";
    public static final String NO_MOBILETEAMS = "no_mobileteams";

    public static final String DAILY_ACTIVITY = "Table_SIA_Daily_Activity";
    public static final String DAY_NMBR = "Day_No";
    public static final String DAILY_TARGET = "Daily_Target";
    public static final String TOTAL_VIAL_RECIEVED = "Vials_Recieved";
    public static final String CURRENT_STOCK = "Current_Stock";

    public static final String TEAMWISE_ACTIVITY = "Table_Teamwise_Activity";
    public static final String TEAM_NMBR = "Team_No";
    public static final String VACCINATED_LT_5 = "Vaccinated_LT_5";
    public static final String VACCINATED_GT_5 = "Vaccinated_GT_5";
    public static final String REFUSAL = "Refusal";
    public static final String TOTAL_VIAL_USED = "Total_Vial_used";
    public static final String AEFI_VAC_RCN = "AEFI_Vacc_Rxn";
    public static final String AEFI_PRG_ERROR = "AEFI_Prg_Err";
    public static final String AEFI_COINCIDENTAL = "AEFI_Coincidental";
    public static final String AEFI_INJ_RXN = "AEFI_Inj_Rxn";
    public static final String AEFI_UNKNOWN = "AEFI_Unknown";
    /**
     * Sync columns are declared TEXT, so the int 0 or 1 given on insert is stored as text, which
     * is why the queries compare it with '0' or '1' in quotes.
     */
    public static final String SYNC = "Sync";
    public static final String DAILY_TEAM_TARGET = "DAILY_TEAM_TARGET";

    public static final String TABLE_FOLLOWUP = "Table_FollowUp";
    public static final String ACTIVITY_DATE = "Date";

    public static final String TEAM_COMPOSITION = "Table_Team_Composition";
    public static final String TEAM_NO = "Team_No";
    public static final String DAY_NO = "Day_No";
    public static final String NO_OF_TEAM_MEMBERS = "No_of_Members";
    public static final String TEAM_TYPE = "Team_Type";
    public static final String MEMBER_NAME = "NAME";
    public static final String MEMBER_DESIGNATION = " Designation";


    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every data column is TEXT, counts included, so values come back as strings unless read
        // with getInt, and comparisons in the WHERE clauses are exact text matches.
        String UCMO_TABLE_QUERY = "CREATE TABLE " + UCMO_TABLE
                + "("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + UCMO_CODE + " TEXT UNIQUE,"
                + UCMO_NAME + " TEXT,"
                + NO_FIXEDTEAMS + " TEXT,"
                + NO_OUTREACHTEAMS + " TEXT,"
                + NO_MOBILETEAMS + " TEXT)";
        db.execSQL(UCMO_TABLE_QUERY);


        // Column order fixes the cursor indexes: id 0, ucmo_code 1, Day_No 2, Daily_Target 3,
        // Vials_Recieved 4, Current_Stock 5, Sync 6, and isUCMDataExistOfDay reads Sync by that
        // position.
        String DAILY_ACTIVITY_TABLE = "CREATE TABLE " + DAILY_ACTIVITY
                + "("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + UCMO_CODE + " TEXT,"
                + DAY_NMBR + " TEXT,"
                + DAILY_TARGET + " TEXT,"
                + TOTAL_VIAL_RECIEVED + " TEXT,"
                + CURRENT_STOCK + " TEXT,"
                + SYNC + " TEXT)";
        db.execSQL(DAILY_ACTIVITY_TABLE);

        // Unlike the follow-up table, this one has no Refusal column but adds AEFI_Unknown and a
        // per-team target.
        String TEAMWISE_ACTIVITY_TABLE = "CREATE TABLE " + TEAMWISE_ACTIVITY
                + "("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + UCMO_CODE + " TEXT,"
                + DAY_NMBR + " TEXT,"
                + TEAM_NMBR + " TEXT,"
                + VACCINATED_LT_5 + " TEXT,"
                + VACCINATED_GT_5 + " TEXT,"
                + TOTAL_VIAL_USED + " TEXT,"
                + AEFI_VAC_RCN + " TEXT,"
                + AEFI_PRG_ERROR + " TEXT,"
                + AEFI_COINCIDENTAL + " TEXT,"
                + AEFI_INJ_RXN + " TEXT,"
                + AEFI_UNKNOWN + " TEXT,"
                + DAILY_TEAM_TARGET + " TEXT,"
                + SYNC + " TEXT)";
        db.execSQL(TEAMWISE_ACTIVITY_TABLE);


        // Follow-up rows are keyed by a date string rather than a day number.
        String FOLLOWUP_TABLE = "CREATE TABLE " + TABLE_FOLLOWUP
                + "("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + UCMO_CODE + " TEXT,"
                + ACTIVITY_DATE + " TEXT,"
                + VACCINATED_LT_5 + " TEXT,"
                + VACCINATED_GT_5 + " TEXT, "
                + REFUSAL + " TEXT, "
                + TOTAL_VIAL_USED + " TEXT,"
                + AEFI_VAC_RCN + " TEXT,"
                + AEFI_PRG_ERROR + " TEXT,"
                + AEFI_COINCIDENTAL + " TEXT,"
                + AEFI_INJ_RXN + " TEXT)";
        db.execSQL(FOLLOWUP_TABLE);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping every table means an upgrade loses all stored data before onCreate rebuilds the
        // schema.
        db.execSQL("DROP TABLE IF EXISTS " + UCMO_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DAILY_ACTIVITY);
        db.execSQL("DROP TABLE IF EXISTS " + TEAMWISE_ACTIVITY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FOLLOWUP);
        onCreate(db);
    }

    /**
     * Returns an open cursor, empty when no UCMO has that code; the caller closes it.
     */
    public Cursor getUcmoSpecificData(String ucmoCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String SELECT_QUERY = " SELECT * FROM " + UCMO_TABLE + " WHERE " + UCMO_CODE + " = ?";
        Cursor c = db.rawQuery(SELECT_QUERY, new String[]{String.valueOf(ucmoCode)});
        return c;
    }

    public Cursor getucmodata() {
        SQLiteDatabase db = this.getWritableDatabase();
        String SELECT_QUERY = " SELECT * FROM " + UCMO_TABLE;
        Cursor c = db.rawQuery(SELECT_QUERY, null);
        return c;
    }

    /**
     * Empties all four tables but keeps their schema; AUTOINCREMENT ids go on counting from their
     * previous highest values.
     */
    public void ucmoFlush() {
        SQLiteDatabase db = this.getWritableDatabase();
        String DELETE_QUERY = " DELETE  FROM " + UCMO_TABLE;
        String DELETE_QUERY1 = " DELETE  FROM " + DAILY_ACTIVITY;
        String DELETE_QUERY2 = " DELETE  FROM " + TEAMWISE_ACTIVITY;
        String DELETE_QUERY3 = " DELETE  FROM " + TABLE_FOLLOWUP;
        db.execSQL(DELETE_QUERY);
        db.execSQL(DELETE_QUERY1);
        db.execSQL(DELETE_QUERY2);
        db.execSQL(DELETE_QUERY3);
    }

    public int isUCMDataExistOfDay(int vno,int days) {

        SQLiteDatabase db = this.getReadableDatabase();
        // vno and days are pasted in as quoted decimal text, so they match only values stored in
        // that exact form: 7 matches '7' but not '07'.
        String GET_DAILY_DATA = "SELECT * FROM " + DAILY_ACTIVITY + " WHERE " + UCMO_CODE + " = '" + vno + "' AND " + DAY_NMBR + " = '" + days + "'";
        Cursor c = db.rawQuery(GET_DAILY_DATA, null);

        int status = 0;
        // Only the first matching row decides the status; no matching row leaves it at 0.
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Index 6 is Sync, whose stored text '0' reads back as the int 0.
            if (c.getInt(6) == 0) {
                status = 1; //data exist but not synced
            } else
                status = 2; //data exist and synced
        }
        c.close();
        return status;

    }

    /**
     * Returns an open cursor, possibly empty, that the caller must close.
     */
    public Cursor getUCMODataOfDay(int vno, int days) {

        SQLiteDatabase db = this.getReadableDatabase();
        String GET_DAILY_DATA = "SELECT * FROM " + DAILY_ACTIVITY + " WHERE " + UCMO_CODE + " = '" + vno + "' AND " + DAY_NMBR + " = '" + days + "'";
        Cursor c = db.rawQuery(GET_DAILY_DATA, null);
        return c;

    }

    /**
     * Takes team before days, while insertTeamwiseActivity takes days before team_id.
     */
    public Cursor getUCMODataOfDayOfTeam(int vno, int team, int days) {

        SQLiteDatabase db = this.getReadableDatabase();
        String GET_TEAMWISE_DATA = "SELECT * FROM " + TEAMWISE_ACTIVITY + " WHERE " + UCMO_CODE + " = '" + vno + "' AND " + DAY_NMBR + " = '" + days + "' AND " + TEAM_NMBR + " = '" + team + "'";
        Cursor c = db.rawQuery(GET_TEAMWISE_DATA, null);
        return c;

    }

    /**
     * Returns null rather than an empty cursor when nothing matches, so callers must check for
     * null; the empty cursor is closed here.
     */
    public Cursor getteamwisedata(int id, int days) {
        String SELECT = "SELECT * FROM " + TEAMWISE_ACTIVITY + " WHERE " + UCMO_CODE + " = '" + id + "' AND " + DAY_NMBR + " = '" + days + "'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(SELECT, null);
        if (c.getCount() > 0)
            return c;
        else {
            c.close();
            return null;
        }

    }

    /**
     * Returns daily rows of every UCMO whose Sync text equals the given value, so passing 0 lists
     * the unsynced ones; the caller closes the cursor.
     */
    public Cursor isSynced(int sync) {
        String SELECT_QUERY = " SELECT * FROM " + DAILY_ACTIVITY + " WHERE " + SYNC + " = '" + sync + "'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(SELECT_QUERY, null);
        return c;
    }

    public boolean areAllSynced(int vno) {
        // Counts this UCMO's daily rows still marked '0'; a UCMO with no daily rows at all also
        // yields true.
        String SELECT_QUERY = " SELECT * FROM " + DAILY_ACTIVITY + " WHERE " + UCMO_CODE + " = '" + vno + "' AND " + SYNC + " = '0'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(SELECT_QUERY, null);
        boolean synced = c.getCount() <= 0;
        c.close();
        return synced;
    }

    /**
     * True when any daily row exists, for any UCMO.
     */
    public boolean isUCMDataExist() {
        SQLiteDatabase db = this.getReadableDatabase();
        String GET_DAILY_DATA = "SELECT * FROM " + DAILY_ACTIVITY;
        Cursor c = db.rawQuery(GET_DAILY_DATA, null);
        boolean exists = c.getCount() > 0;
        c.close();
        return exists;

    }


    /**
     * Always returns true, since execSQL reports no count of changed rows; an unmatched UCMO/day
     * pair simply changes nothing.
     */
    public boolean setSynced(String vno, String days) {

        String UPDATE_QUERY = " UPDATE " + DAILY_ACTIVITY + " SET " + SYNC + " = '1' WHERE " + UCMO_CODE + " = ? AND " + DAY_NMBR + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(UPDATE_QUERY, new Object[]{String.valueOf(vno), String.valueOf(days)});

        return true;
    }

    public boolean insertucmo(String ucmocode, String ucmoname, String noftteams, String noottteams, String nomtteams) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(UCMO_CODE, ucmocode);
        contentValues.put(UCMO_NAME, ucmoname);
        contentValues.put(NO_FIXEDTEAMS, noftteams);
        contentValues.put(NO_OUTREACHTEAMS, noottteams);
        contentValues.put(NO_MOBILETEAMS, nomtteams);
        long res = db.insert(UCMO_TABLE, null, contentValues);

        // insert returns -1 on failure, including a duplicate ucmo_code.
        return res != -1;
    }

    public boolean insertDailyActivity(String vno, String days, String dailyTarget, String totalVials, String CurrentStock, int Sync) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting the matching row first turns the insert into a replacement, and the Sync value
        // passed in replaces the old one, so re-saving a day with 0 marks it unsynced again.
        String DELETE_QUERY = " DELETE FROM " + DAILY_ACTIVITY + " WHERE " + UCMO_CODE + " = ? AND " + DAY_NMBR + " = ?";
        db.execSQL(DELETE_QUERY, new Object[]{String.valueOf(vno), String.valueOf(days)});
        ContentValues contentValues = new ContentValues();
        contentValues.put(UCMO_CODE, vno);
        contentValues.put(DAY_NMBR, days);
        contentValues.put(DAILY_TARGET, dailyTarget);
        contentValues.put(TOTAL_VIAL_RECIEVED, totalVials);
        contentValues.put(CURRENT_STOCK, CurrentStock);
        contentValues.put(SYNC, Sync);
        long res = db.insert(DAILY_ACTIVITY, null, contentValues);
        db.close();
        return res != -1;
    }

    public boolean insertTeamwiseActivity(String ucmcode, String days, String team_id, String lt, String gt,
                                          String vchemis, String aefiv, String aefip, String aefic, String aefii, String aefiunk, String target, int sync) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Replacement key here is UCMO, day and team together, so each team keeps one row per day.
        String DELETE_QUERY = " DELETE FROM " + TEAMWISE_ACTIVITY + " WHERE " + UCMO_CODE + " = ? AND " + DAY_NMBR + " = ? AND " + TEAM_NMBR + " = ?";
        db.execSQL(DELETE_QUERY, new Object[]{String.valueOf(ucmcode), String.valueOf(days), String.valueOf(team_id)});
        ContentValues contentValues = new ContentValues();
        contentValues.put(UCMO_CODE, ucmcode);
        contentValues.put(DAY_NMBR, days);
        contentValues.put(TEAM_NMBR, team_id);
        contentValues.put(VACCINATED_LT_5, lt);
        contentValues.put(VACCINATED_GT_5, gt);
        // vchemis is stored in the vials-used column.
        contentValues.put(TOTAL_VIAL_USED, vchemis);
        contentValues.put(AEFI_VAC_RCN, aefiv);
        contentValues.put(AEFI_PRG_ERROR, aefip);
        contentValues.put(AEFI_COINCIDENTAL, aefic);
        contentValues.put(AEFI_INJ_RXN, aefii);
        contentValues.put(AEFI_UNKNOWN, aefiunk);
        contentValues.put(DAILY_TEAM_TARGET, target);
        contentValues.put(SYNC, sync);
        long res = db.insert(TEAMWISE_ACTIVITY, null, contentValues);
        db.close();
        return res != -1;

    }

    public boolean insertFollowup(String ucmoid, String fdate, String lt, String gt, String ref, String chemicals, String aefi_vaccrxn, String aefi_prg, String aefi_coin, String aefiinjrxn) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Replacement key is UCMO and the exact date text, so the same date written in another
        // format makes a second row.
        String DELETE_QUERY = " DELETE FROM " + TABLE_FOLLOWUP + " WHERE " + UCMO_CODE + " = ? AND " + ACTIVITY_DATE + " = ?";
        db.execSQL(DELETE_QUERY, new Object[]{String.valueOf(ucmoid), String.valueOf(fdate)});
        ContentValues contentValues = new ContentValues();
        contentValues.put(UCMO_CODE, ucmoid);
        contentValues.put(ACTIVITY_DATE, fdate);
        contentValues.put(VACCINATED_LT_5, lt);
        contentValues.put(VACCINATED_GT_5, gt);
        contentValues.put(REFUSAL, ref);
        // chemicals is stored in the vials-used column.
        contentValues.put(TOTAL_VIAL_USED, chemicals);
        contentValues.put(AEFI_VAC_RCN, aefi_vaccrxn);
        contentValues.put(AEFI_PRG_ERROR, aefi_prg);
        contentValues.put(AEFI_COINCIDENTAL, aefi_coin);
        contentValues.put(AEFI_INJ_RXN, aefiinjrxn);
        long res = db.insert(TABLE_FOLLOWUP, null, contentValues);
        db.close();
        return res != -1;
    }

    public Cursor getfollowupofdate(String currentDate, int ucmocode) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The date is bound as a parameter while the code is pasted in as quoted text; both must
        // match the stored text exactly.
        String GET_FOLLOWUP_DATA = "SELECT * FROM " + TABLE_FOLLOWUP + " WHERE " + ACTIVITY_DATE + " = ? AND " + UCMO_CODE + " = '" + ucmocode + "'";
        return db.rawQuery(GET_FOLLOWUP_DATA, new String[]{String.valueOf(currentDate)});
    }


}
