/*
 * Subject side of an observer pattern: it adds and removes Observers of one type and notifies
 * them.
 */
package raix.snow69it.android.multiserch.util;

public interface ObservedSubject<SUBJECT>
{
    public void addObserver(Observer<SUBJECT> observer);
    public void deleteObserver(Observer<SUBJECT> observer);
    public void notifyObservers();
}
