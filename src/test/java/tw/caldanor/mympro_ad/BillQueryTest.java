package tw.caldanor.mympro_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Plays the portal: hands each page that webView2 would load to its hami interface. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BillQueryTest.RecordingWebView.class)
public class BillQueryTest {

    /** Keeps every URL a WebView is asked to load, and whether one came off the UI thread. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> urls = new ArrayList<>();
        boolean offUiThread;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            offUiThread |= Looper.myLooper() != Looper.getMainLooper();
            super.loadUrl(url);
        }
    }

    private My_mProViewController main;
    private My_mProViewController.hamiJavaScriptInterface hami;
    private List<String> page;
    private List<String> portal;

    @Before
    public void setUp() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("mobileNumber", "0912345678").putString("mobilePasswd", "pw").commit();
        main = Robolectric.setupActivity(My_mProViewController.class);
        WebView webView2 = (WebView) main.findViewById(R.id.webView2);
        hami = (My_mProViewController.hamiJavaScriptInterface) shadowOf(webView2).getJavascriptInterface("hami");
        page = ((RecordingWebView) Shadow.extract(main.findViewById(R.id.webView1))).urls;
        portal = ((RecordingWebView) Shadow.extract(webView2)).urls;
        assertEquals("http://hami.emome.net/contentmgr?action=url&id=00-14-01", last(portal));
        load("<p>Hami</p>");
        assertTrue(last(portal).contains("/cg/Logout"));
        load("<p>登出成功</p>");
        assertTrue(last(portal).contains("/cg/TourGuide"));
        load("<form name=\"auth1Form\"><input name=\"msisdn\"><input name=\"passwd\"></form>");
        assertEquals("javascript:document.getElementsByName('msisdn')[0].value='0912345678'", portal.get(portal.size() - 3));
        assertEquals("javascript:document.getElementsByName('passwd')[0].value='pw'", portal.get(portal.size() - 2));
        assertEquals("javascript:auth1Form.submit();", last(portal));
    }

    @Test
    public void billValuesReachThePage() {
        load("<ul><li><a href=\"/mbms/notPayBill.jsp\">未出帳通信費</a></li></ul>");
        assertEquals("javascript:window.location='\\u002fmbms\\u002fnotPayBill.jsp';", last(portal));
        page.clear();
        load("<p>國內語音網內：12.5</p><p>國內語音網外：30</p><p>總計：42.5</p>"
                + "計費期間：2026/12/01-2026/12/15<br><p>資費:上網 499</p><p>起迄期間:12/01-12/31</p>"
                + "<p>已使用封包量:2048 封包 (約 1.5MB)</p>");
        assertTrue(page.contains("javascript:setPlan('1349')"));
        assertTrue(page.contains("javascript:flagNP = false"));
        assertTrue(page.contains("javascript:setSpendValue('icall', parseFloat('12.5'));"));
        assertTrue(page.contains("javascript:setSpendValue('ecall', parseFloat('30'));"));
        assertTrue(page.contains("javascript:setSpendValue('wifi', 0);"));
        assertTrue(page.contains("javascript:setSpendValue('total', parseFloat('42.5'));"));
        assertTrue(page.contains("javascript:setSpendValue('period', '2026\\u002f12\\u002f01-2026\\u002f12\\u002f15');"));
        assertTrue(page.contains("javascript:setSpendValue('packets', '2048');"));
        assertTrue(page.contains("javascript:setSpendValue('usage_size', '1.5MB');"));
        assertEquals("javascript:tellMeQuota();", last(page));
        assertEquals("完成...", status());
    }

    @Test
    public void wrongPasswordPageFromTheBridgeThreadGivesItsStatus() throws Exception {
        page.clear();
        Thread bridge = new Thread(() -> hami.onPageLoaded("<p>密碼驗證失敗</p>"));
        bridge.start();
        bridge.join();
        assertEquals("密碼驗證失敗...", status());
        assertTrue(page.contains("javascript:setPlan('1349')"));
        assertFalse(((RecordingWebView) Shadow.extract(main.findViewById(R.id.webView1))).offUiThread);
    }

    @Test
    public void demoInterfaceSetsPlan183() {
        WebView webView1 = (WebView) main.findViewById(R.id.webView1);
        ((My_mProViewController.DemoJavaScriptInterface) shadowOf(webView1).getJavascriptInterface("demo")).clickOnAndroid();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:setPlan('183')", last(page));
    }

    /** The page as the bridge hands it on, then what the UI thread does with it. */
    private void load(String html) {
        hami.onPageLoaded(html);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String status() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) main.findViewById(R.id.textView1)).getText().toString();
    }

    private static String last(List<String> urls) {
        return urls.get(urls.size() - 1);
    }
}
