/*
 * Single-method callback to run when the search button is tapped.
 */
package raix.snow69it.android.multiserch.fragment.searchbar;

/**
 * 検索ボタンを押したときのtouchListener
 *
 */
public interface SearchButtonTappedListener {
    public void onSearchButtonTapped();
}
