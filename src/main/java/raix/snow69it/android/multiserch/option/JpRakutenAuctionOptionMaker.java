/*
 * Sets up a Rakuten auction search panel and builds its query URL. setUp inflates the layout
 * itself rather than calling the superclass, puts it into the parent and fills two spinners from
 * string arrays. getQueryStr reads the radio group, checkboxes, spinners and price fields into a
 * map keyed by Param query names, appends it to a fixed base string and encodes the result with
 * the inherited encode setting. Each spinner position indexes a matching "Num" array, so each
 * label array and its number array must have the same length and order.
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
import sri.android.utility.Versatile;

public class JpRakutenAuctionOptionMaker extends OptionMakerAbstract {
    private final String TAG = JpRakutenAuctionOptionMaker.class.getSimpleName();

    private static final JpRakutenAuctionOptionMaker instance = new JpRakutenAuctionOptionMaker();

    private JpRakutenAuctionOptionMaker() {
    }

    public static JpRakutenAuctionOptionMaker getInstance() { return instance; }

    @Override
    protected int getResLayout() { return R.layout.option_ja_rakutenauction; }

    @Override
    protected void initView(View baseView) { }

    @Override
    public EditText tryFocusEditText() {
        return null;
    }

    @Override
    public void setUp(Context context, ViewGroup parent) {
        Log.v(TAG, D.getMethodName());
        baseView = (ViewGroup) Versatile.inflateLayout(context, resLayout);
        initView(baseView);
        // Clears the parent first so this panel replaces any option view it held before.
        parent.removeAllViews();
        parent.addView(baseView);
	
	// spinner
        Spinner spinner = (Spinner) baseView.findViewById(R.id.optionJaRakuAucCategorySp);
        // Category labels; the selected position is later used as an index into
        // rakuAuctionCategoryNum.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item,
	    context.getResources().getStringArray(R.array.rakuAuctionCategory));
	adapter.setDropDownViewResource(R.layout.spinner_dropdown_item); 
        spinner.setAdapter(adapter);

	spinner = (Spinner) baseView.findViewById(R.id.optionJaRakuAucKakakuTypeSp);
        adapter = new ArrayAdapter<String>(context, R.layout.spinner_item,
	    context.getResources().getStringArray(R.array.rakuAuctionKakakuType));
	adapter.setDropDownViewResource(R.layout.spinner_dropdown_item); 
        spinner.setAdapter(adapter);
    }

    /**
     * Generates query URL string.
     */
    @Override
    public String getQueryStr(Context context, String keyword) {
	// HashMap has no fixed iteration order, and a repeated key overwrites the earlier value.
	HashMap<String, String> params = new HashMap<String, String>();
        String queryUrl = "http://esearch.rakuten.co.jp/rms/sd/esearch/vc?sv=13&p=0&f=A&nitem=&k=0&sub=2&bs=1&v=2&s=31&oid=000&c=3181&uwd=1&bsitem=&bnitem=&bf=A&";
	params.put(Param.KEYWORD.toString(), keyword);
	
	// search range
	RadioGroup hanni = (RadioGroup) baseView.findViewById(R.id.optionJaRakuAuctionRg);
	RadioButton rb = (RadioButton) baseView.findViewById(hanni.getCheckedRadioButtonId());
	String tmpStr;
	// The choice is made by comparing the button's visible label, so "1" is sent only for that
	// exact text and any other label gives "2".
	if (rb.getText().toString().equals("商品名・商品番号")) tmpStr = "1";
	else tmpStr = "2";
	params.put(Param.IS_ITEM_NAME.toString(), tmpStr);

	// 1円
	CheckBox yen1Cb = (CheckBox) baseView.findViewById(R.id.optionJaRakuAuc1yenCb);
	// When unchecked the key is left out of the map entirely rather than sent with an empty value.
	if (yen1Cb.isChecked()) {
	    tmpStr = "2"; 
	    params.put(Param.IS_START_1YEN.toString(), tmpStr);
	}

	// 即落
	CheckBox sokurakuCb = (CheckBox) baseView.findViewById(R.id.optionJaRakuAucSokurakuCb);
	if (sokurakuCb.isChecked()) {
	    tmpStr = "22";
	    // Same key "e" as the one-yen filter, so it goes into the fixed part and both are sent.
	    queryUrl += Param.IS_SOKURAKU + "=" + tmpStr + "&";
	}

	// 未決着
	CheckBox closedCb = (CheckBox) baseView.findViewById(R.id.optionJaRakuAucClosedCb);
	if (closedCb.isChecked()) {
	    tmpStr = "0";
	    params.put(Param.IS_NOT_CLOSED.toString(), tmpStr);
	}

	// 入札形式
	Spinner kakakuTypeSp = (Spinner) baseView.findViewById(R.id.optionJaRakuAucKakakuTypeSp);
	String[] kakakuTypeNums = context.getResources().getStringArray(R.array.rakuAuctionKakakuTypeNum);
	// The bid-type spinner position picks the value at the same index of rakuAuctionKakakuTypeNum.
	tmpStr = kakakuTypeNums[kakakuTypeSp.getSelectedItemPosition()].toString();
	params.put(Param.SEARCH_TYPE.toString(), tmpStr);

	// 最低価格	
	EditText min = (EditText) baseView.findViewById(R.id.optionJaRakuAucMinEt);
	tmpStr = min.getText().toString();
	// Whatever is typed is stored as-is, including an empty string when the field is blank.
	params.put(Param.MIN_PRICE.toString(), tmpStr);

	// 最高価格
	EditText max = (EditText) baseView.findViewById(R.id.optionJaRakuAucMaxEt);
	tmpStr = max.getText().toString();
	params.put(Param.MAX_PRICE.toString(), tmpStr);

	// カテゴリ
	Spinner categorySp = (Spinner) baseView.findViewById(R.id.optionJaRakuAucCategorySp);
	categorySp.getSelectedItemPosition();
	String[] categoryNums = context.getResources().getStringArray(R.array.rakuAuctionCategoryNum);
	tmpStr = categoryNums[categorySp.getSelectedItemPosition()].toString();
	params.put(Param.CATEGORY.toString(), tmpStr);

	// Encoding is applied to the whole combined string, fixed base included.
	return HttpUtil.urlEncode(queryUrl + HttpUtil.genQueryString(params), encode);
    }

    /**
     * toString returns the query key, so constants serve both as map keys and in direct
     * concatenation; IS_START_1YEN and IS_SOKURAKU share the key "e".
     */
    enum Param {
	KEYWORD("sitem"),
	IS_ITEM_NAME("sf"),  /* 1: 商品名・商品番号のみ  2: その他 */
	IS_START_1YEN("e"),
	IS_SOKURAKU("e"),
	IS_NOT_CLOSED("bs"), /* 終了物件を表示しない */
	SEARCH_TYPE("bp"),   /* 入札種類 */
	MIN_PRICE("min"),
	MAX_PRICE("max"),
	CATEGORY("g")
	;
	
	public final String text;
	
	@Override
	public String toString() { return text; }
	
	private Param(String text) { this.text = text; }
    }
}
