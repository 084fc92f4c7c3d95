// Stand-in for the ZXing Barcode Scanner's viewfinder overlay (the camera preview is not rebuilt): a plain, empty view.
package com.google.zxing.client.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the scanner's viewfinder overlay. It draws nothing of its own;
 * {@link #drawViewfinder()} just asks for a redraw.
 */
public final class ViewfinderView extends View {
	public ViewfinderView(Context context) {
		super(context);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Requests a redraw of the (empty) viewfinder. */
	public void drawViewfinder() {
		invalidate();
	}
}
