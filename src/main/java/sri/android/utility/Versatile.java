package sri.android.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers for fragments, view animation and geometry, the soft keyboard, bitmap sizing,
 * version and locale lookups, inflation, toasts and finishing an activity with RESULT_OK.
 */
public class Versatile {
	private static final String TAG = Versatile.class.getSimpleName();

	private Versatile() {
	}

	// ------------------------------------------------------------------
	// Fragment
	// ------------------------------------------------------------------

	/**
	 * Adds the fragment to the activity's support FragmentManager into the container, under the
	 * tag, and commits. The transaction runs asynchronously, as with any commit.
	 */
	public static void addFragment(FragmentActivity act, int containerViewId, Fragment fragment,
			String tag) {
		FragmentManager fm = act.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(containerViewId, fragment, tag);
		// commit throws IllegalStateException once the activity has saved its state.
		transaction.commit();
	}

	/**
	 * Adds a fragment that has no view (no container). The tag may be null.
	 */
	public static void addFragmentNoUI(FragmentActivity act, Fragment fragment, String tag) {
		FragmentManager fm = act.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Without a container, the fragment can only be found again by its tag.
		transaction.add(fragment, tag);
		transaction.commit();
	}

	/**
	 * Same as {@link #addNestedFragment(Fragment, int, Fragment, String)} with a null tag.
	 */
	public static void addNestedFragment(Fragment parent, int containerViewId, Fragment child) {
		addNestedFragment(parent, containerViewId, child, null);
	}

	/**
	 * Adds child into the container with containerViewId that sits inside parent's view.
	 * <p>
	 * The support library in use has no child FragmentManager, so the child is registered with the
	 * activity's FragmentManager. That manager resolves the container id against the whole
	 * activity, so the id must be unique there; the child is not removed together with the parent.
	 * The parent's view must already exist (call from onActivityCreated or later). If the
	 * container is not found in the parent's view, nothing is added.
	 */
	public static void addNestedFragment(Fragment parent, int containerViewId, Fragment child,
			String tag) {
		FragmentActivity act = parent.getActivity();
		View parentView = parent.getView();
		// getActivity is null before attach and after detach. getView is null before onCreateView
		// and after onDestroyView.
		if (act == null || parentView == null) {
			Log.w(TAG + " addNestedFragment", "parent has no activity or view: " + parent);
			return;
		}
		// This only proves the id exists in the parent's view. The manager still resolves it
		// across the whole activity.
		if (parentView.findViewById(containerViewId) == null) {
			Log.w(TAG + " addNestedFragment", "container 0x" + Integer.toHexString(containerViewId)
					+ " is not in the view of " + parent);
			return;
		}
		FragmentTransaction transaction = act.getSupportFragmentManager().beginTransaction();
		transaction.add(containerViewId, child, tag);
		transaction.commit();
	}

	// ------------------------------------------------------------------
	// Animation / geometry
	// ------------------------------------------------------------------

	/**
	 * Translates the view from (fromX, fromY) to (toX, toY), offsets relative to its layout
	 * position, and keeps it at the end position after the animation (fill-after).
	 * The listener may be null.
	 */
	public static void animateStayAfter(View view, float fromX, float toX, float fromY, float toY,
			int durationMs, Animation.AnimationListener listener) {
		translate(view, fromX, toX, fromY, toY, durationMs, listener, true);
	}

	/**
	 * Translates the view from (fromX, fromY) to (toX, toY), offsets relative to its layout
	 * position. The start offset applies before the animation runs (fill-before), and the view is
	 * drawn at its layout position again once it ends. The listener may be null.
	 */
	public static void animateStayBefore(View view, float fromX, float toX, float fromY, float toY,
			int durationMs, Animation.AnimationListener listener) {
		translate(view, fromX, toX, fromY, toY, durationMs, listener, false);
	}

