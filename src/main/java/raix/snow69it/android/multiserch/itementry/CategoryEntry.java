/*
 * Holds one category's id, name, icon, default entry id, selected flag and sort value; after
 * construction only the selection, sort value and default entry can change.
 */
package raix.snow69it.android.multiserch.itementry;

import android.graphics.Bitmap;

/** カテゴリの情報を保持するエントリ */
public class CategoryEntry{
	public static final String CATEGORY_ID_FAVORITE = "c_user_engine";
	
	private String id;
	/** カテゴリ名 */
	private String name;
	/** カテゴリのアイコン */
	private Bitmap icon;
	/** カテゴリ選択時のデフォルトのエントリ */
	private String defaultEntry;
	
	/**
	 * The initializer is always replaced by the constructor's argument.
	 */
	private boolean isSelected = false;
	
	private int sort;
	
	public CategoryEntry(String id, String name, Bitmap icon, boolean isSelected, int sort, String defaultEntryId) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.isSelected = isSelected;
		this.defaultEntry = defaultEntryId;
		this.sort = sort;
	}
	
	public boolean isSelected(){
		return isSelected;
	}
	
	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public String getDefaultEntry() {
		return defaultEntry;
	}

	public void setDefaultEntry(String defaultEntry) {
		this.defaultEntry = defaultEntry;
	}

	public String getName() {
		return name;
	}
	
	public Bitmap getIcon() {
		return icon;
	}
	
	public String getId() {
		return id;
	}
	
	@Override
	public String toString(){
		// Leaves out icon and sort, so entries differing only there print alike.
		return "id:" + this.getId() + ", name:" + this.getName() + ", selected:" + this.isSelected() + ", defaultEntry:" + this.getDefaultEntry();
	}
	
}
