/*
 * Hosts a toolbar of up to five buttons (two on the left, a search/submit button and two on the
 * right) and forwards their taps and long presses, as ToolbarFunction values, to a single owner.
 * The owner set through setOwner is asked at once to configure icons by calling setUp, which shows
 * a button only when its drawable id is positive. The search button's image can come from a user
 * PNG in the app's files directory. An observer registered on
 * ID_OBSERVE_TOOLBAR_SEARCH_ICON_CHANGED reloads that image whenever the notification arrives.
 * Views are looked up once in init, so setUp and setOwner rely on init having run first.
 */
package raix.snow69it.android.multiserch.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;

import raix.snow69it.android.multiserch.R;

import sri.android.utility.D;
import sri.android.utility.IOUtil;
import sri.android.utility.ObserverCenter;
import sri.android.utility.Versatile;
import sri.android.utility.fragment.FragmentBase;

/**
 * ツールバー
 *
 */
public class ToolbarFragment extends FragmentBase implements View.OnClickListener, View.OnLongClickListener, ObserverCenter.IObserver {
    // ログ出力用TAG
    private final String TAG = ToolbarFragment.class.getSimpleName();
    // ボタン群
    private View btnLeft01, btnLeft02, btnRight01, btnRight02, btnSubmit;
    // アイコン群
    private ImageView imgLeft01, imgLeft02, imgRight01, imgRight02;
    // フリックメニューのアイコン群
    private final int[] flickmenuCenterImgs = {R.id.img_toolbar_flickmenu_01, R.id.img_toolbar_flickmenu_03, R.id.img_toolbar_flickmenu_05};
    
    // ツールの種別
    public enum ToolbarFunction {
        /**
         * The click and long-click handlers in this class emit only the first five values.
         */
        LEFT01, LEFT02, RIGHT01, RIGHT02, SUBMIT,
        FLICK01, FLICK02, FLICK03, FLICK04, FLICK05,
        FLICK_LEFT01_01, FLICK_LEFT01_02, FLICK_LEFT01_03, FLICK_LEFT01_04, FLICK_LEFT02_01,
        FLICK_RIGHT01_01, FLICK_RIGHT01_02, FLICK_RIGHT01_03, FLICK_RIGHT01_04, FLICK_RIGHT01_05, FLICK_RIGHT02_01,
    };

    // 検索フィールドアイコン画像
    private int resIdDrawableSubmit = R.drawable.ic_search_black_74;

    /**
     * このFragmentの管理者
     *
     */
    public interface ToolbarOwnerInterface {
        /**
         * Called from setOwner with this fragment, so the owner can call setUp with its own icon
         * ids.
         */
        public void initIcon(ToolbarFragment toolbar); // ツールバーのアイコン初期化
        public void onToolClicked(ToolbarFunction tool); // ボタンクリック時の動作
        public void onToolLongClicked(ToolbarFunction tool); // ボタン長押し時の動作
    }
    // 管理者
    private ToolbarOwnerInterface toolbarOwner = new ToolbarOwnerInterface() {
        @Override
        public void onToolClicked(ToolbarFunction tool) { // ボタンクリック時の動作
        }
        @Override
        public void initIcon(ToolbarFragment toolbar) { // ツールバーのアイコン初期化
            // The default owner passes -1 for every icon, so setUp marks all five buttons
            // INVISIBLE; it also ignores every tap and long press.
            toolbar.setUp(-1, -1, -1, -1, -1, false);
        }
        @Override
        public void onToolLongClicked(ToolbarFunction tool) {
        }
    };

    /**
     * フリックメニュー動作をする者が実装する
     *
     */
    public interface ToolbarFlickMenuListener {
        public void onFlickMenu(ToolbarFunction tool);
    }
    // フリックメニュー動作リスナ
    private ToolbarFlickMenuListener toolbarFlickMenuListener = new ToolbarFlickMenuListener() {
        @Override public void onFlickMenu(ToolbarFunction tool) {
        }
    };
    
    /**
     * フリックメニューの状態を管理する
     *
     */
    public static class MenuItem {
        // 文字リソースID
        private int resIdString;
        // 画像リソースID
        private int resIdDrawable;
        
        /**
         * Holds a label string resource and an icon drawable resource; setMenu shows only the
         * icon, while hover shows the icon and also sets the label text.
         */
        public MenuItem(int resIdString, int resIdDrawable) {
            this.resIdString = resIdString;
            this.resIdDrawable = resIdDrawable;
        }

        // メニュー状態にする
        public void setMenu(ImageView image) {
            image.setImageResource(resIdDrawable);
        }

