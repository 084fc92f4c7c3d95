// Stand-in for the ZXing Barcode Scanner's capture screen as a support-v4 Fragment. The camera (a device) is not
// rebuilt: a picture file named by the system property "capture.image" is decoded instead, each time the fragment
// resumes. No property, no readable file, or no barcode in it: nothing happens (a scanner still waiting).
package com.google.zxing.client.android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the barcode scanner screen. Its view is a FrameLayout holding a
 * {@link ViewfinderView}. In place of the camera, {@link #onResume()} reads the picture file whose
 * path is the system property {@value #CAPTURE_IMAGE_PROPERTY}, decodes it with zxing core and
 * passes the result to {@link #handleDecode(Result, Bitmap)}, which reports the decoded text to the
 * listener set with {@link #setOnFinishListener(OnFinish)}.
 */
public class CaptureFragment extends Fragment implements CaptureInterface {
	private static final String TAG = CaptureFragment.class.getSimpleName();

	/** System property holding the path of the picture that stands in for the camera. */
	public static final String CAPTURE_IMAGE_PROPERTY = "capture.image";

	/** Receives the text of a decoded barcode. */
	public interface OnFinish {
		void onFinish(String text);
	}

	private OnFinish onFinishListener;
	private ViewfinderView viewfinderView;
	private Handler handler;

	public CaptureFragment() {
	}

	/** Sets (or replaces) the listener told about decoded text; null clears it. */
	public void setOnFinishListener(OnFinish listener) {
		this.onFinishListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(getActivity());
		viewfinderView = new ViewfinderView(getActivity());
		frame.addView(viewfinderView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return frame;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewfinderView = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		String path = System.getProperty(CAPTURE_IMAGE_PROPERTY);
		if (path == null || path.length() == 0) {
			Log.v(TAG, "no capture picture set (" + CAPTURE_IMAGE_PROPERTY + "): waiting");
			return;
		}
		File file = new File(path);
		if (!file.isFile() || !file.canRead()) {
			Log.v(TAG, "capture picture not readable: " + path + ": waiting");
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			Log.v(TAG, "capture picture is not an image: " + path + ": waiting");
			return;
		}
		Result result = decode(bitmap);
		if (result == null) {
			Log.v(TAG, "no barcode found in " + path + ": waiting");
			return;
		}
		handleDecode(result, bitmap);
	}

	/** Decodes a barcode from the bitmap's pixels; returns null when none is found. */
	private static Result decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		MultiFormatReader reader = new MultiFormatReader();
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (ReaderException e) {
			// Retried below with the other binarizer.
		} finally {
			reader.reset();
		}
		try {
			return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/** Passes the decoded text to the listener, if one is set. */
	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// Only the text is passed on; the bitmap is unused and nothing is shown or played.
		String text = rawResult.getText();
		Log.v(TAG, "decoded " + rawResult.getBarcodeFormat() + ": " + text);
		OnFinish listener = onFinishListener;
		if (listener != null) {
			listener.onFinish(text);
		}
	}

	@Override
	public void setResult(int resultCode, Intent intent) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			activity.setResult(resultCode, intent);
		}
	}

	@Override
	public PackageManager getPackageManager() {
		FragmentActivity activity = getActivity();
		return activity != null ? activity.getPackageManager() : null;
	}

	@Override
	public Intent getIntent() {
		FragmentActivity activity = getActivity();
		return activity != null ? activity.getIntent() : null;
	}

	@Override
	public void finish() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	public void drawViewfinder() {
		if (viewfinderView != null) {
			viewfinderView.drawViewfinder();
		}
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public Handler getHandler() {
		// A plain main-looper handler made on first use, so never null, unlike a scanner's
		// camera-driven handler.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}
}
