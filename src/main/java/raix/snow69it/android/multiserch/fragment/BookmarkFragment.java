/*
 * Hosts the bookmark screen: a breadcrumb pane, a stack of bookmark list fragments driven by a
 * NavFragmentUtil, and an optional action bar, all added as nested fragments on first creation.
 * The tags for the nested fragments and the navigation stack are random UUIDs kept in the
 * arguments, so they are the same after recreation. Child fragments report in through onInited,
 * which wires the breadcrumb and list listeners. Entering a folder pushes a crumb, while back and
 * crumb clicks pop the navigation stack and the crumbs together. Each stack change swaps the
 * toolbar icons between the root layout and the nested layout.
 */
package raix.snow69it.android.multiserch.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.UUID;

import raix.snow69it.android.multiserch.MenuActivity;
import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.fragment.searchbar.SearchButtonTappedListener;
import raix.snow69it.android.multiserch.itementry.BookmarkEntry;
import raix.snow69it.android.multiserch.itementry.BookmarkManager;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.util.Observer;

import sri.android.utility.D;
import sri.android.utility.Versatile;
import sri.android.utility.fragment.ActionbarFragment;
import sri.android.utility.fragment.FragmentBase;
import sri.android.utility.fragment.OnInitedListener;
import sri.android.utility.navigation.NavFragmentUtil;

