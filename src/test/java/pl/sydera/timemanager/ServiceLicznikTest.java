/*
 * Tests ServiceLicznik together with the activity. It covers the reminder alarm and the
 * notification that alarm posts, and the foreground state set by start intents on pause. It also
 * checks how shutdown and boot broadcasts reset the stored pause moment.
 */
package pl.sydera.timemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowService;

public class ServiceLicznikTest extends AppTest
{
    @Test
    public void aReminderIsScheduledThroughTheServiceAndFires() throws Exception
    {
        int id = insert("Zakupy", 0, 0, 0, 0);
        start();
        tick();
        remind(0, 0, 1, 1);

        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // One hour one minute is 3660 s on the clock since boot, allowing a second of slack for
        // the time spent setting it.
        assertEquals(3660 * 1000L, alarm.getTriggerAtMs() - SystemClock.elapsedRealtime(), 1000);
        // The request code is the row id, so each entry has its own PendingIntent.
        assertEquals(id, shadowOf(alarm.operation).getRequestCode());

        // Firing the operation by hand posts the reminder notification, whose text names the task
        // and whose tap opens MainActivity.
        alarm.operation.send();
        idle();
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        Notification notification = posted.get(posted.size() - 1);
        assertEquals("Pamiętaj: Zakupy", shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void leavingKeepsTheServiceInFrontWhileATimerRunsAndStopsItOtherwise() throws Exception
    {
        insert("Zakupy", 0, 1, 0, 0);
        start();
        tick();
        controller.pause();
        // With a timer running, pausing sends start intents; once deliver runs them, the service
        // is in the foreground with the tap-to-open notification.
        deliver();

        ShadowService shadow = shadowOf(service.get());
        assertFalse(shadow.isForegroundStopped());
        assertEquals(MainActivity.NOTIFICATION_ID_FOREGROUND_SERVICE, shadow.getLastForegroundNotificationId());
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals(app.getString(R.string.Dotknij), shadowOf(notification).getContentText());
        assertEquals(MainActivity.MAIN_ACTION, shadowOf(notification.contentIntent).getSavedIntent().getAction());

        controller.resume();
        tick();
        row(0).findViewById(R.id.ibPlay).performClick();
        // With no timer running, pausing leads the service to leave the foreground and stop
        // itself.
        controller.pause();
        deliver();
        assertTrue(shadow.isForegroundStopped());
        assertTrue(shadow.isStoppedBySelf());
    }

    @Test
    public void bootAndShutdownForgetThePauseMomentSoReminderIsZeroed() throws Exception
    {
        SharedPreferences preferences = app.getSharedPreferences(MainActivity.CZASSTARTONPAUSE, Context.MODE_PRIVATE);
        String zero = reminder(" 0, 00:00:00");
        insert("Zakupy", 0, 0, 600, 1);
        pausedAt(SystemClock.elapsedRealtime());
        start();
        tick();
        assertNotEquals(zero, text(0, R.id.tvCzasPrzypomnienia));

        // Each round pauses first, so a nonzero moment is stored before the broadcast clears it to
        // 0.
        for (String action : new String[] {Intent.ACTION_SHUTDOWN, Intent.ACTION_BOOT_COMPLETED})
        {
            controller.pause();
            assertNotEquals(0, preferences.getLong(MainActivity.CZASSTARTONPAUSE, 0));
            app.sendBroadcast(new Intent(action));
            idle();
            assertEquals(0, preferences.getLong(MainActivity.CZASSTARTONPAUSE, 0));
            controller.resume();
        }
        tick();
        // After resuming with the moment cleared, the 600 s reminder shows zero, as it would after
        // a restart.
        assertEquals(zero, text(0, R.id.tvCzasPrzypomnienia));
    }
}
