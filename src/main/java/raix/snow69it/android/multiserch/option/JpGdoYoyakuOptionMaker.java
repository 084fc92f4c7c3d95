/*
 * Builds a search form for a name, a play date, a duration, a price range, an area and a weekday
 * type, then turns what the user picked into a query string. setUp fills the spinners and sets
 * defaults from today's date. getQueryStr reads each widget back by its selected position and maps
 * the value onto a key from Param, then hands the map to HttpUtil.genQueryString. Both methods and
 * tryFocusEditText find their widgets through baseView, which they use only after super.setUp has
 * run, so setUp must be called before the others.
 */
package raix.snow69it.android.multiserch.option;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;

import raix.snow69it.android.multiserch.R;

import sri.android.utility.D;
import sri.android.utility.HttpUtil;

public class JpGdoYoyakuOptionMaker extends OptionMakerAbstract {
	private final String TAG = JpGdoYoyakuOptionMaker.class.getSimpleName();
	/**
	 * One instance is created eagerly and shared by all callers, so getQueryStr reads whatever
	 * views the latest setUp prepared.
	 */
	private static final JpGdoYoyakuOptionMaker instance = new JpGdoYoyakuOptionMaker();

	/**
	 * The constructor is private, so getInstance is the only way to get this class.
	 */
	private JpGdoYoyakuOptionMaker() {
		super();
	}

	public static JpGdoYoyakuOptionMaker getInstance() {
		return instance;
	}

	@Override
	protected int getResLayout() {
		return R.layout.option_ja_gdo_yoyaku;
	}

	/**
	 * Nothing is done here; all widget wiring happens in setUp.
	 */
	@Override
	protected void initView(View baseView) {

	}

	/**
	 * Asks for touch-mode focus on the name field and returns that same field.
	 */
	@Override
	public EditText tryFocusEditText() {
		((EditText) baseView.findViewById(R.id.et_OptionJaGdoYoyaku_name))
				.requestFocusFromTouch();

		return (EditText) baseView.findViewById(R.id.et_OptionJaGdoYoyaku_name);
	}

	@Override
	public void setUp(Context context, ViewGroup parent) {
		Log.v(TAG, D.getMethodName());
		// This must come first, because every lookup below goes through baseView.
		super.setUp(context, parent);

		((EditText) baseView.findViewById(R.id.et_OptionJaGdoYoyaku_name))
				.setOnEditorActionListener(new EditorActionListener());

		((EditText) baseView.findViewById(R.id.et_OptionJaGdoYoyaku_name))
				.requestFocus();

		// The calendar is set to the current time so that the month and day spinners open on
		// today.
		long currentTime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(currentTime);

		Spinner spinnerMonth = ((Spinner) baseView
				.findViewById(R.id.sp_OptionJaGdoYoyaku_playMonth));
		ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(context,
				R.layout.spinner_item, context.getResources().getStringArray(
						R.array.month));
		adapterMonth.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerMonth.setAdapter(adapterMonth);
		// Calendar.MONTH is zero-based, so it is used as the index directly: in March it gives 2,
		// and getQueryStr adds one back to send month 3.
		spinnerMonth.setSelection(c.get(Calendar.MONTH));

		Spinner spinnerDate = ((Spinner) baseView
				.findViewById(R.id.sp_OptionJaGdoYoyaku_playDay));
		ArrayAdapter adapterDate = new ArrayAdapter(context,
				R.layout.spinner_item, context.getResources().getStringArray(
						R.array.date));
		adapterDate.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerDate.setAdapter(adapterDate);
		// Calendar.DATE is one-based and the spinner index zero-based, so one is taken off: on the
		// 5th, index 4 is chosen, and getQueryStr sends day 5.
		spinnerDate.setSelection(c.get(Calendar.DATE) - 1);

		Spinner spinnerPlayDuring = ((Spinner) baseView
				.findViewById(R.id.sp_OptionJaGdoYoyaku_playDuring));
		// This list must stay identical to the copy in getQueryStr, which maps the selected
		// position back through its own array.
		ArrayAdapter adapterPlayDuring = new ArrayAdapter(context,
				R.layout.spinner_item, new String[] { "1", "2", "3", "4", "5",
						"6", "7", "8", "9", "10", "15", "20", "30" });
		adapterPlayDuring.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerPlayDuring.setAdapter(adapterPlayDuring);
		// Index 9 is "10" in this list.
		spinnerPlayDuring.setSelection(9);

		Spinner spinnerPriceFor = ((Spinner) baseView
				.findViewById(R.id.sp_OptionJaGdoYoyaku_priceFor));
		// Index 0 is the no-limit entry, which getQueryStr sends as an empty value. The list must
		// match getQueryStr's copy item for item.
		ArrayAdapter adapterPriceFor = new ArrayAdapter(context,
				R.layout.spinner_item, new String[] { "指定なし", "6000", "8000",
						"10000", "12000", "14000", "16000", "18000", "20000",
						"22000" });
		adapterPriceFor
				.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerPriceFor.setAdapter(adapterPriceFor);

		Spinner spinnerPriceTo = ((Spinner) baseView
				.findViewById(R.id.sp_OptionJaGdoYoyaku_priceTo));
		// The upper bound uses the same list and the same rule for index 0 as the lower bound.
		ArrayAdapter adapterPriceTo = new ArrayAdapter(context,
				R.layout.spinner_item, new String[] { "指定なし", "6000", "8000",
						"10000", "12000", "14000", "16000", "18000", "20000",
						"22000" });
		adapterPriceTo
				.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerPriceTo.setAdapter(adapterPriceTo);

		Spinner spinnerPlayArea = ((Spinner) baseView
				.findViewById(R.id.sp_OptionJaGdoYoyaku_playArea));
		ArrayAdapter<String> adapterPlayArea = new ArrayAdapter<String>(context,
				R.layout.spinner_item, context.getResources().getStringArray(
						R.array.gdoYoyakuArea));
		adapterPlayArea.setDropDownViewResource(R.layout.spinner_dropdown_item);
		// No selection is set, so the area starts at index 0, which getQueryStr sends as an empty
		// area.
		spinnerPlayArea.setAdapter(adapterPlayArea);

	}

