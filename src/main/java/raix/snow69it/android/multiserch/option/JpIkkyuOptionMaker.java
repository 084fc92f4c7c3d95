/*
 * Builds the hotel-search option panel and turns its widgets into a search URL. setUp inflates the
 * layout through the superclass, then wires the two area spinners, eight up/down counters and two
 * date buttons to views found in baseView. getQueryStr later reads those same widgets into
 * thirteen key=value pairs, so it only works after setUp has run. Each date button's text is the
 * only place its chosen date is kept: setDate writes it in one fixed format and getDate parses it
 * back, so the two must stay in step. One shared instance serves every caller.
 */
package raix.snow69it.android.multiserch.option;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import raix.snow69it.android.multiserch.R;

public class JpIkkyuOptionMaker extends OptionMakerAbstract {
	@SuppressWarnings("unused")
	private final String TAG = JpIkkyuOptionMaker.class.getSimpleName();
	/**
	 * Dialog titles shown by the check-in and check-out date pickers.
	 */
	final String titleCheckIn = "チェックイン";
	final String titleCheckOut = "チェックアウト";
	
	/**
	 * getInstance always returns this one object, so every caller shares it and the view state it
	 * holds.
	 */
	private static final JpIkkyuOptionMaker instance = new JpIkkyuOptionMaker();
	
	private JpIkkyuOptionMaker() {}
	
	public static JpIkkyuOptionMaker getInstance() { return instance; }

	@Override
	protected int getResLayout() { return R.layout.option_ja_ikyu; }

	@Override
	protected void initView(View baseView) {}

	/**
	 * Returns null because this panel has no text field to focus.
	 */
	@Override
	public EditText tryFocusEditText() { return null; }
	
	@Override
	public String getQueryStr(Context context, String keyword) {
		// The keyword is ignored; the query comes only from the panel's widgets.
		return getUrl();
	}	
	
	/**
	 * initialize inflated view and other resources.
	 * @param context
	 * @param parent
	 */
	public void setUp(Context context, ViewGroup parent) {
		// The init calls below all look up views in baseView, so the superclass setup must run
		// first.
		super.setUp(context, parent);
		initArea(context);
		// Room and adult counters run from 1 to 10; the six child counters below run from 0 to 10.
		initNumIncrement(context, 1, 10, R.id.btn_opt_ikyu_roomnum_up, R.id.btn_opt_ikyu_roomnum_down, R.id.tv_opt_ikyu_roomnum);
		initNumIncrement(context, 1, 10, R.id.btn_opt_ikyu_adultnum_up, R.id.btn_opt_ikyu_adultnum_down, R.id.tv_opt_ikyu_adultnum);
		initNumIncrement(context, 0, 10, R.id.btn_opt_ikyu_cacnum_up, R.id.btn_opt_ikyu_cacnum_down, R.id.tv_opt_ikyu_cacnum);
		initNumIncrement(context, 0, 10, R.id.btn_opt_ikyu_cbcnum_up, R.id.btn_opt_ikyu_cbcnum_down, R.id.tv_opt_ikyu_cbcnum);
		initNumIncrement(context, 0, 10, R.id.btn_opt_ikyu_cccnum_up, R.id.btn_opt_ikyu_cccnum_down, R.id.tv_opt_ikyu_cccnum);
		initNumIncrement(context, 0, 10, R.id.btn_opt_ikyu_cdcnum_up, R.id.btn_opt_ikyu_cdcnum_down, R.id.tv_opt_ikyu_cdcnum);
		initNumIncrement(context, 0, 10, R.id.btn_opt_ikyu_cecnum_up, R.id.btn_opt_ikyu_cecnum_down, R.id.tv_opt_ikyu_cecnum);
		initNumIncrement(context, 0, 10, R.id.btn_opt_ikyu_cfcnum_up, R.id.btn_opt_ikyu_cfcnum_down, R.id.tv_opt_ikyu_cfcnum);

		// Offsets 0 and 1 make check-in default to today and check-out to tomorrow.
		initDatePicker(context, 0, R.id.btn_opt_ikyu_checkin, titleCheckIn, R.drawable.ic_launcher, R.layout.dialog_date, R.id.datepicker_dia);
		initDatePicker(context, 1, R.id.btn_opt_ikyu_checkout, titleCheckOut, R.drawable.ic_launcher, R.layout.dialog_date, R.id.datepicker_dia);
	}

