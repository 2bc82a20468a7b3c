/*
 * Tests rules that need no running activity: RowListItem's formatting, ListArrayAdapter's choice
 * of icon by first character, and how MySQLiteOpenHelper handles a database of another version.
 */
package pl.sydera.timemanager;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import org.junit.Test;

public class RulesTest extends AppTest
{
    @Test
    public void durationsShowDaysThenUtcClockWhileTheStartDateIsLocal()
    {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+5:30 all year, so a local date is shifted while a duration formatted in
        // UTC is not.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try
        {
            RowListItem rli = new RowListItem("Zakupy", 0L, "", 90061, 0, 1, 3599, 1);
            assertEquals(" 1, 01:01:01", rli._sCzas);
            assertEquals(" 0, 00:59:59", rli._sPrzypomnijZa);
            // A start date of 0 ms is midnight UTC, which is 05:30 in Kolkata.
            assertEquals("1970-01-01 05:30:00", rli._sDataRozpoczecia);
        }
        finally
        {
            // The default time zone is shared by the whole process, so it is restored for the
            // other tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theIconFollowsTheFirstLetterPolishLettersAndDigitsIncluded()
    {
        String[] titles = {"ąb", "źle", "Żaba", "7 dni", "!pilne"};
        // Polish letters such as ą, ź and Ż each get their own icon, a digit has its own icon, and
        // any other sign gets the empty-letter icon.
        int[] icons = {R.drawable.literaaa, R.drawable.literazzz, R.drawable.literazz, R.drawable.litera7, R.drawable.literapusta};
        List<RowListItem> rows = new ArrayList<>();
        for (String title : titles)
        {
            rows.add(new RowListItem(title, 0L, "", 0, 0, 1, 0, 0));
        }
        ListArrayAdapter adapter = new ListArrayAdapter(app, R.layout.row_list, rows);
        for (int i = 0; i < titles.length; i++)
        {
            // A null convertView makes the adapter inflate a new row each time.
            assertEquals(titles[i], icons[i], image(adapter.getView(i, null, new ListView(app)), R.id.ivRowLogo));
        }
    }

    @Test
    public void anotherDatabaseVersionIsRebuiltEmpty()
    {
        for (int version : new int[] {MySQLiteOpenHelper.DATABASE_VERSION - 1, MySQLiteOpenHelper.DATABASE_VERSION + 1})
        {
            app.deleteDatabase(MySQLiteOpenHelper.DATABASE_NAME);
            SQLiteDatabase old = app.openOrCreateDatabase(MySQLiteOpenHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
            // This stale table lacks every column but tytul, so the query below fails unless the
            // helper has replaced it.
            old.execSQL("CREATE TABLE entry (_id INTEGER PRIMARY KEY, tytul TEXT)");
            ContentValues values = new ContentValues();
            values.put("tytul", "stary");
            old.insert("entry", null, values);
            old.setVersion(version);
            old.close();

            SQLiteDatabase db = new MySQLiteOpenHelper(app).getWritableDatabase();
            try (Cursor c = db.query(KontraktBazy.KolumnyBazy.TABLE_NAME, new String[] {KontraktBazy.KolumnyBazy.TIME,
                    KontraktBazy.KolumnyBazy.AKTYWNYLICZNIK, KontraktBazy.KolumnyBazy.DATAROZPOCZECIA, KontraktBazy.KolumnyBazy.CZASPRZYPOMNIJZA,
                    KontraktBazy.KolumnyBazy.PRZYPOMNIENIEBYLOURUCHOMIONE}, null, null, null, null, null))
            {
                // No rows means the old row was dropped with the table rather than migrated.
                assertEquals(0, c.getCount());
            }
            assertEquals(MySQLiteOpenHelper.DATABASE_VERSION, db.getVersion());
            db.close();
        }
    }
}
