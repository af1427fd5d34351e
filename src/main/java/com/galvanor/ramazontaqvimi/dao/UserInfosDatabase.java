/*
 * Stores the app's local data in one SQLite database: makeup-prayer records, key/value settings,
 * prayer times from outside sources, chat messages and cached posts. Callers share one lazily
 * created instance through getInstance. Each method gets the helper's readable or writable
 * connection itself, so callers never handle SQL or cursors. onCreate builds the whole current
 * schema at once, while onUpgrade brings an older file forward in ordered steps keyed on the
 * installed version. Makeup rows count as pending while OQILGANKUN is 0. Messages and posts are
 * upserted by their unique id. Prayer times are kept as one row per prayer per day and read back
 * as fractional hours.
 */
package com.galvanor.ramazontaqvimi.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.apis.facebook.Post;
import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.dao.models.Message;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate or onUpgrade the first time a
 * connection is requested and the stored version differs from DB_VERSION.
 */
public class UserInfosDatabase extends SQLiteOpenHelper {
    /**
     * Other classes use these table and column names, but several queries here also spell names
     * such as NAMOZ, KUN, TUR and QIYMAT as literals, so renaming a constant does not rename those
     * uses.
     */
    public static final String TABLE_QAZOLAR = "QAZOLAR";
    public static final String TABLE_SOZLAMA = "SOZLAMA";
    public static final String TABLE_JOYLAR = "JOYLAR";
    public static final String TABLE_QAZOLAR_UMUMIY = "QAZOLAR_UMUMIY";
    public static final String TABLE_QAZOLAR_UMUMIY_NAMOZ = "NAMOZ";
    public static final String TABLE_QAZOLAR_UMUMIY_KUN = "KUN";
    public static final String TABLE_QAZOLAR_UMUMIY_SABAB = "SABAB";
    public static final String TABLE_QAZOLAR_UMUMIY_OQILGANKUN = "OQILGANKUN";
    public static final String TABLE_BUGUNGI_OQILGAN_FARZLAR = "BUGUNGI_OQILGAN_FARZLAR";
    public static final String TABLE_BUGUNGI_OQILGAN_FARZLAR_NAMOZ = "NAMOZ";
    /**
     * The message table also has four columns named only as string literals (link, deletion mark,
     * version, language), added by the version 13 upgrade.
     */
    public static final String TABLE_MESSAGES = "MESSAGE_TABLE";
    public static final String TABLE_MESSAGES_ID = "MESSAGES_ID";
    public static final String TABLE_MESSAGES_UUID = "MESSAGES_UUID";
    public static final String TABLE_MESSAGES_MESSAGE = "MESSAGES_MESSAGE";
    public static final String TABLE_MESSAGES_MESSAGE_BASE64 = "MESSAGES_MESSAGE_BASE64";
    public static final String TABLE_MESSAGES_DEVICE_ID = "MESSAGES_DEVICE_ID";
    public static final String TABLE_MESSAGES_EMAIL = "MESSAGES_EMAIL";
    public static final String TABLE_MESSAGES_MESSAGE_TYPE = "MESSAGES_MESSAGE_TYPE";
    public static final String TABLE_MESSAGES_RECIPIENT_DEVICE_ID = "MESSAGES_RECIPIENT_DEVICE_ID";
    public static final String TABLE_MESSAGES_RECIPIENT_EMAIL = "MESSAGES_RECIPIENT_EMAIL";
    public static final String TABLE_MESSAGES_MESSAGE_DIRECTION = "MESSAGES_MESSAGE_DIRECTION";
    public static final String TABLE_MESSAGES_MESSAGE_TIME = "MESSAGES_MESSAGE_TIME";
    public static final String TABLE_MESSAGES_MESSAGE_SENT = "MESSAGES_MESSAGE_SENT";

    /**
     * Posts are matched on TABLE_POSTS_ID, which holds the post's text id, and not on rowid.
     */
    public static final String TABLE_POSTS = "POSTS_TABLE";
    public static final String TABLE_POSTS_ID = "TABLE_POSTS_ID";
    public static final String TABLE_POSTS_MESSAGE = "TABLE_POSTS_MESSAGE";
    public static final String TABLE_POSTS_PICTURE = "TABLE_POSTS_PICTURE";
    public static final String TABLE_POSTS_TYPE = "TABLE_POSTS_TYPE";
    public static final String TABLE_POSTS_STATUS_TYPE = "TABLE_POSTS_STATUS_TYPE";
    public static final String TABLE_POSTS_OBJECT_ID = "TABLE_POSTS_OBJECT_ID";
    public static final String TABLE_POSTS_CREATED_TIME = "TABLE_POSTS_CREATED_TIME";
    public static final String TABLE_POSTS_UPDATED_TIME = "TABLE_POSTS_UPDATED_TIME";
    public static final String TABLE_POSTS_LIKES ="TABLE_POSTS_LIKES";
    public static final String TABLE_POSTS_COMMENTS ="TABLE_POSTS_COMMENTS";

    /**
     * One row per source, country, city, day and prayer index, holding the hour and minute as
     * separate integers.
     */
    public static final String TABLE_TASHQI_MANBA_VAQTLARI = "TASHQI_MANBA_VAQTLARI";
    public static final String TABLE_TASHQI_MANBA_VAQTLARI_MANBA = "TASHQI_MANBA_VAQTLARI_MANBA";
    public static final String TABLE_TASHQI_MANBA_VAQTLARI_MAMLAKAT = "TASHQI_MANBA_VAQTLARI_MAMLAKAT";
    public static final String TABLE_TASHQI_MANBA_VAQTLARI_SHAHAR = "TASHQI_MANBA_VAQTLARI_SHAHAR";
    public static final String TABLE_TASHQI_MANBA_VAQTLARI_KUN = "TASHQI_MANBA_VAQTLARI_KUN";
    public static final String TABLE_TASHQI_MANBA_VAQTLARI_NAMOZ = "TASHQI_MANBA_VAQTLARI_NAMOZ";
    public static final String TABLE_TASHQI_MANBA_VAQTLARI_SOAT = "TASHQI_MANBA_VAQTLARI_SOAT";
    public static final String TABLE_TASHQI_MANBA_VAQTLARI_DAQIQA = "TASHQI_MANBA_VAQTLARI_DAQIQA";



