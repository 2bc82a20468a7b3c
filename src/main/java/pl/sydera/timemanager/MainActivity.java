/*
 * Shows a list of timed entries from the SQLite table entry, each with a time that counts up and a
 * reminder that counts down, and lets the user add and sort entries, delete one or set a reminder
 * by swiping. A single-thread scheduler sends BROADCAST_ACTION every second, and ActivityReceiver
 * advances the running counters and reminders in _rowlistitems and then refreshes the list.
 * onResume loads the rows, adds the seconds spent paused since the last onPause, starts and binds
 * ServiceLicznik and registers the receiver. onPause writes all rows back, stores the pause moment
 * and sends the service a start or stop action. Adding and re-sorting save the in-memory values
 * before reading the table again.
 */
package pl.sydera.timemanager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity {
	/**
	 * Preference key under which onPause stores whether any counter is running.
	 */
	public static final String URUCHOMPORESTARCIEUSLUGE = "URUCHOMPORESTARCIEUSLUGE";
	/**
	 * Used both as the SharedPreferences file name and as the key for the elapsedRealtime value
	 * that onPause stores and the end of onResume resets to 0.
	 */
	public static final String CZASSTARTONPAUSE = "CZASSTARTONPAUSE";
	/**
	 * Action of the once-a-second tick, sent by the scheduler started in onCreate and handled by
	 * ActivityReceiver.
	 */
	public static final String BROADCAST_ACTION = "pl.sydera.timemanager.BROADCAST";
	public static final String EXTENDED_DATA_STATUS_UAKTUALNIJID = "pl.sydera.timemanager.STATUS_UAKTUALNIJID";
	public static final String EXTENDED_DATA_STATUS_UAKTUALNIJWARTOSCLICZNIKA = "pl.sydera.timemanager.STATUS_UAKTUALNIJIDWAROTSCLICZNIKA";
	public static final String EXTENDED_DATA_STATUS_UAKTUALNIJWARTOSCCZASPRZYPOMNIJZA = "pl.sydera.timemanager.STATUS_UAKTUALNIJCZASPRZYPOMNIJZA";
	public static final String EXTENDED_DATA_STATUS_ODEBRANAWARTOSCURUCHOMIONYLICZNIK = "pl.sydera.timemanager.STATUS_ODEBRANAWARTOSCURUCHOMIONYLICZNIK";
	public static final String EXTENDED_DATA_STATUS_ODEBRANE_ROWLISTITEM = "pl.sydera.timemanager.STATUS_ODEBRANE_ROWLISTITEM";
	public static final String BROADCAST_ACTION_ALARM_MANAGER = "pl.sydera.timemanager.BROADCAST_ACTION_ALARM_MANAGER";
	public static String STARTFOREGROUND_ACTION = "pl.sydera.timemanager.action.startforeground";
	public static String STOPFOREGROUND_ACTION = "pl.sydera.timemanager.action.stopforeground";
	public static String NOTIFIKACJA_MA_BYC_WIDOCZNA = "pl.sydera.timemanager.action.NOTIFIKACJA_MA_BYC_WIDOCZNA";
	public static String MAIN_ACTION = "pl.sydera.timemanager.action.main";
	public static int NOTIFICATION_ID_FOREGROUND_SERVICE = 101;
	public static final String BROADCAST_ACTION_UAKTUALNIJ = "pl.sydera.timemanager.BROADCAST_UAKTUALNIJ";
	public static final String BROADCAST_AKTYWNOSCWIDOCZNA = "pl.sydera.timemanager.BROADCAST_AKTYWNOSCWIDOCZNA";
	/**
	 * One worker thread is enough because it only sends the tick broadcast, and the list is
	 * changed in the receiver on the main thread.
	 */
	public final ScheduledExecutorService _scheduler = Executors
			.newScheduledThreadPool(1);
	/**
	 * Finger position at ACTION_DOWN. ACTION_UP measures the whole swipe from historicX.
	 */
	float historicX = Float.NaN, historicY = Float.NaN;
	/**
	 * Last x seen by the touch handler, so each ACTION_MOVE shifts the row only by the distance
	 * since the previous event.
	 */
	float _poprzedniePolozeniePalca = 0;
	/**
	 * Swipe distance in pixels that ACTION_UP must exceed. It starts at 150 and is set to a
	 * quarter of the row width when a row with the llruch layout is touched, e.g. 200 for an
	 * 800-pixel row.
	 */
	int _przesuniecie = 150;
	AlarmManager _am;
	PendingIntent _pi;
	CurSel _cursel = new CurSel();
	/**
	 * Row view taken at ACTION_DOWN whose padding follows the finger. It stays set after the
	 * gesture ends.
	 */
	LinearLayout rowViewRuchome = null;
	public ListView lvWpisy;
	private ListArrayAdapter _listarrayadapter;
	private int _Dni = 0;
	private int _Godziny = 0;
	private int _Minuty = 0;
	/**
	 * Sort column used by CzytajWszystkoZBazyTablicy: 0 is the running flag, 1 the title, 2 the
	 * time and 3 the start date. -1 matches no case, so the query gets no ORDER BY.
	 */
	private int _iSortujWg = -1;
	private boolean _bSortujRosnaco = true;
	private static final String SORTOWANIEWG = "SORTOWANIEWG";
	private static final String SORTOWANIEROSNACO = "SORTOWANIEROSNACO";
	/**
	 * In-memory copy of all rows. The tick receiver and onResume change it, and
	 * ZapiszWszystkoDoBazy writes it back. Every read from the database replaces it with a new
	 * list.
	 */
	public List<RowListItem> _rowlistitems = null;
	/**
	 * Columns read by CzytajWszystkoZBazyTablicy. Each name must exist in the entry table, or
	 * getColumnIndexOrThrow throws.
	 */
	String[] projection = { "_id", "tytul", "czas", "aktywnylicznik",
			"datarozpoczecia", "czasprzypomnijza",
			"przypomnieniebylouruchomione" };
	/**
	 * 0 means the next tick must build the adapter again over the current _rowlistitems. It is set
	 * back to 0 after each reload because the reload creates a new list object.
	 */
	int _initlistview = 0;
	private MySQLiteOpenHelper _DbHelper = null;
	private SQLiteDatabase _db = null;
	SharedPreferences _preferences;
	SharedPreferences.Editor _preferenceseditor;
	/**
	 * Set only once onServiceConnected has run after the bind in onResume, and cleared on
	 * disconnect.
	 */
	private ServiceLicznik _serviceLicznik = null;
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			_serviceLicznik = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast works only for the binder that ServiceLicznik returns in this process.
			ServiceLicznik.MyBinder binder = (ServiceLicznik.MyBinder) service;
			_serviceLicznik = binder.getServiceLicznik();
		}
	};

	/**
	 * Called only from the tick receiver, so after a reload the list on screen changes at the next
	 * tick, within about a second.
	 */
	private void initListView() {
		if (_initlistview == 0) {
			// A new adapter is needed because CzytajWszystkoZBazyTablicy replaces _rowlistitems,
			// and an adapter built earlier would still point at the old list.
			_listarrayadapter = new ListArrayAdapter(this, R.layout.row_list,
					_rowlistitems);
			lvWpisy.setAdapter(_listarrayadapter);
			_listarrayadapter.notifyDataSetChanged();
			_initlistview = 1;
		} else {
			try {
				_listarrayadapter.notifyDataSetChanged();
			} catch (Exception e) {
				Toast.makeText(this, "err" + e.getMessage(), Toast.LENGTH_LONG)
						.show();
				Log.v("_listarrayadapter", "er");
			}
		}

	}

	/**
	 * Each tick moves every row on by one second: a running counter goes up, and otherwise an
	 * active reminder goes down. Example: a reminder at 1 drops to 0, so its flag is cleared and
	 * CzyUslugaMaBycUruchomiona no longer counts that row.
	 */
	private BroadcastReceiver ActivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BROADCAST_ACTION)) {
				// Ticks can arrive before onResume has filled the list for the first time.
				if (_rowlistitems == null) {
					return;
				}
				for (int i = 0; i < _rowlistitems.size(); i++) {
					RowListItem rli = _rowlistitems.get(i);
					// Because of the else, a row whose counter runs does not count down its
					// reminder in the same tick.
					if (rli._iUruchomionyLicznik == 1) {
						rli._iWartoscLicznika = rli._iWartoscLicznika + 1;
						rli._sCzas = rli.ZamienSekundyNaDniGodzMinSek(rli._iWartoscLicznika);
					} else if (rli._PrzypomnienieByloUruchomione == 1) {
						rli._iPrzypomnijZa = rli._iPrzypomnijZa - 1;
						rli._sPrzypomnijZa = rli
								.ZamienSekundyNaDniGodzMinSekPrzypomnij(rli._iPrzypomnijZa);
						if (rli._iPrzypomnijZa < 1) {
							rli._iPrzypomnijZa = 0;
							rli._PrzypomnienieByloUruchomione = 0;
						}
					}
					_rowlistitems.set(i, rli);
				}
				initListView();
			}

		}
	};

	/**
	 * The positive button deletes the row with this id through SkasujZBazy. The negative button
	 * only closes the dialog.
	 */
	private void CzySkasować(final int id) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setNegativeButton(getString(R.string.Nie),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alert.setPositiveButton(getString(R.string.Tak),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SkasujZBazy(id);
					}
				});
		String tytultemp = _cursel.TytulPrzesuwanego;
		// Long titles are cut to five characters, so "Shopping" is shown as "Shopp..." before the
		// question text.
		if (tytultemp.length() > 5) {
			tytultemp = _cursel.TytulPrzesuwanego.substring(0, 5) + "...";
		}
		alert.setTitle(tytultemp + getString(R.string.Czyskasowac));
		alert.show();
	}

	class CurSel {// zaznaczone (przesuwane y lewo/prawo) id wpisu na liscie
		/**
		 * 0 means no row is selected. The swipe handler checks this before opening a dialog and
		 * resets all three fields after most gestures.
		 */
		public int idPrzesuwanego = 0;
		public int posZaznaczonego = 0;
		public String TytulPrzesuwanego = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("pau", "onCreate");
		// Runs on the scheduler thread and only sends the broadcast. All list changes happen in
		// the receiver.
		final Runnable beeper = new Runnable() {
			public void run() {
				Intent intent = new Intent(BROADCAST_ACTION);
				sendBroadcast(intent);
			}
		};
		// The first tick comes after one second and then one every second.
		final ScheduledFuture<?> beeperHandle = _scheduler
				.scheduleAtFixedRate(beeper, 1, 1, TimeUnit.SECONDS);
		// This cancel is scheduled Long.MAX_VALUE seconds ahead, so the periodic tick is ended by
		// the scheduler's shutdown in onDestroy rather than by this task.
		_scheduler.schedule(new Runnable() {
			public void run() {
				beeperHandle.cancel(true);
			}
		}, Long.MAX_VALUE, TimeUnit.SECONDS);

		setContentView(R.layout.activity_main);
		lvWpisy = (ListView) findViewById(R.id.lvWpisy);
        
		// The touched row follows the finger by changing its padding. On release, a left swipe
		// past _przesuniecie asks whether to delete the row, and a right swipe opens the reminder
		// dialog.
		lvWpisy.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
	
					// pobierz współrzędne event
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						historicX = event.getX();
						historicY = event.getY();
						_poprzedniePolozeniePalca = historicX;

						// metoda pozwala pobrać pozycję elementu listy, na
						// którym znajdują się współrzędne - w tym przypadku
						// zdarzenia->event

						_cursel.posZaznaczonego = lvWpisy.pointToPosition(
								(int) event.getX(), (int) event.getY());
						Log.v("pozycjaprzesuwanego", "" + _cursel.posZaznaczonego + " "
								+ event.getX() + " " + event.getY());

						// pointToPosition gives an adapter index, or -1 when no row is under the
						// finger. Subtracting the first visible position turns it into a child
						// index of the ListView: adapter row 12 with row 10 first on screen is
						// child 2.
						int adapterindex = lvWpisy.pointToPosition(
								(int) event.getX(), (int) event.getY());
						int firstviewindex = lvWpisy.getFirstVisiblePosition();
						int viewindex = adapterindex - firstviewindex;
								
						if (adapterindex != -1) {
							LinearLayout rowView = (LinearLayout) lvWpisy.getChildAt(viewindex);
							rowViewRuchome = rowView;

							LinearLayout rowRuch = (LinearLayout) rowView	.findViewById(R.id.llruch);
							if (rowRuch != null) {
								// The llruch layout is visible only while the finger is down.
								// ACTION_UP hides it again.
								_przesuniecie = rowViewRuchome.getWidth() / 4;
								rowRuch.setVisibility(View.VISIBLE);
							}

							// The id and title are kept for the dialogs that ACTION_UP opens.
							RowListItem rli = (RowListItem) lvWpisy.getItemAtPosition(
									_cursel.posZaznaczonego);
							if (rli != null) {
								_cursel.idPrzesuwanego = rli._idWpisu;
								_cursel.TytulPrzesuwanego = rli._sTytul;
							}

						}
					

					
					}
						
						// Returning false lets the ListView still get the event for its own
						// scrolling and clicks.
						return false;
	
					// wiersz podąża za palcem
					case MotionEvent.ACTION_MOVE: {
						
						int iX = (int) event.getX();
						int iY = (int) event.getY();

						// Adding dx to the left padding and subtracting it from the right shifts
						// the content by dx and keeps its width. From zero padding, a finger
						// moving from 300 to 280 gives a left padding of -20 and a right padding
						// of 20.
						if (iX < _poprzedniePolozeniePalca) {
							if (rowViewRuchome != null) {
				
								int left = (int) (rowViewRuchome.getPaddingLeft() + (iX - _poprzedniePolozeniePalca));
								int right = (int) (rowViewRuchome.getPaddingRight() - (iX - _poprzedniePolozeniePalca));
								rowViewRuchome.setPadding(left,	rowViewRuchome.getPaddingTop(),	right, rowViewRuchome.getPaddingBottom());
								_poprzedniePolozeniePalca = iX;
							}

						} else if (iX > _poprzedniePolozeniePalca) {

							if (rowViewRuchome != null) {
								int left = (int) (rowViewRuchome.getPaddingLeft() + (iX - _poprzedniePolozeniePalca));
								int right = (int) (rowViewRuchome.getPaddingRight() - (iX - _poprzedniePolozeniePalca));

								rowViewRuchome.setPadding(left, rowViewRuchome.getPaddingTop(),	right, rowViewRuchome.getPaddingBottom());
								_poprzedniePolozeniePalca = iX;
							}

						}
						return false;
	
					}

					// przesunięcie w lewo kasuje wpis, w prawo ustawia przypomnienie
					case MotionEvent.ACTION_UP: {
						// The padding is reset and the llruch layouts are hidden before the swipe
						// is judged, so the row snaps back whether or not a dialog opens.
						if (rowViewRuchome != null) {
							rowViewRuchome.setPadding(0, rowViewRuchome.getPaddingTop(),
									0, rowViewRuchome.getPaddingBottom());
							// getCount counts every adapter row, but getChildAt covers only the
							// rows on screen, so the null check skips the rest.
							for (int i = 0; i < lvWpisy.getCount(); i++) {
									LinearLayout rowView = (LinearLayout) lvWpisy
											.getChildAt(i);
									if (rowView != null) {
										LinearLayout rowRuch = (LinearLayout) rowView
												.findViewById(R.id.llruch);
										if (rowRuch != null) {
											rowRuch.setVisibility(View.GONE);
										}
									}
								}
						}
						// Example: a finger down at 600 and up at 350, with a threshold of 200,
						// gives -250 and asks whether to delete the row.
						if (event.getX() - historicX < -_przesuniecie) {
								// The position is read again at the release point. -1 means the
								// finger ended outside the rows, and then no dialog opens.
								_cursel.posZaznaczonego = lvWpisy.pointToPosition(
										(int) event.getX(), (int) event.getY());
							if (_cursel.posZaznaczonego != -1 && _cursel.idPrzesuwanego != 0) {
								CzySkasować(_cursel.idPrzesuwanego);
							}
							_cursel.idPrzesuwanego = 0;
							_cursel.TytulPrzesuwanego = "";
							_cursel.posZaznaczonego = 0;
							// Returning true consumes the release, so the ListView does not treat
							// it as a click.
							return true;
						} else if (event.getX() - historicX > _przesuniecie) {
								_cursel.posZaznaczonego = lvWpisy.pointToPosition(
										(int) event.getX(), (int) event.getY());
							Log.v("pozycjaprzesuwanego", ""	+ _cursel.posZaznaczonego + " " + event.getX() + " " + event.getY());
							if (_cursel.posZaznaczonego != -1) {
								RowListItem rli = (RowListItem) lvWpisy.getItemAtPosition(_cursel.posZaznaczonego);
								
								// A reminder can be set only on a row whose counter is stopped.
								// Otherwise the selection is left as it is.
								if (_cursel.idPrzesuwanego != 0
										&& rli._iUruchomionyLicznik == 0) {
									WywolajDialogPrzypomnienie(_cursel.idPrzesuwanego);
									_cursel.idPrzesuwanego = 0;
									_cursel.TytulPrzesuwanego = "";
									_cursel.posZaznaczonego = 0;
								}
							}
							return true;
						} else {
							// A short move clears the selection and reaches the final return
							// false, so the ListView handles it as a normal touch.
							_cursel.idPrzesuwanego = 0;
							_cursel.TytulPrzesuwanego = "";
							_cursel.posZaznaczonego = 0;
						}
					}
					break;
					}

					return false;
				}
			});
		// Returns false, so no long click is consumed and the ListView keeps its default handling.
		lvWpisy.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});

	}

	/**
	 * Deletes the row by id from the entry table, removes the first item with that id from
	 * _rowlistitems and notifies the adapter, so the row disappears at once. The handle is opened
	 * lazily because ZapiszWszystkoDoBazy closes it.
	 */
	private boolean SkasujZBazy(int id) {
		if (_DbHelper == null) {
			_DbHelper = new MySQLiteOpenHelper(this);
		}
		if (_db == null) {
			_db = _DbHelper.getReadableDatabase();
		}
		// The id is passed as a string. LIKE without wildcards matches only that value, so id 7
		// selects _id 7 alone.
		String selection = "_id LIKE ?";
		String[] selectionArgs = { String.valueOf(id) };
		_db.beginTransaction();
		try {
			_db.delete("entry", selection, selectionArgs);
			// Marking the transaction successful makes the endTransaction call further down commit
			// the delete.
			_db.setTransactionSuccessful();
		} catch (SQLException e) {
			for (int i = 0; i < _rowlistitems.size(); i++) {
				RowListItem rli = _rowlistitems.get(i);
				if (rli._idWpisu == id) {
					_rowlistitems.remove(i);
					break;
				}
			}
			_db.endTransaction();
			_listarrayadapter.notifyDataSetChanged();
			return true;
		} catch (Throwable e) {
			for (int i = 0; i < _rowlistitems.size(); i++) {
				RowListItem rli = _rowlistitems.get(i);
				if (rli._idWpisu == id) {
					_rowlistitems.remove(i);
					break;
				}
			}
			_db.endTransaction();
			throw e;
		}
		for (int i = 0; i < _rowlistitems.size(); i++) {
			RowListItem rli = _rowlistitems.get(i);
			if (rli._idWpisu == id) {
				_rowlistitems.remove(i);
				break;
			}
		}
		_db.endTransaction();

		_listarrayadapter.notifyDataSetChanged();

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu offers adding an entry, choosing the sort order, or sending a mail to the
		// contact address from the resources.
		switch (item.getItemId()) {
		case R.id.action_dodaj_do_bazy:
			WywolajDialogDodajDoBazy();
			return true;
		case R.id.action_sortuj:
			WywolajDialogSortuj();
			return true;
		case R.id.action_autor:
			Toast.makeText(this, getString(R.string.kontaktmail),
					Toast.LENGTH_SHORT).show();
			Intent i = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type asks the chooser for apps that handle mail messages.
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL,
					new String[] { getString(R.string.kontaktmail) });
			i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Mailzprogramu));
			i.putExtra(Intent.EXTRA_TEXT, "");
			try {
				startActivity(Intent.createChooser(i,
						getString(R.string.Wyslijmail)));
			} catch (ActivityNotFoundException ex) {
				// When no app can handle the intent, a toast says so.
				Toast.makeText(this, getString(R.string.Brakprogramudomaili),
						Toast.LENGTH_SHORT).show();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Inserts a new row with the counter, the reminder and both flags at 0 and the start date in
	 * milliseconds since the epoch. It then saves all rows and reloads the list in the current
	 * sort order.
	 */
	private void DodajNoweZadanieDoBazy(String sNazwaZadania) {
		Date date = new Date();
		if (_DbHelper == null) {
			_DbHelper = new MySQLiteOpenHelper(this);
		}
		if (_db == null) {
			_db = _DbHelper.getReadableDatabase();
		}
		try {

			ContentValues values = new ContentValues();
			values.put("tytul", sNazwaZadania);
			values.put("czas", "0");
			values.put("aktywnylicznik", "0");
			values.put("datarozpoczecia", date.getTime());
			values.put("czasprzypomnijza", "0");
			values.put("przypomnieniebylouruchomione", "0");
			// Insert the new row
			_db.insert("entry", null, values);
		} catch (SQLException ee) {
			// A failed insert only shows the message. The save and the reload still run.
			Toast.makeText(this, ee.getMessage(), Toast.LENGTH_SHORT).show();
		}

		// aby przy wstawianiu nowego rekordu zmiany w poprzednim nie zostaly
		// stracone
		ZapiszWszystkoDoBazy();
		_listarrayadapter.clear();
		CzytajWszystkoZBazyTablicy(_iSortujWg, _bSortujRosnaco);
		// Resetting this flag makes the next tick attach a new adapter over the reloaded list.
		_initlistview = 0;

	}

	/**
	 * Choosing the column that is already selected flips the direction, and choosing another
	 * column keeps the direction. Example: title ascending, tap title again and it becomes title
	 * descending, then tap time and it becomes time descending.
	 */
	private void WywolajDialogSortuj() {
		AlertDialog.Builder dd = new AlertDialog.Builder(this);
		String s[] = { getString(R.string.Uruchomiony),	getString(R.string.Nazwa), getString(R.string.Czastrwania),	getString(R.string.Datarozpoczecia) };
		dd.setTitle(getString(R.string.Sortujwg));
		dd.setSingleChoiceItems(s, _iSortujWg,	new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == _iSortujWg) {
					_bSortujRosnaco = !_bSortujRosnaco;
				}
				_iSortujWg = which;

				// The choice is written to SharedPreferences before the list is saved and read
				// again in the new order.
				_preferenceseditor = _preferences.edit();
				_preferenceseditor.putInt(SORTOWANIEWG, _iSortujWg);
				_preferenceseditor.putBoolean(SORTOWANIEROSNACO,
						_bSortujRosnaco);
				_preferenceseditor.commit();

				dialog.dismiss();
				ZapiszWszystkoDoBazy();
				_listarrayadapter.clear();
				CzytajWszystkoZBazyTablicy(_iSortujWg, _bSortujRosnaco);
				_initlistview = 0;
			}

		});
		dd.show();

	}

	/**
	 * Changes only the in-memory reminder of the row with this id. The database gets the value at
	 * the next ZapiszWszystkoDoBazy. A positive value also makes the bound service's alarm fire
	 * after that many seconds.
	 */
	private void WprowadzDoBazyWartoscPrzypomnienia(final int id,
			final int wartoscprzypomnienia,	final int iPrzypomnienieByloUruchomione) {
		for (int i = 0; i < _rowlistitems.size(); i++) {
			RowListItem rli = _rowlistitems.get(i);
			if (rli._idWpisu == id) {
				rli._iPrzypomnijZa = wartoscprzypomnienia;
				rli._PrzypomnienieByloUruchomione = iPrzypomnienieByloUruchomione;
				rli._sPrzypomnijZa = rli
						.ZamienSekundyNaDniGodzMinSekPrzypomnij(wartoscprzypomnienia);
				_rowlistitems.set(i, rli);
				if (wartoscprzypomnienia > 0) {
					// Requires the service to be bound already, because _serviceLicznik stays null
					// until onServiceConnected has run.
					_serviceLicznik.alarm.UstawPrzypomnienie(getApplicationContext(),
							id, wartoscprzypomnienia, rli._sTytul);
				}
				Log.v("pau", "wwww" + rli._sTytul);
				break;
			}
		}

	}

	/**
	 * Opens the reminder dialog with pickers for days, hours and minutes. Confirming sets the
	 * reminder, or cancels the pending alarm when all three are zero.
	 */
	private void WywolajDialogPrzypomnienie(final int id) {

		final	Dialog d = new Dialog(this);
		String tytultemp = _cursel.TytulPrzesuwanego;
		if (tytultemp.length() > 5) {
			tytultemp = _cursel.TytulPrzesuwanego.substring(0, 5) + "...";
		}
		d.setContentView(R.layout.dialogprzypomnienie);
		d.setTitle(tytultemp + " - "
				+ getString(R.string.Przypomnij));
		NumberPicker numberpickerDni = (NumberPicker) d
				.findViewById(R.id.numberPickerDni);
		NumberPicker numberpickerGodziny = (NumberPicker) d
				.findViewById(R.id.numberPickerGodziny);
		NumberPicker numberpickerMinuty = (NumberPicker) d
				.findViewById(R.id.numberPickerMinuty);
		Button buttonpotwierdz = (Button) d
				.findViewById(R.id.buttonPrzypomnienieOK);

		// The largest choice is 7 days, 23 hours and 59 minutes, which is 691140 seconds.
		numberpickerDni.setMaxValue(7);
		numberpickerDni.setMinValue(0);

		numberpickerGodziny.setMaxValue(23);
		numberpickerGodziny.setMinValue(0);

		numberpickerMinuty.setMaxValue(59);
		numberpickerMinuty.setMinValue(0);

		buttonpotwierdz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: 1 day, 2 hours and 30 minutes give 86400 + 7200 + 1800 = 95400 seconds.
				int iPrzypomnijZaSekund = _Dni * 86400 + _Godziny * 3600
						+ _Minuty * 60;
				if (iPrzypomnijZaSekund > 0) {
					WprowadzDoBazyWartoscPrzypomnienia(id,
							iPrzypomnijZaSekund, 1);
				} else {
					// PendingIntent matching ignores extras, so the request code id, the action
					// and the target class select which alarm broadcast is cancelled.
					AlarmManager am = (AlarmManager) getBaseContext()
							.getSystemService(ALARM_SERVICE);
					Intent intent = new Intent(getBaseContext(), Alarm.class);
					intent.putExtra(
							Alarm.BROADCAST_ACTION_ALARM_MANAGER_ID,
							0);
					intent.putExtra(
							Alarm.BROADCAST_ACTION_ALARM_MANAGER_NAZWA,
							"");
					intent.setAction(Alarm.BROADCAST_ACTION_ALARM_MANAGER);
					PendingIntent pi = PendingIntent
							.getBroadcast(getBaseContext(), id, intent, 0);
					am.cancel(pi);
					// Stores 0 and clears the flag, so the row stops counting down.
					WprowadzDoBazyWartoscPrzypomnienia(id,
							iPrzypomnijZaSekund, 0);
				}
				d.dismiss();
				RowListItem rli = (RowListItem) lvWpisy
						.getItemAtPosition(_cursel.posZaznaczonego);
				if (rli != null) {
					_cursel.idPrzesuwanego = rli._idWpisu;
					_cursel.TytulPrzesuwanego = rli._sTytul;
				}
			}
		});

		// The fields change only through the listeners below, so they start at 0 to match pickers
		// that have not been touched.
		_Dni = 0;
		_Godziny = 0;
		_Minuty = 0;
		numberpickerDni
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker,
							int oldVal,	int newVal) {
						_Dni = newVal;
					}
				});

		numberpickerGodziny
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker,
							int oldVal,	int newVal) {
						_Godziny = newVal;
					}

				});
		numberpickerMinuty
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker,
							int oldVal, int newVal) {
						_Minuty = newVal;
					}

				});

		d.show();
	}

	private void WywolajDialogDodajDoBazy() {
		final	Dialog d = new Dialog(this);
		d.setContentView(R.layout.dialogdodajdobazy);
		d.setTitle(getString(R.string.Dodajzadaniedobazydanych));

		Button butDodaj = (Button) d.findViewById(R.id.buttonDodaj);
		final EditText teNazwaZadania = (EditText) d
				.findViewById(R.id.etNazwaZadania);
		// The entered text goes to DodajNoweZadanieDoBazy unchanged, and the dialog closes
		// afterwards.
		butDodaj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DodajNoweZadanieDoBazy(teNazwaZadania.getText().toString());
				d.dismiss();
			}
		});
		d.show();
	}

	/**
	 * Replaces _rowlistitems with a new list that holds every row of entry, ordered by the column
	 * and direction that sortujwg and rosnaco select.
	 */
	private void CzytajWszystkoZBazyTablicy(int sortujwg, boolean rosnaco) {
		Log.v("uruchomiony", "CzytajWszystkoZBazyTablicy");
		_rowlistitems = new ArrayList<RowListItem>();
		if (_DbHelper == null) {
			_DbHelper = new MySQLiteOpenHelper(this);
		}
		if (_db == null) {
			_db = _DbHelper.getReadableDatabase();
		}

		String sSortuj = null;
		switch (sortujwg) {
		case 0:
			if (rosnaco) {
				sSortuj = "aktywnylicznik ASC";
			} else {
				sSortuj = "aktywnylicznik DESC";
			}
			break;
		case 1:
			if (rosnaco) {
				sSortuj = "tytul Collate NOCASE ASC";
			} else {
				sSortuj = "tytul Collate NOCASE DESC";
			}
			break;
		case 2:
			if (rosnaco) {
				sSortuj = "czas ASC";
			} else {
				sSortuj = "czas DESC";
			}
			break;

		case 3:
			if (rosnaco) {
				sSortuj = "datarozpoczecia ASC";
			} else {
				sSortuj = "datarozpoczecia DESC";
			}
			break;

		}
		// sSortuj is null when sortujwg is outside 0 to 3, and then the query has no ORDER BY.
		Cursor c = _db.query("entry", projection, null, null, null, null,
				sSortuj);
		if (c != null) {
			// With no rows the cursor is already past the end after moveToFirst, so the loop is
			// skipped and the list stays empty.
			c.moveToFirst();
			int idColumn = c.getColumnIndexOrThrow("_id");
			int tytulColumn = c.getColumnIndexOrThrow("tytul");
			int czasColumn = c.getColumnIndexOrThrow("czas");
			int dataRozpoczeciaColumn = c.getColumnIndexOrThrow("datarozpoczecia");
			int aktywnyColumn = c.getColumnIndexOrThrow("aktywnylicznik");
			int przypomnijZaColumn = c.getColumnIndexOrThrow("czasprzypomnijza");
			int przypomnienieColumn = c.getColumnIndexOrThrow("przypomnieniebylouruchomione");
			while (!c.isAfterLast()) {
				RowListItem rli = new RowListItem(c.getString(tytulColumn), c
						.getLong(dataRozpoczeciaColumn), "czas 1", c.getInt(czasColumn), c
						.getInt(aktywnyColumn), c.getInt(idColumn), c
						.getInt(przypomnijZaColumn), c.getInt(przypomnienieColumn));
				_rowlistitems.add(rli);
				c.moveToNext();
			}
			c.close();
		}
	}

	/**
	 * Writes each row's counter, reminder and both flags to entry by _id, one transaction per row.
	 * A failed row shows a toast, and the remaining rows are still written. The title and the
	 * start date are not written.
	 */
	public void ZapiszWszystkoDoBazy() {
		if (_rowlistitems == null) {
			return;
		}
		if (_DbHelper == null) {
			_DbHelper = new MySQLiteOpenHelper(this);
		}
		if (_db == null) {
			_db = _DbHelper.getReadableDatabase();
		}

		for (int i = 0; i < _rowlistitems.size(); i++) {
			RowListItem rli = _rowlistitems.get(i);
			int idDoModyfikacji = rli._idWpisu;
			ContentValues values = new ContentValues();
			values.put("czas", rli._iWartoscLicznika);
			values.put("czasprzypomnijza", rli._iPrzypomnijZa);
			values.put("aktywnylicznik", rli._iUruchomionyLicznik);
			values.put("przypomnieniebylouruchomione",	rli._PrzypomnienieByloUruchomione);
			String selection = "_id like ?";
			String[] selectionArgs = { String.valueOf(idDoModyfikacji) };
			_db.beginTransaction();
			try {
				_db.update("entry", values, selection,
						selectionArgs);
				_db.setTransactionSuccessful();
			} catch (SQLException ee) {
				Toast.makeText(this, ee.getMessage(), Toast.LENGTH_SHORT)
						.show();
			} finally {
				_db.endTransaction();
			}
		}
		// Closing and clearing both makes the next database call open a fresh helper and handle
		// through the lazy checks at the top of each method.
		_DbHelper.close();
		_DbHelper = null;
		_db = null;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// _preferences is set in onResume, which the lifecycle always runs before onPause.
		_preferenceseditor = _preferences.edit();
		_preferenceseditor.putLong(CZASSTARTONPAUSE,SystemClock.elapsedRealtime());
		_preferenceseditor.putBoolean(URUCHOMPORESTARCIEUSLUGE,CzyUslugaMaBycUruchomionaPoRestarcieTel());
		_preferenceseditor.commit();
		// The rows are saved while the list still holds the values the ticks advanced.
		ZapiszWszystkoDoBazy();
		// Once the rows are saved, ticks no longer change the list.
		unregisterReceiver(ActivityReceiver);

		// The bind made in onResume is released. With no running counter and no active reminder,
		// the service is told to stop. Otherwise it is kept in the foreground with its notification
		// shown.
		unbindService(serviceConnection);
		if (CzyUslugaMaBycUruchomiona() == false) {
			Intent stopIntent = new Intent(this, ServiceLicznik.class);

			stopIntent.setAction(STOPFOREGROUND_ACTION);
			startService(stopIntent);
		} else {

			Bundle b = new Bundle();
			Intent intent = new Intent(this, ServiceLicznik.class);
			intent.setAction(STARTFOREGROUND_ACTION);
			intent.putExtras(b);
			intent.putExtra(NOTIFIKACJA_MA_BYC_WIDOCZNA, true);
			startService(intent);

		}

	}

	/**
	 * True only when some counter is running. Unlike CzyUslugaMaBycUruchomiona, an active reminder
	 * does not count.
	 */
	private boolean CzyUslugaMaBycUruchomionaPoRestarcieTel() {
		boolean bTak = false;
		for (int i = 0; i < _rowlistitems.size(); i++) {
			RowListItem rli = _rowlistitems.get(i);
			if (rli._iUruchomionyLicznik == 1) {
				bTak = true;
				break;
			}
		}

		return bTak;
	}

	/**
	 * True when any row has a running counter or an active reminder. An empty list gives false.
	 */
	private boolean CzyUslugaMaBycUruchomiona() {
		boolean bTak = false;
		for (int i = 0; i < _rowlistitems.size(); i++) {
			RowListItem rli = _rowlistitems.get(i);
			if (rli._iUruchomionyLicznik == 1) {
				bTak = true;
				break;
			} else if (rli._PrzypomnienieByloUruchomione == 1) {
				bTak = true;
				break;
			}
		}

		return bTak;
	}

	/**
	 * Reloads the rows, adds the time spent paused, starts and binds the service, and starts
	 * receiving ticks.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		CzytajWszystkoZBazyTablicy(_iSortujWg, _bSortujRosnaco);
		_preferences = getSharedPreferences(CZASSTARTONPAUSE, MODE_PRIVATE);
		long lCzasStartOnPause = _preferences.getLong(CZASSTARTONPAUSE, 0);
		Log.v("pau", "lCzasStartOnPause"+lCzasStartOnPause);
		// A moment later than now was stored before a restart, which sets this clock back to 0,
		// so it counts as no stored pause, as after the boot broadcast.
		if (lCzasStartOnPause > SystemClock.elapsedRealtime()) {
			lCzasStartOnPause = 0;
		}

		long pau = 0;
		if (lCzasStartOnPause > 0) {
			// The milliseconds since the stored pause become whole seconds: paused at 100000 and
			// resumed at 160500 gives 60.
			pau = Math.round(SystemClock.elapsedRealtime() - lCzasStartOnPause) / 1000;
		}

		for (int i = 0; i < _rowlistitems.size(); i++) {
			RowListItem rli = _rowlistitems.get(i);
			if (rli._iUruchomionyLicznik == 1) {
				// Example: a counter at 300 becomes 360 after a 60-second pause.
				rli._iWartoscLicznika = rli._iWartoscLicznika + pau;
				rli._sCzas = rli.ZamienSekundyNaDniGodzMinSek(rli._iWartoscLicznika);
				_rowlistitems.set(i, rli);
			} else if (rli._PrzypomnienieByloUruchomione == 1) {
				// Example: a reminder at 45 becomes -15 after a 60-second pause, then is set to 0
				// below and its flag is cleared.
				rli._iPrzypomnijZa = rli._iPrzypomnijZa - pau;
				
				// bez zapisanego czasu pauzy przypomnienie jest zerowane
				if (lCzasStartOnPause == 0) {
					rli._iPrzypomnijZa = 0;
				}

				rli._sPrzypomnijZa = rli
						.ZamienSekundyNaDniGodzMinSekPrzypomnij(rli._iPrzypomnijZa);
				if (rli._iPrzypomnijZa < 1) {
					rli._iPrzypomnijZa = 0;
					rli._PrzypomnienieByloUruchomione = 0;
					Log.v("prz0", "przypomnienie 0");

				}
				_rowlistitems.set(i, rli);
			}

			// A row without an active reminder always shows a zero reminder, whatever value was
			// read from the table.
			if (rli._PrzypomnienieByloUruchomione == 0) {
				rli._iPrzypomnijZa = 0;
				rli._sPrzypomnijZa = rli
						.ZamienSekundyNaDniGodzMinSekPrzypomnij(rli._iPrzypomnijZa);
				_rowlistitems.set(i, rli);
			}

		}

		_initlistview = 0;
		Bundle b = new Bundle();
		Intent intent = new Intent(this, ServiceLicznik.class);
		intent.setAction(STARTFOREGROUND_ACTION);
		intent.putExtras(b);
		// Whether the notification is shown follows whether any row is counting at this moment.
		intent.putExtra(NOTIFIKACJA_MA_BYC_WIDOCZNA,CzyUslugaMaBycUruchomiona());
		startService(intent);
		// The bind uses the same intent. _serviceLicznik is set only when the connection callback
		// runs.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		IntentFilter filter = new IntentFilter(BROADCAST_ACTION);
		registerReceiver(ActivityReceiver, filter);
		Log.v("pau", ""+pau);
		SharedPreferences preferences = this.getSharedPreferences(CZASSTARTONPAUSE, MODE_PRIVATE);
		SharedPreferences.Editor preferenceseditor = preferences.edit();
		// Cleared so that a later onResume without a newly stored pause does not add the same
		// paused time again.
		preferenceseditor.putLong(CZASSTARTONPAUSE, 0);
		preferenceseditor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Periodic tasks of a scheduled thread pool are cancelled on shutdown by default, so this
		// stops the tick.
		_scheduler.shutdown();
		Log.v("pau", "onDestroy");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	

	@Override
	protected void onStop() {
		super.onStop();
		Log.v("pau", "onStop");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.v("pau", "onStart");
	}

	enum Direction {
		LEFT, RIGHT
	}

}
