/*
 * Drives the barcode scan screen end to end under Robolectric. Each test draws a code with zxing
 * into a PNG and puts its path in the capture.image system property, which the scanner reads. It
 * then starts BarcodeScanActivity, either through the main screen's toolbar button or directly,
 * and checks the intent or dialog that results. A URL in a QR code is expected to open a VIEW
 * intent and finish the screen. A product code is expected to raise a chooser of shopping searches
 * whose entries depend on the locale.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Barcode scan: the camera is the CaptureFragment stand-in, shown a picture made with zxing's encoder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeJobTest {

	/**
	 * Runs after each test, so a path set by one test never points the scanner at a picture during
	 * the next.
	 */
	@After
	public void noPicture() {
		System.clearProperty("capture.image");
	}

	/** Writes a picture of the code and points the scanner stand-in at it. */
	private static void showCamera(String text, BarcodeFormat format, int w, int h) throws Exception {
		// The image below is sized from the matrix's own width and height, so every module lands
		// inside it whatever size the encoder chose.
		BitMatrix m = new MultiFormatWriter().encode(text, format, w, h);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				// Set modules become black pixels and clear ones white, giving a dark-on-light
				// code.
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		// deleteOnExit removes the file when the JVM ends; @After only clears the property, not
		// the file.
		File f = File.createTempFile("code", ".png");
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		// The property is set last, so it never names a file that is still being written.
		System.setProperty("capture.image", f.getPath());
	}

	/** Starts the app and taps the toolbar's barcode button; returns the scanner it starts. */
	private static BarcodeScanActivity scanFromMain() {
		// setup takes the main screen through create, start and resume, and the idle runs posted
		// work before the button is looked up.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.btn_toolbar_left02).performClick();
		// The tap only records a start request; the scan screen is then built from that exact
		// intent, so it sees whatever the main screen put in it.
		Intent toScan = shadowOf(main).getNextStartedActivity();
		assertEquals(BarcodeScanActivity.class.getName(), toScan.getComponent().getClassName());
		return Robolectric.buildActivity(BarcodeScanActivity.class, toScan).setup().get();
	}

	@Test
	public void qrCodeOfUrlOpensIt() throws Exception {
		showCamera("https://example.com/page", BarcodeFormat.QR_CODE, 300, 300);
		BarcodeScanActivity scan = scanFromMain();
		// The scan resolves during setup, so the next started activity is already the browser
		// intent for the decoded URL.
		Intent view = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/page", view.getDataString());
		assertTrue(scan.isFinishing());
	}

	@Test
	public void productCodeOffersShoppingEnginesAndSearchesTheChosenOne() throws Exception {
		showCamera("4901234567894", BarcodeFormat.EAN_13, 400, 200);
		BarcodeScanActivity scan = scanFromMain();
		// A product code opens nothing at once but raises a list dialog; clicking position 1 picks
		// the second engine, eBay, whose search URL ends with the raw code as _nkw.
		AlertDialog engines = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, engines.getListView().getCount());
		assertEquals("Amazon", engines.getListView().getItemAtPosition(0).toString());
		assertEquals("eBay", engines.getListView().getItemAtPosition(1).toString());
		shadowOf(engines).clickOnItem(1);
		assertEquals("https://www.ebay.com/sch/i.html?_nkw=4901234567894",
				shadowOf(scan).getNextStartedActivity().getDataString());
		assertTrue(scan.isFinishing());
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void japaneseLocaleOffersJapaneseShopsAndRakutenSearchesTheCode() throws Exception {
		showCamera("4901234567894", BarcodeFormat.EAN_13, 400, 200);
		// Built without the main screen, so the intent carries nothing extra; only the ja-rJP
		// qualifier differs, and the list then has three entries.
		BarcodeScanActivity scan = Robolectric.buildActivity(BarcodeScanActivity.class).setup().get();
		AlertDialog engines = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, engines.getListView().getCount());
		assertEquals("楽天市場", engines.getListView().getItemAtPosition(1).toString());
		assertEquals("Yahoo!ショッピング", engines.getListView().getItemAtPosition(2).toString());
		shadowOf(engines).clickOnItem(1);
		// The chosen search is expected as a percent-encoded redirect URL with the scanned code at
		// its end.
		assertEquals("https://www.google.co.jp/url?q=http%3a%2f%2fsearch.rakuten.co.jp%2fsearch%2fspmall%3f"
				+ "st%3dA%26g%3d0%26nitem%3d%26min%3d%26max%3d%26f%3d1%26s%3d1%26sitem%3d4901234567894",
				shadowOf(scan).getNextStartedActivity().getDataString());
	}

	@Test
	public void scanAfterRecreationStillArrives() throws Exception {
		// The picture is set only after the first setup, so the code can only reach the recreated
		// activity; this checks that a scan still arrives after the activity is torn down and
		// rebuilt.
		ActivityController<BarcodeScanActivity> c = Robolectric.buildActivity(BarcodeScanActivity.class).setup();
		showCamera("https://example.com/rotated", BarcodeFormat.QR_CODE, 300, 300);
		c.recreate();
		Intent view = shadowOf(c.get()).getNextStartedActivity();
		assertEquals("https://example.com/rotated", view.getDataString());
	}
}