	/**
	 * Generates query URL string.
	 */
	private String getUrl() {
		String queryStr = "http://www.ikyu.com/sd/ap/srch/UsdW11104.aspx?";
		// keys and values are parallel arrays: values[i] is sent under keys[i], so adding a
		// parameter means adding to both at the same index.
		String[] keys = { "asc", "are", "cid", "cod", "si", "rc", "ppc", "cac", "cbc", "ccc", "cec", "cdc", "cfc" };
		String[] values = new String[keys.length];
		
		// 検索タイプ
		RadioGroup typeGroup = (RadioGroup) baseView.findViewById(R.id.rg_opt_ikyu_type);
		// The hotel button gives "01"; any other state of the group gives "03".
		if (typeGroup.getCheckedRadioButtonId() == R.id.rbtn_opt_ikyu_type_hotel) {
			values[0] = "01";
		} else {
			values[0] = "03";
		}

		// エリア
		Spinner spnArea1 = (Spinner) baseView.findViewById(R.id.spn_opt_ikyu_area1);
		Spinner spnArea2 = (Spinner) baseView.findViewById(R.id.spn_opt_ikyu_area2);
		// The area ID is looked up from both spinner positions, so the second spinner's position
		// is only meaningful for the list that matches the first.
		values[1] = IkyuData.getAreaID(spnArea1.getSelectedItemPosition(), spnArea2.getSelectedItemPosition());
		
		
		// チェックイン
		Calendar cal = getDate((Button) baseView.findViewById(R.id.btn_opt_ikyu_checkin));
		// Calendar.MONTH is 0-based, hence the +1; the result is eight digits: four for the year,
		// then two each for month and day, zero-padded.
		values[2] = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));

		// チェックアウト
		cal = getDate((Button) baseView.findViewById(R.id.btn_opt_ikyu_checkout));
		values[3] = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		
		// 並び順
		RadioGroup sortGroup = (RadioGroup) baseView.findViewById(R.id.rg_opt_ikyu_sort);
		// Any selection other than the popular button, including none, falls to "1".
		if (sortGroup.getCheckedRadioButtonId() == R.id.rbtn_opt_ikyu_sort_popular) {
			values[4] = "6";  // 人気順
		} else {
			values[4] = "1";  // スタンダード
		}
		
		// 部屋数
		values[5] = ((TextView) baseView.findViewById(R.id.tv_opt_ikyu_roomnum)).getText().toString();
		// 宿泊人数
		values[6] = ((TextView) baseView.findViewById(R.id.tv_opt_ikyu_adultnum)).getText().toString();
		
		// 幼児人数
		values[7] = ((TextView) baseView.findViewById(R.id.tv_opt_ikyu_cacnum)).getText().toString();
		values[8] = ((TextView) baseView.findViewById(R.id.tv_opt_ikyu_cbcnum)).getText().toString();
		values[9] = ((TextView) baseView.findViewById(R.id.tv_opt_ikyu_cccnum)).getText().toString();
		// keys lists "cec" before "cdc", and the views are read in that same order, so each index
		// still pairs with the view carrying its own letters.
		values[10] = ((TextView) baseView.findViewById(R.id.tv_opt_ikyu_cecnum)).getText().toString();
		values[11] = ((TextView) baseView.findViewById(R.id.tv_opt_ikyu_cdcnum)).getText().toString();
		values[12] = ((TextView) baseView.findViewById(R.id.tv_opt_ikyu_cfcnum)).getText().toString();
		
		// Pairs are joined with "&" between them but not after the last, so 13 pairs give 12
		// separators; values are appended without any encoding.
		for (int i=0; i < values.length; i++) {
			queryStr +=  keys[i] + "=" + values[i];
			if (i < values.length - 1) { queryStr += "&";}
		}
		return queryStr;
	}
	
	/**
	 * Initialize Spinners of area.
	 * @param act
	 */
	private void initArea(final Context act) {
		// AREA
		final Spinner spnAreaL = (Spinner)baseView.findViewById(R.id.spn_opt_ikyu_area1);
		final Spinner spnAreaM = (Spinner)baseView.findViewById(R.id.spn_opt_ikyu_area2);			
		
		// The first spinner starts at index 3, and each selection replaces the second spinner's
		// adapter with that region's sub-areas.
		initSpinner(act, IkyuData.getAreaL(), 3, R.id.spn_opt_ikyu_area1, new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A fresh adapter resets the second spinner to its first entry, so a sub-area
				// choice does not survive a change of the first spinner.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(act, R.layout.spinner_item, IkyuData.getAreaM(spnAreaL.getSelectedItemPosition()));
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnAreaM.setAdapter(adapter);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}			
		});
		
		// Fills the second spinner for the first spinner's current position; -1 leaves its default
		// selection untouched.
		initSpinner(act, IkyuData.getAreaM(spnAreaL.getSelectedItemPosition()), -1, R.id.spn_opt_ikyu_area2, 
			new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}
				@Override
				public void onNothingSelected(AdapterView<?> adapter) {}
			});
	}

	private void initChildNum(Activity act) {
	}
	
	/**
	 * Generic method of initializing spinner.
	 * @param act
	 * @param entries
	 * @param defSelectedIdx setSelection index if valid value is given.
	 * @param resIdSpinner res ID of the target spinner to setup.
	 * @param onItemSelectedListener
	 */
	private void initSpinner(Context act, String[] entries, int defSelectedIdx, int resIdSpinner, AdapterView.OnItemSelectedListener onItemSelectedListener) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(act, android.R.layout.simple_spinner_item, entries);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner)baseView.findViewById(resIdSpinner);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(onItemSelectedListener);
		// Only positive indexes are applied, so 0 and -1 both leave the spinner on its first item.
		if (defSelectedIdx > 0) {
			spinner.setSelection(defSelectedIdx);
		}		
	}	
	
	/**
	 * The text view is the only store of the count; both buttons parse it, step it by one within
	 * [min, max] and write it back, so its text must always be a plain integer.
	 */
	private void initNumIncrement(final Context act, final int min, final int max, final int resIdUp, final int resIdDown, final int resIdText) {
		View btn = baseView.findViewById(resIdUp);
		final TextView textViewNumber = (TextView) baseView.findViewById(resIdText);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.valueOf(textViewNumber.getText().toString());
				// At the limit the same number is written back, so pressing up at 10 leaves 10.
				if (num < max) { ++num; }
				textViewNumber.setText(String.valueOf(num));
			}
		});
		
		btn = baseView.findViewById(resIdDown);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.valueOf(textViewNumber.getText().toString());
				if (num > min) { --num; }
				textViewNumber.setText(String.valueOf(num));
			}
		});
	}
	
	/**
	 * Sets the button to today plus dateOfset days, then on click opens a dialog preset from the
	 * button's current text; OK writes the picked date back and Cancel changes nothing.
	 */
	private void initDatePicker(final Context act, final int dateOfset, final int resIdBtn, final String title, final int resIdIcon, final int resIdDiaLayout, final int resIdDatePicker) {
		final Button btn = (Button) baseView.findViewById(resIdBtn);
		Locale locale = Locale.getDefault();
		Calendar calendar = Calendar.getInstance(locale);
		// add rolls over month and year, so the last day of a month plus 1 gives the first of the
		// next.
		calendar.add(Calendar.DAY_OF_MONTH, dateOfset);
		setDate(btn, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) act.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				ViewGroup view = (ViewGroup) inflater.inflate(resIdDiaLayout, null);
				final DatePicker datePicker = (DatePicker) view.findViewById(resIdDatePicker);
				Calendar calendar = getDate(btn);
				// getDate already returns a 0-based month and updateDate expects one, so no
				// adjustment is needed here, unlike the 1-based setDate.
				datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				new AlertDialog.Builder(act)
					.setTitle(title)
					.setIcon(resIdIcon)
					.setView(view)
					.setPositiveButton(R.string.tmpl_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							int year = datePicker.getYear();
							// DatePicker months are 0-based; setDate expects 1-based.
							int month = datePicker.getMonth() + 1;
							int day = datePicker.getDayOfMonth();
							setDate(btn, year, month, day);
						}})
					.setNegativeButton(R.string.tmpl_cancel, null).show();
			}
		});
	}

	/**
	 * Shows the date with its day of week on the button.
	 * @param year
	 * @param month 1-based month
	 * @param day
	 */
	private void setDate(Button btn, int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Only the date fields are set, so the weekday below reflects the chosen day rather than
		// today.
		calendar.set(year, month - 1, day);
		Log.v(TAG, calendar.toString());
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		String weekStr = "";
		switch (week) {
			case Calendar.SUNDAY: weekStr = "日"; break;
			case Calendar.MONDAY: weekStr = "月"; break;
			case Calendar.TUESDAY: weekStr = "火"; break;
			case Calendar.WEDNESDAY: weekStr = "水"; break;
			case Calendar.THURSDAY: weekStr = "木"; break;
			case Calendar.FRIDAY: weekStr = "金"; break;
			case Calendar.SATURDAY: weekStr = "土"; break;
		}
		// getDate splits this text on spaces, so changing the format or its spacing breaks parsing
		// of every date button.
		btn.setText(String.format("%d年 %d月 %d日 (%s)", year, month, day, weekStr));
	}
	
	private Calendar getDate(Button btn) {
		Calendar calendar = Calendar.getInstance();
		// The text splits into four parts, such as year-with-年, month-with-月, day-with-日 and the
		// weekday in parentheses; the suffixes are stripped from the first three and the weekday
		// is ignored.
		String[] date = btn.getText().toString().split(" ");
		String year = date[0].replace("年", "");
		String month = date[1].replace("月", "");
		String day = date[2].replace("日", "");
		calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
		return calendar;
	}
}
