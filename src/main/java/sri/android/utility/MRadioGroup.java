/*
 * Marks one view of a group as selected at a time, like a radio group that works for any View.
 * views holds the views in the order they were added, and keys maps each view back to its index.
 * Selecting deselects all of them and then marks the chosen one, using setChecked for
 * CompoundButtons and setSelected for other views. An optional listener runs first and can veto
 * the selection by returning false.
 */
package sri.android.utility;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * selectedにより排他動作をするViewGroup
 * 
 *
 */
public class MRadioGroup<E extends View> {
	private final String TAG = MRadioGroup.class.getSimpleName();

	private ArrayList<E> views;

	// 選択されているオブジェクトのkeys内でのインデックス
	private int selectedIndex = -1;

	OnSelectedListener<E> selectedListener;

	private HashMap<E, Integer> keys;

	public MRadioGroup() {
		views = new ArrayList<E>();
		keys = new HashMap<E, Integer>();
	}
	

	public void add(E view) {
		views.add(view);
		// Indexes follow the order of adding; adding the same view twice stores it twice in views,
		// and keys keeps the later index.
		keys.put(view, views.size() -1);
	}

	public void add(View parent, int resId) {
		@SuppressWarnings("unchecked")
		E view = (E) parent.findViewById(resId);
		views.add(view);
		keys.put(view, views.size() -1);
	}
	
	/**
	 * Drops the views without changing their selected or checked state.
	 */
	public void removeAll(){
		views = new ArrayList<E>();
		keys = new HashMap<E, Integer>();
		selectedIndex = -1;
	}

	public E getSelectedView() {
		// Throws IndexOutOfBoundsException when nothing is selected, because selectedIndex is then
		// -1; check hasSelected first.
		return views.get(selectedIndex);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void select(int index) {
		// Only indexes above the last one are logged and ignored; a negative index reaches
		// views.get and throws, unless it equals selectedIndex.
		if (index > views.size() - 1) {
			Log.v(TAG, String.format("out of bounds. size:%d, index:%d", views.size(), index));
			return;
		} else if (index == selectedIndex) {
			return;
		}

		E newView = views.get(index);
		
		// On a veto nothing changes, and selectedIndex keeps the earlier choice.
		if(selectedListener == null || selectedListener.onSelected(newView)){
			deselectAll();
			setSelected(newView, true);
			selectedIndex = index;
		}
	}
	
	public void select(E view) {
		Log.v(TAG, "select " + toString());
		if(!keys.containsKey(view)){
			Log.w(TAG, "no contains the view");
			return;
		}

		// Selecting the view that is already selected does nothing, so the listener does not fire
		// again.
		if(selectedIndex == -1 || !view.equals(views.get(selectedIndex))){
			if(selectedListener == null || selectedListener.onSelected(view)){
				deselectAll();
				setSelected(view, true);
				selectedIndex = keys.get(view);
				Log.v(TAG, "select " + toString());
			}
		}
	}
	
	/**
	 * 全て未選択状態にする。
	 */
	private void deselectAll() {
		Iterator<E> ite = views.iterator();
		while (ite.hasNext()) {
			setSelected(ite.next(), false);
		}
	}
	
	private void setSelected(E entry, boolean selected){
		if(entry instanceof CompoundButton){
			// CompoundButtonが継承クラスである場合
			((CompoundButton)entry).setChecked(selected);
		} else {
			entry.setSelected(selected);
		}
	}
	
	/**
	 * 選択されているか
	 * 
	 * @return
	 */
	public boolean hasSelected() {
		return selectedIndex != -1;
	}

	public int getIndex(E view) {
		if (keys.containsKey(view)) {
			return keys.get(view);
		}
		return -1;
	}

	public E getItem(int index){
		if(views.size() <= index){
			throw new IndexOutOfBoundsException(String.format("size:%d, index:%d", views.size(), index));
		}
		return views.get(index);
	}

	@Override
	public String toString(){
		String result = "";
		Iterator<E> ite = views.iterator();
		E entry;
		while(ite.hasNext()){
			entry = ite.next();
			result += "class:" + entry.getClass().getSimpleName() + " selected:" + entry.isSelected();
		}
		return result;
	}

	/**
	 * 選択変更した時のイベントを設定する
	 * @param listener
	 */
	public void setOnSelectedListener(OnSelectedListener<E> listener){
		selectedListener = listener;
	}

	/**
	 * 選択時に呼ばれるリスナー
	 */
	public interface OnSelectedListener<E extends View>{
		/**
		 * 選択された時に呼ばれるイベント
		 * @return 選択を有効化しなない場合はfalseを返す
		 */
		public boolean onSelected(E view);
	}
}
