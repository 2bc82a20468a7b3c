/*
 * Adapts a list of RowListItem objects to rows showing a task's duration, title, start date and
 * time until its reminder, with an icon chosen from the title's first character. Each row's
 * play/pause button calls UaktualnijLicznikWBazie, which flips the stored active flag for that
 * entry and returns the new state. The click handler then updates the same RowListItem in the
 * adapter's list and the button icon to match. Starting a timer also clears the reminder fields
 * and cancels any reminder alarm that Alarm.UstawPrzypomnienie scheduled for that entry id.
 */
package pl.sydera.timemanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ListArrayAdapter extends ArrayAdapter<RowListItem>
{
    // Row item layout resource
    private int resource;

    /**
     * ResId is kept in resource because getView inflates each row itself instead of using the
     * default ArrayAdapter view.
     */
    public ListArrayAdapter(Context context, int ResId,
                         List<RowListItem> objects)
    {
        super(context, ResId, objects);
        resource=ResId;
    }

    /**
     * Maps the first character to a drawable. The caller must pass a non-empty string, since
     * charAt(0) throws on an empty one, and an uppercased one, since only capitals have cases. The
     * cases cover the Latin capitals except V, the Polish capitals Ą Ć Ę Ł Ń Ó Ś Ź Ż, and the
     * digits 0 to 9; for example, "ĆWICZENIA" gives literacc.
     */
    private void UstawIkoneNaPodstawieTytulu(String upperTytul, ImageView ivDot)
    {
        char Pierwsza=upperTytul.charAt(0);
        switch(Pierwsza)
        {
            case 'A':
                ivDot.setImageResource(R.drawable.literaa);
                break;

            case 'E':
                ivDot.setImageResource(R.drawable.literae);
                break;

            case 'R':
                ivDot.setImageResource(R.drawable.literar);
                break;

            case 'T':
                ivDot.setImageResource(R.drawable.literat);
                break;
            case 'Y':
                ivDot.setImageResource(R.drawable.literay);
                break;
            case 'U':
                ivDot.setImageResource(R.drawable.literau);
                break;
            case 'I':
                ivDot.setImageResource(R.drawable.literai);
                break;
            case 'O':
                ivDot.setImageResource(R.drawable.literao);
                break;
            case 'Ó':
                ivDot.setImageResource(R.drawable.literaoo);
                break;
            case 'Ś':
                ivDot.setImageResource(R.drawable.literass);
                break;
            case 'P':
                ivDot.setImageResource(R.drawable.literap);
                break;
            case 'L':
                ivDot.setImageResource(R.drawable.literal);
                break;
            case 'K':
                ivDot.setImageResource(R.drawable.literak);
                break;
            case 'J':
                ivDot.setImageResource(R.drawable.literaj);
                break;
            case 'H':
                ivDot.setImageResource(R.drawable.literah);
                break;
            case 'G':
                ivDot.setImageResource(R.drawable.literag);
                break;
            case 'F':
                ivDot.setImageResource(R.drawable.literaf);
                break;
            case'D':
                ivDot.setImageResource(R.drawable.literad);
                break;
            case 'S':
                ivDot.setImageResource(R.drawable.literas);
                break;
            case 'W':
                ivDot.setImageResource(R.drawable.literaw);
                break;
            case 'Q':
                ivDot.setImageResource(R.drawable.literaq);
                break;
            case 'Ż':
                ivDot.setImageResource(R.drawable.literazz);
                break;
            case 'Ź':
                ivDot.setImageResource(R.drawable.literazzz);
                break;
            case 'X':
                ivDot.setImageResource(R.drawable.literax);
                break;
            case 'C':
                ivDot.setImageResource(R.drawable.literac);
                break;
            case 'Z':
                ivDot.setImageResource(R.drawable.literaz);
                break;
            case 'B':
                ivDot.setImageResource(R.drawable.literab);
                break;
            case 'N':
                ivDot.setImageResource(R.drawable.literan);
                break;
            case 'M':
                ivDot.setImageResource(R.drawable.literam);
                break;
            case 'Ą':
                ivDot.setImageResource(R.drawable.literaaa);
                break;
            case 'Ę':
                ivDot.setImageResource(R.drawable.literaee);
                break;
            case 'Ł':
                ivDot.setImageResource(R.drawable.literall);
                break;
            case 'Ć':
                ivDot.setImageResource(R.drawable.literacc);
                break;
            case 'Ń':
                ivDot.setImageResource(R.drawable.literann);
                break;
            case '0':
                ivDot.setImageResource(R.drawable.litera0);
                break;
            case '1':
                ivDot.setImageResource(R.drawable.litera1);
                break;
            case '2':
                ivDot.setImageResource(R.drawable.litera2);
                break;
            case '3':
                ivDot.setImageResource(R.drawable.litera3);
                break;
            case '4':
                ivDot.setImageResource(R.drawable.litera4);
                break;
            case '5':
                ivDot.setImageResource(R.drawable.litera5);
                break;
            case '6':
                ivDot.setImageResource(R.drawable.litera6);
                break;
            case '7':
                ivDot.setImageResource(R.drawable.litera7);
                break;
            case '8':
                ivDot.setImageResource(R.drawable.litera8);
                break;
            case '9':
                ivDot.setImageResource(R.drawable.litera9);
                break;
            // Any other first character, such as V, a space or punctuation, gets the blank letter
            // icon.
            default:
                ivDot.setImageResource(R.drawable.literapusta);
                break;
        }
    }

    /**
     * Builds or refreshes the row for position. The texts, icon, button image and listener are set
     * on every call, because a recycled convertView still holds the values of the item it showed
     * before.
     */
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent)
    {
        // Return the view for each row item
        RowListItem rli = getItem(position);

        // The child views in each row.
        TextView tvCzas;
        TextView tvTytul;
        TextView tvDataRozpoczecia;
        TextView tvPrzypomnijZa;
        ImageButton ibPlay;
        final LinearLayout layout;

        // With no view to recycle, the row resource is inflated into a new LinearLayout wrapper.
        // Because attachToRoot is true, the inflated layout becomes a child of that wrapper, and
        // later recycled calls cast convertView back to it.
        if (convertView == null)
        {
            layout = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(inflater);
            vi.inflate(resource, layout, true);
            ibPlay = (ImageButton) layout.findViewById(R.id.ibPlay);
            if (rli._iUruchomionyLicznik == 1) {
                ibPlay.setImageResource(R.drawable.pause);
            } else {
                ibPlay.setImageResource(R.drawable.play);
            }

        }
        else
        {
            layout = (LinearLayout) convertView;
            ibPlay = (ImageButton) layout.findViewById(R.id.ibPlay);
        }

        // Get the text boxes from the item row layout
        // file.
        tvCzas = (TextView) layout.findViewById(R.id.tvCzas);
        tvTytul = (TextView) layout.findViewById(R.id.tvTytul);
        tvDataRozpoczecia =  (TextView) layout.findViewById(R.id.tvDataRozpoczecia);
        tvPrzypomnijZa =  (TextView) layout.findViewById(R.id.tvCzasPrzypomnienia);

        // Each label is a string resource with the item's preformatted value appended directly
        // after it.
        tvCzas.setText(getContext().getString(R.string.Czastrwaniadni) + rli._sCzas);
        tvTytul.setText(rli._sTytul);
        tvDataRozpoczecia.setText(getContext().getString(R.string.Datarozpoczecia) + " - " + rli._sDataRozpoczecia);
        tvPrzypomnijZa.setText(getContext().getString(R.string.Przypomnijzadni)+rli._sPrzypomnijZa);

        //ustal ikone zaleznie od pierwszej litery tytulu
        ImageView ivDot = (ImageView) layout.findViewById(R.id.ivRowLogo);
        // _sTytul must not be null here. Uppercasing lets lowercase titles hit the capital cases;
        // for example, "ąbc" becomes "ĄBC" and gets literaaa.
        String upperTytul=rli._sTytul.toUpperCase();
        // An empty title gets the plain dot icon, and this check is what keeps charAt(0) from
        // running on an empty string.
        if(upperTytul.isEmpty())
        {
            ivDot.setImageResource(R.drawable.dot);
        }
        else
        {
            UstawIkoneNaPodstawieTytulu(upperTytul, ivDot);
        }

        // Runs for new and recycled rows alike, so the icon always follows the current item's
        // _iUruchomionyLicznik: 1 shows pause, anything else shows play.
        if (rli._iUruchomionyLicznik == 1) {
            ibPlay.setImageResource(R.drawable.pause);
        } else {
            ibPlay.setImageResource(R.drawable.play);
        }


        // The listener is an anonymous class, so it needs final references to the button and the
        // row layout.
        final ImageButton button=ibPlay;
        // Binding the row replaces the old listener with a new one, so a recycled view acts on the
        // position it now shows.
        ibPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The item is fetched again at click time, using the position captured when the
                // row was bound.
                RowListItem rli = getItem(position);
                // The database is toggled first and its result decides the branch, so the item
                // follows the stored flag rather than its own copy. If no row has this id, the
                // method returns 0 and the stop branch runs.
                int iUruchomiony=UaktualnijLicznikWBazie(rli._idWpisu, layout);
                if(iUruchomiony==1)
                {
                    // Starting records the start time on the elapsed-realtime clock and resets the
                    // reminder to zero, mirroring the CZASPRZYPOMNIJZA and
                    // PRZYPOMNIENIEBYLOURUCHOMIONE values just written to the database.
                    rli._CzasUruchomieniaZadania = SystemClock.elapsedRealtime();
                    rli._iPrzypomnijZa=0L;
                    rli._PrzypomnienieByloUruchomione=0;
                    rli._sPrzypomnijZa=rli.ZamienSekundyNaDniGodzMinSekPrzypomnij(rli._iPrzypomnijZa);


                    button.setImageResource(R.drawable.pause);

                    // cancel a pending reminder for this entry
                    AlarmManager am=(AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(getContext(), Alarm.class);
                    intent.putExtra(Alarm.BROADCAST_ACTION_ALARM_MANAGER_ID, 0);
                    intent.putExtra(Alarm.BROADCAST_ACTION_ALARM_MANAGER_NAZWA, "");
                    intent.setAction(Alarm.BROADCAST_ACTION_ALARM_MANAGER);
                    // PendingIntent matching ignores extras, so the 0 and "" extras here still
                    // match the intent built in Alarm.UstawPrzypomnienie. The class, the action
                    // and the request code rli._idWpisu decide which alarm is cancelled, and with
                    // flags 0 the existing PendingIntent is returned if one is pending.
                    PendingIntent pi=PendingIntent.getBroadcast(getContext(), rli._idWpisu, intent, 0);
                    am.cancel(pi);
                }
                else
                {
                    // Stopping only records the end time and leaves the stored reminder values as
                    // they were.
                    rli._CzasZakonczeniaZadania=SystemClock.elapsedRealtime();
                    button.setImageResource(R.drawable.play);
                }
                // The new state is stored last, after both branches have finished using the item.
                rli._iUruchomionyLicznik=iUruchomiony;
            }
        });

        // Return the view to be displayed.
        return layout;
    }

    /*
    * Uaktualnij stan licznika
    */
    public int UaktualnijLicznikWBazie(int idWpisu, LinearLayout rowView)
    {
        // Toggles AKTYWNYLICZNIK for the row with this id. Starting also sets
        // PRZYPOMNIENIEBYLOURUCHOMIONE to 0 and CZASPRZYPOMNIJZA to 0. Stopping changes only the
        // active flag. Returns 1 if the timer now runs, otherwise 0.
        int iCzyUruchomiony=0;
        // Opens a new helper and database on each call, and closes both before returning.
        MySQLiteOpenHelper mDbHelper = new MySQLiteOpenHelper(getContext());
        // getReadableDatabase returns a writable database unless it can only be opened read-only,
        // and the update below relies on that.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projection = {
                KontraktBazy.KolumnyBazy._ID,
                KontraktBazy.KolumnyBazy.COLUMN_NAME_TITLE,
                KontraktBazy.KolumnyBazy.TIME,
                KontraktBazy.KolumnyBazy.AKTYWNYLICZNIK,
                KontraktBazy.KolumnyBazy.CZASPRZYPOMNIJZA,
                KontraktBazy.KolumnyBazy.PRZYPOMNIENIEBYLOURUCHOMIONE
        };

        // Reads every row with no WHERE clause, and the loop scans them for idWpisu, so the cost
        // grows with the size of the table.
        Cursor c = db.query(
                KontraktBazy.KolumnyBazy.TABLE_NAME,  // The table to query
                projection,                               // The columns to return
                null,                                     // The columns for the WHERE clause
                null,                                     // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                null
        );
        if (c != null)
        {
            // On an empty table, moveToFirst leaves the cursor after the last row, so the loop
            // does not run and the method returns 0.
            c.moveToFirst();
            while (!c.isAfterLast())
            {
                int idColumn = c.getColumnIndexOrThrow(KontraktBazy.KolumnyBazy._ID);
                int idWpisuTemp = c.getInt(idColumn);
                if(idWpisuTemp==idWpisu)
                {
                    int aktywnyColumn = c.getColumnIndexOrThrow(KontraktBazy.KolumnyBazy.AKTYWNYLICZNIK);
                    int CzyAktywnyLicznik = c.getInt(aktywnyColumn);
                    ContentValues values = new ContentValues();
                    // Only a stored 1 counts as running, and any other value starts the timer.
                    if(CzyAktywnyLicznik==1)
                    {
                        iCzyUruchomiony=0;
                        values.put(KontraktBazy.KolumnyBazy.AKTYWNYLICZNIK,0);
                    }
                    else
                    {
                        iCzyUruchomiony=1;
                        values.put(KontraktBazy.KolumnyBazy.AKTYWNYLICZNIK,1);
                        values.put(KontraktBazy.KolumnyBazy.PRZYPOMNIENIEBYLOURUCHOMIONE,0);
                        values.put(KontraktBazy.KolumnyBazy.CZASPRZYPOMNIJZA,0);
                    }

                    // Which row to update, based on the ID
                    String selection = KontraktBazy.KolumnyBazy._ID + " like ?";
                    // The id is bound as the LIKE argument. An id of 7 gives "_id like '7'", which
                    // matches only that row because the text has no wildcards.
                    String[] selectionArgs = {String.valueOf(idWpisu)};
                    // An SQLException from the update is caught and ignored. The transaction then
                    // ends without being marked successful, and the method still returns the state
                    // chosen above.
                    db.beginTransaction();
                    try
                    {
                        db.update(
                                KontraktBazy.KolumnyBazy.TABLE_NAME,
                                values,
                                selection,
                                selectionArgs);
                        db.setTransactionSuccessful();
                    }
                    catch (SQLException e)
                    {
                    }
                    finally
                    {
                        db.endTransaction();
                    }
                    // _id is the primary key, so at most one row matches and the scan stops there.
                    break;
                }
                c.moveToNext();
            }
            c.close();
        }
        // The cursor was already closed above; here the helper is closed first and then the
        // database reference.
        mDbHelper.close();
        db.close();
        return iCzyUruchomiony;
    }
}
