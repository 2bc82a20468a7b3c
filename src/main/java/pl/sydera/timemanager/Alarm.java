/*
 * Receives broadcasts and acts on their action: a reminder alarm becomes a notification, boot and
 * shutdown reset a stored start time to 0, and each time tick flips a static flag.
 * UstawPrzypomnienie schedules the reminder alarm. Its intent targets this class with
 * BROADCAST_ACTION_ALARM_MANAGER and the task name, so it later returns to onReceive and goes on
 * to PrzypomnijOZadaniu. The alarm's request code is the entry id, and the row adapter cancels it
 * by building a matching intent with the same action and request code.
 */
package pl.sydera.timemanager;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import java.util.ArrayList;

public class Alarm extends BroadcastReceiver
{
    public static final String BROADCAST_ACTION_ALARM_MANAGER = "pl.sydera.timemanager.BROADCAST_ACTION_ALARM_MANAGER";
    public static final String BROADCAST_ACTION_ALARM_MANAGER_ID = "pl.sydera.timemanager.BROADCAST_ACTION_ALARM_MANAGER_ID";
    public static final String BROADCAST_ACTION_ALARM_MANAGER_NAZWA = "pl.sydera.timemanager.BROADCAST_ACTION_ALARM_MANAGER_NAZWA";

    public static final String BROADCAST_ACTION_DODAJ_DO_BAZY = "pl.sydera.timemanager.BROADCAST_ACTION_DODAJ_DO_BAZY";
    public static final String BROADCAST_ACTION_DODAJ_DO_BAZY_RLI = "pl.sydera.timemanager.BROADCAST_ACTION_DODAJ_DO_BAZY_RLI";

    public static final String BROADCAST_ACTION_PRZESLIJ_WSZYSTKO = "pl.sydera.timemanager.BROADCAST_ACTION_PRZESLIJ_WSZYSTKO";
    public static final String BROADCAST_ACTION_SKASUJ_REKORD = "pl.sydera.timemanager.BROADCAST_ACTION_SKASUJ_REKORD";
    public static final String BROADCAST_ACTION_SKASUJ_REKORD_ID = "pl.sydera.timemanager.BROADCAST_ACTION_SKASUJ_REKORD_ID";
    public static final String BROADCAST_ACTION_DODAJ_PRZYPOMNIENIE = "pl.sydera.timemanager.BROADCAST_ACTION_DODAJ_PRZYPOMNIENIE";
    public static final String BROADCAST_ACTION_DODAJ_PRZYPOMNIENIE_RLI = "pl.sydera.timemanager.BROADCAST_ACTION_DODAJ_PRZYPOMNIENIE_RLI";
    public static final String BROADCAST_ACTION_SORTUJ = "pl.sydera.timemanager.BROADCAST_ACTION_SORTUJ";
    public static final String BROADCAST_ACTION_ZAMKNIJ_USLUGE = "pl.sydera.timemanager.BROADCAST_ACTION_ZAMKNIJ_USLUGE";

    private static final String SORTOWANIEWG="SORTOWANIEWG";
    private static final String SORTOWANIEROSNACO="SORTOWANIEROSNACO";


    private ArrayList<PendingIntent> intentArrayPrzypomnienia = new ArrayList<>();
    private static final int _ZapisujCoTyleSekund=1*60;
    public int _AktywnoscWidoczna=-1;
    private long _czasUruchomieniaUslugi;
    private int _iSortujWg=-1;
    private boolean _bSortujRosnaco=false;
    private String[] projection = {
            KontraktBazy.KolumnyBazy._ID,
            KontraktBazy.KolumnyBazy.COLUMN_NAME_TITLE,
            KontraktBazy.KolumnyBazy.TIME,
            KontraktBazy.KolumnyBazy.AKTYWNYLICZNIK,
            KontraktBazy.KolumnyBazy.DATAROZPOCZECIA,
            KontraktBazy.KolumnyBazy.CZASPRZYPOMNIJZA,
            KontraktBazy.KolumnyBazy.PRZYPOMNIENIEBYLOURUCHOMIONE
    };
    /**
     * Records the elapsed-realtime clock, in milliseconds since boot, when this receiver object is
     * created.
     */
    public Alarm()
    {
        _czasUruchomieniaUslugi=SystemClock.elapsedRealtime();
    }

