/*
 * Shows a bundled HTML asset page in a web view from the help layout.
 */
package tw.caldanor.mympro_ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class My_mProAbout extends Activity {
	private WebView webView1 = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		webView1 = (WebView) findViewById(R.id.webView1);
	    // Enabled before loadUrl so scripts in that page run on the first load.
	    webView1.getSettings().setJavaScriptEnabled(true);
	    webView1.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	    webView1.loadUrl("file:///android_asset/settings.html");

	}
}
