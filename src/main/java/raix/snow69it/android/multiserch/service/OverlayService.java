/*
 * Runs as a foreground service that keeps a small coloured or transparent window on top of other
 * apps; touching the window opens MainActivity. Each start command goes through setUp. setUp
 * copies the intent extras into the fields and posts the ongoing notification, then builds the
 * overlay view with its touch handler and adds it to the WindowManager again with the stored size
 * and position. The fields and the single overlay view persist between starts, so setUp(null),
 * used by the configuration receiver, redraws with the last values. onDestroy drops the
 * notification and removes the window.
 */
package raix.snow69it.android.multiserch.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import raix.snow69it.android.multiserch.MainActivity;
import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.model.Const;

import sri.android.utility.D;
import sri.android.utility.Versatile;

public class OverlayService extends Service {
    /**
     * The service itself, used as the Context for system services, inflation and starting
     * activities.
     */
    private final Context con = this;
    private final String TAG = OverlayService.class.getSimpleName();

    /**
     * Extra keys that callers put into the start intent; setUp reads each one with a default for
     * when it is missing.
     */
    public static final String INTENT_EXTRA_KEY_POSITION = "INTENT_EXTRA_KEY_POSITION";
    public static final String INTENT_EXTRA_KEY_VISIBLE = "INTENT_EXTRA_KEY_VISIBLE";
    public static final String INTENT_EXTRA_KEY_WIDTH = "INTENT_EXTRA_KEY_WIDTH";
    public static final String INTENT_EXTRA_KEY_HEIGHT = "INTENT_EXTRA_KEY_HEIGHT";
    public static final String INTENT_EXTRA_KEY_VERTICAL_POSITION = "INTENT_EXTRA_KEY_VERTICAL_POSITION";
    public static final String INTENT_EXTRA_KEY_VIBRATION = "INTENT_EXTRA_KEY_VIBRATION";

    /**
     * Inflated once in setOverlayView and reused on every later setUp; showOverlay and onDestroy
     * remove this same view from the window manager.
     */
    private View overlay;

    private static final String BCAST_CONFIGCHANGED = "android.intent.action.CONFIGURATION_CHANGED";

    /**
     * Last values read from a start intent; before the first non-null intent they hold Java
     * defaults (0 and false).
     */
    int position;
    boolean isVisible;
    int width;
    int height;
    int verticalPosition;
    boolean isVibration;
    private void setUp(Intent it) {
        Log.v(TAG + D.getMethodName(), " ");

        // Called on each setUp with the same notification id every time, so repeated starts update
        // one notification instead of adding more.
        startForeground();

        // A null intent leaves all fields untouched, so the overlay is rebuilt with the previous
        // settings.
        if (it != null) {
            position         = it.getIntExtra(OverlayService.INTENT_EXTRA_KEY_POSITION, Const.PREF_DEF_OVERLAY_POSITION);
            isVisible        = it.getBooleanExtra(OverlayService.INTENT_EXTRA_KEY_VISIBLE, true);
            // Width has no preference default; when the extra is absent, the overlayWidth
            // dimension resource, in pixels, is used.
            width            = it.getIntExtra(OverlayService.INTENT_EXTRA_KEY_WIDTH, getResources().getDimensionPixelSize(R.dimen.overlayWidth));
            // The preference defaults for height and vertical position are used only when the
            // extra is absent.
            height           = it.getIntExtra(OverlayService.INTENT_EXTRA_KEY_HEIGHT, Const.PREF_DEF_OVERLAY_HEIGHT);
            verticalPosition = it.getIntExtra(OverlayService.INTENT_EXTRA_KEY_VERTICAL_POSITION, Const.PREF_DEF_OVERLAY_VERTICAL_POSITION_RATIO);
            isVibration      = it.getBooleanExtra(OverlayService.INTENT_EXTRA_KEY_VIBRATION, true);
        }
        Log.v(TAG,
            String.format("position:%d, isVisible:%b, width:%d, height:%d, isVibration:%b",
            position, isVisible, width, height, isVibration));

        // The default colour index gives the translucent blue from getColorValue.
        setOverlayView(isVibration, Const.PREF_DEF_OVERLAY_COLOR, isVisible);
        // The view must be built before it is shown, since showOverlay adds the overlay field
        // filled by setOverlayView.
        showOverlay(this, overlay, width, height, position, verticalPosition);
    }

