/*
 * Stores saved metronome presets in a SQLite table named programs through one shared helper.
 * getInstance must run first: it builds the helper and opens the writable and readable handles
 * kept in static fields, and until then queries return null and insert, replace and delete do
 * nothing. Queries return every row sorted by name, which the NOCASE collation makes
 * case-insensitive.
 */
package gabriel.metronome.basic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ProgramDatabase extends SQLiteOpenHelper {
    private static ProgramDatabase instance = null;
    private static SQLiteDatabase writableDb = null;
    private static SQLiteDatabase readableDb = null;
    /**
     * This order fixes the cursor indexes other code reads: _id 0, NAME 1, TIME 2, TIMEUNIT 3,
     * BARUNIT 4, DIVISION 5, SOUNDPACK 6, EMPHASIS 7, VOLUME 8.
     */
    private static String[] columns = new String[]{"_id", "NAME", "TIME", "TIMEUNIT", "BARUNIT", "DIVISION", "SOUNDPACK", "EMPHASIS", "VOLUME"};

    private ProgramDatabase(Context context) {
        super(context, "metronomeDB.db", null, 1);
    }

    public static Cursor queryPrograms() {
        if(readableDb != null){
            return readableDb.query("programs", columns, null, null, null, null, "NAME ASC");
        } else {
            return null;
        }
    }

    /**
     * Only the first call builds the helper and opens the handles; later calls return it and
     * ignore their context.
     */
    public final static ProgramDatabase getInstance(Context c) {
        if(instance == null) {
            instance = new ProgramDatabase(c);
            writableDb = instance.getWritableDatabase();
            readableDb = instance.getReadableDatabase();
        }
        return instance;
    }

    public static void deleteProgram(int id){
        if(writableDb != null){
            // The int id is joined into the where clause, so only the row with that key goes; an
            // unknown id deletes nothing.
            writableDb.delete("programs", "_id" + "=" + id, null);
        }
    }

    /**
     * Writes a whole row under the given id; SQLite replace removes any row with the same _id
     * first, so this both updates and creates.
     */
    public static void replaceProgram(int id, String name, int bpm, int timeUnit, int beatUnit, int subdivisions, int soundPack, boolean accentFirst, float volume){
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("NAME", name);
        cv.put("TIME", bpm);
        cv.put("TIMEUNIT", timeUnit);
        cv.put("BARUNIT", beatUnit);
        cv.put("DIVISION", subdivisions);
        cv.put("SOUNDPACK", soundPack);
        // A boolean is stored as 1 or 0, which the list adapter compares with 1.
        cv.put("EMPHASIS", accentFirst);
        cv.put("VOLUME", volume);
        if(writableDb != null){
            writableDb.replaceOrThrow("programs", null, cv);
        }
    }

    /**
     * No _id is put, so AUTOINCREMENT assigns the next key; insertOrThrow throws on a constraint
     * failure such as a null name.
     */
    public static void insertProgram(String name, int bpm, int timeUnit, int beatUnit, int subdivisions, int soundPack, boolean accentFirst, float volume) {
        ContentValues cv = new ContentValues();
        cv.put("NAME", name);
        cv.put("TIME", bpm);
        cv.put("TIMEUNIT", timeUnit);
        cv.put("BARUNIT", beatUnit);
        cv.put("DIVISION", subdivisions);
        cv.put("SOUNDPACK", soundPack);
        cv.put("EMPHASIS", accentFirst);
        cv.put("VOLUME", volume);
        if(writableDb != null) {
            writableDb.insertOrThrow("programs", null, cv);
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS programs (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT NOT NULL COLLATE NOCASE, TIME INTEGER NOT NULL, TIMEUNIT INTEGER NOT NULL, BARUNIT INTEGER NOT NULL, DIVISION INTEGER NOT NULL, SOUNDPACK INTEGER NOT NULL, EMPHASIS BOOLEAN, VOLUME FLOAT NOT NULL);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change drops the table, so upgrading deletes every saved preset.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS programs");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS programs (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT NOT NULL COLLATE NOCASE, TIME INTEGER NOT NULL, TIMEUNIT INTEGER NOT NULL, BARUNIT INTEGER NOT NULL, DIVISION INTEGER NOT NULL, SOUNDPACK INTEGER NOT NULL, EMPHASIS BOOLEAN, VOLUME FLOAT NOT NULL);");
    }

}
