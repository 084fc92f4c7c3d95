/*
 * Gives option panels common plumbing. It takes the layout id from the subclass once, at
 * construction, and inflates it into baseView in setUp, where the subclass wires it up through
 * initView. It also maps an encoding name to HttpUtil.ENCODE in setEncode.
 */
package raix.snow69it.android.multiserch.option;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import sri.android.utility.HttpUtil;
import sri.android.utility.Versatile;

public abstract class OptionMakerAbstract
implements OptionMaker {
    @SuppressWarnings("unused")
    private final String TAG = OptionMakerAbstract.class.getSimpleName();

    protected View baseView = null;

    /**
     * getResLayout is called from this constructor, before subclass fields are initialised, so an
     * override must return a value that does not depend on them.
     */
    protected OptionMakerAbstract() {
        resLayout = getResLayout();
    }

    final protected int resLayout;
    abstract protected int getResLayout();

    abstract protected void initView(View baseView);

    protected HttpUtil.ENCODE encode;
    @Override
    public void setEncode(String enc) {
        // Matching is exact and case-sensitive, so any other name, such as UTF-8 in capitals,
        // falls back to UTF8; a null name throws NullPointerException.
        if (enc.equals("utf-8")) encode = HttpUtil.ENCODE.UTF8;
        else if (enc.equals("sjis")) encode = HttpUtil.ENCODE.SJIS;
        else if (enc.equals("euc-jp")) encode = HttpUtil.ENCODE.EUC_JP;
        else encode = HttpUtil.ENCODE.UTF8;
    }

    @Override
    public void setUp(Context context, ViewGroup root) {
        baseView = Versatile.inflateLayout(context, resLayout);
        initView(baseView);

        // Any views already in root are removed, so root ends up holding only this panel.
        root.removeAllViews();
        root.addView(baseView);
    }
}
