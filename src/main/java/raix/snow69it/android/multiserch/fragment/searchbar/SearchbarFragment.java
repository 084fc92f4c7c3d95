/*
 * Search bar fragment with a single layout. Its only extra button, on the right, starts voice
 * input with the VOICE_INPUT ordinal as request code, and every click also goes through the base
 * class's handler.
 */
package raix.snow69it.android.multiserch.fragment.searchbar;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.model.Const;

import sri.android.utility.D;
import sri.android.utility.IntentManager;

/**
 * 検索窓を表示するFragment
 *
 */
public class SearchbarFragment extends SearchbarFragmentAbstract implements View.OnClickListener, View.OnTouchListener {
    private final String TAG = SearchbarFragment.class.getSimpleName();

    // viewが作成されたイベント
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searchbar, container, false);
    }

    /**
     * searchBar is assigned before show(false) and the base init, so it is already set when they
     * run, and the bar starts out hidden.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // 検索画面ウィンドウを得る
        searchBar = getView().findViewById(R.id.pane_searchbar_header_root);
        // 検索画面を非表示にする
        show(false);
        // 各ビューを初期化する
        super.init(savedInstanceState);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // ボタンのクリックイベントを登録する
        getView().findViewById(R.id.btn_searchbar_right).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Base handling runs first for every click; here only the right button adds voice input,
        // and any other id is left alone.
        super.onClick(v);
        Log.v(TAG+D.getMethodName(), " ");

        switch (v.getId()) {
        case R.id.btn_searchbar_right: // 右ボタン押下時
            // 音声入力を開始する
            IntentManager.startVoiceInput(this, Const.RequestCode.VOICE_INPUT.ordinal());
            break;
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