public class BookmarkFragment
	extends FragmentBase
	implements Observer<BookmarkManager>,
				BreadCrumbFragment.OnCrumbClickedListener,
				BookmarkListFragmentBase.OnDirSelectedListener,
				ToolbarFragment.ToolbarOwnerInterface,
				OnInitedListener,
				NavFragmentUtil.OnStackChangedListener{
	
	/**
	 * The constant names, taken through name(), serve as the argument bundle keys.
	 */
	private static enum FragmentArgsKey{
		FRAGMENT_TAG_ACTIONBAR, FRAGMENT_TAG_BREAD_CRUMB, HIDE_ACTIONBAR, NAVUTIL_TAG_BOOKMARK
	}
	
	private final String TAG = BookmarkFragment.class.getSimpleName();

	private BreadCrumbFragment crumbFragment;
	private ToolbarFragment toolbarFragment;
	
	/**
	 * "-1" is only a placeholder until init reads the real tags, and it is kept when an argument
	 * is missing.
	 */
	private String FRAGMENT_TAG_ACTIONBAR = "-1",
					FRAGMENT_TAG_BREAD_CRUMB = "-1",
					NAVUTIL_TAG_BOOKMARK = "-1";
	
	private boolean hideActionbar = false;

	private BookmarkManager bookMan = null;
	
	private static View inflateView;	
	
	/**
	 * This listener does nothing until setOnSearchBarTappedListener replaces it, so until then
	 * SUBMIT has no effect.
	 */
	private SearchButtonTappedListener searchButtonTappedListener = new SearchButtonTappedListener() {
		
		@Override
		public void onSearchButtonTapped() {
		}
	};
	
	/**
	 * Each instance gets fresh UUIDs, so two bookmark fragments never share child tags or a
	 * navigation stack id.
	 */
	public static BookmarkFragment newInstance(boolean hideActionbar, String tag){
		
		BookmarkFragment instance = new BookmarkFragment();
		Bundle bundle = new Bundle();
		bundle.putString(FragmentArgsKey.FRAGMENT_TAG_BREAD_CRUMB.name(),
				UUID.randomUUID().toString() );
		bundle.putString(FragmentArgsKey.FRAGMENT_TAG_ACTIONBAR.name(),
				UUID.randomUUID().toString() );
		bundle.putString(FragmentArgsKey.NAVUTIL_TAG_BOOKMARK.name(),
				UUID.randomUUID().toString() );	
		bundle.putBoolean(FragmentArgsKey.HIDE_ACTIONBAR.name(), hideActionbar);
		
		instance.setMyTag(tag, bundle);	
		instance.setArguments(bundle);
		
		return instance;		
	}
	
	@Override
    public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	
    	// attachToRoot is false because the framework adds the returned view to the container
    	// itself.
    	return inflater.inflate(R.layout.fragment_bookmark, container, false);
    }	
	
	@Override
	protected void init(Bundle savedInstanceState) {

		Bundle bundle = getArguments(); 
		
		FRAGMENT_TAG_ACTIONBAR = bundle.getString(FragmentArgsKey.FRAGMENT_TAG_ACTIONBAR.name());
		FRAGMENT_TAG_ACTIONBAR = (FRAGMENT_TAG_ACTIONBAR == null ? "-1" : FRAGMENT_TAG_ACTIONBAR);

		FRAGMENT_TAG_BREAD_CRUMB = bundle.getString(FragmentArgsKey.FRAGMENT_TAG_BREAD_CRUMB.name());
		FRAGMENT_TAG_BREAD_CRUMB =
				(FRAGMENT_TAG_BREAD_CRUMB == null ? "-1" : FRAGMENT_TAG_BREAD_CRUMB);
		
		NAVUTIL_TAG_BOOKMARK = bundle.getString(FragmentArgsKey.NAVUTIL_TAG_BOOKMARK.name());
		NAVUTIL_TAG_BOOKMARK = (NAVUTIL_TAG_BOOKMARK == null ? "-1" : NAVUTIL_TAG_BOOKMARK);
		
		hideActionbar = bundle.getBoolean(FragmentArgsKey.HIDE_ACTIONBAR.name(), false);
		
		// Runs on every init, including after recreation, so both singletons are set up before any
		// child fragment is added.
		initManager();

		// 初回のみ子フラグメントを追加
    	if(savedInstanceState == null){

			// Registering this fragment means onInited will receive the crumb once it is ready and
			// will store it in crumbFragment.
			FragmentBase crumb = new BreadCrumbFragment();
			crumb.setOnInitedListener(this);
			Versatile.addNestedFragment(this, R.id.pane_bookmark_breadcrumb, crumb,
					FRAGMENT_TAG_BREAD_CRUMB);
			setupFragment(NAVUTIL_TAG_BOOKMARK, R.id.pane_bookmark,
					BookmarkListFragment.class);

			if(!hideActionbar){
				FragmentBase inst = new ActionbarFragment();
				Versatile.addNestedFragment(this, R.id.pane_bookmark_actionbar, inst,
						FRAGMENT_TAG_ACTIONBAR);
			}
    	}
    	
		// This sits outside the first-time block because the view is inflated again on every
		// recreation, so the hidden state must be set each time.
		if(hideActionbar)
			getView().findViewById(R.id.pane_bookmark_actionbar)
					.setVisibility(View.GONE);		
		
	}
	
	@Override
	public boolean onBackPressed() {
		// Returns false at the root list, so the caller can handle the back press itself.
		return back();
	}	

	// fragNavUtil 設定
	private void setupFragment(
			String navUtilId, int resIdTabContents, Class clazz){
		
		Log.v(this.TAG + D.getMethodName(), navUtilId);
		
		NavFragmentUtil navUtil = getFragmentActivityBase().createNavUtil(
				navUtilId, getActivity(), resIdTabContents);
		
		// The root list gets the index path [0].
		ArrayList<Integer> indexs = new ArrayList<Integer>();
		indexs.add(0);
		navUtil.setNewRootFragment(BookmarkListFragment.newInstance(navUtilId, indexs));
		
		// After this, every push or pop on the stack calls onStackChanged, which keeps the toolbar
		// icons in step.
		navUtil.setOnStackChangedListener(this);
	}

	/**
	 * The ids are stored as one comma-separated string, so "a,b" gives {"a","b"}. The empty check
	 * matters because "".split(",") would return one empty element, not an empty array.
	 */
	public static String[] getFavEngineIds(Context con) {

		SharedPreferences pref = con.getSharedPreferences(
				"SETTINGS", Context.MODE_PRIVATE);
		String ids = pref.getString("pref_favEngineIds", "");

		return ids.equals("") ? new String[0] : ids.split(",");
	}

	// **** initMethods

	private void initManager() {

		ItemEntryManager.getInstance().init(getActivity());

		bookMan = BookmarkManager.getInstance();
		bookMan.init(getActivity());
	}

	private void initBookmarkCrumb(){
				
		// Only the first element of the returned path is used, as the label of the top crumb.
		ArrayList<Integer> currentPath = new ArrayList<>();
		currentPath.add(1);
		ArrayList<String> path = bookMan.getCurrentPathList(currentPath);
		
		Log.v(this.TAG + D.getMethodName(), " ");
		D.strList(path);
		
		crumbFragment.setTopCrumb(
				path.get(0), BookmarkEntry.getDirIcon(getActivity()) );
	}
	
	public void hideActionbar(boolean hide){
		
		if(hide)
			getView().findViewById(R.id.pane_bookmark_actionbar)
					.setVisibility(View.GONE);
		else
			getView().findViewById(R.id.pane_bookmark_actionbar)
					.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Pops the navigation stack and the crumb trail together so they stay aligned, and returns
	 * false without changing anything when only the root list is left.
	 */
	private boolean back(){
		
		Log.v(this.TAG + D.getMethodName(), " ");
		boolean result = true;
		
		NavFragmentUtil navUtil =
				getFragmentActivityBase().getNavFragmentUtil(NAVUTIL_TAG_BOOKMARK);

		// A stack size of 1 means only the root list remains, and it is never popped.
		if(1 < navUtil.getStackSize()){
			navUtil.back();
			crumbFragment.pop();	
		}else{
			result = false;
		}

		return result;
	}
	
	@Override
	public void onCrumbClicked(int index) {		
		Log.v(this.TAG + D.getMethodName(), "index " + index);
		
		NavFragmentUtil navUtil =
				getFragmentActivityBase().getNavFragmentUtil(NAVUTIL_TAG_BOOKMARK);
		
		Log.v(this.TAG + D.getMethodName(), "navUtil.getStackSize() " + navUtil.getStackSize());

		// Pops until index + 1 fragments remain. For example, with a stack size of 4 and index 1,
		// i runs over 3 and 2, giving two backs and leaving 2 fragments, and then move(2) trims
		// the crumbs to match.
		for(int i = navUtil.getStackSize() - 1; index + 1 <= i; i--)
			navUtil.back();
		
		crumbFragment.move(index + 1);
	}
	
	@Override
	public void onDirSelected(BookmarkEntry entry) {
		// Adds a crumb for the folder just entered; back and onCrumbClicked remove it again.
		crumbFragment.push(entry.getName(), entry.getIcon(getActivity()));
	}
	
	@Override
	public void onInited(FragmentBase fragment, Bundle savedInstanceState) {
		
		// Child fragments are told apart by the UUID tags they were added with.
		String tag = fragment.getTag();
		
		if(tag != null){
			
			if( tag.equals(FRAGMENT_TAG_ACTIONBAR) ){
				
				Log.v(this.TAG + D.getMethodName(), getString(R.string.title_bookmark));
				ActionbarFragment af = (ActionbarFragment) fragment;
				af.setUpTitle(getString(R.string.title_bookmark));
				
			}else if( tag.equals(FRAGMENT_TAG_BREAD_CRUMB) ){
				
				crumbFragment = (BreadCrumbFragment) fragment;
				crumbFragment.setOnCrumbClickedListener(this);
				
				// The top crumb is set only on first creation, not when the fragment is restored.
				if(savedInstanceState == null)
					initBookmarkCrumb();
				
			}
		}
		
		// This check is independent of the tag, so every list fragment pushed onto the stack
		// reports its folder selections to this fragment.
		if(fragment instanceof BookmarkListFragmentBase){
			
			BookmarkListFragmentBase f = (BookmarkListFragmentBase) fragment;
			f.setOnItemSelectedListener(this);
		}
		
	}	

	@Override
	public void initIcon(ToolbarFragment fragment) {
		// Uses the same icon set that onStackChanged applies at the root, and the stored reference
		// lets onStackChanged change the icons later.
		fragment.setUp(
				-1,
				R.drawable.ic_addbookmark_white_74,
				R.drawable.ic_search_black_74,
				-1,
				R.drawable.ic_action_settings_white_96,
				true);
		
		toolbarFragment = fragment;
	}

	@Override
	public void onToolClicked(ToolbarFragment.ToolbarFunction toolbarFunction) {
		
		switch (toolbarFunction) {
		case RIGHT02:
			startActivity(new Intent(getActivity(), MenuActivity.class));			
			break;
		// Adds a bookmark through whichever list fragment is on top of the stack.
		case LEFT02:
			NavFragmentUtil navUtil =
					getFragmentActivityBase().getNavFragmentUtil(NAVUTIL_TAG_BOOKMARK);
			// The top of the stack may be the device bookmark list, whose showDiaAdd does nothing.
			BookmarkListFragmentBase f = (BookmarkListFragmentBase)
					navUtil.getFragment(navUtil.getStackSize() - 1);
			f.showDiaAdd();
			break;
		// The left arrow for this slot is set only when the stack holds more than one fragment,
		// and back() ignores presses at the root.
		case LEFT01:
			back();
			break;
		case SUBMIT:
			searchButtonTappedListener.onSearchButtonTapped();
			break;
		default:
			break;
		}
	}

	@Override
	public void onToolLongClicked(ToolbarFragment.ToolbarFunction toolbarFunction) {}
	public void setOnSearchBarTappedListener(
			SearchButtonTappedListener searchButtonTappedListener) {
		this.searchButtonTappedListener = searchButtonTappedListener;
	}
	
	@Override
	public void update(BookmarkManager subject) {
		boolean result = subject.equals(bookMan);
	}
	
	@Override
	public void onStackChanged(NavFragmentUtil navUtil, int preStackSize) {

		// The toolbar is updated only when it exists and this class still owns it; when another
		// owner holds it, it is left alone.
		if(!(toolbarFragment == null
				|| toolbarFragment.getOwnerClass() != this.getClass()) ){

			// At the root the first slot stays empty; once nested, it shows the left arrow that
			// LEFT01 handles as back.
			if(navUtil.getStackSize() == 1)
				toolbarFragment.setUp(
						-1,
						R.drawable.ic_addbookmark_white_74,
						R.drawable.ic_search_black_74,
						-1,
						R.drawable.ic_action_settings_white_96,
						true);
			else 
				toolbarFragment.setUp(
						R.drawable.ic_left_white_74,
						R.drawable.ic_addbookmark_white_74,
						R.drawable.ic_search_black_74,
						-1,
						R.drawable.ic_action_settings_white_96,
						true);
		}
	}
}