	/**
	 * Maps each form field to its query key, and toString returns that key, so Param.X.toString()
	 * is what goes into the map.
	 */
	public enum Param {
		KEYWORD("q"), AREA("region"), 
		MONTH("month"), DAY("day"), DURING("during"), 
		WEEKDAY_TYPE("weekday_type"), 
		PRICE_LOWER("price_lower"), PRICE_UPPER("price_upper");

		public final String text;

		private Param(final String text) {
			this.text = text;
		}

		public String toString() {
			return this.text;
		}
	}

	/**
	 * Returns false for every action, so the editor action is not consumed and the field's default
	 * handling still runs.
	 */
	public class EditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return false;
		}
	}

	@Override
	public String getQueryStr(Context context, String keyword) {
		HashMap<String, String> params = new HashMap<String, String>();

		EditText et = ((EditText) baseView
				.findViewById(R.id.et_OptionJaGdoYoyaku_name));
		String tmpStr = et.getText().toString();
		params.put(Param.KEYWORD.toString(), tmpStr);

		Spinner sp = ((Spinner) baseView
				.findViewById(R.id.sp_OptionJaGdoYoyaku_playArea));
		// Index 0 means no area and sends an empty value. Any other position is looked up in the
		// same resource array the adapter was built from, so the value matches the text shown.
		if(sp.getSelectedItemPosition() == 0) {
			tmpStr = "";
		} else {
			String[] strs = context.getResources().getStringArray(R.array.gdoYoyakuArea);
			tmpStr = strs[sp.getSelectedItemPosition()].toString();
		}
		params.put(Param.AREA.toString(), tmpStr);

		sp = ((Spinner) baseView
				.findViewById(R.id.sp_OptionJaGdoYoyaku_playMonth));
		// The position is zero-based, so adding one gives month numbers 1 to 12.
		tmpStr = String.valueOf(sp.getSelectedItemPosition() + 1);
		params.put(Param.MONTH.toString(), tmpStr);

		sp = ((Spinner) baseView.findViewById(R.id.sp_OptionJaGdoYoyaku_playDay));
		// This adds back the one that setUp took off the day of month.
		tmpStr = String.valueOf(sp.getSelectedItemPosition() + 1);
		params.put(Param.DAY.toString(), tmpStr);

		sp = ((Spinner) baseView
				.findViewById(R.id.sp_OptionJaGdoYoyaku_playDuring));
		String[] strs = new String[] { "1", "2", "3", "4", "5", "6", "7", "8",
				"9", "10", "15", "20", "30" };
		// For example, position 10 maps to "15".
		tmpStr = strs[sp.getSelectedItemPosition()].toString();
		params.put(Param.DURING.toString(), tmpStr);

		RadioGroup rg = (RadioGroup) baseView
				.findViewById(R.id.rg_OptionJaGdoYoyaku_dateType);
		// One button must be checked, because the -1 returned when none is checked would find no
		// view.
		RadioButton rb = (RadioButton) baseView.findViewById(rg
				.getCheckedRadioButtonId());
		// The choice is matched by the button's label, so the labels must equal these literals
		// exactly. Any label other than the first two sends the third value.
		if (rb.getText().toString().equals("曜日指定なし")) {
			tmpStr = "";
		} else if (rb.getText().toString().equals("平日")) {
			tmpStr = "平日";
		} else {
			tmpStr = "土日祝";
		}
		params.put(Param.WEEKDAY_TYPE.toString(), tmpStr);

		sp = ((Spinner) baseView
				.findViewById(R.id.sp_OptionJaGdoYoyaku_priceFor));
		// Index 0 sends an empty lower bound. Otherwise, for example, position 3 maps to "10000".
		if(sp.getSelectedItemPosition() == 0) {
			tmpStr = "";
		} else {
			strs = new String[] { "指定なし", "6000", "8000",
					"10000", "12000", "14000", "16000", "18000", "20000",
					"22000" };
			tmpStr = strs[sp.getSelectedItemPosition()].toString();
		}
		params.put(Param.PRICE_LOWER.toString(), tmpStr);

		sp = ((Spinner) baseView
				.findViewById(R.id.sp_OptionJaGdoYoyaku_priceTo));
		// The same mapping as for the lower bound is applied to the upper bound.
		if(sp.getSelectedItemPosition() == 0) {
			tmpStr = "";
		} else {
			strs = new String[] { "指定なし", "6000", "8000",
					"10000", "12000", "14000", "16000", "18000", "20000",
					"22000" };
			tmpStr = strs[sp.getSelectedItemPosition()].toString();
		}
		params.put(Param.PRICE_UPPER.toString(), tmpStr);

		// Every Param key is present in the map, and unset choices carry empty strings.
		return HttpUtil.genQueryString(params);
	}

}
