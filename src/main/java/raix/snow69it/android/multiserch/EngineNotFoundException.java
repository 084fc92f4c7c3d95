/*
 * Checked exception with a message, caught around engine entry creation when an engine is chosen
 * after a scan.
 */
package raix.snow69it.android.multiserch;

public class EngineNotFoundException extends Exception {

	public EngineNotFoundException(String msg) {
		super(msg);
	}

}
