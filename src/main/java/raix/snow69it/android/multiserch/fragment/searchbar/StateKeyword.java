/*
 * Search bar state for engines that offer no option pane. It records the engine, shows the keyword
 * search box and keeps the option pane hidden, even after an open animation, which ends by hiding
 * the pane again. On submit it builds a keyword search URL, stores the keyword in the keyword
 * history and saves it, then closes the keyboard.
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
 * 子Entryを持たないAbstractItemEntry用Searchbar
 */
class StateKeyword extends SearchBarState {

    /**
     * Each call returns a new object, so each state instance keeps its own current engine.
     */
    public static StateKeyword newInstance() {
        return new StateKeyword();
    }

    private StateKeyword() {}

    @Override
    public void initSearchBar(EngineEntry entry) {
        Log.v(StateKeyword.class.getSimpleName() + D.getMethodName(), " ");

        currentEngine = entry;

        parent.searchBox.setVisibility(View.VISIBLE);
        parent.transitSubmit.setVisibility(View.INVISIBLE);
        hideOption();
    }

    @Override
    public void onStartInput() {
        Versatile.showIME(parent.etKeyword.getContext(), parent.etKeyword);
        // Moves the cursor to the end of any existing text after opening the keyboard.
        parent.etKeyword.setSelection(parent.etKeyword.getText().length());
    }

    private void onOptionOpend() {
        hideOption();
    }

    @Override
    public void onOptionClosed() {
        hideOption();
    }

    @Override
    public String onSubmit() {
        EngineEntry selectedEntry = currentEngine;
        String keyword = parent.etKeyword.getText().toString();
        Context context = parent.getActivity();
        parent.getTag();

        String url = IppatsuKunUtil
                .getKeywordSearchUrl(context, selectedEntry, keyword);

        // 履歴追加
        HistoryFactory.getInstance().getKeywordHistory(context).addHistory(keyword);
        // History is saved right after each add, so a submitted keyword persists even if the app
        // stops later.
        HistoryFactory.getInstance().getKeywordHistory(context).save(parent.getActivity());
        Versatile.dismissIME(context, parent.etKeyword);
        return url;
    }

    @Override
    public void closeOptionWithAnimate() {}

    @Override
    public void openOptionWithAnimate() {

        openOption();
        getOptionSize();

        // The open animation goes from optionToY back to optionFromY, the reverse of the closing
        // direction used in StateOptionable, and hides the pane once it finishes.
        animate(parent.paneOption, parent.optionToY, parent.optionFromY, animDuration,
                new SearchbarFragmentAbstract.OnAnimateFinished() {

                    @Override
                    public void onAnimateFinished() {
                        onOptionOpend();
                    }
                });
    }

    @Override
    public void hideWithAnimation() {
        animHide();
    }
}
