/*
 * Holds one task row's data as public fields and, in the constructor, turns its raw numbers into
 * display text: the start time from epoch milliseconds, and the counter and reminder delay from
 * seconds as "days, HH:mm:ss".
 */
package pl.sydera.timemanager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class RowListItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String _sTytul;
	public String _sDataRozpoczecia;
	public int _iUruchomionyLicznik;
	public String _sCzas;
	public long _iWartoscLicznika;
	public int 	 _idWpisu;
	public long 	_iPrzypomnijZa;
	public String _sPrzypomnijZa;
	public int _PrzypomnienieByloUruchomione;
	public long  _CzasUruchomieniaZadania;
	public long _CzasZakonczeniaZadania;
	
	
	/**
	 * The start date is in milliseconds, while the counter and reminder values are in seconds. The
	 * display strings are built only here, so later changes to _iWartoscLicznika or _iPrzypomnijZa
	 * leave _sCzas and _sPrzypomnijZa stale.
	 */
	public RowListItem(String sTytul, long iDataRozpoczecia, String strCzas, int  iWartoscLicznika, int iUruchomionyLicznik, int idWpisu,long iPrzypomnijZa,int PrzypomnienieByloUruchomione)
	{
		_sTytul = sTytul;
		this._sDataRozpoczecia = ZamienMiliSekundyNaDataGodzMinSek(iDataRozpoczecia);
		this._iUruchomionyLicznik = iUruchomionyLicznik;
		this._sCzas = ZamienSekundyNaDniGodzMinSek(iWartoscLicznika);
		this._iWartoscLicznika = iWartoscLicznika;
		this._idWpisu = idWpisu; 
		this._iPrzypomnijZa = iPrzypomnijZa;
		this._sPrzypomnijZa = ZamienSekundyNaDniGodzMinSekPrzypomnij(iPrzypomnijZa);
		this._PrzypomnienieByloUruchomione = PrzypomnienieByloUruchomione;
		this._CzasUruchomieniaZadania = 0;
		this._CzasZakonczeniaZadania = 0;
	}
	
	
	/**
	 * Uses the device's default time zone, so the same instant reads differently across zones; for
	 * example, 0 in a UTC zone gives "1970-01-01 00:00:00".
	 */
	private String ZamienMiliSekundyNaDataGodzMinSek(long czas)
	{
		TimeZone tz = TimeZone.getDefault();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // the format of your date
		df.setTimeZone(tz);
		return df.format(new Date(czas));
		
	}
	
	public String ZamienSekundyNaDniGodzMinSekPrzypomnij(long czas)
	{
		// czas is in seconds. 90061 s gives " 1, 01:01:01": whole days first,
		// then the remainder, since HH wraps at 24.
		long dni = TimeUnit.SECONDS.toDays(czas);
		// UTC keeps the local offset from shifting the hours of what is a duration, not a moment;
		// multiplying by 1000 converts the seconds to the milliseconds that Date expects.
		TimeZone tz = TimeZone.getTimeZone("UTC");
		SimpleDateFormat df = new SimpleDateFormat ("HH:mm:ss");
		df.setTimeZone(tz);
		return " "+dni+", " + df.format(new Date(czas*1000));
	}
	
	/**
	 * Works the same as the reminder variant above and is used for the elapsed counter.
	 */
	public String ZamienSekundyNaDniGodzMinSek(long czas)
	{
		long dni = TimeUnit.SECONDS.toDays(czas);
		TimeZone tz = TimeZone.getTimeZone("UTC");
		SimpleDateFormat df = new SimpleDateFormat ("HH:mm:ss");
		df.setTimeZone(tz);
		return " "+dni+", " + df.format(new Date(czas*1000));
	}
	
}
