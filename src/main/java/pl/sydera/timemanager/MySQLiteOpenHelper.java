/*
 * Creates and versions the SQLite file WpisyCzasomierza.db, which holds the single entry table
 * named in KontraktBazy. Any version change, up or down, drops that table and recreates it empty,
 * so stored entries do not survive a change to DATABASE_VERSION.
 */
package pl.sydera.timemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper
{
    // Jeśli wprowadzasz zmiany w schemacie bazy, MUSISZ zwiększyć wersję bazy
    public static final int DATABASE_VERSION = 10;
    public static final String DATABASE_NAME = "WpisyCzasomierza.db";
    private static final String TEXT_TYPE = " TEXT";
    private static final String NUMBER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * Builds, for example, "CREATE TABLE entry (_id INTEGER PRIMARY KEY,tytul TEXT,czas
     * INTEGER,...)". An INTEGER PRIMARY KEY column is an alias of SQLite's rowid, so an insert
     * that omits _id gets one assigned.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + KontraktBazy.KolumnyBazy.TABLE_NAME + " (" +
                    KontraktBazy.KolumnyBazy._ID + NUMBER_TYPE + " PRIMARY KEY" + COMMA_SEP +
                    KontraktBazy.KolumnyBazy.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP +
                    KontraktBazy.KolumnyBazy.TIME + NUMBER_TYPE + COMMA_SEP +
                    KontraktBazy.KolumnyBazy.AKTYWNYLICZNIK + NUMBER_TYPE + COMMA_SEP +
                    KontraktBazy.KolumnyBazy.DATAROZPOCZECIA + NUMBER_TYPE + COMMA_SEP +
                    KontraktBazy.KolumnyBazy.CZASPRZYPOMNIJZA + NUMBER_TYPE + COMMA_SEP +
                    KontraktBazy.KolumnyBazy.PRZYPOMNIENIEBYLOURUCHOMIONE + NUMBER_TYPE + " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + KontraktBazy.KolumnyBazy.TABLE_NAME;

    public MySQLiteOpenHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    /**
     * Moving to a lower version also discards all rows instead of failing.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Tutaj sprawa jest prosta: wyrzucamy wszystko i zaczynamy od zera.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    /**
     * Closes the helper when the object is collected, before the superclass finalizer runs.
     */
    @Override
    protected void finalize() throws Throwable
    {
        close();
        super.finalize();
    }
}
