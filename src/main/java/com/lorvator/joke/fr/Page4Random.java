/*
 * Shows random jokes one screen-wide page at a time in a horizontal pager of 700 pages, filling
 * each page's text only when the reader first moves forward onto it. A full-screen touch layer
 * reads every gesture: a sideways swipe changes page, a pinch resizes the text, a downward drag
 * along the right edge cycles brightness, and a tap in the middle third shows the top and bottom
 * bars. The page index is always the scroll offset divided by the display width, so every page
 * must be exactly that wide. onCreate must build the pages before onResume, which reads the saved
 * preferences and applies padding, size, alignment, colours, brightness and font to them.
 */
package com.lorvator.joke.fr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.HashMap;

public class Page4Random extends Activity {
	
	HorizontalScrollView horizontalScrollView;
	LinearLayout horizontalScrollLayout;
	/**
	 * One vertical ScrollView per page; single-finger touches go to the one under the current
	 * scroll offset, so long jokes can still scroll up and down beneath the touch layer.
	 */
	ScrollView sv[];
	TextView anecdote[];
	
	int PointerCount;
	
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	/**
	 * Application context set in onCreate and used for intents, the audio service and sound
	 * loading.
	 */
	private static Context context;
	public static final int SOUND_SCROLL = 1;
	
	static int TEXT_PADDING_TOP=8;
	static int TEXT_PADDING_LEFT=8;
	static int TEXT_PADDING_RIGHT=8;
	static int TEXT_PADDING_BOTTOM=8;
	
	FrameLayout topLayout;
	FrameLayout bottomLayout;
	FrameLayout exitFromMenu3;	
	Toast toast;
	String text;
	
	/**
	 * Minimum horizontal travel in pixels for a lift to count as a swipe; MOVE_TO_CLK is the
	 * maximum travel on each axis for a tap.
	 */
	int MOVE_TO_SCROLL=70;
	int MOVE_TO_CLK=50;
	/**
	 * Number of pages built up front and the upper limit for currentPos.
	 */
	int randomJokeCount=700;
	/**
	 * Rises by one on each scrollRight, up to randomJokeCount - 1; scrollLeft does not lower it.
	 * The page at this index is filled when it is still empty.
	 */
	int currentPos=0;
	float downX=0;
	float downY=0;
	float moveX=0;
	float moveY=0;
	
	int displayHeight;
	int displayWidth;
	/**
	 * Makes goToPage2 set the result and finish only once, even if the back key and the back
	 * button both fire.
	 */
	boolean forceExit=false;
	
	boolean sound=true;
	/**
	 * Last orientation requested; -1 means none, so the first changeOrientation call always
	 * applies the saved setting.
	 */
	int orient = -1;
	/**
	 * Brightness steps for the edge gesture; step 0 stands for "no user brightness" and is saved
	 * that way in cycleChangeBright.
	 */
	float [] cycleBright = {JokeActivity.M_BRIGHT, 0.05f, 0.5f, 1.0f};
	int currentCycleBright=0;
	float zoomX;
	float zoomY;
	float zoomZ;
	/**
	 * Finger distance at the last pinch step; 0 means no pinch is in progress.
	 */
	float zoomZ_;
	/**
	 * Text size while a pinch is in progress; 0 means it has not yet been loaded from the
	 * preferences.
	 */
	int tempTextSize=0;	
	AdView adView;
	/**
	 * Bounds of the middle third, where a tap opens the menu; with a width of 480 they are 160 and
	 * 320.
	 */
	int sizeXLeftSide;
	int sizeXRightSide;
	
