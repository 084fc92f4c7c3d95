/*
 * Search bar state for engines that have an option pane. Opening slides the pane in and closes the
 * keyboard; closing and hiding slide it back out before closeOption runs. On submit the URL is
 * built from the option fragment's query string when the pane is open, otherwise from the plain
 * keyword, and in both cases the keyword is added to and saved in the history.
 */
package raix.snow69it.android.multiserch.fragment.searchbar;

import android.content.Context;
import android.util.Log;
import android.view.View;

import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.model.HistoryFactory;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.D;
import sri.android.utility.Versatile;

/**
 * {@link EngineType#OPTIONABLE}用Searchbar<br>
 * <ul>
 * <li>オプションを持つ</li>
 * </ul>
 */
class StateOptionable extends SearchBarState {

    public static StateOptionable newInstance() {
        return new StateOptionable();
    }

    private StateOptionable() {}

    @Override
    public void initSearchBar(EngineEntry entry) {
        Log.v(StateOptionable.class.getSimpleName() + D.getMethodName(), " ");

        currentEngine = entry;

        parent.searchBox.setVisibility(View.VISIBLE);
        parent.transitSubmit.setVisibility(View.INVISIBLE);
        // Lays out the bar with the option pane closed, so a new engine always starts with options
        // shut.
        closeOption();
    }

    @Override
    public void onStartInput() {
        Versatile.showIME(parent.etKeyword.getContext(), parent.etKeyword);
        parent.etKeyword.setSelection(parent.etKeyword.getText().length());

    }

    private void onOptionOpend() {
        // Called when the open animation ends; the keyboard is dismissed once the pane is fully
        // shown.
        Versatile.dismissIME(parent.etKeyword.getContext(), parent.etKeyword);
    }

    @Override
    public void onOptionClosed() {
    }

    @Override
    public String onSubmit() {
        String keyword = parent.etKeyword.getText().toString();
        Context context = parent.getActivity();

        String url;

        // The open flag picks the URL type: with the pane open the option fragment turns the
        // keyword into a query string that goes to the option URL builder.
        if (isOpenOption) {
            url =
                    IppatsuKunUtil.getOptionSearchUrl(context, currentEngine,
                            parent.optionFragment.getQueryString(keyword));
        } else {
            url = IppatsuKunUtil.getKeywordSearchUrl(context, currentEngine, keyword);
        }

        // 履歴追加
        HistoryFactory.getInstance().getKeywordHistory(context).addHistory(keyword);
        HistoryFactory.getInstance().getKeywordHistory(context).save(context);
        Versatile.dismissIME(context, parent.etKeyword);
        return url;
    }

    @Override
    public void closeOptionWithAnimate() {

        // 開いているなら
        if (isOpenOption) {
            getOptionSize();

            animate(parent.paneOption, parent.optionFromY, parent.optionToY,
            animDuration, new SearchbarFragmentAbstract.OnAnimateFinished() {

                @Override
                public void onAnimateFinished() {
                    closeOption();
                }
            });
        }
    }

    @Override
    public void openOptionWithAnimate() {
        openOption();
        getOptionSize();

        animate(parent.paneOption, parent.optionToY, parent.optionFromY,
        animDuration, new SearchbarFragmentAbstract.OnAnimateFinished() {

            @Override
            public void onAnimateFinished() {
                onOptionOpend();
            }
        });
    }

    @Override
    public void hideWithAnimation() {

        // An open pane is slid closed first and the bar is hidden only after that animation ends;
        // with the pane closed the bar is hidden at once.
        if (isOpenOption) {

            getOptionSize();
            animate(parent.paneOption,
                    parent.optionFromY,
                    parent.optionToY,
                    animDuration,
                    new SearchbarFragmentAbstract.OnAnimateFinished() {

                        @Override
                        public void onAnimateFinished() {
                            closeOption();
                            animHide();
                        }
                    });

        } else{
            animHide();
        }
    }
}
