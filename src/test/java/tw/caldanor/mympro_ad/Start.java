/*
 * The start test seeds optional credentials, runs launch and then settle, and prints the resulting
 * status and page. Other test classes reuse launch and settle, always calling settle on a main
 * screen that has already been set up.
 */
package tw.caldanor.mympro_ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric (see README): the splash, a touch, the main screen the splash's
 * intent resolves to, run until it settles. -DmobileNumber and -DmobilePasswd go into the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String number = System.getProperty("mobileNumber");
        String passwd = System.getProperty("mobilePasswd");
        // Both properties are needed; with either one missing, whatever settings are already
        // stored stay as they are.
        if (number != null && passwd != null) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("mobileNumber", number).putString("mobilePasswd", passwd).commit();
        }
        My_mProViewController main = (My_mProViewController) launch();
        settle(main);
        System.out.println("status: " + ((TextView) main.findViewById(R.id.textView1)).getText());
        System.out.println("webView1: " + shadowOf((WebView) main.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    /** Shows the splash, touches it and starts the activity that its intent resolves to. */
    static Activity launch() throws Exception {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        ImageView image = (ImageView) splash.findViewById(R.id.imageView1);
        System.out.println("splash: drawable " + shadowOf(image.getDrawable()).getCreatedFromResId());
        // A down event at the origin is the touch that ends the splash.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent next = null;
        // Polls ten times at 100 ms, stopping at the first started activity, so a start delayed by
        // up to about a second is still caught.
        for (int i = 0; i < 10 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Resolving the splash's intent takes the class from the intent itself, and the same
        // intent is handed to the built activity as its launching intent.
        ResolveInfo info = splash.getPackageManager().resolveActivity(next, 0);
        System.out.println("splash finished: " + splash.isFinishing() + ", starts " + info.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** Runs the main looper, the register task and the services the app starts until all is done. */
    static void settle(My_mProViewController main) throws Exception {
        if (main.mRegisterTask != null) {
            // Waits up to 10 seconds for the register task before the looper runs, so that
            // whatever the task queued is there to be run.
            main.mRegisterTask.get(10, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records service starts, so each queued start is run by hand; the loop
        // repeats as long as services keep appearing, including ones started by earlier runs.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            GCMIntentService service = Robolectric.buildIntentService(GCMIntentService.class, intent)
                    .create().startCommand(0, 1).get();
            // IntentService handles the intent on a worker thread, so this waits up to 100 × 50 ms
            // = 5 s for the service to stop itself.
            for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(50);
            }
            // Delivers on the UI thread what the service posted, such as broadcasts, before the
            // next queued start is taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