	float fromPosition;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("over", "Page 4Random onCreate");
		// Closes the dialog held in Page2's static field, if any, as this page opens.
		if (Page2.dialog != null){
			Page2.dialog.dismiss();
		}
		// Must be set before initSounds and the click handlers use it.
		context = getApplicationContext();
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.page3);
		
		//orientation
		changeOrientation();		
		//menu
		initMenu();

		// Each page gets this width, and every index is worked out from it.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		displayHeight = display.getHeight();
		displayWidth = display.getWidth();
		Log.v("over", "sizeX(page3):"+displayWidth);
		
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);//id for H scroll
		horizontalScrollLayout = (LinearLayout) findViewById(R.id.kniga);

		// Only page 0 gets a joke now; scrollRight fills the others when it reaches them. The loop
		// must start at 0 because addTextScrollView allocates sv on id 0.
		anecdote = new TextView[randomJokeCount]; //add joke	
		for (int i=0; i<randomJokeCount; i++ ){
			addTextScrollView (i, randomJokeCount, "", displayWidth, horizontalScrollLayout);
			if(i==0){
				anecdote[0].setText(Var.getRndJoke(getResources()));			}
		}
		
		// Runs after the display size is known, because it splits the width into thirds.
		loadTouchLayout();
		initSounds();
		// Makes the volume keys control the music stream, the same stream the page-turn sound
		// plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ImageView config = (ImageView) findViewById(R.id.page3_config);
		config.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				Log.v("over", "click preferences");
				Animation a = new AlphaAnimation(0.3f, 1.00f);
				a.setDuration(500);
				v.startAnimation(a);
				// Closes the hint toast before leaving; the new settings are applied by onResume
				// on return.
				if (toast != null) {
					toast.cancel();
					Log.v("over", "toast cancel");
				}
				Intent i = new Intent(context, PreferencesActivity.class);
				startActivityForResult(i, 0);
			}
		});

		ImageView dayNight = (ImageView) findViewById(R.id.page3_daynight);
		dayNight.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				Log.v("over", "click day night");
				Animation a = new AlphaAnimation(0.3f, 1.00f);
				a.setDuration(500);
				v.startAnimation(a);
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(JokeActivity.context);
				boolean day =  prefs.getBoolean("mday", true);
				Log.v("over", Boolean.toString(day));
				// The flipped value is committed before setDayNight reads it back from the
				// preferences.
				day = !day;
				Editor e = prefs.edit();
				e.putBoolean("mday", day);
				e.commit();
				Log.v("over", Boolean.toString(day));
				setDayNight();
			}
		});
		
		TextView removeAdsText = (TextView) findViewById(R.id.textRemoveAdsId);
		removeAdsText.setVisibility(View.GONE);

		// The seek bar in the shared layout is hidden because this page has no position slider.
		TextView seekBarText = (TextView)findViewById(R.id.seekBarText); //no scrollbar in this screen
		SeekBar seekbar = (SeekBar)findViewById(R.id.seekBar1);
		seekBarText.setVisibility(View.GONE);
		seekbar.setVisibility(View.GONE);
		
		horizontalScrollView.setVerticalScrollBarEnabled(false);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
	}
	
		@Override
	protected void onStart(){	

		super.onStart();
		// The full-screen hint toast is shown on every start, not only the first.
		initTouch();
		adView = (AdView)findViewById(R.id.adView);
		// Ads load only when Var.removeAds is false; otherwise the ad view is disabled and removed
		// from the layout.
		if (!isAppFull()) {
			  AdRequest adRequest = new AdRequest();
			  adView.loadAd(adRequest);
			}
			else {
				adView.setEnabled(false);
				adView.setVisibility(View.GONE);
			}
	}
	
	private void loadTouchLayout(){
		
		 sizeXLeftSide=displayWidth/3;
		 sizeXRightSide=displayWidth-sizeXLeftSide;
 	    final FrameLayout tl = (FrameLayout) findViewById(R.id.touchLayour); // touch layout
 	    tl.setSoundEffectsEnabled(false);
 	    
  	    // The click listener makes the layout clickable, so its own onTouchEvent claims the
  	    // gesture when the listener below returns false on ACTION_DOWN, and the later MOVE and UP
  	    // events still arrive. Sound effects are off so these taps make no click.
  	    tl.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    		}
    	});
  	    
  	  tl.setOnTouchListener(new OnTouchListener() {

		    @Override
			public boolean onTouch(View v, MotionEvent event) {
		    	int pointerCount = event.getPointerCount();
		    	
		    	// When the finger lifts after a pinch that took a step, the size reached is applied
		    	// to every joke and saved. tempTextSize goes back to 0 so the next pinch starts from
		    	// the saved size.
		    	if (event.getAction() == MotionEvent.ACTION_UP){
		    		if (zoomZ_!=0){
		    			zoomZ_=0;
		    			if (tempTextSize!=0) changeAllTextSizeAfterZoom();
		    			tempTextSize =0;
		    		}
		    	}
		    	
		    	// Two fingers: on each move the distance between them is compared with the
		    	// distance at the last step.
		    	if (pointerCount == 2) {	
					if(event.getAction() == MotionEvent.ACTION_MOVE){
						zoomX=event.getX(0)-event.getX(1);
						zoomY=event.getY(0)-event.getY(1);
						// The first two-finger move only records the starting distance, so no step
						// is taken on it.
						if(zoomZ_==0) {zoomZ_=FloatMath.sqrt(zoomX*zoomX+zoomY*zoomY);}
						zoomZ=FloatMath.sqrt(zoomX*zoomX+zoomY*zoomY);
						
						// One step needs a change of 10% of the mean screen side. For 480x800 this
						// is (1280/2)*0.1 = 64 px, so a long pinch takes several ±1 steps, each
						// resetting the reference.
						if(Math.abs(zoomZ_-zoomZ)>((displayWidth +displayHeight)/2)*0.1){	

								if(zoomZ>zoomZ_){
									cycleChangeTextSize(1);
								} 
								else{
									cycleChangeTextSize(-1);
								}
								zoomZ_=zoomZ;
						}
						
						return true;
					}
				}
		    	else{
		    	
					float x;
					float y;
					
					// Integer division gives the visible page, e.g. scroll 1000 with width 480 is
					// page 2. The event is passed on with the touch layer's coordinates.
					int scrollIndex = 
					horizontalScrollView.getScrollX()/displayWidth;
					sv[scrollIndex].onTouchEvent(event);
		    		
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					downX=event.getX();
	    			downY=event.getY();
	    			Log.v("over", "DOWN X "+Float.toString(downX)+"DOWN Y "+Float.toString(downY));
				}
				
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					moveX=event.getX();
					moveY=event.getY();	
				}
				
				if(event.getAction() == MotionEvent.ACTION_UP){
					
					x=event.getX();
					y=event.getY();

					Log.v("over", "UP X "+Float.toString(x)+"DOWN Y "+Float.toString(y));
			
					// Checked before the swipes: both ends in the right 20% and a drag from the
					// top 45% to the bottom 45%. For 480x800 that is x > 384, downY < 360 and y >
					// 440. Such a drag can also move more than 70 px sideways.
					if (x>displayWidth*0.80 &&
							downX >displayWidth*0.80 &&
							downY<displayHeight*.45 &&
							y>displayHeight*.55
							){
						Log.v("over", "need change bright");
						cycleChangeBright();
						return true;
						}
					else if (downX < x && MOVE_TO_SCROLL < x-downX){
						scrollLeft();
						Log.v("over", "left roll");
						return true;
					}
					else if (downX > x 
							&& MOVE_TO_SCROLL < downX-x
							){
						scrollRight();
						Log.v("over", "right roll");
						return true;
					}else if (downX > sizeXLeftSide && downX < sizeXRightSide && x>sizeXLeftSide && x<sizeXRightSide
							&&	Math.abs( x -downX) < MOVE_TO_CLK
							&& Math.abs( y-downY) < MOVE_TO_CLK){
								showMenu();
								return true;
					}
				}
				
			}
		    
			// Downs, moves and other lifts are not consumed here; the layout's own click handling
			// keeps the gesture coming.
			return false; 
		     
	    }});
	}

		private void initMenu(){
			
			topLayout = (FrameLayout)this.findViewById(R.id.topLayoutPage3);
			bottomLayout = (FrameLayout)this.findViewById(R.id.bottomPage3);
			exitFromMenu3 = (FrameLayout)this.findViewById(R.id.exitFromMenuPage3);
			bottomLayout.setBackgroundResource(R.drawable.bottom_page4);
			
			// Empty click listeners make the bars clickable, so taps on them are absorbed and do
			// not reach the views beneath.
			topLayout.setOnClickListener(new OnClickListener() {
	    		@Override
	    		public void onClick(View arg0) {
	    		}
	    	});
	    	topLayout.setVisibility(View.GONE);
	    	topLayout.setSoundEffectsEnabled(false);
	     
	    	bottomLayout.setOnClickListener(new OnClickListener() {
	    		@Override
	    		public void onClick(View arg0) {
	    		}
	    	});
	    	bottomLayout.setVisibility(View.GONE);
	    	bottomLayout.setSoundEffectsEnabled(false);
	    	
	    	exitFromMenu3.setOnClickListener(new OnClickListener() {
	     		@Override
	    		public void onClick(View arg0) {
	    			hideMenu();	
	    		}
	    	});
	    	exitFromMenu3.setVisibility(View.GONE);
	    	exitFromMenu3.setSoundEffectsEnabled(false);

	    	ImageView info = (ImageView) findViewById(R.id.info_page3);
			info.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) {		
					Animation a = new AlphaAnimation(0.3f, 1.00f);
					a.setDuration(500);
					v.startAnimation(a);
					showAuthorDialog();				
				}
			});
			
			ImageView addfav = (ImageView) findViewById(R.id.save_to_fav_page3);
			addfav.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) {		
					Animation a = new AlphaAnimation(0.3f, 1.00f);
					a.setDuration(500);
					v.startAnimation(a);
					
					// The current page is the scroll offset divided by the page width; offset 0
					// gives page 0.
					int x = horizontalScrollView.getScrollX();
					int jokePos=0;
					if (x!=0){
						jokePos=x/displayWidth;
					}
					
					String joke = anecdote[jokePos].getText().toString();
					// addToFav returns false when the joke cannot be added, and the overflow
					// message is shown instead.
					if(Fav.addToFav(joke)){
						Toast.makeText(getApplicationContext(), getString(R.string.add_to_fav), Toast.LENGTH_SHORT).show(); 
					}else Toast.makeText(getApplicationContext(), getString(R.string.add_fav_overflow), Toast.LENGTH_SHORT).show(); 
			  }
		   });
		    	
		    	ImageView iback = (ImageView) findViewById(R.id.page3_back);
		    	iback.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View v) {		
						Animation a = new AlphaAnimation(0.3f, 1.00f);
						a.setDuration(500);
						v.startAnimation(a);
						goToPage2();
						v.setAnimation(null);
					}
				});
		
				ImageView iViewFav = (ImageView) findViewById(R.id.page3_fav);
				
				iViewFav.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View v) {
						Animation a = new AlphaAnimation(0.3f, 1.00f);
						a.setDuration(500);
						v.startAnimation(a);
						// The favourites are sorted and counted first, so countfav is current when
						// deciding whether to open the favourites page.
						Fav.sort();
						Fav.setCount();
						if (Fav.countfav>0){
							if (toast != null) {
								toast.cancel();
								Log.v("over", "toast cancel");
							}
							
							Intent myIntent = new Intent(context, Page3Fav.class);
							startActivityForResult(myIntent, 0);
						}else Toast.makeText(getApplicationContext(), getString(R.string.text_no_fav), Toast.LENGTH_SHORT).show();
						v.setAnimation(null);
					}
				});
				
					ImageView iShare = (ImageView) findViewById(R.id.page3_share);
					iShare.setOnClickListener(new View.OnClickListener() {		
						public void onClick(View v) {		
							Animation a = new AlphaAnimation(0.3f, 1.00f);
							a.setDuration(500);
							v.startAnimation(a);
							if (toast != null) {
								toast.cancel();
								Log.v("over", "toast cancel");
							}
							
							int x = horizontalScrollView.getScrollX();
							int jokePos=0;
							if (x!=0){
								jokePos=x/displayWidth;
							}
							
							String joke = anecdote[jokePos].getText().toString();
							
							// The current joke goes out as plain text through the system chooser.
							Intent share = new Intent(android.content.Intent.ACTION_SEND);
							share.setType("text/plain");
							share.putExtra(Intent.EXTRA_TEXT, joke);
							startActivity(Intent.createChooser(share, "Share with"));
					  }
				   });
		
	}
		