        public void hover(ImageView image, TextView text) {
            image.setImageResource(resIdDrawable);
            text.setText(resIdString);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself, and a
        // fragment's view must not already have a parent.
        return inflater.inflate(R.layout.fragment_toolbar, container, false);
    }

    /**
     * Order matters: initVar fills the button and icon fields that initListener then uses, and the
     * observer is registered under the same id string that onDestroyView removes.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // 変数を初期化する
        initVar();
        // リスナを初期化する
        initListener();
        // タッチイベントの伝播を有効化する
        touchEventBubblingEnable();
        // オブザーバを登録する
        ObserverCenter.getInstanse().addObserver("ID_OBSERVE_TOOLBAR_SEARCH_ICON_CHANGED", this);
    }

    /**
     * Picks the search icon in priority order: a readable toolbar_search_icon.png in the app's
     * files directory, then resIdIcon if positive, then the built-in ic_search_black_74. For
     * example, with no file and resIdIcon of -1, both earlier steps leave img null and the default
     * drawable is drawn. Needs the fragment view to exist, since it calls getView().
     */
    public void initSearchbarImage(int resIdIcon) {
        File imgFile = new File(IOUtil.getDirPackageFiles(getActivity())+"/toolbar_search_icon.png");
        Bitmap img = null;
        // ユーザ定義の画像を読み込む
        if(imgFile.canRead()) {
            try {
                img = IOUtil.openImageFileInAppData(getActivity(), new File("toolbar_search_icon.png"));
                ((ImageView) getView().findViewById(R.id.img_toolbar_submit)).setImageBitmap(img);
            } catch (FileNotFoundException e) {
                // A failed load leaves img null, so the resource fallbacks below still run.
                e.printStackTrace();
            }
        } else {
            // 検索アイコン画像
            getResources().getDrawable(resIdIcon);
        }

        if(img == null && resIdIcon > 0) {
            img = Versatile.convertToBitmap(getActivity(), resIdIcon);
        }
        if(img == null) {
            img = Versatile.convertToBitmap(getActivity(), R.drawable.ic_search_black_74);
        }
        // 検索フィールドの画像を設定する
        ((ImageView) getView().findViewById(R.id.img_toolbar_submit)).setImageBitmap(img);
    }

    @Override
    public void onDestroyView() {
        // Removes the registration under the same id used in init, so the observer center stops
        // calling update, which reaches into getView(), after the view is gone.
        super.onDestroyView();
        // オブザーバ登録削除する
        ObserverCenter.getInstanse().deleteObserver("ID_OBSERVE_TOOLBAR_SEARCH_ICON_CHANGED", this);
    }
    
    // 変数を初期化する
    private void initVar() {
        // ボタン群
        btnLeft01 = getView().findViewById(R.id.btn_toolbar_left01);
        btnLeft02 = getView().findViewById(R.id.btn_toolbar_left02);
        btnRight01 = getView().findViewById(R.id.btn_toolbar_right01);
        btnRight02 = getView().findViewById(R.id.btn_toolbar_right02);
        btnSubmit = getView().findViewById(R.id.btn_toolbar_submit);
        // アイコン群
        imgLeft01 = (ImageView)getView().findViewById(R.id.img_toolbar_left01);
        imgLeft02 = (ImageView)getView().findViewById(R.id.img_toolbar_left02);
        imgRight01 = (ImageView)getView().findViewById(R.id.img_toolbar_right01);
        imgRight02 = (ImageView)getView().findViewById(R.id.img_toolbar_right02);
    }

    // OnClickListenerを登録する
    private void initListener() {
        btnLeft01.setOnClickListener(this);
        btnLeft02.setOnClickListener(this);
        btnRight01.setOnClickListener(this);
        btnRight02.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // The same five buttons get long-click handling as well.
        btnLeft01.setOnLongClickListener(this);
        btnLeft02.setOnLongClickListener(this);
        btnRight01.setOnLongClickListener(this);
        btnRight02.setOnLongClickListener(this);
        btnSubmit.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Log.v(TAG+D.getMethodName(), " ");
        // Each button id maps to exactly one ToolbarFunction; a view with any other id falls
        // through without calling the owner.
        switch (v.getId()) {
        case R.id.btn_toolbar_right01: // 右端第一ボタンタップ時
            toolbarOwner.onToolClicked(ToolbarFunction.RIGHT01);
            break;
        case R.id.btn_toolbar_submit: // 検索ボタンタップ時
            toolbarOwner.onToolClicked(ToolbarFunction.SUBMIT);
            break;
        case R.id.btn_toolbar_left01: // 左第一ボタンタップ時
            toolbarOwner.onToolClicked(ToolbarFunction.LEFT01);
            break;
        case R.id.btn_toolbar_left02: // 左第二ボタンタップ時
            toolbarOwner.onToolClicked(ToolbarFunction.LEFT02);
            break;
        case R.id.btn_toolbar_right02: // 右端第二ボタンタップ時
            toolbarOwner.onToolClicked(ToolbarFunction.RIGHT02);
            break;
        }
    }
    
