/*
 * Logs in to a carrier's web billing pages with the number and password saved in preferences,
 * scrapes the unbilled usage figures from the returned HTML, and pushes them into a bundled local
 * page in a second WebView. Each time webView2 finishes a page, its client injects a script that
 * returns the body HTML through the "hami" bridge. There, the flagstep counter picks the step to
 * run, and that step usually starts the next navigation, so the counter and the page sequence
 * advance together. onResume resets the counter to 1 and reloads the entry page when credentials
 * are stored. Status text reaches the label through updateTextView and a handler on the UI thread.
 */
package tw.caldanor.mympro_ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

public class My_mProViewController extends Activity implements OnSharedPreferenceChangeListener {
	
    private static final String LOG_TAG = "my_mpro";
    private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private TextView labelStatus;
    private CharSequence statusText;
    /**
     * Replaced in onCreate by a handler that updates the status label; the handler created here is
     * used only before onCreate runs.
     */
    private Handler mHandler = new Handler();
    private WebView webView1;
    private WebView webView2;
    /**
     * Step counter for the login-and-scrape sequence in onPageLoaded: 1 logout, 2 open the login
     * page, 3 submit credentials, 4 and 5 follow the unbilled-bill link, 6 parse the bill. Values
     * above 6 match no step.
     */
    int flagstep;
    /**
     * Kept so the anonymous click listener can reach the activity and open its options menu.
     */
    Context mContext;
    /**
     * Gates the automatic sequence. onStart and onResume set it from whether credentials are
     * stored, and onStart also clears it when no network is found.
     */
    boolean autoPilotMode = true;
    ConnectionDetector cd;
    SharedPreferences prefs=null;
    AlertDialogManager alert = new AlertDialogManager();
	/**
	 * Holds the background server-registration task only while it runs, so onDestroy can cancel
	 * it.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        mContext = this;
        LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The listener callback below is empty, so preference changes take effect only when
        // onStart or onResume read them again.
        prefs.registerOnSharedPreferenceChangeListener(this);
        labelStatus = (TextView) findViewById(R.id.textView1);
        // Created on the UI thread, so handleMessage runs there. Message 0 shows whatever
        // statusText holds when the message is handled, not when it was sent.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	if (msg.what == 0) {
            		labelStatus.setText(statusText);
            	}
            }
        };
        
        webView1 = (WebView) findViewById(R.id.webView1);
        WebSettings websettings1 = webView1.getSettings();
        websettings1.setJavaScriptEnabled(true);
        webView1.setWebChromeClient(new MyWebChromeClient());
        // Exposes DemoJavaScriptInterface to the local page's scripts as window.demo.
        webView1.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
        webView1.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);        
        webView1.loadUrl("file:///android_asset/mpro.html");
        // A link whose URL contains "mympro_setplan" in any letter case is not followed. The view
        // reloads the local page and the store listing for the paid package opens instead.
        // Returning true stops the WebView loading that URL itself.
        webView1.setWebViewClient(new WebViewClient() {
             @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	Log.d("mympro", url);
                if (url.toLowerCase().contains("mympro_setplan")) {
                    view.loadUrl("file:///android_asset/mpro.html");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, 
                    		Uri.parse("market://details?id=tw.caldanor.mympro_paid"));
                    startActivity(goToMarket);
                    return true;
                }
                return false;
             }
        });
        
        webView2 = (WebView) findViewById(R.id.webView2);
        WebSettings websettings2 = webView2.getSettings();
        websettings2.setJavaScriptEnabled(true);
        // Must be 1 before webView2's first page finishes, because onPageLoaded dispatches on this
        // value.
        flagstep = 1;
        webView2.addJavascriptInterface(new hamiJavaScriptInterface(), "hami");
        webView2.loadUrl("file:///android_asset/mpro.html");
        // Each page that finishes loading here triggers the next step of the sequence, so
        // navigations inside the steps keep the chain going until flagstep runs past 6.
        webView2.setWebViewClient(new WebViewClient() {
             @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 // Any URL containing this host is replaced by one fixed page on that host,
                 // whatever path was requested.
                 if (url.toLowerCase().contains("appmaker.example")) {
                     view.loadUrl("http://appmaker.example/mympro");
                     return true;
                 }
                 return false;
             }
             @Override
             public void onPageFinished(WebView view, String url) { 
                // Sends the whole body HTML of the page just loaded to
                // hamiJavaScriptInterface.onPageLoaded. This runs after every load, including the
                // local page loaded above.
                view.loadUrl("javascript:window.hami.onPageLoaded(document.body.innerHTML);void(0);");
             }
        });
        
        // This is the same view as labelStatus, so tapping the status line opens the options menu.
        TextView textView1 = (TextView) findViewById(R.id.textView1);
        textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            ((Activity)mContext).openOptionsMenu();
			}
        });
        
        cd = new ConnectionDetector(getApplicationContext());
        if (!cd.isConnectingToInternet()) {
            alert.showAlertDialog(this, "Internet Connection Error",
                    "Please connect to working Internet connection", false);
        } else {
            // Make sure the device has the proper dependencies.
            GCMRegistrar.checkDevice(this);
            // Make sure the manifest was properly set.
            GCMRegistrar.checkManifest(this);
            registerReceiver(mHandleMessageReceiver,
                    new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
            // An empty id means the device has no push registration yet. Otherwise the stored id
            // is sent to the server in the background.
            final String regId = GCMRegistrar.getRegistrationId(this);
            if (regId.equals("")) {
                // Automatically registers application on startup.
                GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
            } else {
                // Device is already registered on GCM; register on the server, but not in the UI thread.
                mRegisterTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Register on our server
                        ServerUtilities.register(My_mProViewController.this, regId);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Clearing the field on completion leaves onDestroy nothing to cancel once
                        // the task has finished.
                        mRegisterTask = null;
                    }

                };
                // The three nulls fill the varargs parameter; doInBackground ignores them.
                mRegisterTask.execute(null, null, null);
            }
        }
    }
    
    @Override
    protected void onStart(){
    	super.onStart();
    	String mobileNumber = prefs.getString("mobileNumber", "");
    	String mobilePasswd = prefs.getString("mobilePasswd", "");
    	// Either value missing stops automatic loading. The same check in onResume can set
    	// autoPilotMode back to true once both values are stored.
    	if(mobileNumber.equals("") || mobilePasswd.equals("")){
    		updateTextView("請按'選單'->'設定'輸入你的門號密碼及方案!!");
    		autoPilotMode = false;
    	}
    	// Decides only whether a network exists. The status line ends on the last message sent, so
    	// with credentials present and a network found it shows the loading message.
    	if(isNetworkAvailable()){
        	updateTextView("Hami 網頁就緒...");
    	}else{
    		autoPilotMode = false;
        	updateTextView("請確認您是否已連上網際網路!!");
    	}
    	if(autoPilotMode){
    		updateTextView("開始載入emome網頁...");
        	// Loads the entry page of the billing site. Its onPageFinished starts the step
        	// sequence with whatever flagstep holds.
        	webView2.loadUrl("http://hami.emome.net/contentmgr?action=url&id=00-14-01");
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	String mobileNumber = prefs.getString("mobileNumber", "");
    	String mobilePasswd = prefs.getString("mobilePasswd", "");
    	if(mobileNumber.equals("") || mobilePasswd.equals("")){
    		updateTextView("請按'選單'->'設定'輸入你的門號密碼及方案!!");
    		autoPilotMode = false;
    	}else{
            autoPilotMode = true;
    	}
    	if(autoPilotMode){
    		updateTextView("開始載入emome網頁...");
    		// Restarting at step 1 makes the next finished page begin with the logout step,
    		// whatever step the previous run reached.
    		flagstep = 1;
            webView2.loadUrl("http://hami.emome.net/contentmgr?action=url&id=00-14-01");
            // Empties the result element on the local page so figures from a previous run are not
            // shown while the new run loads.
            webView1.loadUrl("javascript:$('#result').html('');");
    	}
   	}

    @Override
    public void onDestroy() {
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        try {
            unregisterReceiver(mHandleMessageReceiver);
        } catch (IllegalArgumentException e) {
            // registered in onCreate only when online
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items open another activity. Any other id is ignored, and every selection reports
        // the menu event as handled.
        switch (item.getItemId()) {
            case R.id.itemPrefs:
                startActivity(new Intent(this, PrefsActivity.class));
                break;
            case R.id.itemAbout:
                startActivity(new Intent(this, My_mProAbout.class));
                break;
        }
        return true;
    }
    
    /**
     * Can be called from any thread. Only the latest text is shown if several calls arrive before
     * the handler runs: two quick calls post two messages, and both display the second text.
     */
    public void updateTextView (CharSequence text) {
    	statusText = text;
    	mHandler.sendEmptyMessage(0);
    }
    
