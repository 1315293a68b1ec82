/*
 * Launch screen that goes fullscreen and, on its first start, loads saved state into Fav, LastPos,
 * JokeChecked and LastPosPage25, reads the ad flag and opens Page2 for a result. When Page2
 * returns, it saves reading positions and finishes. Back is swallowed here.
 */
package com.lorvator.joke.fr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class JokeActivity extends Activity {
	/**
	 * Guards onStart so the load and launch happen once per instance, even though onStart runs
	 * again each time the activity comes back to the front.
	 */
	boolean runPage2 = false;
	public static Context context;

    public static float M_BRIGHT = 50;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {

    	// Stored statically because goToPage2 builds its Intent from it.
    	context = getApplicationContext();
        super.onCreate(savedInstanceState);

    	/// IT CODE "FULLSCREEN"
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);

         setContentView(R.layout.main);      
    }
	
	protected void onStart() {
		super.onStart();
        if (runPage2==false) {		//RUN PAGE2 ONLY ONCE
        	runPage2 = true;
            Var.openFiles();
    		Log.v( "over", "start");
    		
    		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
    		M_BRIGHT = lp.screenBrightness;
    				
            Timer t = new Timer();
            // The task runs 50 ms later on the Timer's own thread. Each store gets its sp before
            // its loadOption reads it, and cancel ends the timer thread after this single run.
            t.schedule(new TimerTask() {
       	
            	@Override
            	public void run() {
                    Fav.sp = getPreferences(Context.MODE_PRIVATE);
                    Fav.loadOption();		        
                    LastPos.sp = getPreferences(Context.MODE_PRIVATE);
                    LastPos.loadOption();
                    JokeChecked.sp = getPreferences(Context.MODE_PRIVATE);
                    JokeChecked.loadOption();
                    LastPosPage25.sp = getPreferences(Context.MODE_PRIVATE);
                    LastPosPage25.loadOption();
                    initRemoveAds();
                    goToPage2();
                    t.cancel();
            	}
            }, 50);
        }
	}
	
	public void goToPage2 (){
		Intent myIntent=new Intent(JokeActivity.context, Page2.class);
        startActivityForResult(myIntent, 0);  		
	}	

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.v( "over", "page 1 finish()");
        LastPos.saveOption();
        LastPosPage25.saveOption();
        // Positions are saved before finishing because until then they exist only in static
        // fields.
        finish();
    }

	public static void saveViewedBeforeExit() {
        JokeChecked.saveOption();			   // EVERY TIME WHEN EXIT SAVE VIEWED JOKES
	}
	
	protected void onDestroy() {
        super.onDestroy();
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back returns true, so it is consumed and does nothing. Other keys return false.
    	boolean result=false;
        switch(keyCode) {
         case KeyEvent.KEYCODE_BACK:
        	 result = true;
               break;
      }
      return result;
    }  
    
    private void initRemoveAds() {
//		Remove ads
		final SharedPreferences prefs =
			this.getSharedPreferences("OVER", MODE_PRIVATE);
		Var.removeAds = prefs.getBoolean("removeAds", false);
		Log.v("OVER", "Status: ");
		Log.v("OVER", Boolean.toString(Var.removeAds));
    }

}
