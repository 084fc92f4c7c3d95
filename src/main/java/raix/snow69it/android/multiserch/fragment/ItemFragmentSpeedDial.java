/*
 * Shows the speed-dial entries in a grid and lets the user act on them. A tap passes the entry to
 * the inherited onItemChangedListener. A long tap opens a dialog whose options depend on the entry
 * type. Bookmarks offer a shortcut or deletion. Engine types offer the home page, a search
 * shortcut or deletion. A deletion goes through the SpeedDialItemEntryManager singleton and is
 * saved to storage at once.
 */
package raix.snow69it.android.multiserch.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.BookmarkEntry;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.SpeedDialItemEntryManager;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;
import raix.snow69it.android.multiserch.view.ItemListSpeedDial;

public class ItemFragmentSpeedDial extends ItemFragmentAbstract {
	private final String TAG = ItemFragmentSpeedDial.class.getSimpleName();

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// The grid is filled from the shared speed-dial manager after the base init has run, so
		// this fragment and the dialogs below act on the same entry collection.
		setList(SpeedDialItemEntryManager.getInstance().getEntries());
	}

	@Override
	protected void initVar() {
		// Needs the fragment's view to exist already, because the GridView is looked up inside it
		// by the list_item id.
		list = new ItemListSpeedDial(getActivity(),
				(GridView) getView().findViewById(R.id.list_item));
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The adapter holds ItemEntry objects, so the position maps straight to the tapped entry
		// without a lookup of its own.
		final ItemEntry entry = (ItemEntry) adapterView.getItemAtPosition(position); 
		onItemChangedListener.onItemChanged(entry);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		ItemEntry itemEntry = (ItemEntry) adapterView.getItemAtPosition(position); 
		// Types other than BOOKMARK, KEYWORD, OPTIONABLE and TRANSIT get no dialog, yet the method
		// still returns true, so the long press counts as consumed and no normal click follows it.
		if (itemEntry.getType() == ItemEntry.ItemType.BOOKMARK) {
			showDiaBookmarkLongTap((BookmarkEntry) itemEntry);
		} else if (itemEntry.getType() == ItemEntry.ItemType.KEYWORD
				|| itemEntry.getType() == ItemEntry.ItemType.OPTIONABLE
				|| itemEntry.getType() == ItemEntry.ItemType.TRANSIT) {
			showDiaEngineLongTap((EngineEntry) itemEntry);
		}
		return true;
	}

	private void showDiaEngineLongTap(final EngineEntry entry) {
		new CustomDialogFragment.CustomDialogBuilder(getActivity(), FDIA_TAG_SEARCH)
				.setTitle(entry.getName())
				.setItems(R.array.speedDial_engine_longtap,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The which index follows the item order in the
								// speedDial_engine_longtap array: 0 opens the home URL, 1 makes a
								// search shortcut keyed by the engine id, 2 deletes the entry.
								// Reordering the array changes what each choice does.
								switch (which) {
								case 0:
									IppatsuKunUtil.goBrowser(getActivity(),
											entry.getHomeUrl());
									break;
								case 1:
									IppatsuKunUtil.createShortcatSearch(
											getActivity(), entry.getName(),
											entry.getIcon(getActivity()),
											entry.getId());
									break;
								case 2:
									// Deletion is followed by save so the removal persists;
									// without the save it would live only in the in-memory
									// manager.
									SpeedDialItemEntryManager.getInstance()
											.deleteEntry(entry);
									SpeedDialItemEntryManager.getInstance()
											.save();
									break;
								}
							}
						}).setNegativeButton(R.string.tmpl_cancel, null)
				.show();
	}

	private void showDiaBookmarkLongTap(final BookmarkEntry entry) {
		new CustomDialogFragment.CustomDialogBuilder(getActivity(), FDIA_TAG_BOOKMARK)
				.setTitle(entry.getName())
				.setItems(R.array.speedDial_bookmark_longtap,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Indices follow speedDial_bookmark_longtap: 0 makes a shortcut to
								// the bookmark URL, 1 deletes and saves. This dialog puts cancel
								// on the neutral button, not the negative one.
								switch (which) {
								case 0:
									IppatsuKunUtil.createShortcatBookamrk(
											getActivity(), entry.getName(),
											entry.getIcon(getActivity()),
											entry.getUrl());
									break;
								case 1:
									SpeedDialItemEntryManager.getInstance()
											.deleteEntry(entry);
									SpeedDialItemEntryManager.getInstance()
											.save();
									break;
								}
							}
						}).setNeutralButton(R.string.tmpl_cancel, null).show();
	}

	/**
	 * Separate tags keep the engine dialog and the bookmark dialog apart when they are passed to
	 * the dialog builder.
	 */
	private static final String FDIA_TAG_SEARCH = "FDIA_TAG_SEARCH";
	private static final String FDIA_TAG_BOOKMARK = "FDIA_TAG_BOOKMARK";
}
