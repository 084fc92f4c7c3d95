/*
 * Builds the option panel for a Yahoo! Shopping search and turns the panel's current choices into
 * a search URL. One shared instance is used. setUp inflates the layout into baseView, places it in
 * the given parent and fills the two spinners. getQueryStr later reads the spinner, check box and
 * text field values back from that same baseView, so setUp must run before getQueryStr. The
 * encoding chosen through setEncode is applied only when the finished URL is encoded, and each
 * Param constant carries the query key it writes.
 */
package raix.snow69it.android.multiserch.option;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.HashMap;

import raix.snow69it.android.multiserch.R;

import sri.android.utility.D;
import sri.android.utility.HttpUtil;
import sri.android.utility.Versatile;

public class JpYahooShoppingOptionMaker extends OptionMakerAbstract {
    private final String TAG = JpYahooShoppingOptionMaker.class.getSimpleName();
    /**
     * Created when the class loads; the constructor is private, so getInstance always hands out
     * this one object, and its baseView is shared by every caller.
     */
    private final static JpYahooShoppingOptionMaker instance = new JpYahooShoppingOptionMaker();
    private JpYahooShoppingOptionMaker() { }
    public static JpYahooShoppingOptionMaker getInstance() {
        return instance;
    }
    /**
     * toString returns the query key, so Param.MIN_PRICE.toString() gives pf; the five constants
     * from WL to CB are the keys written for payment spinner positions 1 to 5.
     */
    enum Param {
        KEYWORD("p"), 
        CAN_BUY("ulv"),
        FREE_SHIPPING("delivery"),
        MIN_PRICE("pf"),
        MAX_PRICE("pt"),
        CATEGORY("cid"),
        WL("wl"),
        CD("cd"),
        DB("db"),
        BK("bk"),
        CB("cb")
        ;
        public final String text;
        private Param(String text) {
            this.text = text;
        }
        @Override
        public String toString() {
            return text;
        }
    }

    @Override protected int getResLayout() { return R.layout.option_ja_yshop; }
    /**
     * Nothing extra is wired here; the spinners are filled at the end of setUp instead.
     */
    @Override protected void initView(View baseView) { }
    @Override public EditText tryFocusEditText() { return null; }

    @Override
    public void setUp(Context con, ViewGroup parent) {
        Log.v(TAG, D.getMethodName());
        /* Viewの設定と配置 */
        this.baseView = (ViewGroup)Versatile.inflateLayout(con, resLayout);
        initView(this.baseView);
        parent.removeAllViews();
        parent.addView(this.baseView);

        {/* 商品ジャンル セレクトボックス初期化 */
            Spinner sp = (Spinner)this.baseView.findViewById(R.id.optionJaYshopCategorySp);
            // Labels come from the yshopCategory array, and getQueryStr maps the chosen position
            // through yshopCategoryNum, so both arrays must list the categories in the same order.
            ArrayAdapter<String> ad = new ArrayAdapter<String>(con, R.layout.spinner_item, con.getResources().getStringArray(R.array.yshopCategory));
            ad.setDropDownViewResource(R.layout.spinner_dropdown_item);
            sp.setAdapter(ad);
        }
        {/* 支払い方法 セレクトボックス初期化 */
            // The switch in getQueryStr relies on this order: position 0 adds no parameter, and
            // positions 1 to 5 add WL, CD, DB, BK or CB.
            String[] items = {
                    "すべての支払い方法",
                    "Yahoo!ウォレット",
                    "クレジットカード",
                    "商品代引",
                    "銀行振込",
                    "コンビニ",
            };
            Spinner sp = (Spinner)this.baseView.findViewById(R.id.optionJaYshopPaymentSp);
            ArrayAdapter<String> ad = new ArrayAdapter<String>(con, R.layout.spinner_item, items);
            ad.setDropDownViewResource(R.layout.spinner_dropdown_item);
            sp.setAdapter(ad);
        }
    }
    @Override
    public String getQueryStr(Context con, String keyword) {
        HashMap<String, String> params = new HashMap<String, String>();
        String queryUrl = "http://shopping.search.yahoo.co.jp/search?";
        String tmpStr;
        // The keyword is stored under key p as given; encoding happens only at the end, on the
        // whole URL.
        params.put(Param.KEYWORD.toString(), keyword);
        {
            Spinner sp = (Spinner)this.baseView.findViewById(R.id.optionJaYshopPaymentSp);
            tmpStr = "on";
            // At most one payment key is set, always with the value on; for example, position 3
            // adds db=on, while position 0 or any other value adds nothing.
            switch (sp.getSelectedItemPosition()) {
            case 1:
                params.put(Param.WL.toString(), tmpStr);
                break;
            case 2:
                params.put(Param.CD.toString(), tmpStr);
                break;
            case 3:
                params.put(Param.DB.toString(), tmpStr);
                break;
            case 4:
                params.put(Param.BK.toString(), tmpStr);
                break;
            case 5:
                params.put(Param.CB.toString(), tmpStr);
                break;
            case 0:
            default: break;
            }
        }
        {
            // This check box adds ulv=on only when checked; when unchecked the key is left out
            // rather than sent with another value.
            CheckBox cb = (CheckBox)baseView.findViewById(R.id.optionJaYshopInstockCb);
            if (cb.isChecked()) {
                tmpStr = "on";
                params.put(Param.CAN_BUY.toString(), tmpStr);
            }
        }
        {
            CheckBox cb = (CheckBox)baseView.findViewById(R.id.optionJaYshopDelivCb);
            if (cb.isChecked()) {
                tmpStr = "on";
                params.put(Param.FREE_SHIPPING.toString(), tmpStr);
            }
        }
        {
            // Both price fields are added whatever they hold, so an empty field is sent as pf or
            // pt with an empty value, and the text is not checked to be a number.
            EditText et = (EditText)baseView.findViewById(R.id.optionJaYshopMinEt);
            tmpStr = et.getText().toString();
            params.put(Param.MIN_PRICE.toString(), tmpStr);
        }
        {
            EditText et = (EditText)baseView.findViewById(R.id.optionJaYshopMaxEt);
            tmpStr = et.getText().toString();
            params.put(Param.MAX_PRICE.toString(), tmpStr);
        }
        {
            Spinner sp = (Spinner)baseView.findViewById(R.id.optionJaYshopCategorySp);
            String[] categoryNum = con.getResources().getStringArray(R.array.yshopCategoryNum);
            // Example: choosing the third category label (position 2) sends categoryNum[2] as cid;
            // yshopCategoryNum needs at least as many entries as yshopCategory for this index to
            // be valid.
            tmpStr = categoryNum[sp.getSelectedItemPosition()].toString(); // スピンナーのindexをURLで使える値に変換
            params.put(Param.CATEGORY.toString(), tmpStr);
        }
        // The base URL and the generated query string are joined first and then passed together to
        // HttpUtil.urlEncode with the encoding chosen in setEncode.
        return HttpUtil.urlEncode(queryUrl + HttpUtil.genQueryString(params), encode);
    }
}
