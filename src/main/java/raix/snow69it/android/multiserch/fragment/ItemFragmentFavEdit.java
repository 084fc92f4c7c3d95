/*
 * Grid fragment for editing favourite engines. It shows the engines of the category whose id
 * arrives in the arguments, uses ItemListFavEdit as the list, and passes clicked engines straight
 * to the listener without selecting them in ItemEntryManager.
 */
package raix.snow69it.android.multiserch.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.view.ItemListFavEdit;

public class ItemFragmentFavEdit extends ItemFragmentAbstract {

	private static final String BUNDLE_KEY_CATEGORY_ID = "categoryId";

	private final String TAG = ItemFragmentFavEdit.class.getSimpleName();

	public ItemFragmentFavEdit() {
	}

	public static ItemFragmentFavEdit newInstance(String categoryId) {
		ItemFragmentFavEdit fragment = new ItemFragmentFavEdit();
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
		String id = args.getString(BUNDLE_KEY_CATEGORY_ID);

		// Runs after super.init, so list already exists when setList fills it with the category's
		// engine entries.
		setList(ItemEntryManager.getInstance().getEngineEntries(ItemEntryManager.getInstance().getCategoryEntry(id)));
		
	}
	
	@Override
	protected void initVar(){
		// Swaps in the favourite-edit list. The base init calls this before it attaches the
		// listeners to list.
		list = new ItemListFavEdit(getActivity(), (GridView) getView().findViewById(R.id.list_item));
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// get engine
		EngineEntry itemEntry = (EngineEntry) adapter.getItemAtPosition(position);

		onItemChangedListener.onItemChanged(itemEntry);
	}
	
	@Override
	public boolean onItemLongClick(final AdapterView<?> adapter, View view, final int position, long id) {
		// Returning false leaves long clicks unconsumed, and no action is taken.
		return false;
	}
	
}
