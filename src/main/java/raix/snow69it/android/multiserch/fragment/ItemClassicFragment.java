/*
 * Shows the items of one category in the grid built by ItemFragmentAbstract, with special handling
 * when the category id is "c_user_engine": its items come from SpeedDialItemEntryManager instead
 * of ItemEntryManager. The static speedDialChangedFrag is shared by all instances. The long-press
 * menu sets it after adding an engine to the speed dial, and the speed-dial instance rebuilds its
 * list on onResume or onSelected and then clears it. Clicks select engines through the base class
 * or open bookmark URLs in the browser. Long clicks open a URL directly or show an action menu for
 * an engine.
 */
package raix.snow69it.android.multiserch.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.BookmarkEntry;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.itemmanager.SpeedDialItemEntryManager;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.IntentManager;

/**
 * <h>アイテムを表示する</h>
 * <h2>選択された カテゴリID を受け取り、</h2>
 * <h2>ItemManagerから、カテゴリに紐づくエンジン群を受け取り、表示する</h2>
 */
public class ItemClassicFragment extends ItemFragmentAbstract {

	/**
	 * Argument key for the category id passed to newInstance.
	 */
	private static final String BUNDLE_KEY_CATEGORY_ID = "BUNDLE_KEY_CATEGORY_ID";
	/**
	 * Static so that an instance showing an ordinary category can signal the speed-dial instance.
	 * It is set after an entry is added and reset once the speed-dial list is rebuilt.
	 */
	public static boolean speedDialChangedFrag = false;

	private final String TAG = ItemClassicFragment.class.getSimpleName();
	/**
	 * Read from the arguments in init. checkSpeedDialChanged and onItemLongClick call equals on
	 * it, so they depend on init having run.
	 */
	private String categoryId;
	
	public ItemClassicFragment() {
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param context Context having Activity
	 * @param categoryId category id to show
	 * @return A new instance of fragment ItemClassicFragment.
	 */
	public static ItemClassicFragment newInstance(Context context, String categoryId) {
		ItemClassicFragment fragment = new ItemClassicFragment();
		Bundle args = new Bundle();
		args.putString(BUNDLE_KEY_CATEGORY_ID, categoryId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// get arguments
		Bundle args = getArguments();
		// Nothing is loaded when ItemEntryManager has no category for this id, so the list stays
		// empty.
		categoryId = args.getString(ItemClassicFragment.BUNDLE_KEY_CATEGORY_ID);
		
		CategoryEntry categoryEntry;
		if((categoryEntry = ItemEntryManager.getInstance().getCategoryEntry(categoryId)) != null){
			if (categoryId.equals("c_user_engine")) {
				// SpeedDialだった場合、特別処理を行う。
				initSpeedDial();
			} else {
				// set engines on ListViews by categoryEntry
				setList(ItemEntryManager.getInstance().getEngineEntries(categoryEntry));
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// SpeedDialに変更があった場合、更新を行う。
		checkSpeedDialChanged();
	}
	
	/**
	 * Only the instance showing "c_user_engine" acts on the flag. Other instances leave it set for
	 * the speed-dial instance to consume.
	 */
	private void checkSpeedDialChanged() {
		// SpeedDialの場合に、SpeedDialが変更されたかをチェック
		if (speedDialChangedFrag && categoryId.equals("c_user_engine")) {
			// SpeedDialを書きかえる
			initSpeedDial();
			
			// 書きかえたので false
			speedDialChangedFrag = false;
		}
	}
	
	/**
	 * SpeedDialの特別処理
	 */
	private void initSpeedDial() {
		// Initialises the speed dial manager with the activity before its entries are read and
		// shown.
		SpeedDialItemEntryManager.getInstance().init(getActivity());
        ArrayList<ItemEntry> entries = SpeedDialItemEntryManager.getInstance().getEntries();
		setList(entries);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // Engine entries go through the base class, which records the selection and notifies the
        // listener. Bookmark entries open their URL in the browser instead, and any other type is
        // ignored.
        final ItemEntry itemEntry = (ItemEntry) adapter.getItemAtPosition(position);
		if (itemEntry instanceof EngineEntry) {
            super.onItemClick(adapter, view, position, id);
		} else if (itemEntry instanceof BookmarkEntry) {
			IntentManager.goBrowser(getActivity(), ((BookmarkEntry) itemEntry).getUrl());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        final ItemEntry engine = (ItemEntry) adapter.getItemAtPosition(position);

        // Items whose type is not KEYWORD, OPTIONABLE or TRANSIT skip the menu and open directly:
        // an engine opens its home URL and a bookmark opens its URL. For example, a BookmarkEntry
        // of another type opens its URL and returns true.
        if (! (engine.getType() == ItemEntry.ItemType.KEYWORD
                || engine.getType() == ItemEntry.ItemType.OPTIONABLE
                || engine.getType() == ItemEntry.ItemType.TRANSIT
                )) {
            if (engine instanceof EngineEntry) {
                IntentManager.goBrowser(getActivity(), ((EngineEntry)engine).getHomeUrl());
            } else if (engine instanceof BookmarkEntry) {
                IntentManager.goBrowser(getActivity(), ((BookmarkEntry) engine).getUrl());
            }
            return true;
        }

        // KEYWORD, OPTIONABLE and TRANSIT items still open directly if they are not engines or if
        // this is the speed-dial category. So the menu, whose third action adds to the speed dial,
        // appears only for engines of ordinary categories.
        if (!(engine instanceof EngineEntry) || categoryId.equals("c_user_engine")) {
            if (engine instanceof EngineEntry) {
                IntentManager.goBrowser(getActivity(), ((EngineEntry) engine).getHomeUrl());
            } else if (engine instanceof BookmarkEntry) {
                IntentManager.goBrowser(getActivity(), ((BookmarkEntry) engine).getUrl());
            }
            return true;
        }

        new CustomDialogFragment.CustomDialogBuilder(getActivity(), "").setTitle(engine.getName()).setItems(R.array.engine_longtap, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Fetched again from the adapter. The checks above return early for anything that
                // is not an EngineEntry, so this cast holds.
                EngineEntry engine = (EngineEntry) adapter.getItemAtPosition(position);
                // which is the index into R.array.engine_longtap. 0 opens the home URL and 1
                // creates a search shortcut. 2 adds the engine to the speed dial, saves it, and
                // raises the flag so the speed-dial list is rebuilt when next resumed or selected.
                switch (which) {
                    case 0:
                        IppatsuKunUtil.goBrowser(getActivity(), engine.getHomeUrl());
                        break;
                    case 1:
                        IppatsuKunUtil.createShortcatSearch(getActivity(), engine.getName(), engine.getIcon(getActivity()), engine.getId());
                        break;
                    case 2:
                        SpeedDialItemEntryManager.getInstance().addEntry(engine);
                        SpeedDialItemEntryManager.getInstance().save();
                        speedDialChangedFrag = true;
                        break;
                }
            }
        }).setNegativeButton(R.string.tmpl_cancel, null).show();
		// Returning true consumes the long click, so no ordinary click follows it.
		return true;
	}

	/**
	 * 選択されたときに、SpeedDialの変更をチェックする
	 */
	public void onSelected() {
		checkSpeedDialChanged();
	}

}
