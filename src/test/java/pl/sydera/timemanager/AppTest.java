/*
 * Shared base for the app's Robolectric tests. insert and column read and write the entry table
 * directly, and start builds the service once per test and then an activity bound to it. The other
 * helpers drive touches, menus and dialogs, each followed by idle so queued main-looper work runs.
 * A receiver counts MainActivity's tick broadcasts so that tick can wait for real ones, and
 * stopTicks shuts down every started activity's scheduler after each test.
 */
package pl.sydera.timemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs MainActivity as the system does: ServiceLicznik bound to it, its own one-second ticks,
 * and a user's touches, menu choices and dialog buttons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<ServiceLicznik> service;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Every activity created by start, including those a test has since replaced, so that
     * stopTicks can stop each scheduler.
     */
    private final List<MainActivity> started = new ArrayList<>();
    /**
     * Broadcasts of MainActivity.BROADCAST_ACTION seen since the last reset; start, tick and
     * remind each set it back to zero.
     */
    private final AtomicInteger ticks = new AtomicInteger();

    int insert(String tytul, int czas, int aktywnylicznik, int czasprzypomnijza, int przypomnienie)
    {
        ContentValues values = new ContentValues();
        values.put(KontraktBazy.KolumnyBazy.COLUMN_NAME_TITLE, tytul);
        values.put(KontraktBazy.KolumnyBazy.TIME, czas);
        values.put(KontraktBazy.KolumnyBazy.AKTYWNYLICZNIK, aktywnylicznik);
        values.put(KontraktBazy.KolumnyBazy.DATAROZPOCZECIA, System.currentTimeMillis());
        values.put(KontraktBazy.KolumnyBazy.CZASPRZYPOMNIJZA, czasprzypomnijza);
        values.put(KontraktBazy.KolumnyBazy.PRZYPOMNIENIEBYLOURUCHOMIONE, przypomnienie);
        // A new helper is opened on each call, and the start date is the wall-clock time of the
        // call. The returned row id is narrowed to int, and SQLiteDatabase.insert gives -1 when
        // the row is not written.
        return (int) new MySQLiteOpenHelper(app).getWritableDatabase().insert(KontraktBazy.KolumnyBazy.TABLE_NAME, null, values);
    }

    long column(int id, String name)
    {
        try (Cursor c = new MySQLiteOpenHelper(app).getReadableDatabase().query(KontraktBazy.KolumnyBazy.TABLE_NAME,
                new String[] {name}, "_id = ?", new String[] {String.valueOf(id)}, null, null, null))
        {
            // Returns -1 when no row has that id, which is how the tests detect a deleted entry.
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** Stores a pause moment on the clock since boot, as an earlier onPause would. */
    void pausedAt(long moment)
    {
        // commit writes synchronously, so the activity sees the moment on its next resume; the
        // preference file and the key share one name.
        app.getSharedPreferences(MainActivity.CZASSTARTONPAUSE, Context.MODE_PRIVATE).edit()
                .putLong(MainActivity.CZASSTARTONPAUSE, moment).commit();
    }

    MainActivity start()
    {
        // The service and the counting receiver are made only once per test, so a second start
        // builds a fresh activity that binds to the same service.
        if (service == null)
        {
            service = Robolectric.buildService(ServiceLicznik.class).create();
            // Makes bindService for ServiceLicznik connect to this service instance's binder.
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, ServiceLicznik.class), service.get().onBind(null));
            app.registerReceiver(new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    ticks.incrementAndGet();
                }
            }, new IntentFilter(MainActivity.BROADCAST_ACTION));
        }
        // setup takes the activity through create, start and resume, and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        started.add(activity);
        idle();
        // Ticks sent before this point are dropped, so the next tick call waits for one that comes
        // after the start.
        ticks.set(0);
        return activity;
    }

    @After
    public void stopTicks() throws InterruptedException
    {
        for (MainActivity a : started)
        {
            a._scheduler.shutdownNow();
            // Waits so that a tick already in progress cannot send a broadcast into the next test.
            a._scheduler.awaitTermination(1, TimeUnit.SECONDS);
        }
    }

    void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity's next tick; returns the ticks delivered since the last count. */
    int tick() throws InterruptedException
    {
        int before = ticks.get();
        while (ticks.get() == before)
        {
            Thread.sleep(20);
            // Broadcasts are delivered only when the main looper runs, hence the idle in each 20
            // ms poll.
            idle();
        }
        // More than one tick can arrive between polls, so the real count is returned and reset
        // rather than assumed to be 1.
        return ticks.getAndSet(0);
    }

    /** Hands every intent that the app started ServiceLicznik with to the service. */
    void deliver()
    {
        Intent intent;
        // Robolectric records startService calls without running them; each recorded intent is
        // passed to onStartCommand in the order it was sent.
        while ((intent = shadowOf(app).getNextStartedService()) != null)
        {
            service.withIntent(intent).startCommand(0, 0);
        }
    }

    String duration(String dniGodzMinSek)
    {
        return app.getString(R.string.Czastrwaniadni) + dniGodzMinSek;
    }

    String reminder(String dniGodzMinSek)
    {
        return app.getString(R.string.Przypomnijzadni) + dniGodzMinSek;
    }

    ShadowAlarmManager alarms()
    {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    View row(int i)
    {
        return activity.lvWpisy.getChildAt(i);
    }

    String text(int i, int id)
    {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }

    int image(View row, int id)
    {
        // The resource id the view's drawable was loaded from, for comparison with R.drawable
        // values.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void menu(int id)
    {
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
        idle();
    }

    /** Drags row i sideways by dx pixels: down, move, up. */
    void swipe(int i, int dx)
    {
        float x = activity.lvWpisy.getWidth() / 2f;
        float y = row(i).getTop() + row(i).getHeight() / 2f;
        // All three events share one timestamp, so no time passes between them; a positive dx
        // drags right and a negative one drags left.
        long t = SystemClock.uptimeMillis();
        activity.lvWpisy.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.lvWpisy.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        activity.lvWpisy.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    /** Swipes row i right and sets the reminder with the pickers, turned down by d-pad. */
    void remind(int i, int days, int hours, int minutes)
    {
        swipe(i, 100);
        Dialog d = ShadowDialog.getLatestDialog();
        turn(d.findViewById(R.id.numberPickerDni), days);
        turn(d.findViewById(R.id.numberPickerGodziny), hours);
        turn(d.findViewById(R.id.numberPickerMinuty), minutes);
        // Reset before OK so that tick counts from the moment the reminder is set; remind(0, 0, 1,
        // 1), for example, sets 1 hour 1 minute, or 3660 s.
        ticks.set(0);
        d.findViewById(R.id.buttonPrzypomnienieOK).performClick();
        idle();
    }

    private void turn(NumberPicker picker, int steps)
    {
        for (int s = 0; s < steps; s++)
        {
            // Each DPAD_DOWN press and release moves the picker one value up, so steps is added to
            // the picker's current value.
            picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            // Moves the main looper clock a second ahead so the scroll the key started has run its
            // course before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The wheel turns as it is drawn.
            picker.computeScroll();
            picker.computeScroll();
        }
    }
}
