/*
 * Checks the list built from database rows: the titles and formatted durations, and that an
 * adapter is set even when the table is empty.
 */
package pl.sydera.timemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class MainActivityTest extends AppTest
{
    @Test
    public void showsEveryEntryWithItsTitleAndDuration() throws Exception
    {
        // 90061 s is 86400 + 3600 + 60 + 1, which shows as 1 day, 01:01:01.
        insert("Zakupy", 90061, 0, 0, 0);
        insert("Nauka", 0, 0, 0, 0);
        start();
        tick();

        assertEquals(2, activity.lvWpisy.getChildCount());
        assertEquals("Zakupy", text(0, R.id.tvTytul));
        assertEquals(duration(" 1, 01:01:01"), text(0, R.id.tvCzas));
        assertEquals("Nauka", text(1, R.id.tvTytul));
        assertEquals(duration(" 0, 00:00:00"), text(1, R.id.tvCzas));
    }

    @Test
    public void anEmptyDatabaseShowsAnEmptyList() throws Exception
    {
        start();
        tick();

        assertNotNull(activity.lvWpisy.getAdapter());
        assertEquals(0, activity.lvWpisy.getCount());
    }
}
