/*
 * Base of the state objects that decide how the search bar behaves for the current kind of item:
 * subclasses set the bar up for an engine, open and close the option pane, and handle submit and
 * the start of input. Each state works on views and fields owned by its parent
 * SearchbarFragmentAbstract, so init must be called before any other method. The shared helpers
 * here toggle the option pane and its open button, and compute the pane's slide range from the
 * bar's position. They also run translate animations that report their end through a callback.
 */
package raix.snow69it.android.multiserch.fragment.searchbar;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.EngineEntry;

import sri.android.utility.Versatile;

/**
 * 検索窓の状態差
 * 
 */
public abstract class SearchBarState {
    // 親クラス
    protected SearchbarFragmentAbstract parent;
    // 現在選択しているエンジン
    protected EngineEntry currentEngine;
    // アニメーション時間
    protected final int animDuration = 250;
    // オプションが開いている状態か
    protected boolean isOpenOption = false;

    public void init(SearchbarFragmentAbstract parent) {
        this.parent = parent;
    }
    
    public abstract void initSearchBar(EngineEntry item);

    // 実行時（オプションボタン押下時）
    public abstract void openOptionWithAnimate();
    // クローズ後のコールバック
    public abstract void onOptionClosed();
    // オプションをアニメーションで閉じる
    public abstract void closeOptionWithAnimate();

    /**
     * 検索実行時の処理
     * @return
     */
    public abstract String onSubmit();

    // 現在選択しているエンジンを返す
    public EngineEntry getCurrentEngine() {
        return currentEngine;
    }

    /**
     * 入力開始時の処理
     */
    public abstract void onStartInput();

    /**
     * 検索窓を隠す
     */
    public void hide() {
        // Dismisses the keyboard first, then resets the bar for the current engine so it is back
        // in its starting state when shown again, and finally removes the whole fragment view from
        // layout with GONE.
        Versatile.dismissIME(parent.getActivity(), parent.etKeyword);
        // 画面初期化
        initSearchBar(currentEngine);
        // 検索窓を隠す
        parent.getView().setVisibility(View.GONE);
    }
    
    /**
     * アニメーションで検索窓を隠す
     */
    public abstract void hideWithAnimation();

    // 検索窓を隠す
    protected void animHide() {
        // アニメーション
        Versatile.animateStayAfter(
                parent.searchBar,
                parent.searchBar.getLeft(),
                parent.searchBar.getLeft(),
                parent.searchBar.getTop(),
                parent.searchBar.getTop() - (parent.getResources().getDimension(R.dimen.headerHeight) * 2),
                parent.ANIMATION_DURATION_MS, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                    // The bar slides up by twice headerHeight, so top 0 with a 56px header ends at
                    // -112, and only when that slide ends does parent.hide() run.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 検索窓を隠す
                        parent.hide();
                    }
                });
    }
    
    public boolean isOpenOption() {
        return isOpenOption;
    }

    // オプション表示位置を設定する
    protected void getOptionSize() {
        // For a bottom bar the pane's range runs from its top down by its height, and for a top
        // bar it runs up by its height. With top 100 and height 60 that is 100 to 160 at the
        // bottom and 100 to 40 at the top. Before layout both getTop and getHeight return 0.
        if(SearchbarClassicFragment.isBottomSearch) {
            parent.optionFromY = parent.paneOption.getTop();
            parent.optionToY = parent.optionFromY + parent.paneOption.getHeight();
        } else {
            parent.optionFromY = parent.paneOption.getTop();
            parent.optionToY = parent.optionFromY - parent.paneOption.getHeight();
        }
    }

    // オプションを開く
    protected void openOption() {
        isOpenOption = true;
        parent.paneOption.setVisibility(View.VISIBLE);
        parent.btnOptionOpen.setVisibility(View.INVISIBLE);
    }

    // オプションを閉じる
    protected void closeOption() {
        isOpenOption = false;
        parent.paneOption.setVisibility(View.INVISIBLE);
        parent.btnOptionOpen.setVisibility(View.VISIBLE);
    }

    // オプションを閉める
    protected void hideOption() {
        // Unlike closeOption, this also hides the open button, so neither the pane nor the way to
        // reopen it stays visible.
        isOpenOption = false;
        parent.paneOption.setVisibility(View.INVISIBLE);
        parent.btnOptionOpen.setVisibility(View.INVISIBLE);
    }

    // アニメーション
    protected void animate(final View view, int from, int to, int duration, final SearchbarFragmentAbstract.OnAnimateFinished onFinished) {
        // アニメーション
        TranslateAnimation animation = new TranslateAnimation(
                0,
                0,
                from - view.getTop(),
                to - view.getTop());
        // from and to are absolute y values, but TranslateAnimation takes offsets from the view's
        // current top, so both are shifted by getTop(). With top 100, from 100 and to 40, the view
        // moves from offset 0 to -60.
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // アニメーション後のcallback
                view.setAnimation(null);
                // The finished animation has just been detached from the view; onFinished must not
                // be null.
                onFinished.onAnimateFinished();
            }
        });
        // アニメーション実行
        view.startAnimation(animation);
    }
}
