/*
 * Drives the list screen as a user would. Tasks are added through the menu dialog, rows are
 * started with their play button, swiped left to delete or right to set a reminder, and sorted
 * through a dialog, and the contact menu item is exercised too. Rows are mostly seeded with insert
 * before start, and each check waits for a tick. One test stops the scheduler so that only the
 * time added across pause and resume changes the rows.
 */
package pl.sydera.timemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ListJobsTest extends AppTest
{
    private void add(String name)
    {
        // Opens the add dialog from the options menu, types the name and presses its add button.
        menu(R.id.action_dodaj_do_bazy);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etNazwaZadania)).setText(name);
        d.findViewById(R.id.buttonDodaj).performClick();
        idle();
    }

    @Test
    public void addedTasksAppearWithNameStartDateZeroDurationAndIcon() throws Exception
    {
        start();
        tick();
        add("Zakupy");
        add("nauka");
        add("");
        tick();

        assertEquals(3, activity.lvWpisy.getChildCount());
        assertEquals("Zakupy", text(0, R.id.tvTytul));
        assertEquals(duration(" 0, 00:00:00"), text(0, R.id.tvCzas));
        String prefix = activity.getString(R.string.Datarozpoczecia) + " - ";
        long date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .parse(text(0, R.id.tvDataRozpoczecia).substring(prefix.length())).getTime();
        // The displayed start date is parsed after its label and must lie within 10 s of now.
        assertEquals(System.currentTimeMillis(), date, 10000);
        // Both an upper-case Z and a lower-case n pick a letter icon, and an empty title gets the
        // dot icon.
        assertEquals(R.drawable.literaz, image(row(0), R.id.ivRowLogo));
        assertEquals(R.drawable.literan, image(row(1), R.id.ivRowLogo));
        assertEquals("", text(2, R.id.tvTytul));
        assertEquals(R.drawable.dot, image(row(2), R.id.ivRowLogo));
    }

    @Test
    public void playStartsAndStopsTheTimerAndStartingClearsTheReminder() throws Exception
    {
        int id = insert("Zakupy", 0, 0, 0, 0);
        start();
        tick();
        // A one-minute reminder schedules one alarm, which starting the timer must then cancel.
        remind(0, 0, 0, 1);
        assertEquals(1, alarms().getScheduledAlarms().size());

        View play = row(0).findViewById(R.id.ibPlay);
        play.performClick();
        assertEquals(1, column(id, KontraktBazy.KolumnyBazy.AKTYWNYLICZNIK));
        assertEquals(R.drawable.pause, image(row(0), R.id.ibPlay));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        tick();
        // Starting the timer also zeroes the reminder shown in the row.
        assertEquals(reminder(" 0, 00:00:00"), text(0, R.id.tvCzasPrzypomnienia));
        assertEquals(R.drawable.pause, image(row(0), R.id.ibPlay));

        row(0).findViewById(R.id.ibPlay).performClick();
        assertEquals(0, column(id, KontraktBazy.KolumnyBazy.AKTYWNYLICZNIK));
        assertEquals(R.drawable.play, image(row(0), R.id.ibPlay));
    }

    @Test
    public void eachTickCountsRunningRowsUpAndRemindersDownToZero() throws Exception
    {
        insert("Zakupy", 5, 1, 0, 0);
        // Row 0 runs from 5 s; row 1 has a 3 s reminder marked as running.
        insert("Nauka", 0, 0, 3, 1);
        // A pause moment of now means that resume adds almost no time away.
        pausedAt(SystemClock.elapsedRealtime());
        start();
        tick();
        // Read after the first tick, since start may already have counted. The value shown must
        // then be this plus every later tick; for example, 6 + 3 shows as 00:00:09.
        long counted = activity._rowlistitems.get(0)._iWartoscLicznika;
        int ticks = 0;
        // At least three ticks let the 3 s reminder reach zero, where it stays and its running
        // flag is cleared.
        while (ticks < 3)
        {
            ticks += tick();
        }

        assertEquals(duration(String.format(" 0, 00:00:%02d", counted + ticks)), text(0, R.id.tvCzas));
        assertEquals(reminder(" 0, 00:00:00"), text(1, R.id.tvCzasPrzypomnienia));
        assertEquals(0, activity._rowlistitems.get(1)._PrzypomnienieByloUruchomione);
    }

    @Test
    public void timeAwayIsAddedOnReturnAndRowsSurviveANewActivity() throws Exception
    {
        int running = insert("Zakupy", 10, 1, 0, 0);
        int reminding = insert("Nauka", 0, 0, 600, 1);
        pausedAt(SystemClock.elapsedRealtime());
        start();
        // Without ticks, only the time away changes the rows.
        activity._scheduler.shutdownNow();
        // Waiting for termination ensures no tick is still in progress when counted and left are
        // read.
        activity._scheduler.awaitTermination(1, TimeUnit.SECONDS);
        idle();
        long counted = activity._rowlistitems.get(0)._iWartoscLicznika;
        long left = activity._rowlistitems.get(1)._iPrzypomnijZa;

        // Pausing writes the in-memory values to the database.
        controller.pause();
        assertEquals(counted, column(running, KontraktBazy.KolumnyBazy.TIME));
        assertEquals(left, column(reminding, KontraktBazy.KolumnyBazy.CZASPRZYPOMNIJZA));
        // Advancing the main looper also moves the clock since boot by 65 s, which resume adds as
        // time away. For example, a counter of 10 becomes 75 and a reminder of 600 becomes 535.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        controller.resume();
        controller.pause();
        assertEquals(counted + 65, column(running, KontraktBazy.KolumnyBazy.TIME));
        assertEquals(left - 65, column(reminding, KontraktBazy.KolumnyBazy.CZASPRZYPOMNIJZA));

        controller.stop().destroy();
        // Only create runs here, so the new activity's scheduler can be stopped before start and
        // resume run.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        activity._scheduler.shutdownNow();
        controller.start().resume();
        assertEquals(counted + 65, activity._rowlistitems.get(0)._iWartoscLicznika);
        assertEquals(1, activity._rowlistitems.get(0)._iUruchomionyLicznik);
        assertEquals(left - 65, activity._rowlistitems.get(1)._iPrzypomnijZa);
        assertEquals(1, activity._rowlistitems.get(1)._PrzypomnienieByloUruchomione);

        // A restart sets the clock since boot back below the stored pause moment.
        controller.pause();
        // A stored moment an hour ahead of now leaves the running counter unchanged and sets the
        // reminder to zero.
        pausedAt(SystemClock.elapsedRealtime() + 3600000);
        controller.resume();
        assertEquals(counted + 65, activity._rowlistitems.get(0)._iWartoscLicznika);
        assertEquals(0, activity._rowlistitems.get(1)._iPrzypomnijZa);
    }

    @Test
    public void swipingLeftAsksBeforeDeleting() throws Exception
    {
        int id = insert("Zakupy", 0, 0, 0, 0);
        insert("Nauka", 0, 0, 0, 0);
        start();
        tick();

        // A 50 px drag is too short to open the dialog; 100 px opens the delete confirmation.
        swipe(0, -50);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        swipe(0, -100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title shows the first five characters of the name followed by "...", so "Zakupy"
        // becomes "Zakup...".
        assertEquals("Zakup..." + activity.getString(R.string.Czyskasowac), shadowOf(dialog).getTitle().toString());
        // Cancelling keeps both rows. Confirming later removes the row from the list and its
        // record from the table, so column returns -1.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, activity.lvWpisy.getCount());

        swipe(0, -100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, activity.lvWpisy.getCount());
        assertEquals("Nauka", text(0, R.id.tvTytul));
        assertEquals(-1, column(id, KontraktBazy.KolumnyBazy.TIME));
    }

    @Test
    public void swipingAStoppedRowRightSetsAReminderThatCountsDown() throws Exception
    {
        insert("Zakupy", 0, 0, 0, 0);
        insert("Nauka", 0, 1, 0, 0);
        start();
        tick();

        // Row 1 is running, so swiping it right opens no reminder dialog.
        swipe(1, 100);
        assertNull(ShadowDialog.getLatestDialog());
        remind(0, 1, 1, 1);
        int ticks = tick();
        // One day, one hour and one minute count down; after one tick, for example, the row shows
        // 1, 01:00:59.
        assertEquals(reminder(String.format(" 1, 01:00:%02d", 60 - ticks)), text(0, R.id.tvCzasPrzypomnienia));
        assertEquals(1, alarms().getScheduledAlarms().size());

        // Setting all pickers to zero cancels the alarm and clears the running flag.
        remind(0, 0, 0, 0);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        tick();
        assertEquals(reminder(" 0, 00:00:00"), text(0, R.id.tvCzasPrzypomnienia));
        assertEquals(0, activity._rowlistitems.get(0)._PrzypomnienieByloUruchomione);
    }

    @Test
    public void sortingByAKeyAndAgainReversesTheOrder() throws Exception
    {
        insert("b", 0, 0, 0, 0);
        insert("A", 0, 0, 0, 0);
        insert("c", 0, 0, 0, 0);
        start();
        tick();

        menu(R.id.action_sortuj);
        ShadowAlertDialog sort = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The four sort keys are listed in this order; item 1 sorts by name.
        assertArrayEquals(new CharSequence[] {activity.getString(R.string.Uruchomiony), activity.getString(R.string.Nazwa),
                activity.getString(R.string.Czastrwania), activity.getString(R.string.Datarozpoczecia)}, sort.getItems());
        sort.clickOnItem(1);
        tick();
        // A, b, c is both alphabetical order and character-code order, so this check does not show
        // whether case is ignored.
        assertArrayEquals(new String[] {"A", "b", "c"}, titles());

        menu(R.id.action_sortuj);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        tick();
        assertArrayEquals(new String[] {"c", "b", "A"}, titles());
    }

    private String[] titles()
    {
        return new String[] {text(0, R.id.tvTytul), text(1, R.id.tvTytul), text(2, R.id.tvTytul)};
    }

    @Test
    public void contactOpensAMailToTheAuthorOrSaysThereIsNoMailApp()
    {
        start();
        menu(R.id.action_autor);
        String mail = activity.getString(R.string.kontaktmail);
        // The address is shown in a toast and sent through a chooser that wraps ACTION_SEND with
        // the address and subject.
        assertEquals(mail, ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {mail}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.Mailzprogramu), send.getStringExtra(Intent.EXTRA_SUBJECT));

        // From here Robolectric fails to start any intent that no registered activity handles, so
        // the mail request fails and the app shows its no-mail-app message.
        shadowOf(app).checkActivities(true);
        menu(R.id.action_autor);
        assertEquals(activity.getString(R.string.Brakprogramudomaili), ShadowToast.getTextOfLatestToast());
    }
}
