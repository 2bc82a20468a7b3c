/*
 * Names the app's single SQLite table and its columns, which MySQLiteOpenHelper creates and the
 * list adapter queries.
 */
package pl.sydera.timemanager;

import android.provider.BaseColumns;

public class KontraktBazy
{
    /**
     * Implementing BaseColumns supplies the _ID column name, which serves as the primary key.
     */
    public static abstract class KolumnyBazy implements BaseColumns
    {
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_NAME_TITLE = "tytul";
        public static final String TIME = "czas";
        public static final String AKTYWNYLICZNIK = "aktywnylicznik";
        public static final String DATAROZPOCZECIA = "datarozpoczecia";
        public static final String CZASPRZYPOMNIJZA = "czasprzypomnijza";
        public static final String PRZYPOMNIENIEBYLOURUCHOMIONE = "przypomnieniebylouruchomione";
    }
}