    /**
     * Shared by all instances and starts at 0 in each process. PrzypomnijOZadaniu posts with the
     * current value and then increments it, so each reminder gets its own notification id instead
     * of replacing the previous one.
     */
    static int _idPowiadomienia=0;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Branches are chosen by comparing the action while ignoring case, and an action that
        // matches none of the four does nothing.
        if(intent.getAction().equalsIgnoreCase(BROADCAST_ACTION_ALARM_MANAGER))
        {
            // Only the name extra is read here; the id extra set by UstawPrzypomnienie plays no
            // part in the notification.
            String sNazwa=intent.getStringExtra(BROADCAST_ACTION_ALARM_MANAGER_NAZWA);
            Log.v("pau",sNazwa);
            PrzypomnijOZadaniu(context,sNazwa);
        }
        else
        {
            if (intent.getAction().equalsIgnoreCase(android.content.Intent.ACTION_BOOT_COMPLETED))
            {
                // Boot and shutdown both write 0 under CZASSTARTONPAUSE in the preferences file of
                // the same name, and commit writes it synchronously before onReceive returns.
                SharedPreferences preferences = context.getSharedPreferences(MainActivity.CZASSTARTONPAUSE, Context.MODE_PRIVATE);
                SharedPreferences.Editor preferenceseditor = preferences.edit();
                preferenceseditor.putLong(MainActivity.CZASSTARTONPAUSE, 0);
                preferenceseditor.commit();
            }
            else
            {
                if (intent.getAction().equalsIgnoreCase(android.content.Intent.ACTION_SHUTDOWN))
                {
                    SharedPreferences preferences = context.getSharedPreferences(MainActivity.CZASSTARTONPAUSE, Context.MODE_PRIVATE);
                    SharedPreferences.Editor preferenceseditor = preferences.edit();
                    preferenceseditor.putLong(MainActivity.CZASSTARTONPAUSE, 0);
                    preferenceseditor.commit();
                }
                else
                {
                    if (intent.getAction().equalsIgnoreCase(android.content.Intent.ACTION_TIME_TICK))
                    {
                        // Starts false, so after the first three ticks received in this process it
                        // reads true, false, true.
                        _MoznaZapisac=!_MoznaZapisac;
                    }
                }
            }
        }
    }

    /**
     * Posts a notification with the default notification sound, whose text is the pamietaj string
     * followed directly by sNazwa with no separator added.
     */
    private void PrzypomnijOZadaniu(Context context,String sNazwa)
    {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder nBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcherred)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(context.getString(R.string.pamietaj) + sNazwa).setSound(soundUri);

        Intent resultIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder=TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0,PendingIntent.FLAG_CANCEL_CURRENT);
        // The request code is always 0, so FLAG_CANCEL_CURRENT cancels the PendingIntent made by
        // the previous call and puts a fresh one on this notification, which opens MainActivity
        // above its parent stack.
        nBuilder.setContentIntent(resultPendingIntent);
        NotificationManager nNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        nNotificationManager.notify(_idPowiadomienia++, nBuilder.build());
    }

    /**
     * Schedules a one-shot wakeup alarm iWartoscPrzypomnienia seconds ahead on the
     * elapsed-realtime clock, which counts time since boot including sleep. The entry id is the
     * request code, so FLAG_UPDATE_CURRENT together with set replaces an earlier reminder for the
     * same id. Example: 90 seconds at elapsedRealtime 1,000,000 fires at 1,090,000 ms.
     */
    public void UstawPrzypomnienie(Context context,int id,int iWartoscPrzypomnienia,String sNazwa)
    {
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Alarm.class);
        intent.putExtra(BROADCAST_ACTION_ALARM_MANAGER_ID, id);
        intent.putExtra(BROADCAST_ACTION_ALARM_MANAGER_NAZWA, sNazwa);
        intent.setAction(BROADCAST_ACTION_ALARM_MANAGER);
        PendingIntent pi=PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Multiplying by 1000L makes the product long, so a value such as 3,000,000 seconds does
        // not overflow int.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+iWartoscPrzypomnienia*1000L, pi);
    }

    AlarmManager _am;
    SharedPreferences _preferences;
    SharedPreferences.Editor _preferenceseditor;
    private static boolean _MoznaZapisac = false;

    private long _tempLicznik = 0L;

    /**
     * Looks up the AlarmManager only on the first call and keeps it in _am for all later calls.
     */
    public void SetAlarm(Context context)
    {
        if(_am==null)
        {
            _am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        }
    }
}
