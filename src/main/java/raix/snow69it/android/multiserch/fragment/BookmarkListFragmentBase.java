/*
 * Shows the bookmarks stored at one directory path as a list, and shows a second list of system
 * entries at the top level. init sets up the BookmarkManager singleton and reads the path from the
 * arguments. It then binds both lists to their ListViews and fills them from the manager's JSON. A
 * click dispatches on the entry's type, and subclasses fill in the directory and add hooks.
 * Directory and default-bookmark selections reach the host through OnDirSelectedListener.
 */
package raix.snow69it.android.multiserch.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.app_c.cloud.sdk.AppCCloud;

import org.json.JSONArray;
import org.json.JSONException;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.BookmarkEntry;
import raix.snow69it.android.multiserch.itementry.BookmarkManager;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;
import raix.snow69it.android.multiserch.view.BookmarkList;

import sri.android.utility.navigation.NavedFragment;

public abstract class BookmarkListFragmentBase extends NavedFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private final String TAG = BookmarkListFragmentBase.class.getSimpleName();

	/**
	 * Layout the subclass is expected to inflate; initVar looks up list_bookmark and
	 * list_bookmark_default inside it.
	 */
	protected final int resIdLayout = R.layout.fragment_bookmarklist;

	protected static final String BUNDLE_KEY_CURRENT_DIR_INDEXS = "BUNDLE_KEY_CURRENT_PATH";

	protected BookmarkList list;
	protected BookmarkList list_default;

	/**
	 * Index path from the root directory to the directory shown; it is passed unchanged to
	 * BookmarkManager for both entries and title.
	 */
	protected ArrayList<Integer> currentPath;

	@Override
	protected void init(Bundle savedInstanceState) {
		// The manager must be initialized before getEntries is called below. initVar must run
		// before initList, because setList writes into the adapters that initVar creates.
		BookmarkManager.getInstance().init(getActivity());
		currentPath = getArguments().getIntegerArrayList(BUNDLE_KEY_CURRENT_DIR_INDEXS);
		initVar();
		initList(currentPath);
		initListener();
	}
	
	private void initList(ArrayList<Integer> currentPath) {
		setList(BookmarkManager.getInstance().getEntries(currentPath));
	}
	
	/**
	 * Rebuilds the main list from jsonList. The default list is only rebuilt when getLevel() is 0,
	 * so deeper levels leave it untouched.
	 */
	protected void setList(JSONArray jsonList) {
		list.adapter.clear();
		if(getLevel() == 0) {
			list_default.adapter.clear();
			list_default.adapter.add(BookmarkEntry.getSystemBookmarkEntryAppCAds(getActivity()));
			list_default.adapter.add(BookmarkEntry.getSystemBookmarkEntryDefault(getActivity()));
		}
		// A JSON element that is not an object or fails to parse is skipped after its stack trace
		// is printed, and the rest still load.
		for(int i = 0; i < jsonList.length(); i++) {
			try {
				list.adapter.add(new BookmarkEntry(getActivity(), jsonList.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Always appended last, so the "add" row follows every real entry even when jsonList is
		// empty.
		list.adapter.add(BookmarkEntry.getSystemBookmarkEntryAdd(getActivity()));
	}

	protected void initVar() {
		// Needs getView() to be non-null, so this must run after the fragment's view exists.
		list = new BookmarkList(getActivity(), (ListView)getView().findViewById(R.id.list_bookmark));
		list_default = new BookmarkList(getActivity(), (ListView)getView().findViewById(R.id.list_bookmark_default));
	}
	
	protected void initListener() {
		list.listView.setOnItemClickListener(this);
		list.listView.setOnItemLongClickListener(this);
		// Long clicks are only wired to the main list; the default list handles plain clicks only.
		list_default.listView.setOnItemClickListener(this);
	}
	
	public String getTitle() {
		return BookmarkManager.getInstance().getTitle(currentPath);
	}
	
	// ////////////////
	//
	// interfaces
	//
	// ////////////////
	public interface OnDirSelectedListener {
		public void onDirSelected(BookmarkEntry entry);
	}
	/**
	 * No-op default, so callers never need a null check before notifying.
	 */
	protected OnDirSelectedListener onDirSelectedListener = new OnDirSelectedListener() {
		public void onDirSelected(BookmarkEntry entry) {}
	};
	public void setOnItemSelectedListener(
			OnDirSelectedListener onItemChangedListener) {
		this.onDirSelectedListener = onItemChangedListener;
	}
	
	
	// ////////////////
	//
	// Overrides 
	//
	// ////////////////

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// Both lists share this handler; each row's type, not which list it came from, decides the
		// action.
		BookmarkEntry entry = (BookmarkEntry)parent.getItemAtPosition(position);
		switch (entry.getType()) {
		case BOOKMARK:
			onBookmarkClicked(entry);
			break;
		case DIRECTORY:
			onDirectoryClicked(entry, position);
			break;
		case DEFAULT_BOOKMARK:
			onDefaultBookmarkClicked(entry);
			break;
		case ADD:
			showDiaAdd();
			break;
		case ADS_APPC:
			// Starts the AppC SDK fresh on each click and opens its ad web activity.
			AppCCloud mAppC = new AppCCloud(getActivity()).start();
			mAppC.Ad.callWebActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Hook for subclasses; does nothing here.
	 */
	protected void showDiaAdd() {}
	
	protected void onBookmarkClicked(BookmarkEntry entry) {
		String url = entry.getUrl();
		IppatsuKunUtil.goBrowser(getActivity(), url);
	}
	
	private void onDefaultBookmarkClicked(BookmarkEntry entry) {
		// The default-bookmark list is pushed into the navigation before the listener is told, so
		// the listener sees the new fragment already added.
		add(BookmarkDefaultListFragment.newInstance(ID_NAV_FRAG_UTIL));
		onDirSelectedListener.onDirSelected(entry);
	}

	/**
	 * Override to open next directory.
	 * @param entry
	 * @param position
	 */
	protected void onDirectoryClicked(BookmarkEntry entry, int position) {}
	
	protected void showAlert(String text) {
		// Dialog with an empty title and a single close button that has no handler.
		new CustomDialogFragment.CustomDialogBuilder(getActivity(), "").setMessage(text).setNeutralButton(R.string.tmpl_close, null).show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,
			int position, long id) {
		BookmarkEntry entry = (BookmarkEntry)parent.getItemAtPosition(position);
		// Returning true consumes the long press, so no plain click follows it.
		return true;
	}
	
}
