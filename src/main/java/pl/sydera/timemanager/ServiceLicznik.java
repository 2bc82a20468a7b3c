/*
 * Runs as both a started and a bound service. onCreate builds the Alarm, calls SetAlarm on it and
 * registers it for time ticks, and onDestroy unregisters it, so those two steps must stay paired.
 * Clients bind to reach the instance through MyBinder, while start intents carrying MainActivity's
 * actions turn the foreground notification on or off, or stop the service.
 */
package pl.sydera.timemanager;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Keeps the app in the foreground while a timer runs or a reminder waits, and holds the Alarm
 * that schedules reminders and receives time ticks.
 */
public class ServiceLicznik extends Service
{
    public Alarm alarm;
    /**
     * One binder is made per service and returned to every client; getServiceLicznik hands back
     * the live instance, which gives the client access to alarm.
     */
    private final IBinder binder = new MyBinder();

    public class MyBinder extends Binder
    {
        public ServiceLicznik getServiceLicznik()
        {
            return ServiceLicznik.this;
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        alarm = new Alarm();
        alarm.SetAlarm(this);
        // A time tick can only be received by a receiver registered at run time.
        registerReceiver(alarm, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // getAction is read without a null check, so every start intent must carry an action.
        if (intent.getAction().equals(MainActivity.STARTFOREGROUND_ACTION))
        {
            if (intent.getBooleanExtra(MainActivity.NOTIFIKACJA_MA_BYC_WIDOCZNA, false))
            {
                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.setAction(MainActivity.MAIN_ACTION);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
                NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.Dotknij))
                        .setContentIntent(pendingIntent);
                startForeground(MainActivity.NOTIFICATION_ID_FOREGROUND_SERVICE, nBuilder.build());
            }
            else
            {
                // A false or missing extra drops the foreground state and removes its
                // notification, but the service keeps running.
                stopForeground(true);
            }
        }
        else if (intent.getAction().equals(MainActivity.STOPFOREGROUND_ACTION))
        {
            stopForeground(true);
            // While a client is still bound, stopSelf does not end the service; it is destroyed
            // once the last client unbinds.
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onDestroy()
    {
        unregisterReceiver(alarm);
        super.onDestroy();
    }
}
