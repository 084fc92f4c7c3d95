package raix.snow69it.android.multiserch.option;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Contract for the per-engine search option panels: setUp builds the view, setEncode picks the
 * charset and getQueryStr then turns the panel state into a URL.
 */
public interface OptionMaker {
    /**
     * オプションViewに必要なデータからクエリを生成する
     */
    public String getQueryStr(Context con, String keyText);

    /**
     * オプションViewを構成、表示する
     */
    public void setUp(Context con, ViewGroup oroot);

    /**
     * クエリのエンコードを決定する
     */
    public void setEncode(String enc);

    /**
     * Dialogがうまく Focus を持てない時に
     * Focus を持たせるEditTextを尋ねる
     * @return null : 必要ない
     */
    public EditText tryFocusEditText();

}