    /**
     * SQLite's implicit row key; no table here declares a primary key, so rowid is what queries
     * use to order rows and to single out one row.
     */
    public static final String ROW_ID = "rowid";

    static final String DB_NAME = "NamozVaqti";
    /**
     * Raising this makes the framework call onUpgrade with the old value, so each schema change
     * needs a matching oldVersion < N step there.
     */
    static final int DB_VERSION = 13;

    Context ctx;

    //////////////////////////////////INSTANCE//////////////////////////////////////////////
    private static UserInfosDatabase mInstance = null;

    public UserInfosDatabase(Context context) {
        // A null cursor factory makes SQLite use its default cursor.
        super(context, DB_NAME, null, DB_VERSION);
        ctx =context;
    }

    /**
     * Synchronized so that two threads making the first call cannot build two helpers. Only the
     * first call's context is kept; later arguments are ignored once mInstance exists.
     */
    public static synchronized UserInfosDatabase getInstance(Context context) {
        if (mInstance == null)
            mInstance = new UserInfosDatabase(context);

        return mInstance;
    }


    //////////////////////////////////HELPERS///////////////////////////////////////////////
    @Override
    public void onCreate(SQLiteDatabase db) {
        // If any statement fails, the rest are skipped and the exception is only printed, so the
        // database still opens with just the tables made before the failure.
        try {
            // SQLite accepts sizes such as TEXT(200) but does not enforce them, so longer strings
            // are still stored whole.
            db.execSQL("CREATE TABLE "+TABLE_QAZOLAR_UMUMIY+" ("+TABLE_QAZOLAR_UMUMIY_NAMOZ+" INTEGER,"+TABLE_QAZOLAR_UMUMIY_KUN+" INTEGER DEFAULT 0,"+
                    TABLE_QAZOLAR_UMUMIY_SABAB+" TEXT(200),"+TABLE_QAZOLAR_UMUMIY_OQILGANKUN+" INTEGER DEFAULT 0)");
            // Settings are plain TUR/QIYMAT text pairs; this path inserts no default rows.
            db.execSQL("CREATE TABLE "+TABLE_SOZLAMA +" (TUR TEXT(30), QIYMAT TEXT(20))");
            db.execSQL("CREATE TABLE "+TABLE_JOYLAR +" (TUR TEXT(20), KENGLIK REAL, UZUNLIK REAL, NOMI TEXT(200), RASM BLOB, GLOBAL NUMERIC, GLOBAL_ID INTEGER, SHAHAR TEXT(200), MAMLAKAT TEXT(200))");
            db.execSQL("CREATE TABLE "+TABLE_BUGUNGI_OQILGAN_FARZLAR +" ("+TABLE_BUGUNGI_OQILGAN_FARZLAR_NAMOZ+" INTEGER)");
            db.execSQL("CREATE TABLE "+TABLE_TASHQI_MANBA_VAQTLARI +" ("+TABLE_TASHQI_MANBA_VAQTLARI_MANBA+" INTEGER,"+
                        TABLE_TASHQI_MANBA_VAQTLARI_MAMLAKAT+" TEXT(2),"+TABLE_TASHQI_MANBA_VAQTLARI_SHAHAR+" TEXT,"+TABLE_TASHQI_MANBA_VAQTLARI_KUN+" INTEGER,"+
                        TABLE_TASHQI_MANBA_VAQTLARI_NAMOZ+" INTEGER,"+TABLE_TASHQI_MANBA_VAQTLARI_SOAT+" INTEGER,"+TABLE_TASHQI_MANBA_VAQTLARI_DAQIQA+" INTEGER)");
            // This column set matches what onUpgrade builds for MESSAGE_TABLE through its steps
            // for versions 11, 12 and 13, though in a different column order.
            db.execSQL("CREATE TABLE "+TABLE_MESSAGES +" ("+TABLE_MESSAGES_ID+" INTEGER,"+TABLE_MESSAGES_UUID+" TEXT,"+TABLE_MESSAGES_MESSAGE+" TEXT,"+
                    TABLE_MESSAGES_MESSAGE_BASE64+" TEXT,"+TABLE_MESSAGES_DEVICE_ID+" TEXT,"+TABLE_MESSAGES_EMAIL+" TEXT,"+
                    TABLE_MESSAGES_MESSAGE_TYPE+" INTEGER,"+TABLE_MESSAGES_RECIPIENT_DEVICE_ID+" TEXT,"+ TABLE_MESSAGES_RECIPIENT_EMAIL+" TEXT,"+
                    TABLE_MESSAGES_MESSAGE_DIRECTION+" INTEGER,"+ TABLE_MESSAGES_MESSAGE_TIME+" INTEGER DEFAULT 0,"+  TABLE_MESSAGES_MESSAGE_SENT+" INTEGER, "+
                    "COLUMN_MESSAGE_LINK TEXT,COLUMN_MESSAGE_DELETION_MARK INTEGER,COLUMN_MESSAGES_MESSAGE_VERSION TEXT,COLUMN_MESSAGE_LANGUAGE TEXT)");
            db.execSQL("CREATE TABLE "+TABLE_POSTS +" ("+TABLE_POSTS_ID+" TEXT,"+TABLE_POSTS_MESSAGE+" TEXT,"+TABLE_POSTS_PICTURE+" TEXT,"+
                    TABLE_POSTS_TYPE+" TEXT,"+TABLE_POSTS_STATUS_TYPE+" TEXT,"+TABLE_POSTS_OBJECT_ID+" TEXT,"+
                    TABLE_POSTS_CREATED_TIME+" TEXT,"+ TABLE_POSTS_UPDATED_TIME+" TEXT,"+  TABLE_POSTS_LIKES+" INTEGER DEFAULT 0,"+TABLE_POSTS_COMMENTS+" INTEGER DEFAULT 0)");
        } catch (Exception e) {
            e.printStackTrace();
            
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These three checks test newVersion, which is always at least 6, so they run on every
        // upgrade. An existing table makes CREATE fail, and the empty catch swallows that.
        if (newVersion >= 2) {
            try {
                db.execSQL("CREATE TABLE JOYLAR (TUR TEXT, KENGLIK REAL, UZUNLIK REAL, NOMI TEXT, RASM BLOB, GLOBAL NUMERIC, GLOBAL_ID INTEGER, SHAHAR TEXT, MAMLAKAT TEXT)");
            } catch (Exception exc) {
            }
        }

        if (newVersion >= 5) {
            try {
                db.execSQL("CREATE TABLE "+TABLE_QAZOLAR_UMUMIY+" ("+TABLE_QAZOLAR_UMUMIY_NAMOZ+" INTEGER,"+TABLE_QAZOLAR_UMUMIY_KUN+" INTEGER DEFAULT 0,"+
                        TABLE_QAZOLAR_UMUMIY_SABAB+" TEXT(200),"+TABLE_QAZOLAR_UMUMIY_OQILGANKUN+" INTEGER DEFAULT 0)");
            } catch (Exception exc) {
            }
        }

        if (newVersion >= 6) {
            try {
                db.execSQL("CREATE TABLE "+TABLE_BUGUNGI_OQILGAN_FARZLAR +" ("+TABLE_BUGUNGI_OQILGAN_FARZLAR_NAMOZ+" INTEGER)");
            } catch (Exception exc) {
            }
        }

        if (oldVersion < 7){
            // Reset malformed reminder/adjustment settings to "0"
            try {
                // All settings are read into memory first, then corrected, then written back, so
                // the cursor is closed before any update runs.
                final Tuzilma sozlamalar = new Tuzilma();
                Cursor cr = db.query(TABLE_SOZLAMA, new String[]{"TUR, QIYMAT"},
                        null, null, null, null, null);
                if (cr.moveToFirst()) {
                    do {
                        String tur = cr.getString(cr.getColumnIndex("TUR"));
                        String qiymat = cr.getString(cr.getColumnIndex("QIYMAT"));
                        sozlamalar.put(tur, qiymat);
                    } while (cr.moveToNext());
                }
                cr.close();

                // The five reminder keys are the prayer key with "Eslatma" appended; the five
                // adjustment keys are used as written.
                List<String> tuzatilishikeraklar = Arrays.asList(
                        "EslatishBomdod" + "Eslatma",
                        "EslatishPeshin" + "Eslatma",
                        "EslatishAsr" + "Eslatma",
                        "EslatishShom" + "Eslatma",
                        "EslatishXufton" + "Eslatma",
                        "MoslashBomdod",
                        "MoslashPeshin",
                        "MoslashAsr",
                        "MoslashShom",
                        "MoslashXufton");
                // Example: MoslashAsr "2.5" and MoslashShom "" both become "0", while "-3" is kept
                // because it has no comma or period. Keys outside the list are left alone.
                for (Map.Entry<String, Object> entry : sozlamalar.entrySet()) {
                    if (tuzatilishikeraklar.contains(entry.getKey())) {
                        if (entry.getValue().toString().equals("")) {
                            entry.setValue("0");
                            continue;
                        }
                        if (entry.getValue().toString().contains(",")) {
                            entry.setValue("0");
                            continue;
                        }
                        if (entry.getValue().toString().contains(".")) {
                            entry.setValue("0");
                        }
                    }
                }

                // One ContentValues is reused; each pass overwrites both fields. Only update is
                // called, so this step changes existing rows and never adds any.
                ContentValues v = new ContentValues();
                for (Map.Entry<String, Object> entry : sozlamalar.entrySet()) {
                    v.put("TUR", entry.getKey());
                    v.put("QIYMAT", entry.getValue().toString());
                    db.update("SOZLAMA", v, "TUR = ?", new String[]{entry.getKey()});
                }
            }catch (Exception exc) {
            }
        }

        // Adds the makeup reminder setting and its offset. The second pair of puts replaces both
        // keys in the reused ContentValues, so two separate rows are inserted.
        if (oldVersion < 8){
            ContentValues values = new ContentValues();
            values.put("TUR", "EslatishQazo");
            values.put("QIYMAT", String.valueOf(true));
            db.insert(TABLE_SOZLAMA, null, values);
            values.put("TUR", "EslatishQazo" + "Eslatma");
            values.put("QIYMAT", String.valueOf(-15));
            db.insert(TABLE_SOZLAMA, null, values);
        }

        // From here on, steps test oldVersion and have no try/catch, so a failing statement fails
        // the whole upgrade. Example: upgrading from 10 runs the 11, 12 and 13 steps in that
        // order.
        if (oldVersion<9){
            db.execSQL("CREATE TABLE "+TABLE_TASHQI_MANBA_VAQTLARI +" ("+TABLE_TASHQI_MANBA_VAQTLARI_MANBA+" INTEGER,"+
                    TABLE_TASHQI_MANBA_VAQTLARI_MAMLAKAT+" TEXT(2),"+TABLE_TASHQI_MANBA_VAQTLARI_SHAHAR+" TEXT,"+TABLE_TASHQI_MANBA_VAQTLARI_KUN+" INTEGER,"+
                    TABLE_TASHQI_MANBA_VAQTLARI_NAMOZ+" INTEGER,"+TABLE_TASHQI_MANBA_VAQTLARI_SOAT+" INTEGER,"+TABLE_TASHQI_MANBA_VAQTLARI_DAQIQA+" INTEGER)");
        }

        // Creates the message table without the base64 and four literal-named columns; the steps
        // below must run after this one because they ALTER this table.
        if (oldVersion<11){
            db.execSQL("CREATE TABLE "+TABLE_MESSAGES +" ("+TABLE_MESSAGES_ID+" INTEGER,"+TABLE_MESSAGES_UUID+" TEXT,"+TABLE_MESSAGES_MESSAGE+" TEXT,"+
                    TABLE_MESSAGES_DEVICE_ID+" TEXT,"+TABLE_MESSAGES_EMAIL+" TEXT,"+TABLE_MESSAGES_MESSAGE_TYPE+" INTEGER,"+
                    TABLE_MESSAGES_RECIPIENT_DEVICE_ID+" TEXT,"+ TABLE_MESSAGES_RECIPIENT_EMAIL+" TEXT,"+TABLE_MESSAGES_MESSAGE_DIRECTION+" INTEGER,"+
                    TABLE_MESSAGES_MESSAGE_SENT+" INTEGER DEFAULT 0,"+  TABLE_MESSAGES_MESSAGE_TIME+" INTEGER)");
        }

        // An install already at 11 reaches only this step and the next one, which add the
        // remaining columns.
        if (oldVersion<12){
            db.execSQL("ALTER TABLE "+TABLE_MESSAGES +" ADD COLUMN "+TABLE_MESSAGES_MESSAGE_BASE64+" TEXT");
        }

        if (oldVersion < 13) {
            db.execSQL("ALTER TABLE "+TABLE_MESSAGES +" ADD COLUMN COLUMN_MESSAGE_LINK TEXT");
            db.execSQL("ALTER TABLE "+TABLE_MESSAGES +" ADD COLUMN COLUMN_MESSAGE_DELETION_MARK INTEGER");
            db.execSQL("ALTER TABLE "+TABLE_MESSAGES +" ADD COLUMN COLUMN_MESSAGES_MESSAGE_VERSION TEXT");
            db.execSQL("ALTER TABLE "+TABLE_MESSAGES +" ADD COLUMN COLUMN_MESSAGE_LANGUAGE TEXT");
        }

    }

    //////////////////////////////////QAZOLAR///////////////////////////////////////////////

    public int QazolarSoniniOl(int namoz){
        // Counts only rows whose OQILGANKUN is still 0, so makeups already marked done are left
        // out.
        SQLiteDatabase dbr = getReadableDatabase();
        int totalRowsCount = 0;
        Cursor cr = dbr.rawQuery("SELECT COUNT(*) AS TOTALROWS FROM "+TABLE_QAZOLAR_UMUMIY+" WHERE NAMOZ = ? AND OQILGANKUN = 0",
                new String[]{String.valueOf(namoz)});
        // A COUNT(*) query always returns exactly one row, so the result of moveToFirst is not
        // checked.
        cr.moveToFirst();
        totalRowsCount = cr.getInt(cr.getColumnIndex("TOTALROWS"));
        cr.close();
        return totalRowsCount;
    }

    public void QazoniTahrirlash(int namoz, int count){
        // Brings the number of pending makeups for one prayer to exactly count, by deleting
        // surplus rows or adding undated ones.
        int totalRowsCount = QazolarSoniniOl(namoz);

        if (totalRowsCount > count) {
            SQLiteDatabase dbw = getWritableDatabase();

            String rowId = "";
            // Chooses which rows to drop: lowest KUN first (undated rows have KUN 0 and come
            // first), and among equal KUN the newest rowid. Example: 5 pending and count 3 give
            // LIMIT 2, so two rows are deleted.
            Cursor cr = dbw.rawQuery("SELECT ROWID FROM "+TABLE_QAZOLAR_UMUMIY+" WHERE NAMOZ = ?  AND OQILGANKUN = 0 ORDER BY KUN ASC, ROWID DESC LIMIT "+String.valueOf(totalRowsCount-count),
                    new String[]{String.valueOf(namoz)});
            List<String> arr = new ArrayList<String>();
            if (cr.moveToFirst())
                do {
                    rowId = String.valueOf(cr.getInt(cr.getColumnIndex(ROW_ID)));
                    arr.add(rowId);
                } while (cr.moveToNext());
            cr.close();

            dbw.beginTransaction();
            // The IN list is built from integer rowids, so the joined text holds only digits and
            // commas. The list cannot be empty here, because at least totalRowsCount - count rows
            // matched.
            dbw.delete(TABLE_QAZOLAR_UMUMIY, "ROWID IN ("+TextUtils.join(",", arr)+")", null);
            dbw.setTransactionSuccessful();
            dbw.endTransaction();

        } else if (totalRowsCount < count) {
            SQLiteDatabase dbw = getWritableDatabase();
            dbw.beginTransaction();
            // Example: 2 pending and count 5 run the loop for cnt 2, 3 and 4, adding three rows.
            // Passing dbw keeps QazoniQoshish from closing the connection inside the transaction.
            for (int cnt = totalRowsCount; cnt < count; cnt++)
                QazoniQoshish(namoz, null, dbw);
            dbw.setTransactionSuccessful();
            dbw.endTransaction();
        }
    }

    /**
     * When kun_sana is null, KUN is left out and the column default 0 applies. When dbw is null, a
     * connection is opened here for the single insert.
     */
    public void QazoniQoshish(int namoz, GregorianCalendar kun_sana, SQLiteDatabase dbw){
        ContentValues values = new ContentValues();
        values.put("NAMOZ", namoz);
        if (kun_sana!=null){
            // KUN holds epoch seconds, the same unit QazoniOchirish writes to OQILGANKUN.
            values.put("KUN", kun_sana.getTimeInMillis() / 1000L);
        }

        SQLiteDatabase db;
        if (dbw == null)
            db = getWritableDatabase();
        else
            db = dbw;

        db.insert("QAZOLAR_UMUMIY", null, values);
        // Only close a connection opened here
        if (dbw==null)
            db.close();
    }

    public void QazoniOchirish(int namoz, GregorianCalendar oqilgan_kun){
        SQLiteDatabase dbw = getWritableDatabase();

        // Uses the same order as the trimming query in QazoniTahrirlash, so the row marked done is
        // the one that would be deleted first. If no row is pending, nothing changes.
        Cursor cr = dbw.rawQuery("SELECT ROWID FROM "+TABLE_QAZOLAR_UMUMIY+" WHERE NAMOZ = ? AND OQILGANKUN = 0 ORDER BY KUN ASC, ROWID DESC LIMIT 1",
                new String[]{String.valueOf(namoz)});
        if (cr.moveToFirst()){

            ContentValues values = new ContentValues();
            // oqilgan_kun must be non-null. Its epoch seconds become the done marker, and any
            // non-zero value removes the row from the pending count.
            values.put(TABLE_QAZOLAR_UMUMIY_OQILGANKUN, oqilgan_kun.getTimeInMillis()/1000L);
            dbw.update(TABLE_QAZOLAR_UMUMIY, values, "ROWID = ?", new String[] {String.valueOf(cr.getInt(cr.getColumnIndex(ROW_ID)))});
        }
        cr.close();
    }
    //////////////////////////////////QAZOLAR///////////////////////////////////////////////


    //////////////////////////////////SOZLAMA///////////////////////////////////////////////
    @SuppressWarnings("unchecked")
	public Tuzilma SozlamalarniOl(){
        // Loads every TUR/QIYMAT pair into a Tuzilma. The result is empty when the table has no
        // rows.
        Tuzilma dic = new Tuzilma();
        SQLiteDatabase dbw = getReadableDatabase();
        Cursor cr = dbw.query(TABLE_SOZLAMA, new String[]{"TUR, QIYMAT"},
                null, null, null, null, null);
        if (cr.moveToFirst()){
            do {
                String tur = cr.getString(cr.getColumnIndex("TUR"));
                String qiymat = cr.getString(cr.getColumnIndex("QIYMAT"));
                dic.put(tur, qiymat);
            }while (cr.moveToNext());
        }
        cr.close();
        return dic;
    }

    public static String GetNullableString(String text, String defaultValue){
        // Maps the literal text "null" to defaultValue and returns any other text unchanged; text
        // itself must not be null or equals throws.
        return (!text.equals("null")) ?  text : defaultValue;
    }

    @SuppressWarnings("unchecked")
	public void SozlamalarniSaqla(Tuzilma dic, boolean with_overwriting){
        SQLiteDatabase dbw = getWritableDatabase();
        Enumeration e = dic.keys();
        while (e.hasMoreElements()) {

            String tur = (String) e.nextElement();
            // String.valueOf turns a null value into the text "null", which GetNullableString maps
            // back to a default.
            String qiymat = String.valueOf(dic.get(tur));

            ContentValues values = new ContentValues();
            values.put("TUR", tur);
            values.put("QIYMAT", qiymat);

            // This query is only an existence check on TUR; the rowid it selects is not read.
            Cursor cr = dbw.query(TABLE_SOZLAMA, new String[]{"ROWID ID"},
                                                        "TUR = ?", new String[]{tur}, null, null, null);
            if (!cr.moveToFirst()) {
                dbw.insert(TABLE_SOZLAMA, null, values);
            }
            else if (with_overwriting) {
                dbw.update(TABLE_SOZLAMA, values, "TUR = ?", new String[]{tur});
            }
            cr.close();
        }
    }

    //////////////////////////////////SOZLAMA///////////////////////////////////////////////
    //////////////////////////////////TASHQIMANBA///////////////////////////////////////////////
    public double[] tashqiManbaVaqtlariniOl(int manba, Calendar sana, String mamlakat, String shahar){
        // Stays null when no row matches, so callers must tell "no stored times" apart from a
        // filled array.
        double[] barcha_vaqtlar = null;
        // The day key is the integer quotient of the day's local midnight in epoch millis by
        // MyApp.DAY, as the parsers store MELODIY_KUN.
        int kun = (int)(UmumiyFunksiyalar.kunniBoshiniOl(sana).getTimeInMillis()/ MyApp.DAY);
        SQLiteDatabase dbr = getReadableDatabase();
        int namoz = 0;
        Cursor cr = dbr.query(TABLE_TASHQI_MANBA_VAQTLARI, new String[]{TABLE_TASHQI_MANBA_VAQTLARI_SOAT, TABLE_TASHQI_MANBA_VAQTLARI_DAQIQA},
                                                                                TABLE_TASHQI_MANBA_VAQTLARI_KUN+"= ? AND "+
                                                                                TABLE_TASHQI_MANBA_VAQTLARI_MANBA+"=? AND "+
                                                                                TABLE_TASHQI_MANBA_VAQTLARI_MAMLAKAT+"=? AND "+
                                                                                TABLE_TASHQI_MANBA_VAQTLARI_SHAHAR+"=?",
                                                                                new String[]{String.valueOf(kun),
                                                                                        String.valueOf(manba),
                                                                                        mamlakat,
                                                                                        shahar},
                                                                                            null, null, null);
        if (cr.moveToFirst()){
            // Seven slots are filled from six stored rows: rows 0 to 3 go to slots 0 to 3, the
            // fifth row goes to slots 4 and 5, and the sixth to slot 6. Rows are placed in the
            // order the cursor returns them.
            barcha_vaqtlar = new double[7];
            do {
                int soat = cr.getInt(cr.getColumnIndex(TABLE_TASHQI_MANBA_VAQTLARI_SOAT));
                int daqiqa = cr.getInt(cr.getColumnIndex(TABLE_TASHQI_MANBA_VAQTLARI_DAQIQA));
                // Only slots past 4 get an hour below 12 moved to the next day. Example: hour 1
                // and minute 30 in slot 6 becomes 25.5, so the times keep rising.
                if (namoz>4 && soat < 12) soat += 24;
                // Example: hour 4 and minute 35 give 4 + 35/60 = 4.5833.
                double vaqt = soat + daqiqa / 60.0;
                barcha_vaqtlar[namoz] = vaqt;

                // The fifth row fills two consecutive slots
                if (namoz==4){
                    // The same row's values are copied again into slot 5; namoz was 4 at the check
                    // above, so neither copy gets the 24-hour shift.
                    namoz++;
                    soat = cr.getInt(cr.getColumnIndex(TABLE_TASHQI_MANBA_VAQTLARI_SOAT));
                    daqiqa = cr.getInt(cr.getColumnIndex(TABLE_TASHQI_MANBA_VAQTLARI_DAQIQA));
                    vaqt = soat + daqiqa / 60.0;
                    barcha_vaqtlar[namoz] = vaqt;
                }
                namoz++;
            }while (cr.moveToNext());
        }
        cr.close();
        return barcha_vaqtlar;
    }

    /**
     * Each map in vaqtlar describes one day: MELODIY_KUN holds the day key, and Integer keys 0 to
     * 5 hold {hour, minute} arrays.
     */
    public void tashqiManbaVaqtlariniSaqla(int manba, String mamlakat, String shahar, List<HashMap<Object, Object>> vaqtlar){

        SQLiteDatabase dbw = getWritableDatabase();
        // Source, country and city are set once and stay in the reused ContentValues for every
        // insert; day, prayer, hour and minute are overwritten before each insert.
        ContentValues values = new ContentValues();
        values.put(TABLE_TASHQI_MANBA_VAQTLARI_MANBA, manba);
        values.put(TABLE_TASHQI_MANBA_VAQTLARI_MAMLAKAT, mamlakat);
        values.put(TABLE_TASHQI_MANBA_VAQTLARI_SHAHAR, shahar);
        double[] vaqt;
        for (HashMap<Object, Object> kun_vaqt : vaqtlar) {

            // A map without MELODIY_KUN makes this unboxing throw, and the days already saved stay
            // written.
            int kun = ((Integer) kun_vaqt.get("MELODIY_KUN"));
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_KUN, kun);

            // Removes that day's existing rows first, so saving the same day again replaces its
            // six rows instead of adding duplicates.
            dbw.delete(TABLE_TASHQI_MANBA_VAQTLARI,
                                    TABLE_TASHQI_MANBA_VAQTLARI_MANBA+"=? AND "+
                                    TABLE_TASHQI_MANBA_VAQTLARI_MAMLAKAT+"=? AND "+
                                    TABLE_TASHQI_MANBA_VAQTLARI_SHAHAR+"=? AND "+
                                    TABLE_TASHQI_MANBA_VAQTLARI_KUN+"= ?",
                                    new String[]{String.valueOf(manba),
                                                        mamlakat,
                                                        shahar,
                                                        String.valueOf(kun)});

            // get(0) looks up the Integer key 0. The hour and minute doubles are stored in INTEGER
            // columns and read back with getInt.
            vaqt = (double[])kun_vaqt.get(0);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_NAMOZ, 0);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_SOAT, vaqt[0]);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_DAQIQA, vaqt[1]);
            dbw.insert(TABLE_TASHQI_MANBA_VAQTLARI, null, values);

            vaqt = (double[])kun_vaqt.get(1);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_NAMOZ, 1);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_SOAT, vaqt[0]);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_DAQIQA, vaqt[1]);
            dbw.insert(TABLE_TASHQI_MANBA_VAQTLARI, null, values);

            vaqt = (double[])kun_vaqt.get(2);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_NAMOZ, 2);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_SOAT, vaqt[0]);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_DAQIQA, vaqt[1]);
            dbw.insert(TABLE_TASHQI_MANBA_VAQTLARI, null, values);

            vaqt = (double[])kun_vaqt.get(3);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_NAMOZ, 3);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_SOAT, vaqt[0]);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_DAQIQA, vaqt[1]);
            dbw.insert(TABLE_TASHQI_MANBA_VAQTLARI, null, values);

            vaqt = (double[])kun_vaqt.get(4);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_NAMOZ, 4);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_SOAT, vaqt[0]);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_DAQIQA, vaqt[1]);
            dbw.insert(TABLE_TASHQI_MANBA_VAQTLARI, null, values);

            vaqt = (double[])kun_vaqt.get(5);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_NAMOZ, 5);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_SOAT, vaqt[0]);
            values.put(TABLE_TASHQI_MANBA_VAQTLARI_DAQIQA, vaqt[1]);
            dbw.insert(TABLE_TASHQI_MANBA_VAQTLARI, null, values);
        }
    }

    //////////////////////////////////MESSAGES///////////////////////////////////////////////
    public List<Message> getMessageList(String email){
        List<Message> list = new ArrayList<Message>();
        SQLiteDatabase dbr = getReadableDatabase();

        String whereAndArgs = null;
        String[] args = null;
        if (email != null && !email.isEmpty()) {
            // An incoming message matches on its sender address and an outgoing one on its
            // recipient address, so both sides of one conversation are picked up by a single
            // query.
            String sender = TABLE_MESSAGES_MESSAGE_DIRECTION + " = " + String.valueOf(Message.MESSAGE_TYPE_INCOMING) + " AND " + TABLE_MESSAGES_EMAIL + "=?";
            String reciever = TABLE_MESSAGES_MESSAGE_DIRECTION + " = " + String.valueOf(Message.MESSAGE_TYPE_OUTGOING) + " AND " + TABLE_MESSAGES_RECIPIENT_EMAIL + "=?";
            whereAndArgs = "(" + sender + ")" + " OR " + "(" + reciever + ")";
            args = new String[] {email, email };
        }

        Cursor cr = dbr.query(TABLE_MESSAGES, new String[]{TABLE_MESSAGES_ID, TABLE_MESSAGES_MESSAGE, TABLE_MESSAGES_DEVICE_ID, TABLE_MESSAGES_UUID,
                TABLE_MESSAGES_MESSAGE_TYPE, TABLE_MESSAGES_EMAIL, TABLE_MESSAGES_RECIPIENT_DEVICE_ID, TABLE_MESSAGES_RECIPIENT_EMAIL,
                TABLE_MESSAGES_MESSAGE_DIRECTION, TABLE_MESSAGES_MESSAGE_TIME, TABLE_MESSAGES_MESSAGE_SENT, TABLE_MESSAGES_MESSAGE_BASE64,
                "COLUMN_MESSAGE_LINK", "COLUMN_MESSAGE_DELETION_MARK", "COLUMN_MESSAGES_MESSAGE_VERSION", "COLUMN_MESSAGE_LANGUAGE"},
                whereAndArgs, args, null,
                null, ROW_ID + " DESC", "40");
        if (cr.moveToFirst()) {
            do {
                Message msg = new Message();
                msg.createFromCursor(cr);
                list.add(msg);
            } while (cr.moveToNext());
        }
        cr.close();

        // Turns the newest-first cursor order into oldest-first for display.
        Collections.reverse(list);
        return list;
    }

    /**
     * Builds one entry per conversation: the latest message exchanged with each distinct address,
     * sorted by Message's own ordering reversed.
     */
    public List<Message> getChatList(){
        List<Message> list = new ArrayList<Message>();
        SQLiteDatabase dbr = getReadableDatabase();

        // The first pass collects sender addresses of incoming messages, and the second adds
        // recipient addresses of outgoing ones that are not already listed, so each address
        // appears once.
        Cursor cr = dbr.query(TABLE_MESSAGES, new String[]{"DISTINCT " + TABLE_MESSAGES_EMAIL + " AS " + TABLE_MESSAGES_EMAIL},
                TABLE_MESSAGES_MESSAGE_DIRECTION + "=" + String.valueOf(Message.MESSAGE_TYPE_INCOMING),
                null, null,
                null, null);
        List<String> emails = new ArrayList<String>();
        if (cr.moveToFirst()) {
            do {
                emails.add(cr.getString(cr.getColumnIndex(TABLE_MESSAGES_EMAIL)));
            } while (cr.moveToNext());
        }
        cr.close();

        cr = dbr.query(TABLE_MESSAGES, new String[]{"DISTINCT " + TABLE_MESSAGES_RECIPIENT_EMAIL + " AS " + TABLE_MESSAGES_RECIPIENT_EMAIL},
                TABLE_MESSAGES_MESSAGE_DIRECTION + "=" + String.valueOf(Message.MESSAGE_TYPE_OUTGOING),
                null, null,
                null, null);
        if (cr.moveToFirst()) {
            do {
                String email = cr.getString(cr.getColumnIndex(TABLE_MESSAGES_RECIPIENT_EMAIL));
                if (!emails.contains(email)){
                    emails.add(email);
                }
            } while (cr.moveToNext());
        }
        cr.close();

        for (String email: emails) {
            // For each address, the single newest row in which it is either sender or recipient,
            // whatever the direction, represents that chat.
            cr = dbr.query(TABLE_MESSAGES, new String[]{ROW_ID, TABLE_MESSAGES_ID, TABLE_MESSAGES_MESSAGE, TABLE_MESSAGES_DEVICE_ID, TABLE_MESSAGES_UUID,
                            TABLE_MESSAGES_MESSAGE_TYPE, TABLE_MESSAGES_EMAIL, TABLE_MESSAGES_RECIPIENT_DEVICE_ID, TABLE_MESSAGES_RECIPIENT_EMAIL,
                            TABLE_MESSAGES_MESSAGE_DIRECTION, TABLE_MESSAGES_MESSAGE_TIME, TABLE_MESSAGES_MESSAGE_SENT, TABLE_MESSAGES_MESSAGE_BASE64,
                "COLUMN_MESSAGE_LINK", "COLUMN_MESSAGE_DELETION_MARK", "COLUMN_MESSAGES_MESSAGE_VERSION", "COLUMN_MESSAGE_LANGUAGE"},
                                        TABLE_MESSAGES_EMAIL + " = ? OR " + TABLE_MESSAGES_RECIPIENT_EMAIL + " = ?",
                                        new String[]{email, email},
                                        null,
                                        null, ROW_ID + " DESC", "1");
            if (cr.moveToFirst()) {
                do {
                    Message msg = new Message();
                    msg.createFromCursor(cr);
                    list.add(msg);
                } while (cr.moveToNext());
            }
            cr.close();
        }

        // reverseOrder flips Message's compareTo, which is defined outside this class.
        Collections.sort(list, Collections.reverseOrder());

        return list;
    }

    /**
     * Upserts by unique id: an existing row with that UUID is updated in place, otherwise a new
     * row is inserted.
     */
    public void saveMessage(final Message message){
        SQLiteDatabase dbw = getWritableDatabase();
        ContentValues values = message.toValues();
        Cursor cr = dbw.query(TABLE_MESSAGES, new String[]{TABLE_MESSAGES_UUID},
                TABLE_MESSAGES_UUID + "=?", new String[] {message.getUniqueId()},
                null,
                null, null);
        if (cr.moveToFirst()) {
            dbw.update(TABLE_MESSAGES, values, TABLE_MESSAGES_UUID + "=?", new String[] {message.getUniqueId()});
        } else {
            dbw.insert(TABLE_MESSAGES, null, values);
        }
        cr.close();
    }

    public List<Message> getUnsentMessages(){
        List<Message> list = new ArrayList<Message>();
        SQLiteDatabase dbr = getReadableDatabase();

        Cursor cursor = dbr.rawQuery("SELECT * FROM " + TABLE_MESSAGES + " WHERE " + TABLE_MESSAGES_MESSAGE_SENT + " = 0 AND " + TABLE_MESSAGES_MESSAGE_DIRECTION + "=1", null);
        cursor.getCount();
        cursor.close();

        // Selects rows with direction 1 and sent flag 0, ordered by rowid ascending, so messages
        // come back in the order they were stored. A NULL sent value does not equal 0, so such
        // rows are not returned.
        Cursor cr = dbr.query(TABLE_MESSAGES, null,
                TABLE_MESSAGES_MESSAGE_DIRECTION + "=1 AND " +  TABLE_MESSAGES_MESSAGE_SENT + " = 0", null,
                null,
                null, ROW_ID);

        if (cr.moveToFirst()) {
            do {
                Message msg = new Message();
                msg.createFromCursor(cr);
                list.add(msg);
            } while (cr.moveToNext());
        }
        cr.close();

        return list;
    }

    /**
     * Sets the sent flag on every row sharing the message's UUID, which drops them from
     * getUnsentMessages.
     */
    public void markMessageAsSent(Message message){
        SQLiteDatabase dbw = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TABLE_MESSAGES_MESSAGE_SENT, 1);
        dbw.update(TABLE_MESSAGES, values, TABLE_MESSAGES_UUID + "=?", new String[] {message.getUniqueId()});
    }

    /**
     * Parses with MyApp.SIMPLE_DATE_FORMAT. On a parse failure the error is printed and the
     * calendar still holds the current time, so callers never receive null.
     */
    public GregorianCalendar getDateFromString(String str) {
        GregorianCalendar date = new GregorianCalendar();
        try {
            Date t_date = MyApp.SIMPLE_DATE_FORMAT.parse(str);
            date.setTime(t_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * ORDER BY RANDOM() with limit 1 picks one row uniformly from the whole table, with any
     * direction or type. Returns null when the table is empty.
     */
    public Message getRandomMessage(){
        Message message = null;
        SQLiteDatabase dbr = getReadableDatabase();

        Cursor cr = dbr.query(TABLE_MESSAGES, null,
                null, null,
                null,
                null, "RANDOM()", " 1");
        if (cr.moveToFirst()) {
            message = new Message();
            message.createFromCursor(cr);
        }
        cr.close();
        return message;
    }

    /**
     * Returns the first update-type message not yet marked sent, or null. The comparison NOT sent
     * = 1 is NULL when sent is NULL, so such rows are not matched.
     */
    public Message getUpdateMessage(){
        Message message = null;
        SQLiteDatabase dbr = getReadableDatabase();

        Cursor cr = dbr.query(TABLE_MESSAGES, null,
                TABLE_MESSAGES_MESSAGE_TYPE + "=? AND " + "NOT " + TABLE_MESSAGES_MESSAGE_SENT + "=?", new String[] {String.valueOf(Message.MESSAGE_TYPE_UPDATE), "1"},
                null,
                null, null);
        if (cr.moveToFirst()) {
            message = new Message();
            message.createFromCursor(cr);
        }
        cr.close();

        return message;
    }
    //////////////////////////////////MESSAGES///////////////////////////////////////////////
    //////////////////////////////////FACEBOOK POST///////////////////////////////////////////////
    public void syncPosts(List<Post> posts){
        SQLiteDatabase dbw = getWritableDatabase();
        ContentValues values = new ContentValues();

        for (Post post: posts) {

            values.put(TABLE_POSTS_ID, post.id);
            values.put(TABLE_POSTS_MESSAGE, post.message);
            values.put(TABLE_POSTS_PICTURE, post.picture);
            values.put(TABLE_POSTS_TYPE, post.type);
            values.put(TABLE_POSTS_STATUS_TYPE, post.status_type);
            values.put(TABLE_POSTS_OBJECT_ID, post.object_id);
            values.put(TABLE_POSTS_CREATED_TIME, post.created_time);
            values.put(TABLE_POSTS_UPDATED_TIME, post.updated_time);
            values.put(TABLE_POSTS_LIKES, post.likes);
            values.put(TABLE_POSTS_COMMENTS, post.comments);

            // This query only checks whether the id exists; none of its columns are read.
            final Cursor cr = dbw.query(TABLE_POSTS, null, TABLE_POSTS_ID + "=?", new String[]{post.id}, null, null, null);
            if (cr.moveToFirst()) {
                dbw.update(TABLE_POSTS, values, TABLE_POSTS_ID + "=?", new String[] {post.id});
            } else {
                dbw.insert(TABLE_POSTS, null, values);
            }
            cr.close();

        }
    }
    //////////////////////////////////FACEBOOK POST///////////////////////////////////////////////
}
