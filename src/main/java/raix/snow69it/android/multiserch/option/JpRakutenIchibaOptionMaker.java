/*
 * Builds the search URL for one shopping site from its option panel: setUp inflates the panel
 * through the superclass and fills the category spinner. getQueryStr then reads the panel's
 * current widgets into a map keyed by Param's short query names, appends that map to a fixed base
 * URL and URL-encodes the result. Both methods use baseView, so setUp runs first. One shared
 * instance is reached through getInstance.
 */
package raix.snow69it.android.multiserch.option;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.HashMap;

import raix.snow69it.android.multiserch.R;

import sri.android.utility.D;
import sri.android.utility.HttpUtil;

public class JpRakutenIchibaOptionMaker extends OptionMakerAbstract {
	private final String TAG = JpRakutenIchibaOptionMaker.class.getSimpleName();

	/**
	 * Created eagerly, and the private constructor leaves getInstance as the only way to reach it.
	 */
	private static final JpRakutenIchibaOptionMaker instance = new JpRakutenIchibaOptionMaker();

	private JpRakutenIchibaOptionMaker() { super(); }

	public static JpRakutenIchibaOptionMaker getInstance() {
		return instance;
	}

	@Override
	protected int getResLayout() { return R.layout.option_ja_rakutenichiba; }

	@Override
	protected void initView(View baseView) {
	}

	@Override
	public EditText tryFocusEditText() {
		// Returns null, so this panel offers no text field to receive focus.
		return null;
	}

	@Override
	public void setUp(Context context, ViewGroup parent) {
		Log.v(TAG, D.getMethodName());
		// Runs before the spinner lookup below, which reads baseView.
		super.setUp(context, parent);
		Spinner spinner = (Spinner) baseView.findViewById(R.id.optionJaRakutenCategorySpn);
		// The spinner labels come from rakutenCategory, while getQueryStr maps the selected
		// position into rakutenCategoryNum, so the two arrays must stay the same length and order.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, context.getResources().getStringArray(R.array.rakutenCategory));
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	@Override
	public String getQueryStr(Context context, String keyword) {
		HashMap<String, String> params = new HashMap<String, String>();
		String queryUrl = "http://search.rakuten.co.jp/search/spmall?v=2&uwd=1&s=1&p=1&";
		String tmpStr;

		tmpStr = keyword;
		params.put(Param.KEYWORD.toString(), tmpStr);

		EditText nozoku = (EditText) baseView.findViewById(R.id.optionJaRakutenNozokuEt);
		tmpStr = nozoku.getText().toString();
		params.put(Param.NOT_KEYROWD.toString(), tmpStr);

		RadioGroup andOr = (RadioGroup) baseView.findViewById(R.id.optionJaRakutenAndOrGv);
		RadioButton rb = (RadioButton) baseView.findViewById(andOr.getCheckedRadioButtonId());
		// The checked button's label chooses the match mode: the fixed all-words label sends A,
		// and any other label sends O.
		if (rb.getText().toString().equals("全てを含む")) {
			tmpStr = "A";
		} else {
			tmpStr = "O";
		}
		params.put(Param.AND_OR.toString(), tmpStr);

		CheckBox cb = (CheckBox) baseView.findViewById(R.id.optionJaRakutenCb);
		// sf is added only when the box is checked, so otherwise the key is absent rather than
		// empty.
		if (cb.isChecked()) {
			tmpStr = "1";
			params.put(Param.IS_ITEM_NAME.toString(), tmpStr);
		}

		EditText min = (EditText) baseView.findViewById(R.id.optionJaRakutenMinEt);
		tmpStr = min.getText().toString();
		// Min and max are sent as typed, including empty or non-numeric text.
		params.put(Param.MIN_PRICE.toString(), tmpStr);

		EditText max = (EditText) baseView.findViewById(R.id.optionJaRakutenMaxEt);
		tmpStr = max.getText().toString();
		params.put(Param.MAX_PRICE.toString(), tmpStr);

		Spinner sp = (Spinner) baseView.findViewById(R.id.optionJaRakutenCategorySpn);
		String[] categoryNums = baseView.getResources().getStringArray(R.array.rakutenCategoryNum);
		// For example, selecting the third spinner entry (position 2) sends categoryNums[2] as g.
		tmpStr = categoryNums[sp.getSelectedItemPosition()].toString();
		params.put(Param.CATEGORY.toString(), tmpStr);

		// The whole URL, base included, is encoded with the inherited encode setting.
		return HttpUtil.urlEncode(queryUrl + HttpUtil.genQueryString(params), encode);
	}

	/**
	 * Because toString returns the short query name, the map keys are sitem, nitem and so on
	 * rather than the constant names.
	 */
	enum Param {
		KEYWORD("sitem"),
		NOT_KEYROWD("nitem"),
		AND_OR("st"),
		IS_ITEM_NAME("sf"),
		MIN_PRICE("min"),
		MAX_PRICE("max"),
		CATEGORY("g");

		public final String text;

		Param(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}
}
