/*
 * Shows one level of the bookmark tree, chosen by `currentPath`, the chain of indexes from the
 * root to the directory on screen. Tapping a directory stacks a new instance of this fragment for
 * the child path. Long-pressing an entry opens a menu to edit, move or delete it; bookmarks also
 * get a shortcut entry and a speed-dial entry. Every change goes through the `BookmarkManager`
 * singleton, and the list is then reloaded from it. A move is broadcast through `ObserverCenter`
 * with the destination path. Each instance registered in `init` compares that path with its own
 * and reloads when they match, and it unregisters when its view is destroyed or the user goes
 * back.
 */
package raix.snow69it.android.multiserch.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.BookmarkEntry;
import raix.snow69it.android.multiserch.itementry.BookmarkManager;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.SpeedDialItemEntryManager;
import raix.snow69it.android.multiserch.model.FaviconManager;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;
import raix.snow69it.android.multiserch.view.BookmarkDirListView;

import sri.android.utility.D;
import sri.android.utility.ObserverCenter;
import sri.android.utility.Versatile;

public class BookmarkListFragment extends BookmarkListFragmentBase
	implements ObserverCenter.IObserver {
	/**
	 * Log tag; `update` adds the calling method's name after it.
	 */
	private final String TAG = BookmarkListFragment.class.getSimpleName();

	/**
	 * Stores the navigation id, the layout resource and the directory's index path in the
	 * arguments. `onDirectoryClicked` calls this with the child path to stack the next level.
	 */
	public static BookmarkListFragment newInstance(String id, ArrayList<Integer> currentIndexs) {
		BookmarkListFragment fragment = new BookmarkListFragment();
		Bundle args = new Bundle();
		args.putString("BUNDLE_KEY_NAV_FRAG_UTIL_ID", id);
		args.putInt("BUNDLE_KEY_RES_ID_LAYOUT", R.layout.fragment_bookmarklist);
		args.putIntegerArrayList("BUNDLE_KEY_CURRENT_PATH", currentIndexs);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// The speed-dial manager is initialised here because long-press option 4 adds entries to
		// it and saves them.
		SpeedDialItemEntryManager.getInstance().init(getActivity());
		// This registration is undone in both `onDestroyView` and `onBacked`.
		ObserverCenter.getInstanse().addObserver("ID_OBSERVE_BOOKMARK_DIR_MOVED", this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ObserverCenter.getInstanse().deleteObserver("ID_OBSERVE_BOOKMARK_DIR_MOVED", this);
	}

	@Override
	protected void onBacked() {
		super.onBacked();
		// Tells the manager to leave `currentPath`, then unregisters so a popped level no longer
		// reloads when entries are moved.
		BookmarkManager.getInstance().back(currentPath);
		ObserverCenter.getInstanse().deleteObserver("ID_OBSERVE_BOOKMARK_DIR_MOVED", this);
	}

	@Override
	protected void onDirectoryClicked(BookmarkEntry entry, int position) {
		// `move` resolves the directory at `position` under `currentPath` into the child's full
		// index list. The new instance reuses this fragment's navigation id.
		ArrayList<Integer> nextDirIndex = BookmarkManager.getInstance().move(position, currentPath);
		add(newInstance(ID_NAV_FRAG_UTIL, nextDirIndex));
		onDirSelectedListener.onDirSelected(entry);
	}

	@Override
	@Deprecated
	protected void showDiaAdd() {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_bookmark_add, null);
		final EditText etTitle = (EditText)view.findViewById(R.id.et_bookmark_dia_add_title);
		final EditText etUrl = (EditText)view.findViewById(R.id.et_bookmark_dia_add_url);
		final RadioGroup rgAddType =
				(RadioGroup)view.findViewById(R.id.radioGroup_bookmark_dia_add);
		// The URL field starts prefilled and disabled. The listener below enables it only while
		// the bookmark radio button is checked.
		etUrl.setText("http://");
		etUrl.setEnabled(false);
		rgAddType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.radioButton_bookmark_dia_add_dir:
						etUrl.setEnabled(false);
						break;
					case R.id.radioButton_bookmark_dia_add_bookmark:
						etUrl.setEnabled(true);
						break;
				}
			}
		});
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
			.setView(view)
			.setTitle(R.string.tmpl_add)
			.setPositiveButton(R.string.tmpl_submit, null)
			.setNegativeButton(R.string.tmpl_cancel, null);
		// `getButton` is called after `show()` because the dialog's buttons exist only from then
		// on. With its own click listener, the submit button no longer closes the dialog by
		// itself, so it stays open after a failed check and is closed only by `dia.dismiss()`
		// below.
		final AlertDialog dia = adb.show();
		Button submit = dia.getButton(AlertDialog.BUTTON_POSITIVE);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookmarkManager bman = BookmarkManager.getInstance();
				int id = rgAddType.getCheckedRadioButtonId();
				String msg = "";
				switch (id) {
					case R.id.radioButton_bookmark_dia_add_dir:
						if (etTitle.getText().toString().equals("")) {
							msg = getActivity().getString(R.string.dialog_msg_error_title);
						}
						if (!msg.equals("")) {
							showAlert(msg);
							return;
						}
						bman.addDirEntry(etTitle.getText().toString(), currentPath);
						break;
					case R.id.radioButton_bookmark_dia_add_bookmark:
						if (etTitle.getText().toString().equals("")) {
							msg = getActivity().getString(R.string.dialog_msg_error_title);
						}
						if (etUrl.getText().toString().equals("")
							|| (!etUrl.getText().toString()
								.startsWith("http://")
								&& !etUrl.getText().toString()
								.startsWith("https://"))) {
							msg += "\n" + getActivity().getString(R.string.dialog_msg_error_url);
						}
						if (!msg.equals("")) {
							showAlert(msg);
							return;
						}
						bman.addBookmarkEntry(etTitle.getText().toString(), etUrl.getText().toString(), currentPath);
						break;
				}
				// If no radio button is checked, neither case runs. The list is then refreshed and
				// the dialog closed with nothing added.
				setList(bman.getCurrentEntries(currentPath));
				dia.dismiss();

				Versatile.dismissIME(getActivity(), v);
			}
		});
	}

	@Override
	public void update(String observeID, Object observable, Object param) {
		// Reacts only to directory-move notifications; any other id is just logged.
		Log.v(TAG + D.getMethodName(), observeID);
		if (observeID.equals("ID_OBSERVE_BOOKMARK_DIR_MOVED")) {
			try {
				// The payload must be the destination path as a String. Any other type throws
				// `ClassCastException`, which is caught, so nothing is reloaded.
				String distDirIndexs = (String)param;
				String thisDirIndexs = "";
				// Joins this level's path into the same comma form: [0, 3, 1] becomes "0,3,1". The
				// list reloads only when this string equals the destination string exactly.
				for (Iterator<Integer> ite = currentPath.iterator(); ite.hasNext(); ) {
					thisDirIndexs += ite.next().toString();
					if (ite.hasNext()) {
						thisDirIndexs += ",";
					}
				}
				Log.v(TAG + D.getMethodName(), "thisDirIndexs " + thisDirIndexs);
				Log.v(TAG + D.getMethodName(), "distDirIndexs " + distDirIndexs);
				if (thisDirIndexs.equals(distDirIndexs)) {
					setList(BookmarkManager.getInstance().getEntries(currentPath));
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, final int position, long id) {
		// Entries that are neither bookmarks nor directories get no menu, but the press is still
		// consumed below.
		final BookmarkEntry entry = (BookmarkEntry)adapter.getItemAtPosition(position);
		if (entry.getType() == ItemEntry.ItemType.BOOKMARK
			|| entry.getType() == ItemEntry.ItemType.DIRECTORY) {
			CharSequence[] listItems;
			if (entry.getType() == ItemEntry.ItemType.BOOKMARK) {
				listItems = getResources().getStringArray(R.array.bookmark_longtap);
			}
			else {
				// Directories get only the first three menu items, so only cases 0–2 (edit, move,
				// delete) can be chosen for them.
				CharSequence[] items = getResources().getStringArray(R.array.bookmark_longtap);
				listItems = new CharSequence[] {items[0], items[1], items[2]};
			}
			new CustomDialogFragment.CustomDialogBuilder(getActivity(), "")
				.setTitle(entry.getName())
				.setItems(listItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// `which` is the tapped item's index in `listItems`, in the same order as
						// the string array.
						switch (which) {
							case 0:
								showDiaEdit(entry, position);
								break;
							case 1:
								showDiaMove(position);
								break;
							case 2:
								// Deletes by position in the current directory, then reloads so
								// the remaining positions match the manager again.
								BookmarkManager.getInstance().deleteEntry(position, currentPath);
								setList(BookmarkManager.getInstance().getCurrentEntries(currentPath));
								break;
							case 3:
								Bitmap icon = null;
								// Tries the saved favicon for the URL first. If the file is
								// missing, it falls back to the entry's own icon.
								try {
									icon = FaviconManager.getIcon(getActivity(), entry.getUrl());
								} catch (FileNotFoundException e) {
									icon = entry.getIcon(getActivity());
								}
								IppatsuKunUtil.createShortcatBookamrk(getActivity(), entry.getName(), icon, entry.getUrl());
								break;
							case 4:
								// In classic mode, adding to speed dial is refused with a message,
								// and nothing is added.
								if (PrefAdapter.getClassicMode(getActivity())) {
									new CustomDialogFragment.CustomDialogBuilder(getActivity(), "")
										.setMessage(R.string.msg_classicMode_violation)
										.show();
									break;
								}
								SpeedDialItemEntryManager.getInstance().addEntry(entry);
								// Saved right after adding so the new speed-dial entry is
								// persisted.
								SpeedDialItemEntryManager.getInstance().save();
								break;
						}
					}
				})
				.setNegativeButton(R.string.tmpl_cancel, null)
				.show();
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/**
	 * Builds an edit dialog with both title fields prefilled. Only the panes for the entry's type
	 * are shown, and only the fields in those panes are read on submit.
	 */
	private void showDiaEdit(final BookmarkEntry entry, final int srcPosition) {
		final ItemEntry.ItemType type = entry.getType();
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_bookmark_edit, null);
		final EditText etTitleDir = (EditText)view.findViewById(R.id.et_bookmark_dia_edit_titleDir);
		final EditText etTitleBookmark =
				(EditText)view.findViewById(R.id.et_bookmark_dia_edit_titleBookmark);
		final EditText etUrl = (EditText)view.findViewById(R.id.et_bookmark_dia_edit_url);
		etTitleDir.setText(entry.getName());
		etTitleBookmark.setText(entry.getName());
		etUrl.setText(entry.getUrl());
		View paneTitleBookmark = view.findViewById(R.id.pane_bookmark_editDialog_titleForBookmark);
		View paneTitleDir = view.findViewById(R.id.pane_bookmark_editDialog_titleForDir);
		View paneUrl = view.findViewById(R.id.pane_bookmark_editDialog_url);
		switch (type) {
			case BOOKMARK:
				paneTitleBookmark.setVisibility(View.VISIBLE);
				paneUrl.setVisibility(View.VISIBLE);
				paneTitleDir.setVisibility(View.GONE);
				break;
			case DIRECTORY:
				paneTitleBookmark.setVisibility(View.GONE);
				paneUrl.setVisibility(View.GONE);
				paneTitleDir.setVisibility(View.VISIBLE);
				break;
		}
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
			.setView(view)
			.setTitle(R.string.tmpl_edit)
			.setPositiveButton(R.string.tmpl_submit, null)
			.setNegativeButton(R.string.tmpl_cancel, null);
		final AlertDialog dia = adb.show();
		Button submit = dia.getButton(AlertDialog.BUTTON_POSITIVE);
		submit.setOnClickListener(new View.OnClickListener() {
			// As in `showDiaAdd`, this listener replaces the default one, so the dialog stays open
			// until validation passes.
			@Override
			public void onClick(View v) {
				// Uses the same checks as adding: a non-empty title and, for bookmarks, an
				// http/https URL. Errors are collected into one message.
				String msg = "";
				switch (type) {
					case BOOKMARK:
						if (etTitleBookmark.getText().toString().equals("")) {
							msg = getActivity().getString(R.string.dialog_msg_error_title);
						}
						if (etUrl.getText().toString().equals("")
							|| (!etUrl.getText().toString()
								.startsWith("http://")
								&& !etUrl.getText().toString()
								.startsWith("https://"))) {
							msg += "\n" + getActivity().getString(R.string.dialog_msg_error_url);
						}
						if (!msg.equals("")) {
							showAlert(msg);
							return;
						}
						// Edits the entry at its original position within `currentPath`.
						BookmarkManager.getInstance().editEntryBookamrk(
								srcPosition,
								etTitleBookmark.getText().toString(),
								etUrl.getText().toString(),
								currentPath);
						break;
					case DIRECTORY:
						if (etTitleDir.getText().toString().equals("")) {
							msg = getActivity().getString(R.string.dialog_msg_error_title);
						}
						if (!msg.equals("")) {
							showAlert(msg);
							return;
						}
						BookmarkManager.getInstance().editEntryDir(
								srcPosition,
								etTitleDir.getText().toString(),
								currentPath);
						break;
				}
				setList(BookmarkManager.getInstance().getCurrentEntries(currentPath));
				dia.dismiss();
				Versatile.dismissIME(getActivity(), v);
			}
		});
	}

	/**
	 * Lets the user pick a target directory for the entry at `srcPosition` from the manager's
	 * directory list.
	 */
	private void showDiaMove(final int srcPosition) {
		BookmarkDirListView lv = new BookmarkDirListView(getActivity(), R.layout.listitem_bookmark_dir);
		final AlertDialog diaMove = new AlertDialog.Builder(getActivity())
			.setTitle(R.string.tmpl_move)
			.setView(lv)
			.setNegativeButton(R.string.tmpl_cancel, null)
			.show();
		lv.setBackgroundColor(Color.WHITE);
		// The clicked `distPosition` indexes into this list and is passed on to `moveEntry` and
		// `getIndexsArray`.
		lv.addList(BookmarkManager.getInstance().getDirList());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int distPosition, long id) {
				// When `moveEntry` returns false, an error dialog is shown and the move dialog
				// stays open for another choice.
				boolean res =
						BookmarkManager.getInstance().moveEntry(srcPosition, distPosition,
								currentPath);
				if (res) {
					// Broadcasts the destination path so any instance showing that directory
					// reloads. The observable argument is this listener object, not the fragment.
					ObserverCenter.getInstanse().notify(
							"ID_OBSERVE_BOOKMARK_DIR_MOVED",
							this,
							BookmarkManager.getInstance().getIndexsArray(distPosition));
					// The source directory lost the entry, so it is reloaded here in any case.
					setList(BookmarkManager.getInstance().getCurrentEntries(currentPath));
					diaMove.dismiss();
				}
				else {
					new AlertDialog.Builder(getActivity())
						.setTitle(
								getActivity().getString(
										R.string.bookmark_movedialog_errortitle))
						.setMessage(
								getActivity().getString(
										R.string.bookmark_movedialog_errormsg))
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton(getActivity().getString(R.string.tmpl_close), null)
						.show();
				}
			}
		});
	}
}
