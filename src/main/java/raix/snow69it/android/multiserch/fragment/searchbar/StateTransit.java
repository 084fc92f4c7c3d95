/*
 * Drives the search bar while an engine whose query is typed into the option pane is selected, so
 * the keyword box is hidden and only the submit button stays visible. Opening the pane slides it
 * from optionToY to optionFromY, then focuses the option input and shows the keyboard. Closing
 * slides it back and calls closeOption when the slide ends. While the pane is closed, a submit
 * only opens it and returns an empty URL. The URL is built only from a submit made while the pane
 * is open.
 */
package raix.snow69it.android.multiserch.fragment.searchbar;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.D;
import sri.android.utility.Versatile;

class StateTransit extends SearchBarState {



	public static StateTransit newInstance() {
		return new StateTransit();
	}

	private StateTransit() {
	}



	@Override
	public void initSearchBar(EngineEntry entry) {
		Log.v("StateTransit" + D.getMethodName(), " ");
		currentEngine = entry;
		// The keyword box is made invisible rather than gone, and the submit button is enabled for
		// this engine.
		parent.searchBox.setVisibility(View.INVISIBLE);

		parent.transitSubmit.setVisibility(View.VISIBLE);
		parent.transitSubmit.setEnabled(true);
		// Closes the pane without animation, so each engine switch starts with the pane closed.
		closeOption();
	}


	@Override
	public void onStartInput() {
		openOptionWithAnimate_();
	}

	private void onOptionOpend() {
		// requestFocus may return null when the option fragment has no input to focus; the
		// keyboard is then dismissed from the keyword box instead of shown.
		EditText et = parent.optionFragment.requestFocus();
		if (et != null) {
			Versatile.showIME(parent.getActivity(), et);
		} else {
			Versatile.dismissIME(parent.getActivity() , parent.etKeyword);
		}
	}

	@Override
	public void onOptionClosed() {
		Versatile.dismissIME(parent.etKeyword.getContext(), parent.etKeyword);
	}


	@Override
	public String onSubmit() {
		Context context = parent.getActivity();
		String url = "";
		// The first submit with the pane closed opens it and returns "", so no search URL exists
		// until a later submit while isOpenOption is true.
		if (!isOpenOption) {
			openOptionWithAnimate_();
		} else {
			url = IppatsuKunUtil.getOptionSearchUrl(context, currentEngine,
					parent.optionFragment.getQueryString(""));
		}
		// The keyboard is dismissed on both branches, including the one that has just started
		// opening the pane.
		Versatile.dismissIME(context , parent.etKeyword);
		return url;
	}

	@Override
	public void closeOptionWithAnimate() {
		if (isOpenOption) {
			// Called before animate so the optionFromY and optionToY values it reads are set
			// before this slide starts.
			getOptionSize();
			animate(parent.paneOption, parent.optionFromY, parent.optionToY, animDuration,
					new SearchbarFragmentAbstract.OnAnimateFinished() {
						@Override
						public void onAnimateFinished() {
							closeOption();
						}
					});
		}
	}

	@Override
	public void openOptionWithAnimate() {
		openOptionWithAnimate_();
	}

	private void openOptionWithAnimate_() {
		openOption();
		getOptionSize();
		animate(parent.paneOption, parent.optionToY, parent.optionFromY, animDuration,
				new SearchbarFragmentAbstract.OnAnimateFinished() {
					@Override
					public void onAnimateFinished() {
						onOptionOpend();
					}
				});
	}



	@Override
	public void hideWithAnimation() {

		// When the pane is open, it is slid closed first and the bar hides only in the animation
		// callback. Otherwise it hides at once.
		if (isOpenOption) {
			getOptionSize();
			animate(parent.paneOption, parent.optionFromY, parent.optionToY, animDuration,
					new SearchbarFragmentAbstract.OnAnimateFinished() {
						@Override
						public void onAnimateFinished() {
							closeOption();
							animHide();
						}
					});
		} else {
			animHide();
		}
	}






}
