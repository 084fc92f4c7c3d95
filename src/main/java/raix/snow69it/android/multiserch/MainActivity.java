/*
 * MainActivity chooses one of three screen builders from stored preferences when it is created,
 * then hands most lifecycle, back-key, intent and fragment callbacks to that builder, which owns
 * the layout and behavior. Before the choice it runs a version check that shows a release-note
 * dialog after an upgrade, or a welcome dialog on first install, when it also switches on the
 * in-app browser preference. After the builder's own onCreate it opens an analytics session,
 * records a page view and a boot event, and dispatches them; onDestroy closes that session. Every
 * forwarding method relies on onCreate having assigned the builder.
 */
package raix.snow69it.android.multiserch;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import raix.snow69it.android.multiserch.fragment.CustomDialogFragment;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.util.GATrackManager;

import sri.android.utility.D;
import sri.android.utility.Versatile;
import sri.android.utility.VersionChecker;
import sri.android.utility.fragment.FragmentBase;

public class MainActivity extends ActivityBase {
    private MainActivityBuilderAbstract mainViewer;
    private final String TAG = MainActivity.class.getSimpleName();

    /*
     * Constructor, initializer *********************************
     * **
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.v(TAG + D.getMethodName(), savedInstanceState == null ? "null" : "not null");
        
        /* check version and build revlease note */
        chkVersion();

        // Portrait is forced only when display rotation is disabled in preferences; otherwise the
        // activity keeps its default orientation handling.
        if (! PrefAdapter.getDisplayRotatioEnable(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Classic mode wins over the in-app browser setting; the classic builder is one shared
        // instance, while the other two are created fresh on every onCreate.
        if (PrefAdapter.getClassicMode(this)) {
            mainViewer = MainActivityClassicBuilder.getInstance();
        } else if (PrefAdapter.getUseInAppBrower(this)) {
            mainViewer = new MainActivityLatestBuilderWithBrowser();
        } else {
            mainViewer = new MainActivityLatestBuilderNoBrowser();
        }

        // init must come before onCreate, because the builder's onCreate reads the activity field
        // that init stores.
        mainViewer.init(this);
        mainViewer.onCreate(savedInstanceState);

        GATrackManager.startNewSession(this);
        GATrackManager.trackPageView(TAG);
        // The event is built from the app version name, the fixed text "boot", the stored UUID and
        // a value of 0.
        GATrackManager.trackEvent(Versatile.getVersionName(this), "boot", PrefAdapter.getUUID(this), 0);
        GATrackManager.dispatch();
        debug();

    }

    private void debug() {
    }

    /**
     * Returns null until onCreate has chosen a builder.
     */
    public MainActivityBuilderAbstract getViewer() {
        return mainViewer;
    }

    /**
     * The listener has three cases: an unchanged version does nothing, a changed version shows the
     * release notes, and a first boot shows the install text and sets the in-app browser
     * preference to true.
     */
    private void chkVersion() {
        
        VersionChecker.checkVersion(this, // context
                PrefAdapter.PrefKey.VERSION_CODE.text,
                new VersionChecker.OnVersionEventListener() {
                    @Override
                    public void onVersionNotChanged(String curVersion) {
                        
                    }

                    @Override
                    public void onVersionChanged(String oldVersion, String curVersion) {
                        {
                            /* current version feature list */
                            final View vContent = Versatile.inflateLayout(MainActivity.this, R.layout.dialog_releasenote);
                            ((TextView) vContent.findViewById(R.id.txt_release_title)).setText(R.string.release_title);
                            ((TextView) vContent.findViewById(R.id.txt_release_header)).setText(R.string.release_header);
                            ((TextView) vContent.findViewById(R.id.txt_release_body)).setText(R.string.release_body);
                            ((TextView) vContent.findViewById(R.id.txt_release_footer)).setText(R.string.release_footer);
                            // The dialog title argument is empty, so the release title appears
                            // only through the title view inside the inflated layout.
                            new CustomDialogFragment.CustomDialogBuilder(MainActivity.this, "")
                                    .setView(vContent)
                                    .setNeutralButton(R.string.tmpl_close, null).show();
                        }
                    }

                    @Override
                    public void onFirstBoot(String curVersion) {
                        {
                            /* initial angouncement */
                            final View vContent = Versatile.inflateLayout(MainActivity.this, R.layout.dialog_releasenote);
                            ((TextView) vContent.findViewById(R.id.txt_release_title)).setText(R.string.installed_title);
                            ((TextView) vContent.findViewById(R.id.txt_release_header)).setText(R.string.installed_header);
                            ((TextView) vContent.findViewById(R.id.txt_release_body)).setText(R.string.installed_body);
                            ((TextView) vContent.findViewById(R.id.txt_release_footer)).setText(R.string.installed_footer);
                            // As on upgrade, the inflated layout is used as the dialog body.
                            new CustomDialogFragment.CustomDialogBuilder(MainActivity.this, "")
                                    .setView(vContent)
                                    .setNeutralButton(R.string.tmpl_close, null).show();

                            /* initial opration */
                            PrefAdapter.putUseInAppBrower(MainActivity.this, true);
                        }
                    }

                });
    }

    /**
     * The result is passed on after the base class has handled it; the classic builder uses it to
     * refresh after the favorites editor returns.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mainViewer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();

        mainViewer.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        mainViewer.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        mainViewer.onStop();
    }

    /**
     * The builder is torn down before the analytics session is stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mainViewer.onDestroy();
        GATrackManager.stopSession();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        mainViewer.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // The builder returns true when it consumed Back itself; only otherwise does the default
        // Back behavior run.
        if (!mainViewer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        mainViewer.onResumeFragments();
    }

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // The new intent is installed first because the builder's handler reads it through
        // getIntent; it is then swapped for an empty Intent with no action, so a later pass of
        // that handler finds neither a view nor a search request.
        setIntent(intent);
        mainViewer.onNewIntent();
        setIntent(new Intent());
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press on Back finishes the activity at once, bypassing the builder's Back
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        } else {
            return super.onKeyLongPress(keyCode, event);
        }
    }

    @Override
    public void onInited(FragmentBase fragment, Bundle savedInstanceState) {
        super.onInited(fragment, savedInstanceState);

        // Only the fragment is forwarded; the builder never sees the saved-state bundle here.
        mainViewer.onInited(fragment);
    }

    @Override
    public void onUp(FragmentBase fragment, Object arg) {
        // An up request from a fragment is treated exactly like a Back press, so it also goes
        // through the builder first.
        this.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The builder adds its own keys after the base state is written; the classic builder
        // stores its search-bar fragment tag here.
        mainViewer.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mainViewer.onRestoreInstanceState(savedInstanceState);
    }

}
