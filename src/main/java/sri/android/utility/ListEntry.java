/*
 * Base class for list items; notifyDataChanged forwards the entry to its single listener, if one
 * is set.
 */
package sri.android.utility;

public abstract class ListEntry {
	private ListEntryChangedListener listener;
	
	public void notifyDataChanged() {
		if(listener != null) listener.onListEntryChanged(this);
	}

	public void setOnListEntryChangedListener(ListEntryChangedListener l) {
		listener = l;
	}
	
	interface ListEntryChangedListener {
		void onListEntryChanged(ListEntry entry);
	}
}
