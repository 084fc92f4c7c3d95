/*
 * Holds the entry list behind one or more ArrayAdapters and relays changes between them. Entries
 * added or set here get this manager as their listener, so an entry's notifyDataChanged fires the
 * data-set listener and then refreshes every registered adapter. add and remove only fire the
 * data-set listener; adapters are refreshed through notifyDataChanged.
 */
package sri.android.utility;

import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class ListEntryManager<T extends ListEntry> implements ListEntry.ListEntryChangedListener{
	/**
	 * This is a set, so registering the same adapter twice still refreshes it only once per
	 * notify.
	 */
	protected HashSet<ArrayAdapter<T>> adapters;
	protected ArrayList<T> entries;
	private OnDataSetChangedListener listener;

	public ListEntryManager() {
		this.adapters = new HashSet<ArrayAdapter<T>>();
		this.entries = new ArrayList<T>();
	}
	
	public void addAdapter(ArrayAdapter<T> adapter){
		adapters.add(adapter);
	}
	
	public void removeAdapter(ArrayAdapter<T> adapter){
		adapters.remove(adapter);
	}
	
	public void removeAllAdapter(){
		adapters.clear();
	}
	
	public void notifyDataChanged() {
		for(ArrayAdapter<T> a: adapters){
			a.notifyDataSetChanged();
		}
	}

	/**
	 * The listener fires before the list changes, so it sees the old contents. Entries added here
	 * get this manager as their change listener, as in setEntries.
	 */
	public void add(T entry) {
		fireOnDataSetChangedListener();
		entry.setOnListEntryChangedListener(this);
		entries.add(entry);
	}

	public void add(int position, T entry) {
		fireOnDataSetChangedListener();
		entry.setOnListEntryChangedListener(this);
		entries.add(position, entry);
	}

	/**
	 * The removed entry keeps this manager as its listener.
	 */
	public void remove(T entry) {
		fireOnDataSetChangedListener();
		entries.remove(entry);
	}
	
	public void remove(int position) {
		fireOnDataSetChangedListener();
		entries.remove(position);
	}

	public T get(int position) {
		return entries.get(position);
	}
	
	public int size() {
		return entries.size();
	}
	
	/**
	 * Returns the live list rather than a copy, so changes made through it fire neither listener.
	 */
	public ArrayList<T> getEntries() {
		return entries;
	}

	/**
	 * Keeps the given list itself, and fires no listener and refreshes no adapter.
	 */
	public void setEntries(ArrayList<T> entries) {
		for(T e: entries) {
			e.setOnListEntryChangedListener(this);
		}
		this.entries = entries;
	}

	@Override
	public void onListEntryChanged(ListEntry entry) {
		fireOnDataSetChangedListener();
		notifyDataChanged();
	}

	private void fireOnDataSetChangedListener() {
		if(listener != null) listener.setOnDataSetChanged();
	}

	public void setOnDataSetChangedListener(OnDataSetChangedListener l) {
		listener = l;
	}

	// データセットが変更されたことを通知するリスナー
	public interface OnDataSetChangedListener {
		public void setOnDataSetChanged();
	}
}
