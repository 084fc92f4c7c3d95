/*
 * Holds one compile-time flag, DEBUG, which is fixed to false.
 */
package raix.snow69it.android.multiserch.conf;

public class Conf {
	public static final  boolean DEBUG = false;
}
