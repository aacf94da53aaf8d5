/*
 * Shows a splash image resized to the screen below the status bar, then opens the next activity by
 * intent action. A background thread sleeps in 100 ms steps until the splash time passes or a
 * touch clears the shared volatile flag, then, unless this activity is already finishing, closes
 * it and starts the next.
 */
package tw.caldanor.mympro_ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SplashScreen extends Activity {
    // Set Splash screen duration here
	protected volatile boolean _active = true;
	/**
	 * Counted in 100 ms steps, so 1500 means 15 sleeps unless a touch ends them early.
	 */
	protected int _splashTime = 1500; // time to display the splash screen in ms
	 
	@Override
public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
	 
		// Adjust Image size dynamically
		final ImageView iv = (ImageView) findViewById(R.id.imageView1);
		final ViewTreeObserver vto = iv.getViewTreeObserver();
		// Resizes after layout, when the visible frame is known; the listener removes itself, so
		// this runs once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			        @Override
			        public void onGlobalLayout() {
					    Display display = getWindowManager().getDefaultDisplay();
					    int newWidth = display.getWidth();
					    int newHeight = display.getHeight();
					    Rect rectgle= new Rect();
					    Window window= getWindow();
					    window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
					    // The frame's top is used as status bar height: a 1280-pixel tall display
					    // with top 50 gives a 1230-pixel image.
					    int StatusBarHeight= rectgle.top;
					    newHeight = newHeight - StatusBarHeight;
					    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth,newHeight);
					    iv.setLayoutParams(layoutParams);
					    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			            
			            iv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			        }
			    });
	 
	    // thread for displaying the SplashScreen
	    Thread splashTread = new Thread() {
	        @Override
	        public void run() {
	            try {
	                int waited = 0;
	                // A touch during a sleep stops the loop at the next check, at most about 100
	                // ms later.
	                while(_active && (waited < _splashTime)) {
	                    sleep(100);
	                        if(_active) {
	                            waited += 100;
	                        }
	                }
	            } catch(InterruptedException e) {
	                // do nothing
	            } finally {
	                // Placed in finally so the next screen opens after a timeout, a touch or an
	                // interrupt, unless the user has left the splash (back).
	                if (!isFinishing()) {
	                    finish();
	                    startActivity(new Intent("tw.caldanor.mympro_ad.My_mProViewController"));
	                }
	            }
	        }
	    };
	    splashTread.start();
	}
	 
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if(evt.getAction() == MotionEvent.ACTION_DOWN) {
			// Read by the splash thread; volatile so the change is visible there.
			_active = false;
		}
		return true;
	}

}