    // ツールバーのアイコンをセットする
    public void setUp(int resIdDrawableLeft01, int resIdDrawableLeft02, int resIdDrawableSubmit, int resIdDrawableRight01, int resIdDrawableRight02, boolean flickMenu) {
        // それぞれのアイコンを設定する
        if(resIdDrawableLeft01 > 0) {
            // Each of the five slots follows one rule: a positive id sets the icon and shows the
            // button, while zero or a negative id such as the default owner's -1 makes it
            // INVISIBLE, which keeps its layout space.
            imgLeft01.setImageResource(resIdDrawableLeft01);
            btnLeft01.setVisibility(View.VISIBLE);
        } else {
            btnLeft01.setVisibility(View.INVISIBLE);
        }
        if(resIdDrawableLeft02 > 0) {
            imgLeft02.setImageResource(resIdDrawableLeft02);
            btnLeft02.setVisibility(View.VISIBLE);
        } else {
            btnLeft02.setVisibility(View.INVISIBLE);
        }
        if(resIdDrawableSubmit > 0) {
            // Stored so update can redraw the submit icon with this same id later; a non-positive
            // id leaves the previous value, initially ic_search_black_74.
            this.resIdDrawableSubmit = resIdDrawableSubmit;
            // 検索フィールドの画像を設定する
            initSearchbarImage(resIdDrawableSubmit);
            btnSubmit.setVisibility(View.VISIBLE);
        } else {
            btnSubmit.setVisibility(View.INVISIBLE);
        }
        if(resIdDrawableRight01 > 0) {
            imgRight01.setImageResource(resIdDrawableRight01);
            btnRight01.setVisibility(View.VISIBLE);
        } else {
            btnRight01.setVisibility(View.INVISIBLE);
        }
        if(resIdDrawableRight02 > 0) {
            imgRight02.setImageResource(resIdDrawableRight02);
            btnRight02.setVisibility(View.VISIBLE);
        } else {
            btnRight02.setVisibility(View.INVISIBLE);
        }
    }
    
    // このツールバーの管理者を登録する
    public void setOwner(ToolbarOwnerInterface owner) {
        // ownerを登録する
        toolbarOwner = owner;
        // アイコンを初期化する
        owner.initIcon(this);
    }
    
    // オーナ登録されているクラスを返す
    public Class getOwnerClass() {
        // Returns the runtime class of the current owner, which is the anonymous default class
        // until setOwner replaces it.
        return toolbarOwner.getClass();
    }
    
    // フリックメニューのリスナを登録する
    public void setFlickMenuListener(ToolbarFlickMenuListener listener) {
        // Replaces the default listener, whose onFlickMenu does nothing.
        toolbarFlickMenuListener = listener;
    }

    /**
     * Called by ObserverCenter for the id registered in init; any other observeID is ignored.
     */
    @Override
    public void update(String observeID, Object observable, Object param) {
        // The redraw uses the search icon id last given to setUp.
        if(observeID.equals("ID_OBSERVE_TOOLBAR_SEARCH_ICON_CHANGED")) {
            // ツールバーの検索アイコンを再設定
            initSearchbarImage(resIdDrawableSubmit);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Mirrors onClick but calls onToolLongClicked; ids not listed are ignored.
        switch (v.getId()) {
        case R.id.btn_toolbar_right01: // 右端第一ボタン長押し時
            toolbarOwner.onToolLongClicked(ToolbarFunction.RIGHT01);
            break;
        case R.id.btn_toolbar_submit: // 検索ボタン長押し時
            toolbarOwner.onToolLongClicked(ToolbarFunction.SUBMIT);
            break;
        case R.id.btn_toolbar_left01: // 左第一ボタン長押し時
            toolbarOwner.onToolLongClicked(ToolbarFunction.LEFT01);
            break;
        case R.id.btn_toolbar_left02: // 左第二ボタン長押し時
            toolbarOwner.onToolLongClicked(ToolbarFunction.LEFT02);
            break;
        case R.id.btn_toolbar_right02: // 右端第二ボタン長押し時
            toolbarOwner.onToolLongClicked(ToolbarFunction.RIGHT02);
            break;
        }
        // Returning true for every view, including unlisted ones, tells Android the long press was
        // consumed, so no ordinary click follows it.
        return true;
    }
}