    @SuppressLint("NewApi")
    private void startForeground() {
        Log.v(TAG + D.getMethodName(), " ");
        // Used only by the pre-Honeycomb branch, where it becomes the PendingIntent that opens
        // MainActivity from the notification.
        Intent iA = new Intent(con, MainActivity.class);
        iA.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Notification noti;
        Log.v(TAG, "version " + Versatile.getSDKVersion());
        // Notification.Builder exists from Honeycomb on; older releases use the Notification
        // constructor with setLatestEventInfo.
        if (Build.VERSION_CODES.HONEYCOMB <= Versatile.getSDKVersion()) {
            Log.v(TAG, "new ");
            noti = new Notification.Builder(this).setSmallIcon(0).build();
        } else {
            Log.v(TAG, "old ");
            PendingIntent contentIntent = PendingIntent.getActivity(con, 0, iA, 0);
            noti = new Notification(0, null, 0);
            noti.setLatestEventInfo(
                con,
                con.getString(R.string.app_name),
                con.getString(R.string.notification_message),
                contentIntent);
        }
        // FLAG_ONGOING_EVENT keeps the user from clearing the notification while the service runs.
        noti.flags |= Notification.FLAG_ONGOING_EVENT;
        // Promotes the service to the foreground, which makes the system much less likely to kill
        // it while the overlay is shown.
        startForeground(9, noti);
    }

    private void setOverlayView(final boolean isVibration, int colorValue, final boolean isVisibly) {
        Log.v(TAG + D.getMethodName(), " ");
        LayoutInflater inflater = (LayoutInflater)con.
                getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        // Inflated only on the first call; later calls keep the same view, which matters because
        // showOverlay removes the old window by this reference before adding it again.
        if (overlay == null) overlay = inflater.inflate(R.layout.main_overlay, null);

        final Vibrator vibrator  = (Vibrator)con.getSystemService(VIBRATOR_SERVICE);
        // Replaces any earlier listener, so the vibration flag captured here is the one from the
        // latest setUp.
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press acts; move and up events pass through untouched.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Vibrates for 100 milliseconds.
                    if (isVibration) vibrator.vibrate(100L);

                    Intent intent = new Intent(con, MainActivity.class);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER).setAction(Intent.ACTION_MAIN);
                    // NEW_TASK is required to start an activity from a Service context; CLEAR_TOP
                    // closes activities above an existing MainActivity so that instance comes to
                    // the front instead of a new copy stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    con.startActivity(intent);

                    // Each touch opens its own analytics session, records one BootBy event, sends
                    // it at once with dispatch and closes the session.
                    GoogleAnalyticsTracker gat = GoogleAnalyticsTracker.getInstance();
                    gat.startNewSession(con.getResources().getString(R.string.google_analytics_id), con);
                    gat.trackEvent(con.getClass().getSimpleName(), "BootBy", "Overlay", 1);
                    gat.dispatch();
                    gat.stopSession();

