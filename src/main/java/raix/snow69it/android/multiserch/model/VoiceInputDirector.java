/*
 * getUrl returns the contents of a freshly created StringBuilder.
 */
package raix.snow69it.android.multiserch.model;

public class VoiceInputDirector {
    private final String TAG = VoiceInputDirector.class.getSimpleName();

    public String getUrl() {
        StringBuilder sb = new StringBuilder();



        return sb.toString();
    }
}
