/*
 * Keeps a static list of back-key listeners shared across the whole process; a back-key press goes
 * only to the listener that was added most recently.
 */
package raix.snow69it.android.multiserch.util;

import java.util.ArrayList;

/**
 * バックキーのイベントを監視し、戻るイベントを通知する。
 *
 */
public class BackkeyObserver {
	private static ArrayList<OnBackkeyPressedListener> listener = new ArrayList<OnBackkeyPressedListener>();
	
	public static void add(OnBackkeyPressedListener l){
		listener.add(l);
	}
	
	/**
	 * Removes only the first equal entry, so a listener added twice stays registered once.
	 */
	public static void remove(OnBackkeyPressedListener l){
		listener.remove(l);
	}
	
	
	public static boolean backkeyPressed(){
		boolean isConsume = false;
		if(listener.size() > 0){
			// 最後に登録されたリスナーだけに通知し、イベントは常に消費済みとする
			for(int i = listener.size() -1 ; i >= 0 ; i--){
					listener.get(i).onBackkeyPressed(); 
					isConsume = true;
				break;
			}
		}
		
		// The listener's own return value is not used.
		return isConsume;
		
	}
	
	/**
	 * Backキーの押下通知
	 *
	 */
	public static interface OnBackkeyPressedListener {
		/**
		 * バックキーが押下されています。
		 */
		public boolean onBackkeyPressed();
	}
}