                    Log.v(TAG, "overlay touched finish");
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still receives it.
                return false;
            }
        });
        overlay.setClickable(true);
        overlay.setBackgroundColor(getColorValue(colorValue, isVisibly));
    }

    /**
     * Hidden mode always gives fully transparent black; visible mode uses alpha 68 of 255 (about
     * 27% opaque) with white, red, blue, cyan or green for indices 0 to 4. Example: index 1 while
     * visible gives argb(68, 255, 0, 0); an index outside 0 to 4 stays transparent even when
     * visible.
     */
    private int getColorValue(int colorValue, boolean isVisible) {
        int color = Color.argb(0, 0, 0, 0);
        if (isVisible) {
            int alpha = 68;
            switch (colorValue) {
            case 0: color = Color.argb(alpha, 255,255,255); break;
            case 1: color = Color.argb(alpha, 255,0,0); break;
            case 2: color = Color.argb(alpha, 0,0,255); break;
            case 3: color = Color.argb(alpha, 0,255,255); break;
            case 4: color = Color.argb(alpha, 0,255,0); break;
            }
        }
        return color;
    }

    private void showOverlay(Context con, View overLay, int width, int height, int position, int verticalPositionPercent) {
        Log.v(TAG + D.getMethodName(), String.format("w:%d, h:%d", width, height));
        WindowManager wm = (WindowManager) con.getSystemService(Service.WINDOW_SERVICE);
        // Removes the window left by a previous setUp so the same view is never added twice; on
        // the first call the view is not attached yet, and the resulting IllegalArgumentException
        // is caught and logged.
        if (overlay != null) {
            try {
                wm.removeView(overlay);
                Log.v(TAG, "overlay removed");
            } catch (IllegalArgumentException e) {e.printStackTrace();}
        }
        // Not focusable, so key input stays with the app underneath; not touch-modal, so touches
        // outside the overlay's bounds go to the windows behind it; translucent, so the alpha in
        // the background colour shows through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            width, height,
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
          | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
          | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
          | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
          PixelFormat.TRANSLUCENT);
        params.gravity = getPositionValue(position);
        Log.v(TAG + D.getMethodName(), " ");
        // Only the two manual positions place the overlay by percentage; the others rely on
        // gravity alone.
        if (
               position == Const.PREF_OVERLAY_POSITION_LEFT_MANUAL
            || position == Const.PREF_OVERLAY_POSITION_RIGHT_MANUAL
            ) {
            // In landscape the usable extent is taken from the display width, otherwise from the
            // display height.
            int validHeight = 0;
            switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                validHeight = Versatile.getPxDisplayWidth(this);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                validHeight = Versatile.getPxDisplayHeight(this);
                break;
            default:
                validHeight = Versatile.getPxDisplayHeight(this);
                break;
            }
            // Subtracting the overlay height means that at 100 percent its bottom edge meets the
            // end of the extent. Example: an extent of 1280 and a height of 200 leave 1080, and 50
            // percent gives floor(1080 * 50 / 100) = 540 pixels from the top.
            validHeight-=height;
            int tmpParam = (int)Math.floor((float)validHeight * verticalPositionPercent/100F);
            Log.v(TAG + D.getMethodName(), " " + tmpParam);
            params.y = tmpParam;
        }
        // Adds the view passed in; callers pass the overlay field, the same view removed above.
        wm.addView(overLay, params);
    }

    /**
     * Positions outside 0..7 fall back to top-left; the manual positions share top gravity so
     * params.y acts as an offset from the top.
     */
    private int getPositionValue(int position) {
        int ret = Gravity.LEFT | Gravity.TOP;
        switch (position) {
        case Const.PREF_OVERLAY_POSITION_LEFT_TOP: ret = Gravity.LEFT   | Gravity.TOP; break;
        case Const.PREF_OVERLAY_POSITION_LEFT_MIDDLE: ret = Gravity.LEFT   | Gravity.CENTER_VERTICAL; break;
        case Const.PREF_OVERLAY_POSITION_LEFT_BOTTOM: ret = Gravity.LEFT   | Gravity.BOTTOM; break;
        case Const.PREF_OVERLAY_POSITION_RIGHT_TOP: ret = Gravity.RIGHT  | Gravity.TOP; break;
        case Const.PREF_OVERLAY_POSITION_RIGHT_MIDDLE: ret = Gravity.RIGHT  | Gravity.CENTER_VERTICAL; break;
        case Const.PREF_OVERLAY_POSITION_RIGHT_BOTTOM: ret = Gravity.RIGHT  | Gravity.BOTTOM; break;
        case Const.PREF_OVERLAY_POSITION_LEFT_MANUAL: ret = Gravity.LEFT   | Gravity.TOP; break;
        case Const.PREF_OVERLAY_POSITION_RIGHT_MANUAL: ret = Gravity.RIGHT  | Gravity.TOP; break;
        }
        return ret;
    }


    /**
     * Used from onDestroy; if the view was never added or was already removed, the
     * IllegalArgumentException is caught and logged.
     */
    private void removeViewFromWm(Context con, View overLay) {
        WindowManager wm = (WindowManager) con.getSystemService(Service.WINDOW_SERVICE);
        try {
            wm.removeView(overLay);
            Log.v(TAG, "overlay removed");
        } catch (IllegalArgumentException e) {e.printStackTrace();}
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent it, int flags, int startId) {
        Log.v(TAG + D.getMethodName(), String.format("flags:%d, startId:%d", flags, startId) + ":" + it);
        setUp(it);
        // START_NOT_STICKY: if the system kills the service, it is not restarted until another
        // start command arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy()");
        // Removes the foreground notification before the overlay window is taken down.
        stopForeground(true);
        removeViewFromWm(OverlayService.this, overlay);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only controlled through start commands.
        return null;
    }
    // BroadcastReceiver
    public BroadcastReceiver mBroadcastReceiver =
        new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent myIntent)
            {
                // Only the configuration-changed action is handled. setUp(null) then rebuilds the
                // overlay from the stored fields, which recalculates the manual vertical offset
                // for the new orientation, and the branch below only logs which orientation is
                // current.
                if (myIntent.getAction().equals(BCAST_CONFIGCHANGED)) {
                    Log.d(TAG, "received->" + BCAST_CONFIGCHANGED);
                    setUp(null);
                    if (getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE) {
                        Log.d(TAG, "LANDSCAPE");
                    } else {
                        Log.d(TAG, "PORTRAIT");
                    }
                }
            }
        };
}
