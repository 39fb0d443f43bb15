/*
 * Turns gravity-sensor readings into a rotation angle in degrees and reacts to it on the main
 * thread while lecture content is playing. On the video fragment, a sideways device forces one of
 * the two landscape orientations, and an upright device posts an event. On a lecture or lesson
 * detail page that has video, turning sideways opens the full-screen player. register stores the
 * MainActivity in a static field and starts listening; unregister stops it. The landscape and
 * userLocked flags carry state from one reading to the next.
 */
package com.veltadex.fanta.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.EmptyEvent;
import com.veltadex.fanta.feature.coursera.view.fragment.GKVideoFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureDetailFragment;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonDetailFragment;

public final class OrientationManager {

    @SuppressLint("StaticFieldLeak")
    private static OrientationManager instance;

    /**
     * This flag is static, so the static nested listener reads it directly. It starts false, so no
     * angle reaches the handler until setRotationEnabled(true) is called.
     */
    private static boolean rotationEnabled = false;
    /**
     * Set only by register and cleared by unregister. While it is null, the handler ignores
     * messages and getAutoRotateSetting reports "0".
     */
    private static MainActivity activity;

    private final Sensor accelerometer;
    private final OrientationListener listener;
    private final SensorManager sensorManager;

    /**
     * Records whether the last handled reading counted as sideways. It starts true, so on a detail
     * page the device must first read as upright or upside down before turning sideways can open
     * the player.
     */
    private boolean landscape = true;
    /**
     * Read only in the upright branch for the video fragment. Both landscape branches of that
     * fragment clear it.
     */
    private boolean userLocked;

    private OrientationManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Uses the gravity sensor. The value is null when there is no sensor manager or no such
        // sensor.
        accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) : null;
        // The handler is bound to the main looper, so orientation requests and fragment checks run
        // on the UI thread whatever thread delivered the sensor event.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (activity == null) {
                    return;
                }
                // Only messages with the listener's what value are handled, and only while
                // PlaybackStateChecker reports lecture content.
                if (msg.what == 888 && PlaybackStateChecker.isLectureContent()) {
                    int orientation = msg.arg1;
                    // The angle is 0 to 359, or -1 when the device lies flat. -1 matches none of
                    // the ranges below, so a flat reading changes nothing.
                    Fragment fragment = activity.getLeftFragment();
                    boolean isVideo = fragment instanceof GKVideoFragment;
                    boolean isLectureDetail = fragment instanceof LectureDetailFragment;
                    boolean isLessonDetail = fragment instanceof ClassLessonDetailFragment;
                    boolean isDetail = isLectureDetail || isLessonDetail;
                    if (isVideo) {
                        if (orientation >= 45 && orientation < 135) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            landscape = true;
                            userLocked = false;
                        } else if (orientation >= 135 && orientation < 225) {
                            // 135 to 225 degrees means the device is upside down. Only the flag
                            // changes; the requested orientation stays as it was.
                            landscape = false;
                        } else if (orientation >= 225 && orientation < 315) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            landscape = true;
                            userLocked = false;
                        } else if (((orientation >= 315 && orientation <= 360) || (orientation >= 0 && orientation < 45))
                                && !userLocked) {
                            RxBus.post(new EmptyEvent());
                            landscape = false;
                        }
                    } else if (isDetail) {
                        // A lecture detail counts as having video when it has a current lecture. A
                        // lesson detail counts as having video when initJoinPoints returns
                        // non-null.
                        boolean hasVideo;
                        if (isLectureDetail) {
                            hasVideo = ((LectureDetailFragment) fragment).getCurrentLecture() != null;
                        } else {
                            hasVideo = ((ClassLessonDetailFragment) fragment).initJoinPoints() != null;
                        }
                        if (orientation >= 45 && orientation < 135) {
                            // Requiring a prior non-landscape reading means a device held sideways
                            // opens the player once, not on every sensor event. The two sideways
                            // ranges pass different booleans to newInstance.
                            if (!landscape && hasVideo) {
                                GKVideoFragment.newInstance(true).postEventWithoutContext();
                                landscape = true;
                            }
                        } else if (orientation >= 135 && orientation < 225) {
                            landscape = false;
                        } else if (orientation >= 225 && orientation < 315) {
                            if (!landscape && hasVideo) {
                                GKVideoFragment.newInstance(false).postEventWithoutContext();
                                landscape = true;
                            }
                        } else if ((orientation >= 315 && orientation <= 360)
                                || (orientation >= 0 && orientation < 45)) {
                            landscape = false;
                        }
                    }
                }
            }
        };
        listener = new OrientationListener(handler);
    }

    /**
     * Only the first call's context is used, to fetch the sensor manager. Later calls ignore their
     * argument and return the same instance.
     */
    public static OrientationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OrientationManager.class) {
                instance = new OrientationManager(context);
            }
        }
        return instance;
    }

    /**
     * Replaces any previously stored activity and starts sensor updates at the normal delay.
     */
    public void register(MainActivity activity) {
        OrientationManager.activity = activity;
        sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @SuppressWarnings("unused")
    public void unregister() {
        // After this, messages still queued are dropped by the handler's null-activity check.
        sensorManager.unregisterListener(listener);
        if (activity != null) {
            activity = null;
        }
    }

    /**
     * Opens the full-screen player and blocks the portrait auto-exit until the device next reads as
     * landscape.
     */
    public void forceExit() {
        // Passes false, the same value the 225 to 315 degree detail branch uses.
        userLocked = true;
        GKVideoFragment.newInstance(false).postEventWithoutContext();
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        OrientationManager.rotationEnabled = rotationEnabled;
    }

    /**
     * With no activity this returns "0", which makes the listener drop every reading. The setting
     * is read as a string and compared against "0".
     */
    private String getAutoRotateSetting() {
        return (activity != null) ? Settings.System.getString(activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION) : "0";
    }

    /**
     * Converts each sensor event into an angle and posts it to the handler. For the auto-rotate
     * check it reads the static instance, which getInstance creates.
     */
    public static final class OrientationListener implements SensorEventListener {

        private final Handler handler;

        private OrientationListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The axes are negated first. Held upright with gravity along +Y, x=0 and y=-9.8, so
            // atan2(9.8, 0) is 90 degrees and the orientation is 90-90=0.
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            int orientation = -1;
            // The factor 4 means a reading counts only when the in-plane gravity is at least half
            // the vertical part. That is a tilt of roughly 27 degrees or more from flat.
            float planarSquared = 4.0F * (x * x + y * y);
            float verticalSquared = z * z;
            // an orientation is only derived when the device is not lying nearly flat
            if (planarSquared >= verticalSquared) {
                float angle = (float) Math.atan2(-y, x);
                // radians to degrees
                orientation = 90 - Math.round(angle * 57.29578F);
                // These loops wrap the angle into 0 to 359. An atan2 result of -135 degrees gives
                // 90+135=225; a result of 135 gives -45, which wraps to 315.
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            // The angle is computed first, then dropped if the system auto-rotate setting reads
            // "0" or rotation has not been enabled.
            if (TextUtils.equals(instance.getAutoRotateSetting(), "0")) {
                return;
            }
            if (!rotationEnabled) {
                return;
            }
            if (handler != null) {
                // The angle travels in arg1, including -1 for a flat device; arg2 is always 0.
                handler.obtainMessage(888, orientation, 0).sendToTarget();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    }

}