@SuppressWarnings("deprecation")
public void addTextScrollView (int id, int maxid, String text, int sizeX, LinearLayout horizontalScrollLayout){ 
		LinearLayout.LayoutParams LLParams;
		
		if (id==0) sv= new ScrollView[maxid];
		sv[id] = new ScrollView(Page4Random.this);
		sv[id].setId(-id);
		sv[id].setHorizontalFadingEdgeEnabled(false);
			
		LLParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		
		horizontalScrollLayout.addView(sv[id],LLParams);
		anecdote[id] = new TextView(Page4Random.this);
		anecdote[id].setId(id);
		anecdote[id].setText(text);
		
		// 18 matches the default of the textSize preference read in onResume.
		anecdote[id].setTextSize(18);
		anecdote[id].setTextColor(Color.BLACK);
		anecdote[id].setWidth(sizeX);	
		anecdote[id].setPadding(TEXT_PADDING_LEFT, TEXT_PADDING_TOP, TEXT_PADDING_RIGHT, TEXT_PADDING_BOTTOM);
		anecdote[id].setClickable(false);
			
			sv[id].addView(anecdote[id],LLParams);
	}

		private void initTouch() {
			showTouch();
		}
		
		private void showTouch(){
			Log.v("over", "page 3: show touch");
			LayoutInflater inflater = getLayoutInflater();
			// The hint is a custom toast view that fills the whole screen; it stays in the toast
			// field so every action can cancel it.
			View layout = inflater.inflate(R.layout.mytoast, (ViewGroup) findViewById(R.id.llToast));
			toast = new Toast(getApplicationContext());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.setGravity(Gravity.FILL, 0, 0);
			toast.show();
		}
		
	private boolean showMenu(){
		boolean popupState=true;
		// While the hint is visible, a tap only dismisses it and returns false; otherwise the bars
		// fade in and the method returns true.
		if (toast.getView().isShown()) {
			toast.cancel();
			popupState=false;
		}		
		else
		{if (toast != null) {
			toast.cancel();
			Log.v("over", "toast cancel");
		}	
		topLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		exitFromMenu3.setVisibility(View.VISIBLE);
		Animation a = new AlphaAnimation(0.3f, 1.00f);
		a.setDuration(500);
		topLayout.setAnimation(a);
		bottomLayout.setAnimation(a);
		}
		return popupState;
	}
	
	private void hideMenu(){
		
		if (toast != null) {
			toast.cancel();
			Log.v("over", "toast cancel");
		}
		// The fade-out is attached before the bars become GONE, so they fade rather than vanish at
		// once.
		Animation a = new AlphaAnimation(1.00f, 0.1f);
		a.setDuration(500);
		
		topLayout.setAnimation(a);
		topLayout.setVisibility(View.GONE);
		
		bottomLayout.setAnimation(a);
		bottomLayout.setVisibility(View.GONE);
		
		exitFromMenu3.setVisibility(View.GONE);
	}
	
		/**
		 * Up and right show the previous page, down and left the next. Menu toggles the bars; back
		 * closes them first and leaves only when they are hidden.
		 */
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event){
			// Handled keys return true; all other keys return false and keep their default
			// handling.
			boolean b = false;
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP ) {	
				Log.v("over", Integer.toString(keyCode));
				scrollLeft();
				b = true;
			} else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN ) {
				Log.v("over", Integer.toString(keyCode));
				scrollRight();
				b = true;
			} else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ) {
				Log.v("over", Integer.toString(keyCode));
				scrollRight();
				b = true;
			} else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ) {
				Log.v("over", Integer.toString(keyCode));
				scrollLeft();
				b = true;
			}
			else if (keyCode == KeyEvent.KEYCODE_MENU){
				if (topLayout.getVisibility() == View.GONE){
					showMenu();
				}
				else {
					hideMenu();
				}
				b = true;
		
			}else if (keyCode == KeyEvent.KEYCODE_BACK ) {
				if (topLayout.getVisibility() == View.VISIBLE){
					hideMenu();
				}
				else {
					goToPage2();
				}
				b = true;
			}
			return b;
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event){
		// Key presses do nothing here and skip the default handling, so every key action happens
		// on release in onKeyUp.
		return false;
	}
		
		private void goToPage2(){
			if (!forceExit){
				forceExit=true;
				Log.v("over", "page 4Random click BACK");
				if (toast != null) {
					toast.cancel();
					Log.v("over", "toast cancel");
				}
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		
		private void smoothScrollTo(final int oldScrollPos, final int newScrollPos, int vector){
			// Runs for 400 ms with a tick every 20 ms, moving from the old offset towards the new
			// one in proportion to the time left.
			new CountDownTimer(400, 20)
	        {
	             public void onTick(long millisUntilFinished)
	             {
	            	 // share of the animation time still remaining
	            	 float timePrc=millisUntilFinished*100f/400f/100f;
	            	 // timePrc is the share of time left. From 480 to 960 with 200 ms left:
	            	 // timePrc is 0.5, x is -240, and the view scrolls to 720.
	            	 float x = (oldScrollPos-newScrollPos)*timePrc;
	            	 horizontalScrollView.scrollTo((int)(newScrollPos+x), 0);
	             }
	             public void onFinish()
	             {
	            	 // Ticks do not always reach zero, so the end position is set exactly here.
	            	 horizontalScrollView.scrollTo(newScrollPos, 0);
	             }
	          }.start();
				   
		}
	
	void scrollLeft() {
		if (toast != null) {
			toast.cancel();
			Log.v("over", "toast cancel");
		}
		
		final int newScrollPos;
		if (horizontalScrollView.getScrollX()!=0){
				// Goes to the start of the previous page: scroll 1000 with width 480 gives
				// 2*480-480 = 480.
				newScrollPos=(horizontalScrollView.getScrollX()/displayWidth)*displayWidth-displayWidth;
		}
		else newScrollPos = 0;
		
		final int oldScrollPos = horizontalScrollView.getScrollX();
		smoothScrollTo(oldScrollPos, newScrollPos, -1);
		
		playShot();
		Log.v("over", "pos" +  Integer.toString(currentPos));
	}
	
	void scrollRight() {
		if (toast != null) {
			toast.cancel();
			Log.v("over", "toast cancel");
		}
		final int newScrollPos;
		if (horizontalScrollView.getScrollX()!=0){
			// Goes to the start of the next page; from 0 it is one width, from 1000 it is
			// 2*480+480 = 1440.
			newScrollPos=(horizontalScrollView.getScrollX()/displayWidth)*displayWidth+displayWidth;
		}
		else newScrollPos = displayWidth;
		
		if (currentPos<randomJokeCount-1){
			currentPos++;
			
			// A page is filled only when its text is still empty, so a joke already read is kept
			// when the reader comes back to it.
			if (anecdote[currentPos].getText().length()<1){
				final ProgressDialog dialog = ProgressDialog.show(Page4Random.this, "", 
		                getString(R.string.text_processing), true);
				// The progress dialog is shown and dismissed around the joke lookup in the same
				// call.
				anecdote[currentPos].setText(Var.getRndJoke(getResources()));	
				dialog.dismiss();
			}
		}
		Log.v("over", "pos" +  Integer.toString(currentPos));
		
		final int oldScrollPos = horizontalScrollView.getScrollX();
		
		smoothScrollTo(oldScrollPos, newScrollPos, -1);
		
		playShot();
	}
	
	void scrollDown() {
	}
	
	@SuppressWarnings("deprecation")
	private void initSounds(){
		// Up to 4 sounds can play at once on the music stream; only the scroll sound is loaded,
		// under the key SOUND_SCROLL.
		soundPool = new SoundPool(4,
	    					AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>(); 
		soundPoolMap.put(SOUND_SCROLL, soundPool.load(context, R.raw.scroll, 1));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sound pool made in onCreate goes with the page.
		soundPool.release();
	}
	
	public void playShot(){
		if(sound){
	    // The volume is the share of the music stream's maximum; 5 of 15 gives about 0.33 on both
	    // channels. The sound plays once, at normal speed and priority 1, and only if the sound
	    // preference is on.
	    AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    float volume = streamVolumeCurrent / streamVolumeMax;
	    soundPool.play(soundPoolMap.get(SOUND_SCROLL), volume, volume, 1, 0, 1f);
		}
	}

	public void showAuthorDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(Page4Random.this);
		
		
		builder.setTitle(R.string.text_info)
		.setMessage(R.string.textInfo).setCancelable(true)
		.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		}

	@Override
	protected void onResume() {
		super.onResume();
		changeOrientation();		
		// Each setting is compared with page 0 and written to all pages only when it differs. The
		// stored values are numeric strings parsed as ints or floats, so a value that is not
		// numeric throws NumberFormatException.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JokeActivity.context);
		sound = prefs.getBoolean("msound", true);
		int textPadding = Integer.parseInt(prefs.getString("textPadding", "8"));
		
		if (anecdote[0].getPaddingLeft() != textPadding)
		for (int i=0; i<randomJokeCount; i++)anecdote[i].setPadding(textPadding, textPadding, textPadding, textPadding);
		
		
		int textSize = Integer.parseInt(prefs.getString("textSize", "18"));
		if (anecdote[0].getTextSize() != textSize)
		for (int i=0; i<randomJokeCount; i++)anecdote[i].setTextSize(textSize);
		
		int textAlign = Integer.parseInt(prefs.getString("textAlign", "3"));
		if (anecdote[0].getGravity() != textAlign)for (int i=0; i<randomJokeCount; i++)anecdote[i].setGravity(textAlign);
		
		setDayNight();	
		
		boolean EnableBrightPreferences = prefs.getBoolean("EnableBrightPreferences", false);
		
		if (EnableBrightPreferences){
			// The saved value is a percentage; "50" becomes a window brightness of 0.5.
			Float mBright = Float.parseFloat(prefs.getString("mBright", "50"));
			setBrightness(mBright/100);
		}
		else
			setBrightness(JokeActivity.M_BRIGHT);
			
		int mFont = Integer.parseInt(prefs.getString("mFont", "0"));
		Typeface tf;
		// Font codes 0 to 3 pick default, monospace, sans-serif and serif; any other code falls
		// back to the default typeface.
		switch (mFont) {
		case 0: tf= Typeface.DEFAULT;
		break;
		case 1: tf= Typeface.MONOSPACE;
		break;
		case 2: tf=Typeface.SANS_SERIF;
		break;
		case 3: tf=Typeface.SERIF;
		break;
		default: tf= Typeface.DEFAULT;
		}
		
		for (int i=0; i<randomJokeCount; i++)anecdote[i].setTypeface(tf);
		
	}
	
	private void setBrightness(float value){
		// Changes the brightness of this window only, through its layout attributes.
		WindowManager.LayoutParams lp =  getWindow().getAttributes();  
		lp.screenBrightness = value;  
		getWindow().setAttributes(lp); 
	}
	
	void setDayNight(){
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(JokeActivity.context);
		
		//day or night
		boolean day = prefs.getBoolean("mday", true);
		
		int colorText;
		int colorBG;
		
		// Colours are stored as decimal strings of ARGB ints; the defaults are black on white by
		// day and white on black by night.
		if (day==true) {
			colorText = Integer.parseInt(prefs.getString("dayColorText", Integer.toString(Color.BLACK)));
			colorBG = Integer.parseInt(prefs.getString("dayColorBG", Integer.toString(Color.WHITE)));
		}
		else {
			colorText = Integer.parseInt(prefs.getString("nightColorText", Integer.toString(Color.WHITE)));
			colorBG = Integer.parseInt(prefs.getString("nightColorBG", Integer.toString(Color.BLACK)));
		}

		if (anecdote[0].getCurrentTextColor()!= colorText)		
		for (int i=0; i<randomJokeCount; i++)anecdote[i].setTextColor(colorText); //up for all jokes
		
		// The background is set on the pager and the ad frame, not on each page.
		horizontalScrollView.setBackgroundColor(colorBG);  
		
		LinearLayout adLayout = ((LinearLayout)findViewById(R.id.aDFrame));
		adLayout.setBackgroundColor(colorBG);
		
		
		}
	
		boolean changeOrientation (){
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(JokeActivity.context);
			int mOrientation = Integer.parseInt(prefs.getString("mOrientation",  "0"));
			// setRequestedOrientation is called only when the saved value differs from orient;
			// values 1 and 2 fix portrait and landscape, 0 follows the sensor, and any other value
			// changes nothing.
			if(mOrientation==1 && orient !=1){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				orient=1;
			}
			else if(mOrientation==2 && orient !=2){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				orient=2;
			}
			else if(mOrientation==0 && orient !=0){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				orient=0;
			}
			return true;
		}
		
		void cycleChangeBright(){		
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(JokeActivity.context);
			Editor e = prefs.edit();
			// Applies the current step and then moves to the next, so the first gesture applies
			// M_BRIGHT. Step 0 turns the preference off so onResume falls back to M_BRIGHT; other
			// steps save a percentage, e.g. 0.5 as "50". After the last step it wraps to 0.
			setBrightness(cycleBright[currentCycleBright]);
			if (currentCycleBright==0) 
				e.putBoolean("EnableBrightPreferences", false);
			else{
				e.putBoolean("EnableBrightPreferences", true);
				e.putString("mBright",Integer.toString((int) (cycleBright[currentCycleBright]*100)));
			}
			currentCycleBright++;
			if (currentCycleBright>=cycleBright.length){
				currentCycleBright=0;
			}
			e.commit();
		}
		
		void changeAllTextSizeAfterZoom(){
			final ProgressDialog dialog = ProgressDialog.show(Page4Random.this, "", 
	                getString(R.string.text_processing), true);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(JokeActivity.context);
			// Odd sizes round up to even, e.g. 17 becomes 18, then the size is kept within 4 to
			// 40.
			if (tempTextSize%2>=1) tempTextSize++;
			if (tempTextSize<4) tempTextSize=4;
			if (tempTextSize>40) tempTextSize=40;
				// The final size goes to every page and is saved as textSize, so onResume and the
				// next pinch start from it.
				for (int i=0; i<randomJokeCount; i++)anecdote[i].setTextSize(tempTextSize);
				Editor e = prefs.edit();
				e.putString("textSize", Integer.toString(tempTextSize));
				e.commit();
			dialog.dismiss(); 
		}
		
		void cycleChangeTextSize(int i){
			// The first step of a pinch starts from the saved size, 18 by default.
			if (tempTextSize==0){
				tempTextSize = Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(JokeActivity.context).getString("textSize", "18"));
			}
			int pos = Var.getJokePos (horizontalScrollView.getScrollX(), displayWidth);
			tempTextSize+=i;
			if (tempTextSize<4) tempTextSize=4;
			if (tempTextSize>40) tempTextSize=40;
			// During the pinch only the visible page is resized, e.g. 18 plus two steps outward
			// gives 20; all pages are updated when the finger lifts.
			anecdote[pos].setTextSize(tempTextSize);
		}
		
		boolean isAppFull(){
			return Var.removeAds;
		}
}
