/*
 * Callback that receives a subject of type SUBJECT through update, paired with ObservedSubject.
 */
package raix.snow69it.android.multiserch.util;

public interface Observer<SUBJECT>
{
    public void update(SUBJECT subject);
}
