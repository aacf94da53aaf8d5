/*
 * setUp starts a RegistrationServer on a free port and points the proxy properties at it; tearDown
 * clears them and stops the server, so each test sees only the ids it posted.
 */
package tw.caldanor.mympro_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import com.google.android.gcm.GCMRegistrar;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import server.RegistrationServer;

/** The app reaches SERVER_URL through the JVM's proxy setting, here the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private RegistrationServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which the next line reads back.
        server = new RegistrationServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.http.stop(0);
    }

    @Test
    public void firstStartRegistersAndLaterStartPostsStoredId() throws Exception {
        Start.settle(Robolectric.setupActivity(My_mProViewController.class));
        String regId = GCMRegistrar.getRegistrationId(app);
        // After the first start the server must hold exactly the id that GCMRegistrar stored; a
        // second start posts that same id again instead of a new one.
        assertEquals(Arrays.asList(regId), server.ids);
        Start.settle(Robolectric.setupActivity(My_mProViewController.class));
        assertEquals(Arrays.asList(regId, regId), server.ids);
        assertEquals(app.getString(R.string.server_registered), lastMessage());
    }

    @Test
    public void pushMessageWakesTheMainScreen() throws Exception {
        ActivityController<My_mProViewController> main = Robolectric.buildActivity(My_mProViewController.class).setup();
        // Mimics a GCM push addressed to this package; settle below runs any service it started.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(app.getPackageName()).putExtra("message", "hello"));
        Start.settle(main.get());
        assertEquals("hello", lastMessage());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The push must have taken the wake lock once and let it go by the time things settle.
        assertEquals(1, shadowOf(lock).getTimesHeld());
        assertFalse(lock.isHeld());
        main.destroy();
        // Destroying the activity must drop its DISPLAY_MESSAGE receiver, so that the receiver
        // does not outlive the activity.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("tw.caldanor.mympro_ad.DISPLAY_MESSAGE")).isEmpty());
    }

    @Test
    public void serverAnswerOtherThan200IsReported() {
        // An empty id makes RegistrationServer answer 400, which drives the non-200 branch of
        // ServerUtilities.register.
        ServerUtilities.register(app, "");
        assertEquals(app.getString(R.string.server_register_error), lastMessage());
    }

    private String lastMessage() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Takes the message extra of the newest broadcast the app sent; the tests rely on
        // displayMessage having sent it last.
        return sent.get(sent.size() - 1).getStringExtra(CommonUtilities.EXTRA_MESSAGE);
    }
}
