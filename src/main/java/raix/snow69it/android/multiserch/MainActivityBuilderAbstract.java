package raix.snow69it.android.multiserch;

import sri.android.utility.activity.FragmentActivityWrapperAbstract;

/**
 * Base for the main screen builders; a subclass gets the activity through init and reacts to the
 * launch intent in onIntentionalCalled.
 */
public abstract class MainActivityBuilderAbstract extends FragmentActivityWrapperAbstract {

    /* Fields ********************************************************* */
    public static String EXTRA_KEY_FROM = "EXTRA_KEY_FROM";
    private final String TAG = MainActivityBuilderAbstract.class.getSimpleName();
    protected MainActivity activity;
    /**
     * Set to true by a subclass once the current intent has been handled, so repeated
     * onResumeFragments calls do not handle it twice.
     */
    protected boolean inited = false;

    /* Constructor Initializer methods ******************************** */


    protected abstract void onIntentionalCalled();
    
    public void init(MainActivity activity) {
        this.activity = activity;
    }

    /*
     * Implemented from ActivityWrapper *************************
     * **************
     */
    @Override
    public void onNewIntent() {
        /* re-route callback that expected to be called onInit */
        inited = false;
        // Clearing inited first makes the new intent be handled even if the previous one already
        // was.
        onIntentionalCalled();
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        /* re-route callback that expected to be called onInit */
        onIntentionalCalled();
    }

    /**
     * Returns true when Back was consumed, so the activity must not handle it.
     */
    public abstract boolean onBackPressed();

}
