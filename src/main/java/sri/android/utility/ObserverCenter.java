package sri.android.utility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * オブジェクト間の値のやり取りに使用。シングルトン。
 * 
 *
 */
public class ObserverCenter {
	private static ObserverCenter instanse = new ObserverCenter();
	private HashMap<String, HashSet<IObserver>> observers;

	private ObserverCenter(){
		observers = new HashMap<String, HashSet<IObserver>>();
	}

	/**
	 * ObserverCenterのインスタンスを取得する
	 * @return
	 */
	public static ObserverCenter getInstanse(){
		return instanse;
	}

	/**
	 * 通知先のオブジェクトを登録する。
	 * 
	 * @param observeID
	 * @param observer
	 */
	public void addObserver(String observeID, IObserver observer){
		if(!observers.containsKey(observeID)){
			observers.put(observeID, new HashSet<IObserver>());
		}
		HashSet<IObserver> observable = observers.get(observeID);
		// A HashSet ignores duplicates anyway, so registering the same observer twice still means
		// it is notified once.
		if(!observable.contains(observer)){
			observable.add(observer);
		}
	}
	
	/**
	 * 通知の対象外とするオブジェクトを削除する。
	 * @param observeID
	 * @param observer
	 */
	public void deleteObserver(String observeID, IObserver observer){
		if(!observers.containsKey(observeID)){
			return;
		}
		HashSet<IObserver> observable = observers.get(observeID);
		if(observable.contains(observer)){
			observable.remove(observer);
		}
	}

	/**
	 * 指定されたobserveIDを持つオブジェクトを削除する。
	 * 
	 * @param observeID
	 */
	public void deleteObserver(String observeID){
		observers.remove(observeID);
	}

	/**
	 * 登録されているObserverに対して通知する。
	 * 
	 * @param observeID
	 * @param source
	 * @param data
	 */
	public void notify(String observeID, Object source, Object data) {
		if (!observers.containsKey(observeID)) {
			return;
		}

		// A copy is walked, so an observer may add or delete observers from its update.
		HashSet<IObserver> observerSet = new HashSet<IObserver>(observers.get(observeID));
		Iterator<IObserver> ite = observerSet.iterator();
		IObserver observer;
		while (ite.hasNext()) {
			observer = ite.next();
			observer.update(observeID, source, data);
		}
	}

	
	/**
	 * 通知先となるオブジェクトはこのインターフェースを実装する必要がある
	 *
	 */
	public interface IObserver{
		public void update(String observeID, Object source, Object data);
	}
}
