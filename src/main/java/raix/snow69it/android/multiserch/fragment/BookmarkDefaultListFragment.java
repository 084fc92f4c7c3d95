/*
 * Shows the default bookmark list in a list view. newInstance stores a navigation id and the
 * layout resource in the arguments. init then builds the list wrapper, registers this fragment for
 * item clicks and long clicks, and fills the adapter. At level 0 a system default entry is placed
 * above the entries loaded from IppatsuKunUtil, and a click hands the tapped entry to
 * onBookmarkClicked.
 */
package raix.snow69it.android.multiserch.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.BookmarkEntry;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;
import raix.snow69it.android.multiserch.view.BookmarkList;

public class BookmarkDefaultListFragment extends BookmarkListFragmentBase {

	/**
	 * The argument keys are plain strings, so they must match the names used wherever these
	 * arguments are read back.
	 */
	public static BookmarkDefaultListFragment newInstance(String id) {

		BookmarkDefaultListFragment fragment = new BookmarkDefaultListFragment();

		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_KEY_NAV_FRAG_UTIL_ID", id);
		bundle.putInt("BUNDLE_KEY_RES_ID_LAYOUT",
				R.layout.fragment_bookmarklist);
		fragment.setArguments(bundle);

		return fragment;
	}

	// *** initMethods
	@Override
	protected void init(Bundle savedInstanceState) {
		// The order matters: initListener and initList both use the list wrapper that initVar
		// creates.
		initVar();
		initListener();
		initList();
	}

	@Override
	protected void initVar() {
		// getView() must already return the inflated layout here, so init has to run after the
		// view is created.
		list = new BookmarkList(getActivity(), (ListView) getView()
				.findViewById(R.id.list_bookmark));
	}

	@Override
	protected void initListener() {
		list.listView.setOnItemClickListener(this);
		list.listView.setOnItemLongClickListener(this);
	}

	protected void initList() {

		// Clearing first keeps a repeated call from adding the same entries twice.
		list.adapter.clear();

		ArrayList<BookmarkEntry> entries = IppatsuKunUtil
				.getDefaultBookmarkList(getActivity());
		// Only the top level prepends the system default entry, so at level 0 adapter position 0
		// is that entry and the loaded entries start at position 1.
		if (getLevel() == 0)
			list.adapter.add(BookmarkEntry.getSystemBookmarkEntryDefault(getActivity()));
		for (int i = 0; i < entries.size(); i++) {
			list.adapter.add(entries.get(i));
		}
	}


	@Override
	public String getTitle() {
		BookmarkEntry entry = BookmarkEntry
				.getSystemBookmarkEntryDefault(getActivity());
		return entry.getName();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter, so this covers the prepended system entry as well as
		// the loaded ones.
		BookmarkEntry entry = (BookmarkEntry) parent.getItemAtPosition(position);
		onBookmarkClicked(entry);
	}

}
