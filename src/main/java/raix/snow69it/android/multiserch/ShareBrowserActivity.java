/*
 * Shows a dialog for choosing the bookmark directory that a shared URL and title are filed into,
 * then closes. shareMe builds the launching intent, with the URL in EXTRA_TEXT and the title in
 * EXTRA_SUBJECT. onCreate initialises the BookmarkManager singleton, builds and shows the dialog,
 * starts an analytics session and logs one addBookmark event. The back key, the cancel button, any
 * dismissal and a directory choice all end in finish(). onStop saves the bookmarks and onDestroy
 * sends the queued analytics and ends the session.
 */
package raix.snow69it.android.multiserch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import raix.snow69it.android.multiserch.itementry.BookmarkManager;
import raix.snow69it.android.multiserch.view.BookmarkDirListView;

import sri.android.utility.ObserverCenter;

public class ShareBrowserActivity extends Activity {
	private final String TAG = ShareBrowserActivity.class.getSimpleName();
	private final ShareBrowserActivity act = this;
	
    BookmarkManager bookman;
    
    GoogleAnalyticsTracker tracker;
    /**
     * act is assigned on the line above, because field initialisers run in declaration order, so
     * it is already this when getClass() runs here.
     */
    public final String eventCategory = act.getClass().getSimpleName();
    private final String eventAction_addBbookmark = "addBookmark";
    public final String eventLabel = "null";
    
	/**
	 * This builds an explicit intent, so the dialog can be opened from any context with just a URL
	 * and a title.
	 */
	public static void shareMe(Context c , String url, String title){
		Intent intent = new Intent(c, ShareBrowserActivity.class);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		c.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.bookman = BookmarkManager.getInstance();
    	// Initialisation has to come before showDialog, which reads getDirList from this manager.
    	bookman.init(this);

		showDialog();
    	
		// initStats assigns tracker, so it must run before trackEvent, which logs the event with a
		// value of 1.
		initStats();
		tracker.trackEvent(eventCategory, eventAction_addBbookmark, eventLabel, 1);
	}

	@Override
	public void onStop(){
		super.onStop();

		// The save runs on every stop, whether or not a bookmark was added, and its result is only
		// logged.
		if( bookman.saveBookmark() ){
			Log.v(TAG, "bookmark save succeed");
		}else{
			Log.v(TAG, "bookmark save filed");
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	     
		if (tracker != null) {
			// dispatch sends the queued page view and event before the session is stopped.
			tracker.dispatch();
			tracker.stopSession();
		}
	}
	private void initStats(){
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.startNewSession(getResources().getString(R.string.google_analytics_id), this);
        tracker.trackPageView(act.getClass().getSimpleName());
	}
	
	private void showDialog(){
	    // This expects the two extras that shareMe writes.
	    Bundle bundle = getIntent().getExtras();
	    final String url = bundle.getString(Intent.EXTRA_TEXT);
	    final String title = bundle.getString(Intent.EXTRA_SUBJECT);
	    BookmarkDirListView lv = new BookmarkDirListView(act, R.layout.listitem_bookmark_dir);
		lv.setBackgroundColor(Color.WHITE);
		lv.addList( bookman.getDirList() );

	    AlertDialog.Builder builder = new AlertDialog.Builder( act)
	    		.setTitle(act.getResources().getString(R.string.bookmark_add))
	            .setView(lv)
	            .setOnKeyListener(new DialogInterface.OnKeyListener() {
	                @Override
	                public boolean onKey(final DialogInterface dialog,final int keyCode, final KeyEvent event) {
	                    boolean consumed = false;
	                    // Back closes the dialog and then the whole activity, and the key is
	                    // consumed.
	                    if (keyCode == KeyEvent.KEYCODE_BACK) {
	                        dialog.dismiss();
	                        finish();
	                        consumed = true;
	                    }
	                    return consumed;
	                }
	            })
	    		.setPositiveButton(act.getResources().getString(R.string.tmpl_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	    final AlertDialog moveDialog = builder.create();
	    moveDialog.show();
	    // The listener is attached after show() and covers every dismissal, including the cancel()
	    // in the item click.
	    moveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});

	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView dirListView, View view, int distPosition, long id) {
				
				bookman.addBookmark(title, url, distPosition);
				// Observers registered for this id receive the index array of the directory that
				// the bookmark went into.
				ObserverCenter.getInstanse().notify(
						"ID_OBSERVE_BOOKMARK_DIR_MOVED",
						this,
						BookmarkManager.getInstance().getIndexsArray(distPosition));
				// cancel() also fires the dismiss listener, which calls finish() as well.
				moveDialog.cancel();
				finish();
			}
	    });
	}
}
