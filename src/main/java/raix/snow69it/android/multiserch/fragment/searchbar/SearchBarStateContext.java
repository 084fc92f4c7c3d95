/*
 * Single shared factory that maps an item type to its search bar state. KEYWORD, OPTIONABLE and
 * TRANSIT each take their state class's newInstance, and every other type gets
 * StateNull.getInstance.
 */
package raix.snow69it.android.multiserch.fragment.searchbar;

import raix.snow69it.android.multiserch.itementry.ItemEntry;

public class SearchBarStateContext {
    // シングルトン
    private static final SearchBarStateContext instance = new SearchBarStateContext();
    public static SearchBarStateContext getInstance() { return instance; }
    private SearchBarStateContext() {}
    /**
     * 検索項目に対する状態クラスを返す
     * @param type
     * @return
     */
    public SearchBarState chgState(ItemEntry.ItemType type) {
        SearchBarState searchBarState;
        // A null type throws NullPointerException here, since a switch on an enum reads its
        // ordinal.
        switch (type) {
        case KEYWORD:
            searchBarState = StateKeyword.newInstance();
            break;
        case OPTIONABLE:
            searchBarState = StateOptionable.newInstance();
            break;
        case TRANSIT:
            searchBarState = StateTransit.newInstance();
            break;
        default:
            searchBarState = StateNull.getInstance();
            break;
        }
        return searchBarState;
    }
}