    /**
     * Bridge object for the local page. JavaScript calls come in on a WebView background thread,
     * so the work is posted to the UI thread before touching webView1.
     */
    final class DemoJavaScriptInterface {
  	  @JavascriptInterface
  	  public void clickOnAndroid() {
  	    mHandler.post(new Runnable() {
  	      public void run() {
  	    	// Always passes the fixed plan code '183', whatever plan is stored in preferences.
  	    	webView1.loadUrl("javascript:setPlan('183')");
  	      }
  	    });
  	  }
  	}
    
    /**
     * Page alerts are written to the log and confirmed at once, so no dialog appears. Returning
     * true tells the WebView the alert was handled.
     */
    final class MyWebChromeClient extends WebChromeClient {
    	@Override
    	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
    		Log.d(LOG_TAG, message);
    		result.confirm();
    		return true;
    	}
    }
    final class hamiJavaScriptInterface {
    	@JavascriptInterface
    	public void onPageLoaded(final String page){
    	  // Called on the WebView's bridge thread: the steps run on the UI thread, like onResume
    	  mHandler.post(new Runnable() {
    	   public void run() {
    		String html = page;
    		String tmp1;
    		String tmp2;
    		String tmp3;
    		// The stored plan and the flagNP flag go to the local page on every page load from
    		// webView2, even when autoPilotMode is false and no step runs.
    		String MyPlan = prefs.getString("MyPlan", "1349");
    		boolean flagNP = prefs.getBoolean("flagNP", false);
  	    	webView1.loadUrl("javascript:setPlan('" + MyPlan + "')");
  	    	if(flagNP){
  	    		webView1.loadUrl("javascript:flagNP = true");
  	    	}else{
  	    		webView1.loadUrl("javascript:flagNP = false");
  	    	}
  	    	if(autoPilotMode){
  	    		// Each case handles the page that the previous step navigated to. The trailing
  	    		// flagstep++ advances to the next step whether the case succeeded or only reported
  	    		// a status.
  	    		switch(flagstep){
  	    		case 1:
  	    			updateTextView("載入我的帳單網頁...");
  	    			// Goes to the logout page, which returns to the site home. That page arrives
  	    			// with flagstep at 2.
  	    			webView2.loadUrl("javascript:window.location='http://aacg.emome.net/cg/Logout?lang=safari&amp;retUrl=http://hami.emome.net';");
  	    			break;
  	    		case 2:
  	    			updateTextView("清除網頁快取...");
  	    			// Proceeds to the login page only after a page that shows the logout
  	    			// confirmation. If the text is missing, only a failure status is shown, but
  	    			// flagstep still becomes 3.
  	    			if(html.contains("登出成功")){
  	    				updateTextView("清除網頁成功...");
  	    				webView2.loadUrl("javascript:window.location='http://aacg.emome.net/cg/TourGuide?UrlInfo=mobilebmsi&lang=safari&url=qryMonBill_hami.jsp';");
            		}else{
  	    				updateTextView("清除網頁失敗...");
            		}
  	    			break;
  	    		case 3:
  	        		// A page with an msisdn field is taken as the login form. The number and
  	        		// password are written into its fields and the form named auth1Form is
  	        		// submitted.
  	        		if(html.contains("msisdn")){
  	        			updateTextView("取得門號及密碼...");
  	        			String mobileNumber = prefs.getString("mobileNumber", "");
  	        	    	String mobilePasswd = prefs.getString("mobilePasswd", "");
  	        	    	// Escape the credentials for the single-quoted JavaScript string literals
  	        	    	mobileNumber = mobileNumber.replace("\\", "\\\\").replace("'", "\\'");
  	        	    	mobilePasswd = mobilePasswd.replace("\\", "\\\\").replace("'", "\\'");
  	        			webView2.loadUrl("javascript:document.getElementsByName('msisdn')[0].value='" + mobileNumber + "'");
  	        			webView2.loadUrl("javascript:document.getElementsByName('passwd')[0].value='" + mobilePasswd + "'");
  	        			webView2.loadUrl("javascript:auth1Form.submit();");
  	        		}else if(html.contains("登出成功")){
  	        			updateTextView("清除網頁成功...");
	    				webView2.loadUrl("javascript:window.location='http://aacg.emome.net/cg/TourGuide?UrlInfo=mobilebmsi&lang=safari&url=qryMonBill_hami.jsp';");
	    				// Cancels the trailing increment: flagstep goes 3 to 2 and back to 3, so
	    				// the login page this navigation loads is handled by this case again.
	    				flagstep--;
	        		}else{
	        			updateTextView("會員登入時發生未知的錯誤...");
	        		}
  	        		break;
  	    		case 4:
  	    			// The first three texts, and any unknown page, only set a status. flagstep
  	    			// moves on to 5, where the next page is checked for the bill link.
  	    			if(html.contains("正在讀取個人化資料")){
  	    				updateTextView("正在讀取個人化資料...");
  	    			}else if(html.contains("密碼驗證失敗")){
  	    				updateTextView("密碼驗證失敗...");
  	    			}else if(html.contains("未出帳通信費")){
  	    				updateTextView("自動點選未出帳通信費...");
  	                	// The marker "<li><a href=" is 12 characters, so adding 13 also skips the
  	                	// opening quote. The next cut keeps text through the end of
  	                	// "notPayBill.jsp" (14 characters), giving the link's href with &amp;
  	                	// turned back into &.
  	                	html = html.substring(html.indexOf("<li><a href=") + 13);
  	                	html = html.substring(0, html.indexOf("notPayBill.jsp") + 14).replace("&amp;","&");
  	                	webView2.loadUrl("javascript:window.location='" + jsEscape(html) + "';");
  	    				// Together with the trailing increment this moves flagstep from 4 to 6,
  	    				// skipping case 5, because the bill page itself comes next.
  	    				flagstep++;
  	    			}else if(html.contains("無法連線風險理系統")){
  	    				updateTextView("emome 回應：無法連線風險理系統.請稍後再查...");
  	    			}else{
  	    				updateTextView("讀取個人化資料時發生未知的錯誤...");
  	    			}
  	    			break;
  	    		case 5:
  	    			// Reached when case 4 found only a status text. Finding the bill link here
  	    			// moves flagstep to 6. Otherwise only a status is shown, and flagstep still
  	    			// moves to 6.
  	    			if(html.contains("無法連線風險理系統")){
  	    				updateTextView("emome 回應：無法連線風險理系統.請稍後再查...");
  	    			}else if(html.contains("notPayBill")){
  	    				updateTextView("自動點選未出帳通信費...");
  	                	html = html.substring(html.indexOf("<li><a href=") + 13);
  	                	html = html.substring(0, html.indexOf("notPayBill.jsp") + 14).replace("&amp;","&");
  	                	webView2.loadUrl("javascript:window.location='" + jsEscape(html) + "';");	    				
  	    			}
  	    			break;
  	    		case 6:
  	    			updateTextView("解析帳單資訊中...");
  	    			// Stays true only if no labelled value is found. The three defaults that send
  	    			// 0 do not clear it.
  	    			boolean failed_flag = true;
  	    			//國內語音網內(F2、E2及MVPN)
                	if(html.contains("國內語音網內(F2、E2及MVPN)：")){
                		// Each offset equals its label's length in characters, here 19, so the cut
                		// starts right after the colon. Every match drops everything before it, so
                		// a label is found only if it appears after the labels already matched.
                		// This is also why the later "其他：" search does not match the "國內語音其他："
                		// label again.
                		html = html.substring(html.indexOf("國內語音網內(F2、E2及MVPN)：") + 19);
                		// The value runs from after the label to the next </p>, trimmed, and the
                		// page script parses it as a number.
                		tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('imf2', parseFloat('" + jsEscape(tmp1) + "'));");
                		failed_flag = false;
                	}
                	//國內語音網內
                	if(html.contains("國內語音網內：")){
                		html = html.substring(html.indexOf("國內語音網內：") + 7);
                		tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('icall', parseFloat('" + jsEscape(tmp1) + "'));");
                		failed_flag = false;
                	}
                	//國內語音網外
                	if(html.contains("國內語音網外：")){
                		html = html.substring(html.indexOf("國內語音網外：") + 7);
                		tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('ecall', parseFloat('" + jsEscape(tmp1) + "'));");
                		failed_flag = false;
                	}
                	//國內語音市話(市話:一般)
                	if(html.contains("國內語音市話(市話:一般)：")){
                		html = html.substring(html.indexOf("國內語音市話(市話:一般)：") + 14);
                		tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('hphone', parseFloat('" + jsEscape(tmp1) + "'));");
                		failed_flag = false;
                	}
                	//國內語音市話(F2、E2、MVPN)
                	if(html.contains("國內語音市話(F2、E2、MVPN)：")){
                		html = html.substring(html.indexOf("國內語音市話(F2、E2、MVPN)：") + 19);
                		tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('ihf2', parseFloat('" + jsEscape(tmp1) + "'));");
                		failed_flag = false;
                	}
                	//國內語音其他
                	if(html.contains("國內語音其他：")){
                		html = html.substring(html.indexOf("國內語音其他：") + 7);
                		tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('otherphone', parseFloat('" + jsEscape(tmp1) + "'));");
                		failed_flag = false;
                	}		
                	//國內數據
                	if(html.contains("國內數據：")){
                		html = html.substring(html.indexOf("國內數據：") + 5);
                		tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('gprswlan', parseFloat('" + jsEscape(tmp1) + "'));");
                		failed_flag = false;
                	}else{
                		// Data, Wi-Fi and hotline charges are set to 0 when their label is
                		// missing. The other fields keep whatever the local page already holds.
                		webView1.loadUrl("javascript:setSpendValue('gprswlan', 0);");
                	}
                	//國內Wi-Fi
                	if(html.contains("國內Wi-Fi：")){
                		html = html.substring(html.indexOf("國內Wi-Fi：") + 8);
                		tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('wifi', parseFloat('" + jsEscape(tmp1) + "'));");
                		failed_flag = false;
                	}else{
                		webView1.loadUrl("javascript:setSpendValue('wifi', 0);");
                	}
                	//一般簡訊網內
                	if(html.contains("一般簡訊網內：")){
                		html = html.substring(html.indexOf("一般簡訊網內：") + 7);
                		tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('isms', parseFloat('" + jsEscape(tmp1) + "'));");
                		failed_flag = false;
                	}
                	//一般簡訊網外
                	if(html.contains("一般簡訊網外：")){
                		html = html.substring(html.indexOf("一般簡訊網外：") + 7);
                		tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('esms', parseFloat('" + jsEscape(tmp1) + "'));");
                		failed_flag = false;
                	}
                	//加值簡訊
                	if(html.contains("加值簡訊：")){
                		html = html.substring(html.indexOf("加值簡訊：") + 5);
                		tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('vasms', parseFloat('" + jsEscape(tmp1) + "'));");
                		failed_flag = false;
                	}
                	//MMS
                	if(html.contains("MMS：")){
                		html = html.substring(html.indexOf("MMS：") + 4);
                		tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('mms', parseFloat('" + jsEscape(tmp1) + "'));");
                		failed_flag = false;
                	}
                	//其他
                	if(html.contains("其他：")){
                		html = html.substring(html.indexOf("其他：") + 3);
                		tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('other', parseFloat('" + jsEscape(tmp1) + "'));");
                		failed_flag = false;
                	}
                	//國內語音(熱線服務)
                	if(html.contains("國內語音(熱線服務)：")){
                		html = html.substring(html.indexOf("國內語音(熱線服務)：") + 11);
                		tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('hotline', parseFloat('" + jsEscape(tmp1) + "'));");
                		failed_flag = false;
                	}else{
                		webView1.loadUrl("javascript:setSpendValue('hotline', 0);");
                	}
                	if(html.contains("總計：")){
                		html = html.substring(html.indexOf("總計：") + 3);
                		tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('total', parseFloat('" + jsEscape(tmp1) + "'));");
                		failed_flag = false;
                	}                	
                	if(html.contains("計費期間：")){
                		html = html.substring(html.indexOf("計費期間：") + 5);
                		// The billing period ends at the next <br> rather than </p>, and it is
                		// passed as a string, not parsed.
                		tmp1 = html.substring(0, html.indexOf("<br>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('period', '" + jsEscape(tmp1) + "');");
                		failed_flag = false;
                	}
                	if(html.contains("資費:")){
                    	html = html.substring(html.indexOf("資費:") + 3);
                    	tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                		webView1.loadUrl("javascript:setSpendValue('myplan', '" + jsEscape(tmp1) + "');");
                    	// The date range and packet usage are searched only after the plan label,
                    	// in text already cut past it.
                    	if(html.contains("起迄期間:")){
                        	html = html.substring(html.indexOf("起迄期間:") + 5);
                        	tmp1 = html.substring(0, html.indexOf("</p>")).trim();
                    		webView1.loadUrl("javascript:setSpendValue('dataperiod', '" + jsEscape(tmp1) + "');");
                    	}                    	
                    	if(html.contains("已使用封包量:")){
                        	html = html.substring(html.indexOf("已使用封包量:") + 7);
                        	// For a remainder such as " 2048封包(約2MB)</p>", tmp1 becomes
                        	// "2048封包(約2MB)" (through the first ")"), tmp2 "2048" (before "封包"),
                        	// and tmp3 "2MB" (between "(約" and the next ")").
                        	tmp1 = html.substring(0, html.indexOf(")") + 1).trim();
                        	tmp2 = html.substring(0, html.indexOf("封包")).trim();
                        	html = html.substring(html.indexOf("(約") + 2);
                        	tmp3 = html.substring(0, html.indexOf(")")).trim();
                    		webView1.loadUrl("javascript:setSpendValue('usage', '" + jsEscape(tmp1) + "');");
                    		webView1.loadUrl("javascript:setSpendValue('packets', '" + jsEscape(tmp2) + "');");
                    		webView1.loadUrl("javascript:setSpendValue('usage_size', '" + jsEscape(tmp3) + "');");
                    	}
                		failed_flag = false;
                	}else{
                		// Without a plan label the local page hides its usage label, and no usage
                		// fields are sent.
                		webView1.loadUrl("javascript:$('#usage_label').hide();");
                	}
                	if(!failed_flag){
                		webView1.loadUrl("javascript:tellMeQuota();");
                		updateTextView("完成...");
                	}else{
                		// Reached only when no labelled block matched, so html is still the full
                		// page and these error texts are searched in all of it.
                		if(html.contains("emome 回應：系統異常")){
                			updateTextView("emome 回應：系統異常");
                		}else if(html.contains("emome 回應：未出帳通信費查詢系統忙碌中!!")){
                			updateTextView("emome 回應：未出帳通信費查詢系統忙碌中!!");
                		}else{
                			updateTextView("未知的錯誤 (ERR-100)...");
                		}
                	}
  	    			break;
  	    		}
	    		// Runs for every page handled while autoPilotMode is true. After step 6 flagstep
	    		// stays above 6 until onResume resets it, so later page loads only resend the plan
	    		// settings.
	    		flagstep++;
        	}
    	   }
    	  });
    	}
    }
    @Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}
    
    /** Check Wifi and Celluar Network Available **/
    private boolean isNetworkAvailable() {
	    // Reports a network as available whenever the system has an active default network, even
	    // if it is not yet connected.
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}

    /** Encode text for use inside a single-quoted JavaScript string literal in a javascript: URL **/
    private static String jsEscape(String s) {
        StringBuilder sb = new StringBuilder(s.length() * 2);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '-' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Registered in onCreate only on the online path. On each push-message broadcast it acquires
     * the wake lock through WakeLocker and releases it straight away.
     */
    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message extra is read and its value discarded. This call still requires the
            // broadcast to carry extras.
            intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
            // Waking up mobile if it is sleeping
            WakeLocker.acquire(getApplicationContext());
            // Releasing wake lock
            WakeLocker.release();
        }
    };
}