	private static void translate(View view, float fromX, float toX, float fromY, float toY,
			int durationMs, Animation.AnimationListener listener, boolean fillAfter) {
		if (view == null) {
			return;
		}
		// The values are absolute pixel offsets from the layout position.
		TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
		anim.setDuration(durationMs);
		// Fill-before and fill-after take effect only with fill enabled.
		anim.setFillEnabled(true);
		anim.setFillBefore(true);
		// Fill-after affects drawing only. The view still lays out and receives touches at its
		// original place.
		anim.setFillAfter(fillAfter);
		anim.setAnimationListener(listener);
		view.startAnimation(anim);
	}

	/**
	 * Draws the view displaced by (x, y) from its layout position at once, without animating.
	 * Layout values such as getLeft() do not change, and the next animation started on the view
	 * replaces this displacement.
	 */
	public static void move(View view, int x, int y) {
		if (view == null) {
			return;
		}
		// Equal start and end with zero duration jumps straight to the offset; fill-after keeps it
		// there.
		TranslateAnimation anim = new TranslateAnimation(x, x, y, y);
		anim.setDuration(0);
		anim.setFillEnabled(true);
		anim.setFillBefore(true);
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}

	/**
	 * Sets the view's layout width in pixels.
	 */
	public static void setWidth(View view, int px) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// A view with no params yet gets generic ones with WRAP_CONTENT height.
			params = new ViewGroup.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			params.width = px;
		}
		view.setLayoutParams(params);
	}

	/**
	 * Converts dp to pixels with the display density, rounded to the nearest pixel.
	 */
	public static int getPxFromDip(int dip, Context con) {
		float density = con.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds, e.g. 5dp at density 1.5 gives 7.5 + 0.5 = 8px. The
		// cast truncates toward zero, so -5dp gives -7.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * Width of the display in pixels for the current orientation. Any Context works, including a
	 * Service.
	 */
	public static int getPxDisplayWidth(Context con) {
		return getDisplaySize(con).x;
	}

	/**
	 * Height of the display in pixels for the current orientation. Any Context works, including a
	 * Service.
	 */
	public static int getPxDisplayHeight(Context con) {
		return getDisplaySize(con).y;
	}

	@SuppressWarnings("deprecation")
	private static Point getDisplaySize(Context con) {
		Point size = new Point();
		WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			// getSize follows the current rotation and leaves out system decoration such as the
			// navigation bar.
			Display disp = wm.getDefaultDisplay();
			disp.getSize(size);
		} else {
			// Resource metrics also follow the current orientation.
			DisplayMetrics dm = con.getResources().getDisplayMetrics();
			size.set(dm.widthPixels, dm.heightPixels);
		}
		return size;
	}

	// ------------------------------------------------------------------
	// IME
	// ------------------------------------------------------------------

	/**
	 * Focuses the view and shows the soft keyboard for it. If the window is not ready to show it
	 * yet, the request is repeated once after the next layout pass.
	 */
	public static void showIME(Context con, final View target) {
		if (target == null) {
			return;
		}
		final InputMethodManager imm =
				(InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		target.requestFocus();
		// showSoftInput returns false while the view is not yet served by the keyboard. The
		// repeated request's result is not checked.
		if (!imm.showSoftInput(target, 0)) {
			target.post(new Runnable() {
				@Override
				public void run() {
					imm.showSoftInput(target, 0);
				}
			});
		}
	}

	/**
	 * Hides the soft keyboard of the window the view is in. Does nothing when it is not shown.
	 */
	public static void dismissIME(Context con, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm =
				(InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		// A detached view has a null window token, and then nothing is hidden.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// ------------------------------------------------------------------
	// Bitmap
	// ------------------------------------------------------------------

	/**
	 * Scales the bitmap, keeping its aspect ratio, to the largest size that fits inside
	 * maxW x maxH (smaller images are enlarged). Returns null for a null bitmap.
	 */
	public static Bitmap fitBitmapSizeInner(Bitmap src, int maxW, int maxH) {
		// A zero-sized bitmap is returned unchanged, avoiding division by zero. For example,
		// 200x100 into 50x50 scales by min(0.25, 0.5) to 50x25.
		if (src == null || src.getWidth() <= 0 || src.getHeight() <= 0) {
			return src;
		}
		float scale = Math.min((float) maxW / src.getWidth(), (float) maxH / src.getHeight());
		return scaleBitmap(src, scale);
	}

	/**
	 * Scales the bitmap, keeping its aspect ratio, to the smallest size that covers w x h (both
	 * sides at least as large). Nothing is cropped. Returns a new bitmap, or the source when no
	 * scaling is needed; null for a null bitmap.
	 */
	public static Bitmap fitBitmapSizeOuter(Bitmap src, int w, int h) {
		if (src == null || src.getWidth() <= 0 || src.getHeight() <= 0) {
			return src;
		}
		// For example, 200x100 to cover 50x50 scales by max(0.25, 0.5) to 100x50.
		float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
		return scaleBitmap(src, scale);
	}

	private static Bitmap scaleBitmap(Bitmap src, float scale) {
		// Each side is kept at 1px or more, because createScaledBitmap rejects a size of 0.
		int dstW = Math.max(1, Math.round(src.getWidth() * scale));
		int dstH = Math.max(1, Math.round(src.getHeight() * scale));
		return convertBitmapSize(src, dstW, dstH);
	}

	/**
	 * Scales the bitmap to exactly w x h, ignoring the aspect ratio. Returns null for a null
	 * bitmap.
	 */
	public static Bitmap convertBitmapSize(Bitmap src, int w, int h) {
		if (src == null) {
			return null;
		}
		// The result may be the source object itself, so recycling one recycles both.
		if (src.getWidth() == w && src.getHeight() == h) {
			return src;
		}
		return Bitmap.createScaledBitmap(src, w, h, true);
	}

	/**
	 * Decodes a drawable resource into a bitmap. Non-bitmap drawables are drawn at their intrinsic
	 * size. Returns null if the resource can't be loaded.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap convertToBitmap(Context con, int resId) {
		Resources res = con.getResources();
		// XML drawables such as shapes and vectors decode to null, which leads to the drawing path
		// below.
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		if (bitmap != null) {
			return bitmap;
		}
		Drawable drawable;
		try {
			drawable = res.getDrawable(resId);
		} catch (Resources.NotFoundException e) {
			Log.w(TAG + " convertToBitmap", e.toString());
			return null;
		}
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Colour and shape drawables without a size report -1 here.
		if (w <= 0 || h <= 0) {
			return null;
		}
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Converts HSV to RGB. hue is in degrees (0 to 360), saturation and value 0 to 1. Returns
	 * {R, G, B}, each 0 to 255.
	 */
	public static int[] getRgbByHsv(float hue, float saturation, float value) {
		// For example, hue 120 with saturation 1 and value 1 gives {0, 255, 0}.
		int color = Color.HSVToColor(new float[] { hue, saturation, value });
		return new int[] { Color.red(color), Color.green(color), Color.blue(color) };
	}

	// ------------------------------------------------------------------
	// System / misc
	// ------------------------------------------------------------------

	/**
	 * API level of the platform the app runs on.
	 */
	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The app's versionCode from its package info; 0 if the lookup fails.
	 */
	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context con) {
		try {
			PackageInfo info = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * The app's versionName; "" if the lookup fails.
	 */
	public static String getVersionName(Context con) {
		return VersionChecker.getVersionName(con);
	}

	/**
	 * The locale of the current configuration (language and country).
	 */
	@SuppressWarnings("deprecation")
	public static Locale getLocale(Context con) {
		return con.getResources().getConfiguration().locale;
	}

	/**
	 * A new random UUID string.
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Inflates the layout without a parent; the caller adds the view itself.
	 */
	public static View inflateLayout(Context con, int layoutResId) {
		// With a null root, the layout_* attributes of the layout's root are not applied.
		return LayoutInflater.from(con).inflate(layoutResId, null);
	}

	/**
	 * Shows a short toast.
	 */
	public static void showToast(Context con, String msg) {
		// Must be called on a thread with a Looper, normally the UI thread.
		Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets RESULT_OK with the data and finishes the activity.
	 */
	public static void finishForOk(Activity act, Intent data) {
		// The result must be set before finish() to be delivered.
		act.setResult(Activity.RESULT_OK, data);
		act.finish();
	}
}
