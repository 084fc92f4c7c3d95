package raix.snow69it.android.multiserch;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import com.android.browser.BrowserBookmarksProvider;

/**
 * The app's start under Robolectric: builds MainActivity as a launcher would, lets the main looper
 * run, writes a PNG of the window (and of a dialog it shows) to target/, and prints the texts on
 * screen. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		// The device browser's bookmark provider, which the host lacks (a stand-in from stubs/).
		Robolectric.buildContentProvider(BrowserBookmarksProvider.class).create("browser");
		// visible() attaches the window, so the decor view has a size to draw into the bitmap.
		Activity act = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ShadowLooper.idleMainLooper();
		show(act.getWindow().getDecorView(), "target/launch.png");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog is null when no dialog was ever made.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("--- dialog");
			show(dialog.getWindow().getDecorView(), "target/launch-dialog.png");
		}
	}

	static void show(View root, String png) throws Exception {
		// A view with zero width or height fails here, so the root must be laid out first.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The quality value does not matter for PNG, which is lossless.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		print(root);
		System.out.println("wrote " + png);
	}

	static void print(View v) {
		// A hidden view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence h = ((TextView) v).getHint();
			// Text wins; the hint is printed in brackets only when the text is empty.
			if (t.length() > 0) {
				System.out.println(t);
			} else if (h != null && h.length() > 0) {
				System.out.println("[" + h + "]");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
