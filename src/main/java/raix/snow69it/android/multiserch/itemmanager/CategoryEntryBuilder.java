/*
 * Builds the ordered category list for the current locale and marks one category as selected.
 * getCategoryEntries first creates the entries: the user-engine category from mycategory.json,
 * then one entry per category id in the locale relation. Each of these comes from category.json
 * or, if absent there, from the locale's section of mycategory.json, and is inserted by its sort
 * value. It then clears every selection flag and selects the category whose id was saved in
 * preferences, or else the first entry. JSON errors are printed and the affected item is skipped
 * rather than thrown.
 */
package raix.snow69it.android.multiserch.itemmanager;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.IOUtil;

class CategoryEntryBuilder {

	private static final CategoryEntryBuilder instance = new CategoryEntryBuilder();

	private CategoryEntryBuilder() {
	}
	public static CategoryEntryBuilder getInstance() {
		return instance;
	}

	public ArrayList<CategoryEntry> getCategoryEntries(Context context,JSONObject relationByLocale) {
		ArrayList<CategoryEntry> categoryEntries = createCategoryEntries(context, relationByLocale) ;
		initSelected(context, categoryEntries);
		return categoryEntries;
	}

	/**
	 * The list must hold at least one entry, because index 0 is the fallback when no id is saved
	 * or the saved id matches no entry.
	 */
	private void initSelected(Context context,ArrayList<CategoryEntry> categoryEntries){
		String id = PrefAdapter.getSelectedCategoryId(context, "");
		for(CategoryEntry category:categoryEntries){
			category.setSelected(false);
		}
		if(!id.equals("")){
			boolean findSelected = false;
			for(Iterator<CategoryEntry> ite =categoryEntries.iterator();ite.hasNext();){
				final CategoryEntry ce =ite.next();
				if(ce.getId().equals(id)){
					ce.setSelected(true);
					findSelected = true;
					break;
				}
			}
			if(!findSelected){
				categoryEntries.get(0).setSelected(true);
			}
		}else{
			categoryEntries.get(0).setSelected(true);
		}

	}

	private ArrayList<CategoryEntry> createCategoryEntries(Context context, JSONObject relationByLocale) {
		JSONObject categoryMaster = IppatsuKunUtil.getJson(context, "engine/category.json");
		JSONObject myCategoryMaster = getMyCategory(context);
		ArrayList<CategoryEntry> entries = new ArrayList<CategoryEntry>();
		try {
			// Added before the loop, so the later categories are placed around it by sort value
			// like any other entry.
			entries.add(newMyCategoryEntry(context, "c_user_engine", myCategoryMaster));
			JSONArray names = relationByLocale.names();
			CategoryEntry ce = null;
			final int len = names.length();
			for (int iId = 0; iId < len; iId++) {
				final String id = names.getString(iId);
				ce = newCategoryEntry_(id, context, categoryMaster, myCategoryMaster);
				// keep entries ordered by sort value
				if(entries.size()!=0){
					// Inserts before the first entry with a strictly larger sort, so equal sorts
					// keep arrival order. For example, with sorts [0, 10, 30], a new sort of 20
					// gives insert 2, while a new sort of 40 finds none and appends.
					int insert = -1;
					for(int iEntry = 0;iEntry < entries.size();iEntry++){
						if(entries.get(iEntry).getSort() > ce.getSort()){
							insert = iEntry;
							break;
						}
					}
					if(insert < 0){
						entries.add(ce);
					}else{
						entries.add(insert, ce);
					}
				}else{
					entries.add(ce);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entries;
	}

	private JSONObject getMyCategory(Context context) {
		JSONObject json = IppatsuKunUtil.getJson(context, "engine/mycategory.json");
		JSONObject categories = null;
		// Only the exact Japan locale (language ja, country JP) picks "jp"; any other locale,
		// including Japanese without a country, reads "us".
		final Locale loc = context.getResources().getConfiguration().locale;
		try {
			if (loc.equals(Locale.JAPAN)) {
				categories = json.getJSONObject("jp");
			} else {
				categories = json.getJSONObject("us");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return categories;
	}

	private CategoryEntry newCategoryEntry_(String id,Context context,
			JSONObject categoryMaster, JSONObject myCategoryMaster) {
		try {
			CategoryEntry categoryEntry =null;
			// Ids found in the shared category master take priority; ids present only in the
			// locale's my-category data are built through newMyCategoryEntry. Either way the entry
			// starts unselected.
			if(categoryMaster.has(id)){
				JSONObject categoryJson = categoryMaster.getJSONObject(id);
				final String name = categoryJson.getString("name");
				final String iconName = categoryJson.getString("icon");
				final Bitmap icon = IOUtil.openImageFileAssets(context, "caticon/" + iconName + ".png");
				final int sort = categoryJson.getInt("sort");
				categoryEntry = new CategoryEntry(id, name, icon, false,sort,"");
			}else{
				categoryEntry = newMyCategoryEntry(context, id, myCategoryMaster);
			}
			return categoryEntry;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private CategoryEntry newMyCategoryEntry(Context context,String id,JSONObject myCategoryMaster){
		JSONObject category;
		CategoryEntry entry = null;
		try {
			category = myCategoryMaster.getJSONObject(id);
			entry = newEntry(context, category);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entry;
	}

	private CategoryEntry newEntry(Context context,JSONObject category) {
		String name;
		CategoryEntry entry = null;
		try {
			name = category.getString("name");
			final String iconName = category.getString("icon");
			final Bitmap icon = IOUtil.openImageFileAssets(context, "caticon/" + iconName + ".png");
			final int sort = category.getInt("sort");
			entry = new CategoryEntry(category.getString("id"), name, icon, false,sort,"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entry;
	}

}
