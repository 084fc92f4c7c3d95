/*
 * Search bar state that performs no search: it shows the search box, keeps the option pane hidden
 * and returns an empty URL on submit, so the fragment sends nothing and no history is written. A
 * single shared instance is used for all callers.
 */
package raix.snow69it.android.multiserch.fragment.searchbar;

import android.util.Log;
import android.view.View;

import raix.snow69it.android.multiserch.itementry.EngineEntry;

import sri.android.utility.D;
import sri.android.utility.Versatile;

/**
 * 検索を行わない状態のSearchbar<br>
 * <ul>
 * <li>送信しても空のURLを返す</li>
 * </ul>
 */
class StateNull extends SearchBarState {

    /**
     * Eagerly created singleton; being shared, its parent reference is whatever the last init call
     * gave it.
     */
    private static final StateNull instance = new StateNull();
    public static StateNull getInstance() { return instance; }
    private StateNull() {}

    @Override
    public void initSearchBar(EngineEntry entry) {
        Log.v(StateKeyword.class.getSimpleName() + D.getMethodName(), " ");



        // Unlike the other states, currentEngine is not assigned here.
        parent.searchBox.setVisibility(View.VISIBLE);
        parent.transitSubmit.setVisibility(View.INVISIBLE);
        hideOption();
    }

    @Override
    public void onStartInput() {
        Versatile.showIME(parent.etKeyword.getContext(), parent.etKeyword);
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
        // The empty string is the signal SearchbarFragmentAbstract.onSubmit checks before calling
        // its submit listener.
        return "";
    }

    @Override
    public void closeOptionWithAnimate() {}

    @Override
    public void openOptionWithAnimate() {

        openOption();
        getOptionSize();

        // Animates the pane open and hides it again when done, so the option pane is never left
        // showing in this state.
        animate(parent.paneOption,
                parent.optionToY,
                parent.optionFromY,
                animDuration,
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
