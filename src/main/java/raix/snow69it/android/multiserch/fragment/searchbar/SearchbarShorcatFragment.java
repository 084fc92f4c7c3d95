/*
 * Concrete search bar used as the shortcut screen: it inflates the search bar layout, makes itself
 * visible without starting input, and adds a voice-input button on top of the shared behaviour. A
 * static field keeps the most recently initialised instance so other code can reach it through
 * getInstance. Voice input is started with the VOICE_INPUT request code, and the recognized text
 * comes back through the base class's onActivityResult.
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
 * ユーザーがキーワードを入力してURLを投げるやつ
 */
public class SearchbarShorcatFragment extends SearchbarFragmentAbstract implements View.OnClickListener,
        View.OnTouchListener {

    private final String TAG = SearchbarShorcatFragment.class.getSimpleName();

    /**
     * Set in init, so it stays null until a view has been created, and holds only the last
     * instance that ran init.
     */
    private static SearchbarShorcatFragment instance;
    private View searchBar;

    public static SearchbarShorcatFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searchbar, container, false);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        instance = this;
        searchBar = getView().findViewById(R.id.pane_searchbar_header_root);
        // The bar is made visible without input before the shared setup runs.
        show(false);
        super.init(savedInstanceState);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // 音声認識
        getView().findViewById(R.id.btn_searchbar_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the shared buttons first; this switch only adds the voice input
        // button.
        super.onClick(v);

        Log.v(TAG + D.getMethodName(), " ");

        switch (v.getId()) {

            case R.id.btn_searchbar_right:
                IntentManager.startVoiceInput(this, Const.RequestCode.VOICE_INPUT.ordinal());
                break;
            default:
        }
    }

}
