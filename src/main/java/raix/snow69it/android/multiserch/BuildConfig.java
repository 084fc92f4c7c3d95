package raix.snow69it.android.multiserch;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
