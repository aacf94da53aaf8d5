/*
 * Robolectric checks of the app's screens: the path from splash to main screen, back on the
 * splash, the no-network alert, the menu targets, the settings keys, the about page and the
 * paid-app link. Launch and settle come from Start, so these tests run the same start-up that the
 * Start test prints.
 */
package tw.caldanor.mympro_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.ListPreference;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void splashEndsOnTouchAndOpensMainScreenWithSettingsHint() throws Exception {
        // launch touches the splash and builds whatever its intent resolves to, and settle
        // finishes the register task, the looper and the GCM services, so the status text checked
        // below is final.
        My_mProViewController main = (My_mProViewController) Start.launch();
        Start.settle(main);
        assertEquals("請按'選單'->'設定'輸入你的門號密碼及方案!!",
                ((TextView) main.findViewById(R.id.textView1)).getText().toString());
        assertEquals("file:///android_asset/mpro.html",
                shadowOf((WebView) main.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void backOnTheSplashOpensNoMainScreen() throws Exception {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        splash.onBackPressed();
        // Waits in real time, as Start.launch does while polling, before asserting that back left
        // no activity started.
        Thread.sleep(1700);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheMainScreenShowsTheAlert() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's ConnectivityManager then reports no active network, so ConnectionDetector
        // answers false; the test expects the main screen to show an alert with the fail icon.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<My_mProViewController> main = Robolectric.buildActivity(My_mProViewController.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Internet Connection Error", shadowOf(dialog).getTitle().toString());
        assertEquals(R.drawable.fail, shadowOf(dialog).getIconId());
    }

    @Test
    public void menuItemsOpenSettingsAndAbout() {
        My_mProViewController main = Robolectric.setupActivity(My_mProViewController.class);
        // RoboMenu gives onCreateOptionsMenu a menu to fill without a real window, so the item
        // titles can be read.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals("設定", menu.findItem(R.id.itemPrefs).getTitle().toString());
        shadowOf(main).clickMenuItem(R.id.itemPrefs);
        // getNextStartedActivity removes the intent it returns, so the About check sees only the
        // start made by its own click.
        assertEquals(PrefsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.itemAbout);
        assertEquals(My_mProAbout.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void settingsHoldTheKeysTheCodeReads() {
        PrefsActivity prefs = Robolectric.setupActivity(PrefsActivity.class);
        // These keys must match what the app reads; BillQueryTest seeds mobileNumber and
        // mobilePasswd under the same names.
        assertNotNull(prefs.findPreference("mobileNumber"));
        assertNotNull(prefs.findPreference("mobilePasswd"));
        assertNotNull(prefs.findPreference("flagNP"));
        ListPreference plan = (ListPreference) prefs.findPreference("MyPlan");
        // 1349 is the list's default, which is why BillQueryTest sees setPlan('1349') without
        // setting MyPlan.
        assertEquals("1349", plan.getValue());
        assertEquals(5, plan.getEntryValues().length);
    }

    @Test
    public void aboutShowsSettingsPage() {
        My_mProAbout about = Robolectric.setupActivity(My_mProAbout.class);
        assertEquals("file:///android_asset/settings.html",
                shadowOf((WebView) about.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void setPlanLinkOpensPaidAppInMarket() {
        My_mProViewController main = Robolectric.setupActivity(My_mProViewController.class);
        WebView webView1 = (WebView) main.findViewById(R.id.webView1);
        // The client must claim this pseudo-URL by returning true, and start a market intent
        // instead of loading it.
        assertTrue(shadowOf(webView1).getWebViewClient()
                .shouldOverrideUrlLoading(webView1, "file:///android_asset/mympro_setplan"));
        assertEquals("market://details?id=tw.caldanor.mympro_paid",
                shadowOf(main).getNextStartedActivity().getDataString());
    }
}
