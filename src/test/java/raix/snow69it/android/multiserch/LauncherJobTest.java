/*
 * Exercises the status-bar entry, the overlay window and the boot receiver through the settings
 * screen. openSettings builds MainActivity, dismisses any first-start dialog, taps the toolbar
 * settings button and builds MenuActivity from the intent it started. Tests then tap checkboxes
 * and dialog items and read what the app asked for from Robolectric shadows: started and stopped
 * services, notifications, windows held by the window manager, and vibration time. runOverlay
 * plays the system's part by creating OverlayService with the intent the app sent and giving it a
 * start command, so the overlay window exists only after that call. Started-service intents queue
 * up, so lastOverlayStart drains them to the newest, and tests also call it just to clear the
 * queue.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import raix.snow69it.android.multiserch.service.OverlayService;

/**
 * The status-bar launcher, the overlay launcher and the boot receiver, switched from the settings
 * screen that MainActivity's toolbar opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobTest {
	/**
	 * Application context; all service starts, notifications and windows are read through it.
	 */
	private Application app;
	/**
	 * The settings activity built in openSettings; every tap in these tests goes to it.
	 */
	private MenuActivity menu;

	@Before
	public void openSettings() {
		app = RuntimeEnvironment.getApplication();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		Dialog welcome = ShadowDialog.getLatestDialog();
		// A dialog can appear on a first start; it is dismissed before the toolbar is used.
		if (welcome != null) welcome.dismiss();
		main.findViewById(R.id.btn_toolbar_right02).performClick();
		menu = Robolectric.buildActivity(MenuActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
	}

	private void tap(int id) {
		menu.findViewById(id).performClick();
		// Drained after each click so the dialogs and service calls it posts have happened.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Chooses entry which in the latest list dialog; no view is passed, only the position and id.
	 */
	private void pick(int which) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_custom))
				.performItemClick(null, which, which);
		ShadowLooper.idleMainLooper();
	}

	private boolean checked(int id) {
		return ((CheckBox) menu.findViewById(id)).isChecked();
	}

	/** The last start of OverlayService asked for since the previous call, or null. */
	private Intent lastOverlayStart() {
		Intent it, last = null;
		while ((it = shadowOf(app).getNextStartedService()) != null) last = it;
		// Null when nothing was started since the previous call, which tests use to check that no
		// start happened.
		return last;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	/** The overlay windows on the screen (the app's own screens are windows too). */
	private List<View> overlays() {
		List<View> found = new ArrayList<View>();
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			// Only TYPE_SYSTEM_ALERT windows are kept, so the app's activity windows are left out.
			if (((WindowManager.LayoutParams) v.getLayoutParams()).type
					== WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) found.add(v);
		}
		return found;
	}

	private ShadowVibrator vibrator() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
	}

	/** Runs the service as the system would with the intent the app sent. */
	private ServiceController<OverlayService> runOverlay(Intent it) {
		// create then one start command, with flags 0 and start id 1, in the order the system
		// uses.
		return Robolectric.buildService(OverlayService.class, it).create().startCommand(0, 1);
	}

	@Test
	public void statusBarEntryAndOverlayExcludeEachOther() {
		tap(R.id.cb_menu_overlay);
		Intent start = lastOverlayStart();
		assertEquals(OverlayService.class.getName(), start.getComponent().getClassName());
		// Default height and position, sent when the overlay box is first turned on.
		assertEquals(245, start.getIntExtra(OverlayService.INTENT_EXTRA_KEY_HEIGHT, -1));
		assertEquals(0, start.getIntExtra(OverlayService.INTENT_EXTRA_KEY_POSITION, -1));

		// Turning the status-bar entry on unchecks the overlay box and stops its service.
		tap(R.id.cb_menu_showInStatusBar);
		assertFalse(checked(R.id.cb_menu_overlay));
		assertEquals(OverlayService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		// An ongoing notification cannot be swiped away.
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// The reverse: turning the overlay on removes the notification and starts the service.
		tap(R.id.cb_menu_overlay);
		assertFalse(checked(R.id.cb_menu_showInStatusBar));
		assertTrue(notifications().isEmpty());
		assertNotNull(lastOverlayStart());

		// A second tap turns the overlay off: one stop and no new start.
		tap(R.id.cb_menu_overlay);
		assertNull(lastOverlayStart());
		assertNotNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void overlayWindowAtACornerVibratesAndOpensTheApp() {
		tap(R.id.cb_menu_overlay);
		tap(R.id.btn_menu_useOverlay_height);
		Dialog d = ShadowDialog.getLatestDialog();
		((SeekBar) ((ViewGroup) d.findViewById(R.id.pane_dialog_custom_view)).getChildAt(0)).setProgress(100);
		d.findViewById(R.id.btn_dialog_custom_positive).performClick();
		tap(R.id.btn_menu_useOverlay_position);
		// Entry 5 places the window at the right-bottom corner, as the gravity assertion shows.
		pick(5);
		ServiceController<OverlayService> service = runOverlay(lastOverlayStart());
		// The service runs in the foreground with its own notification.
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

		List<View> views = overlays();
		assertEquals(1, views.size());
		View overlay = views.get(0);
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) overlay.getLayoutParams();
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, p.gravity);
		assertEquals(menu.getResources().getDimensionPixelSize(R.dimen.overlayWidth), p.width);
		assertEquals(100, p.height);
		assertEquals(0, p.y);
		// While visible, the window has a translucent blue background.
		assertEquals(Color.argb(68, 0, 0, 255), ((ColorDrawable) overlay.getBackground()).getColor());

		// A down touch at (1, 1) vibrates for 100 ms and opens MainActivity with ACTION_MAIN.
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(100L, vibrator().getMilliseconds());
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, open.getAction());

		// Visibility and vibration off: shown again, transparent, and a touch does not vibrate.
		tap(R.id.cb_menu_overlay_visible);
		tap(R.id.cb_menu_overlay_vibration);
		// The app's new start intent goes to the same running service as start id 2; it updates
		// the window instead of adding another, so one window remains.
		service.withIntent(lastOverlayStart()).startCommand(0, 2);
		views = overlays();
		assertEquals(1, views.size());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) views.get(0).getBackground()).getColor());
		// The vibrator shadow keeps the last duration, so it is reset to make 0 mean no vibration.
		ShadowVibrator.reset();
		views.get(0).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(0L, vibrator().getMilliseconds());
		assertNotNull(shadowOf(app).getNextStartedActivity());

		// Destroying the service removes its window.
		service.destroy();
		assertTrue(overlays().isEmpty());
	}

	@Test
	public void overlayWindowAtAVerticalPercentage() {
		tap(R.id.cb_menu_overlay);
		tap(R.id.btn_menu_useOverlay_position);
		// Entry 6 puts the window at the top left, with y set from the vertical ratio.
		pick(6);
		tap(R.id.btn_menu_useOverlay_verticalPosition);
		Dialog d = ShadowDialog.getLatestDialog();
		((SeekBar) d.findViewById(R.id.seek_dialog_menu_overlay_verticalPosition_ratio))
				.setProgress(50);
		d.findViewById(R.id.btn_dialog_custom_positive).performClick();
		ShadowLooper.idleMainLooper();
		runOverlay(lastOverlayStart());

		WindowManager.LayoutParams p = (WindowManager.LayoutParams) overlays().get(0)
				.getLayoutParams();
		int display = menu.getResources().getDisplayMetrics().heightPixels;
		assertEquals(Gravity.LEFT | Gravity.TOP, p.gravity);
		// y = (display − height) × 50 / 100 with the default height 245; a 1000 px display gives
		// (1000 − 245) / 2 = 377.
		assertEquals((display - 245) / 2, p.y);
	}

	@Test
	public void bootPutsBackWhatTheSettingsHaveOn() {
		// The boot broadcast restarts whatever the stored settings have on.
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		tap(R.id.cb_menu_overlay);
		// Clears the start caused by the tap so only the boot's start is seen.
		lastOverlayStart();
		app.sendBroadcast(boot);
		ShadowLooper.idleMainLooper();
		// Overlay on at boot: the service is started and no notification is posted.
		assertEquals(OverlayService.class.getName(), lastOverlayStart().getComponent().getClassName());
		assertTrue(notifications().isEmpty());

		tap(R.id.cb_menu_showInStatusBar);
		// Clears the queue after switching to the status-bar entry.
		lastOverlayStart();
		// A restart clears the notification; the settings stay.
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		app.sendBroadcast(boot);
		ShadowLooper.idleMainLooper();
		// Status bar on at boot: the notification comes back and the overlay is not started.
		assertEquals(1, notifications().size());
		assertNull(lastOverlayStart());
	}
}
