/*
 * Hosts the search bar: a keyword box, history and clear buttons, a submit button and a nested
 * option fragment, and turns the typed keyword into a URL sent to a submit listener. Setup runs in
 * init, but the engine-specific behaviour only starts once the option fragment reports back
 * through onInited, which restores the last used engine and calls changeEngine. changeEngine swaps
 * in a SearchBarState chosen by engine type, and most later calls (submit, open or close options,
 * hide, back press) are delegated to that state. The states read this fragment's package-visible
 * views, its option pane offsets and its option fragment directly.
 */
package raix.snow69it.android.multiserch.fragment.searchbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import raix.snow69it.android.multiserch.EngineNotFoundException;
import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.fragment.OptionFragment;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.model.Const;
import raix.snow69it.android.multiserch.model.HistoryFactory;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.D;
import sri.android.utility.Versatile;
import sri.android.utility.fragment.FragmentBase;
import sri.android.utility.fragment.OnInitedListener;

/**
 * ユーザーがキーワードを入力してURLを投げるやつ
 */
@SuppressWarnings("boxing")
public abstract class SearchbarFragmentAbstract extends FragmentBase
        implements
            View.OnClickListener, View.OnTouchListener, OnInitedListener {

    private final String TAG = SearchbarFragmentAbstract.class.getSimpleName();

    // 内包物
    protected ImageView imgIcon;
    /**
     * Package-visible view fields like this one are read and changed directly by the
     * SearchBarState classes in this package, so renaming or making them private breaks those
     * states.
     */
    View searchBox;
    View transitSubmit;
    EditText etKeyword;

    View searchBar;
    View paneOption;
    View btnOptionOpen;

    View btnHistory;
    View btnDelete;

    View root;

    // fragment tag keys
    protected enum FragmentArgsKey {
        /** @see OptionFragment */
        FRAGMENT_TAG_OPTION
    }

    /**
     * Length of the slide-in animation in showAnimation, in milliseconds.
     */
    final int ANIMATION_DURATION_MS = 200;

    OptionFragment optionFragment;

    /**
     * Current state strategy; it is only assigned in changeEngine, so every method that uses it
     * expects onInited to have run for the option fragment first.
     */
    SearchBarState stateEngineType;

    /**
     * Vertical offsets of the option pane used by the states' open and close animations; they
     * start at -1 and the states call getOptionSize just before reading them.
     */
    int optionFromY = -1;
    int optionToY = -1;

    /**
     * Tag of the nested option fragment; onInited compares incoming fragment tags with it, and
     * "-1" is the value kept when the arguments carry no tag.
     */
    protected String FRAGMENT_TAG_OPTION = "-1";

    /**
     * Default submit action opens the URL in a browser; setOnSubmitListener replaces it.
     */
    protected OnSubmitSearchbarListener onSubmitListener = new OnSubmitSearchbarListener() {
        @Override
        public void onSubmitSearchbar(String url) {
            IppatsuKunUtil.goBrowser(getActivity(), url);
        }
    };

    /**
     * Gives each instance a random UUID as its option fragment tag, so two search bars in one
     * activity can tell their own option fragments apart in onInited. Callers create the subclass
     * themselves and pass it in; the same object is returned with its arguments set.
     */
    public static SearchbarFragmentAbstract newInstance(SearchbarFragmentAbstract instance) {
        Bundle args = new Bundle();
        args.putString(FragmentArgsKey.FRAGMENT_TAG_OPTION.name(), UUID.randomUUID().toString());
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.v(TAG,
                "onActivityResult : "
                        + String.format("requestCode=%d, resultCode=%d", requestCode, resultCode));

        // A cancelled or failed request, including cancelled voice input, is ignored.
        if (resultCode != Activity.RESULT_OK) {
            Log.v(TAG, "!result_OK");
            return;
        }

        if (requestCode == Const.RequestCode.VOICE_INPUT.ordinal()) {

            // getting results from VoiceInput
            final ArrayList<String> results =
                    data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The recognizer's candidates are copied into an array because
            // AlertDialog.Builder.setItems takes a CharSequence array; choosing one puts it in the
            // keyword box, which in turn fires the text watcher and switches the clear and history
            // buttons.
            String[] dialog_items = new String[results.size()];
            for (int i = 0; i < results.size(); i++) {
                dialog_items[i] = results.get(i);
            }

            // showing dialog
            new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.voice_result))
                    .setItems(dialog_items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            etKeyword.setText(results.get(which));
                        }
                    }).setPositiveButton(R.string.tmpl_cancel, null).show();
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // bundleパース
        Bundle args = getArguments();
        // Reads the tag written by newInstance before anything else, because the nested fragment
        // added below is registered under it.
        FRAGMENT_TAG_OPTION = args.getString(FragmentArgsKey.FRAGMENT_TAG_OPTION.name());
        FRAGMENT_TAG_OPTION = (FRAGMENT_TAG_OPTION == null) ? "-1" : FRAGMENT_TAG_OPTION;

        initManager(savedInstanceState);

        // The option fragment is only added on a fresh start; on restore the fragment manager
        // brings back the old one under the same tag, and it still reaches onInited.
        if (savedInstanceState == null) {
            OptionFragment f = new OptionFragment();
            f.setOnInitedListener(this);

            Versatile.addNestedFragment(this, R.id.pane_searchbar_optionFragment, f,
                    FRAGMENT_TAG_OPTION);
        }

        // initVar must run before initListener and initView, since both use etKeyword and the
        // button fields it looks up.
        initVar();
        initListener();
        initView();
    }

    /**
     * 初期設定のviewに関する部分
     */
    private void initView() {

        // キーワード
        if (!PrefAdapter.getClearSearchbarKeyword(getActivity())) {
            // Unless the preference says to clear the keyword, the newest history entry (index 0)
            // is put back in the box; an empty history leaves the box empty.
            HistoryFactory.HistoryList history = HistoryFactory.getInstance().getKeywordHistory(getActivity());

            if (history.size() > 0)
                etKeyword.setText(history.get(0));

        }

        // 「履歴」ボタンか「クリア」ボタンのどちらを表示させるか
        switchClearOrHistory();
    }

    private void initVar() {

        etKeyword = (EditText) getView().findViewById(R.id.et_searchbar_keyword); // 入力キーワード
        btnHistory = getView().findViewById(R.id.btn_searchbar_history);
        btnDelete = getView().findViewById(R.id.btn_searchbar_delete);
        searchBox = getView().findViewById(R.id.pane_searchbar_searchbox);
        transitSubmit = getView().findViewById(R.id.btn_searchbar_submit_transit); // 送信ボタン
        paneOption = getView().findViewById(R.id.pane_option); // オプションペイン
        btnOptionOpen = getView().findViewById(R.id.pane_option_dummy);
        root = getView().findViewById(R.id.pane_searchbar_root);
        searchBar = getView().findViewById(R.id.pane_searchbar_header_root);
        imgIcon = (ImageView) getView().findViewById(R.id.img_searchbar_searchbox_icon);
    }

    private void initManager(Bundle savedInstanceState) {

        // オンメモリ再開ではないなら初期化
        if (savedInstanceState == null) {
            ItemEntryManager.getInstance().init(getActivity()); // オブジェクトの生成
        }
    }

    /**
     * このオブジェクトが持つリスナーの設定
     */
    protected void initListener() {

        // onTouch returns false, so these listeners never consume a touch and events keep flowing
        // to the views' normal handling.
        getView().findViewById(R.id.pane_searchbar_root).setOnTouchListener(this);
        getView().findViewById(R.id.pane_searchbar_header).setOnTouchListener(this);

        View.OnClickListener l = this;
        getView().findViewById(R.id.btn_searchbar_submit).setOnClickListener(l);
        getView().findViewById(R.id.btn_searchbar_delete).setOnClickListener(l);
        getView().findViewById(R.id.btn_searchbar_history).setOnClickListener(l);
        getView().findViewById(R.id.btn_searchbar_submit_transit).setOnClickListener(l);
        getView().findViewById(R.id.btn_option_close).setOnClickListener(l);
        getView().findViewById(R.id.btn_option_open).setOnClickListener(l);

        etKeyword.setOnEditorActionListener(new EditorActionListener());
        // Every text change re-evaluates which of the history or clear buttons is shown.
        etKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                switchClearOrHistory();
            }
        });
    }

    /**
     * 各種FragmentのView生成・初期化後のcallbackでオプションフラグメントの初期化を行う
     */
    @Override
    public void onInited(FragmentBase fragment, Bundle savedInstanceState) {

        Log.v(TAG + D.getMethodName(), fragment.getClass().getSimpleName());

        // Only the fragment whose tag matches this instance's option tag is taken; other fragments
        // calling onInited are just logged.
        String tag = fragment.getTag();

        // オプションフラグメント
        if ((tag != null) && tag.equals(FRAGMENT_TAG_OPTION)) {
            optionFragment = (OptionFragment) fragment;

            // Restores the last engine saved by changeEngine; if that ID no longer resolves, the
            // engine selected in the current category is used instead.
            String engineID = PrefAdapter.getLastSearchEngineID(getActivity());
            EngineEntry entry;
            try {
                entry = ItemEntryManager.getInstance().newEntry(engineID);
            } catch (EngineNotFoundException e) {
                entry = IppatsuKunUtil.getSelectedEngineByCurrentSelectedCategory();
            }

            changeEngine(entry);
        }
    }

    @Override
    public void onClick(View v) {
        Log.v(TAG + D.getMethodName(), " ");

        switch (v.getId()) {

            case R.id.btn_option_close:
                stateEngineType.closeOptionWithAnimate();
                break;

            // The submit buttons, history and clear buttons are handled here; the other cases
            // forward to the current state to open or close the option pane.
            case R.id.btn_searchbar_submit_transit:
                onSubmit();
                return;

            case R.id.btn_searchbar_history:
                onHistoryClicked();
                return;

            case R.id.btn_searchbar_delete:
                onDelete();
                return;

            case R.id.btn_searchbar_submit:
                onSubmit();
                break;

            case R.id.btn_option_open:
                stateEngineType.openOptionWithAnimate();
                break;
            default:
        }
    }

    /**
     * タッチイベントは消費しない
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * **メインからコールバック関数**
     * IMEを閉じ、オプションが開いていれば閉じてtrueを返す
     */
    @Override
    public boolean onBackPressed() {
        // The keyboard is dismissed on every back press; true is returned only when an open option
        // pane was closed, so the caller knows the press was consumed.
        Versatile.dismissIME(getActivity(), etKeyword);

        if (stateEngineType.isOpenOption()) {
            stateEngineType.closeOptionWithAnimate();
            return true;
        }

        return false;
    }

    /**
     * Needs optionFragment set, so it is first reached from onInited. The option fragment, hint
     * and icon are updated, then the state matching the engine type replaces the old one, is given
     * this fragment through init and lays out the bar through initSearchBar, in that order. The
     * right-hand button is hidden for transit engines and shown otherwise, and the engine ID is
     * saved so onInited can restore it next time.
     */
    public void changeEngine(EngineEntry engine) {
        Log.v(TAG + D.getMethodName(), " ");

        // engine変更
        optionFragment.init(engine);
        etKeyword.setHint(engine.getName());
        imgIcon.setImageBitmap(engine.getIcon(getActivity()));

        // 状態切り替え
        stateEngineType = SearchBarStateContext.getInstance().chgState(engine.getType());
        stateEngineType.init(this);

        stateEngineType.initSearchBar(engine);

        // transitEngineのみ
        if (engine.getType() == ItemEntry.ItemType.TRANSIT) {
            getView().findViewById(R.id.btn_searchbar_right).setVisibility(View.INVISIBLE);
        } else {
            getView().findViewById(R.id.btn_searchbar_right).setVisibility(View.VISIBLE);
        }

        PrefAdapter.putLastSearchEngineID(getActivity(), engine.getId());
    }

    public boolean isOptionOpend() {
        return stateEngineType.isOpenOption();
    }

    /**
     * Checks only this fragment's root view visibility, not whether the activity is on screen.
     */
    public boolean isShown() {
        return getView().getVisibility() == View.VISIBLE;
    }


    // 情報取得
    /*------------------------------*/

    /**
     * 現在、選択されているエンジン
     */
    public EngineEntry getCurrentEngine() {
        // The engine is held by the state, so this reflects the last changeEngine or initSearchBar
        // call.
        return stateEngineType.getCurrentEngine();
    }

    // 制御
    /*------------------------------*/

    /**
     * keyword設定
     */
    public void setKeyword(String keyword) {
        etKeyword.setText(keyword);
    }

    /**
     * 表示
     */
    public void show(final boolean startInput) {
        getView().setVisibility(View.VISIBLE);
        if (startInput) {
            startInput();
        }
    }

    /**
     * If already visible it only starts input when asked. Otherwise the bar slides down from two
     * header heights above its current top to that top; for example with a top of 0 and a header
     * height of 48 px it moves from -96 to 0 over 200 ms, and show runs at the end.
     */
    public void showAnimation(final boolean startInput) {
        if (isShown()) {
            if (startInput) {
                startInput();
            }
            return;
        }

        getView().setVisibility(View.VISIBLE);

        Versatile
                .animateStayAfter(
                        searchBar, // View
                        searchBar.getLeft(), // fromX
                        searchBar.getLeft(), // toX
                        searchBar.getTop() - 2.0f * getResources().getDimension(R.dimen.headerHeight), // fromY
                        searchBar.getTop(), // toY
                        ANIMATION_DURATION_MS, new Animation.AnimationListener() { // Listener

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                show(startInput);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {}

                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The bar is shown as it starts sliding in; show() then opens
                                // input when the animation ends.
                                searchBar.setVisibility(View.VISIBLE);
                            }

                        });

    }

    /**
     * 次の描画前にオプションを初期化し、入力を開始する
     */
    public void startInput() {
        Log.v(TAG + D.getMethodName(), " " + getTag());

        // Work is deferred to the next pre-draw pass so the views are laid out when the option
        // fragment is reset and the state opens the keyboard. The listener removes itself so it
        // runs once, and returning true lets that draw go ahead.
        etKeyword.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                Log.v(TAG + D.getMethodName(), " ");
                optionFragment.init(stateEngineType.getCurrentEngine());
                stateEngineType.onStartInput();

                // 最後にクリアする
                etKeyword.getViewTreeObserver().removeOnPreDrawListener(this);

                return true;
            }
        });


    }

    public void endInput() {
        Versatile.dismissIME(getActivity(), etKeyword);
    }

    /**
     * The state decides the URL; an empty string, as StateNull always returns, means nothing is
     * sent to the listener.
     */
    public void onSubmit() {
        String url = stateEngineType.onSubmit();

        if (!url.equals("")) {
            onSubmitListener.onSubmitSearchbar(url);
        }
    }

    /**
     * オプションアニメーションなし閉じ
     * 
     */
    public void closeOption() {
        // Resetting the bar through initSearchBar with the current engine closes the options
        // without animation, and each state lays out its views again.
        stateEngineType.initSearchBar(stateEngineType.getCurrentEngine());
    }

    public void closeOptionWithAnimate() {
        stateEngineType.closeOptionWithAnimate();
    }

    public void hide() {
        stateEngineType.hide();
    }

    public void hideAnimation() {

        // Skipped when the fragment view is already hidden, so no hide animation runs twice.
        if (!isShown()) {
            return;
        }

        stateEngineType.hideWithAnimation();
    }

    public void setOnSubmitListener(OnSubmitSearchbarListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    private void onHistoryClicked() {
        IppatsuKunUtil.showHistoryListDialog(getActivity(), etKeyword,
                HistoryFactory.getInstance().getKeywordHistory(getActivity()));
    }

    private void onDelete() {
        etKeyword.setText("");
    }

    private void switchClearOrHistory() {

        // Empty text shows the history button and hides the clear button; any text does the
        // opposite, and the two always occupy the same slot.
        if (etKeyword.getText().toString().equals("")) {
            btnHistory.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.INVISIBLE);
        } else {
            btnHistory.setVisibility(View.INVISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    /**
     * Treats the keyboard's search action as a submit; other actions return false so the default
     * handling still runs.
     */
    private class EditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
                onSubmit();
                return true;
            }
            return false;
        }
    }

    public interface OnAnimateFinished {
        public void onAnimateFinished();
    }

    public interface OnSubmitSearchbarListener {
        public void onSubmitSearchbar(String url);
    }
}
