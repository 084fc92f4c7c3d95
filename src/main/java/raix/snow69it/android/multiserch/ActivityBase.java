/*
 * Base activity that, in onCreate, reads the stored theme colour from PrefAdapter and applies the
 * matching style. Subclasses that call super.onCreate before setting their content view get the
 * chosen theme.
 */
package raix.snow69it.android.multiserch;

import android.os.Bundle;

import raix.snow69it.android.multiserch.model.PrefAdapter;

import sri.android.utility.activity.FragmentActivityBase;

public class ActivityBase extends FragmentActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrefAdapter.ThemeColor color = PrefAdapter.getThemeColor(this);
		switch (color) {
		case BLUE:
			this.setTheme(R.style.MyTheme_blue);
			break;
		case PINK:
			this.setTheme(R.style.MyTheme_pink);
			break;
		case GREEN:
			this.setTheme(R.style.MyTheme_green);
			break;
		case RED:
			this.setTheme(R.style.MyTheme_red);
			break;
		case PURPLE:
			this.setTheme(R.style.MyTheme_purple);
			break;
		case ORANGE:
			this.setTheme(R.style.MyTheme_orange);
			break;
		case BROWN:
			this.setTheme(R.style.MyTheme_brown);
			break;
		case GRAY:
			this.setTheme(R.style.MyTheme_gray);
			break;
		case BLACK:
			this.setTheme(R.style.MyTheme_black);
			break;
		// Any colour without its own case falls back to the blue theme, the same as BLUE.
		default:
			this.setTheme(R.style.MyTheme_blue);
			break;
		}
	}
}
