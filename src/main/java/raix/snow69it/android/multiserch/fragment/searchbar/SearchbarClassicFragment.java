/*
 * Classic search bar that picks a bottom or top layout and adds two buttons to the base class's
 * click handling: the right one starts voice input and the left one opens BookmarkActivity. The
 * static isBottomSearch flag is read each time a view is created, so changing it affects only
 * views inflated later. SearchBarState also reads it to choose the option pane's slide direction.
 */
package raix.snow69it.android.multiserch.fragment.searchbar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import raix.snow69it.android.multiserch.BookmarkActivity;
import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.model.Const;

import sri.android.utility.IntentManager;

/**
 * 従来型検索窓
 *
 */
public class SearchbarClassicFragment extends SearchbarFragmentAbstract implements View.OnClickListener, View.OnTouchListener {
    // 検索窓を画面下部に表示するか
    public static boolean isBottomSearch = false;
    
    private final String TAG = SearchbarClassicFragment.class.getSimpleName();

    // viewが作成されたイベント
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 下部表示の場合は下部用レイアウトを使う
        return isBottomSearch ?
                inflater.inflate(R.layout.fragment_searchbar_classic_bottom, container, false) :
                inflater.inflate(R.layout.fragment_searchbar_classic_top, container, false);
    }
    
    @Override
    protected void initListener() {
        super.initListener();
        // ボタンのクリックイベントを登録する
        getView().findViewById(R.id.btn_searchbar_right).setOnClickListener(this);
        getView().findViewById(R.id.btn_searchbar_left).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // The base handler always runs first; the switch then acts only on the two ids below, and
        // any other view gets nothing more here.
        super.onClick(v);

        switch (v.getId()) {
        case R.id.btn_searchbar_right: // 右ボタン押下時
            // 音声入力を開始する
            IntentManager.startVoiceInput(this, Const.RequestCode.VOICE_INPUT.ordinal());
            break;
        case R.id.btn_searchbar_left: // 左ボタン押下時
            // ブックマークActivityに遷移
            startActivity(new Intent(getActivity(), BookmarkActivity.class));
            break;
        }
    }
}
