/*
 * Hosts a scroll view where an OptionMaker, picked for a search engine, builds an option form and
 * later turns it into a query string. init(Bundle) must find the scroll view before
 * init(EngineEntry) can build anything into it. The maker and the scroll listener start as
 * do-nothing objects, so calls made before the real ones are set find an object.
 */
package raix.snow69it.android.multiserch.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.option.OptionMaker;
import raix.snow69it.android.multiserch.option.OptionMakerFactory;
import raix.snow69it.android.multiserch.view.ObservableScrollView;

import sri.android.utility.D;
import sri.android.utility.fragment.FragmentBase;

public class OptionFragment extends FragmentBase {
	private final String TAG = OptionFragment.class.getSimpleName();

	public interface OnOptionScrolledListener {
		public abstract void onOptionScrolled();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_option, container,
				false);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		formLayout = (ObservableScrollView) getView().findViewById(
				R.id.pane_option_root);
		formLayout
				.setOnScrollViewListener(new ObservableScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(
							ObservableScrollView scrollView, int x, int y,
							int oldx, int oldy) {
						// Fires on every scroll position change with no filtering, and uses
						// whatever listener was set last.
						onOptionScrolledListener.onOptionScrolled();
					}
				});
		Log.v(TAG,
				"formLayout"
						+ ((formLayout == null) ? " is null"
								: " is not null"));
	}

	private ObservableScrollView formLayout;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the scroll view when the fragment is destroyed, dropping the form built by the
		// maker.
		formLayout.removeAllViews();
	}

	public void init(EngineEntry entry) {
		// The field takes the factory result even when it is null. The form is rebuilt only when
		// both the maker and the scroll view exist.
		optMaker = OptionMakerFactory.getOptionMaker(entry);
		if (optMaker != null && formLayout != null) {
			// Old form views are removed first so a new engine's fields do not pile up under the
			// previous ones.
			formLayout.removeAllViews();
			optMaker.setUp(getActivity(), formLayout);
		}
	}

	public EditText requestFocus() {
		// With the default maker this returns null, so callers get no field to focus.
		return optMaker.tryFocusEditText();
	}

	public String getQueryString(String keyword) {
		// With the default maker the query string is empty.
		String qstr = optMaker.getQueryStr(getActivity(), keyword);
		Log.v(TAG + D.getMethodName(), "query strings:" + qstr);
		return qstr;
	}

	public void setOnOptionScrolledListener(OnOptionScrolledListener listener) {
		onOptionScrolledListener = listener;
	}

	/**
	 * Default maker that builds no form and gives an empty query until init(EngineEntry) replaces
	 * it.
	 */
	private OptionMaker optMaker = new OptionMaker() {
		@Override
		public void setUp(Context activity, ViewGroup baseView) {
		}

		@Override
		public EditText tryFocusEditText() {
			return null;
		}

		@Override
		public String getQueryStr(Context activity, String keyword) {
			return "";
		}

		@Override
		public void setEncode(String encode) {
		}
	};

	/**
	 * Default listener that ignores scrolls until setOnOptionScrolledListener replaces it.
	 */
	private OnOptionScrolledListener onOptionScrolledListener = new OnOptionScrolledListener() {
		@Override
		public void onOptionScrolled() {
		}
	};
}
