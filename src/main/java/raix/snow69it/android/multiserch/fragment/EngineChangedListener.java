/*
 * Callback a page uses to report a chosen search engine to its host.
 */
package raix.snow69it.android.multiserch.fragment;

import raix.snow69it.android.multiserch.itementry.EngineEntry;

public interface EngineChangedListener {
	public void onEngineChanged(EngineEntry engine);
}
