/*
 * Shows every joke of the current category side by side in a horizontal scroller, one screen-width
 * page per joke, and lets the user page through them with swipes, D-pad keys or a seek bar. The
 * screen width is the unit throughout: joke index times displayWidth gives the scroll offset, and
 * offset divided by displayWidth gives the index, which is written to LastPos and JokeChecked when
 * the page changes or the screen is left. A full-screen touch layer sends one-finger gestures to
 * paging, brightness cycling and the menu, and two-finger gestures to text zoom. onResume applies
 * the saved preferences to every page, and the remove-ads flag set by the billing callbacks
 * decides in onStart whether the banner loads.
 */
package com.lorvator.joke.fr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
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

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingActivity;
import net.robotmedia.billing.model.Transaction;

public class Page3 extends AbstractBillingActivity implements SeekBar.OnSeekBarChangeListener{
	FrameLayout topLayout;
	FrameLayout bottomLayout;
	FrameLayout exitFromMenu3;
	AdView adView;
	/**
	 * Application context set at the start of onCreate, then used by intents, sound loading and
	 * the audio manager.
	 */
	private static Context context; 
	private SoundPool soundPool;
	/**
	 * Maps SOUND_SCROLL to the id returned by soundPool.load, which is the id playShot looks up.
	 */
	private HashMap<Integer, Integer> soundPoolMap;

	public static final int SOUND_SCROLL = 1;

	HorizontalScrollView horizontalScrollView;
	TextView tv;
	SeekBar sb;

	String text;
	/**
	 * Read once in onCreate; displayWidth is the page width and the divisor of every
	 * offset-to-index step, so a zero width would make those divisions throw.
	 */
	int displayHeight, displayWidth;
	/**
	 * Count of jokes in the current category; it sizes both the anecdote and sv arrays.
	 */
	int JokeInCategory;
	int PointerCount;
	Toast toast;
	LinearLayout horizontalScrollLayout;
	/**
	 * One TextView per joke, indexed by joke position; onResume and setDayNight use element 0 to
	 * decide whether every page needs updating.
	 */
	TextView [] anecdote;
	/**
	 * One vertical ScrollView per joke wrapping anecdote[i]; the touch layer forwards one-finger
	 * events to the one under the current offset so a long joke can scroll vertically.
	 */
	ScrollView [] sv;

	/**
	 * Padding defaults used when pages are built; onResume replaces them with the textPadding
	 * preference when it differs.
	 */
	static int TEXT_PADDING_TOP = 8;
	static int TEXT_PADDING_LEFT = 8;
	static int TEXT_PADDING_RIGHT = 8;
	static int TEXT_PADDING_BOTTOM = 8;
	// scroll action and speed
	static final int SCROLL_TIME = 400;
	/**
	 * Passed to setClickable on every joke TextView.
	 */
	static final boolean ALLOW_CLICK_TO_SCROLL = false;

	/**
	 * Horizontal travel in pixels beyond which a finger-up counts as a swipe; MOVE_TO_CLK is the
	 * most travel on either axis still counted as a tap. With these values a 60 px horizontal move
	 * is neither.
	 */
	int MOVE_TO_SCROLL = 70;
	int MOVE_TO_CLK = 50;
	/**
	 * Touch-down point, compared with the finger-up point to tell swipe, tap and brightness drag
	 * apart.
	 */
	float downX = 0;
	float downY = 0;
	float moveX = 0;
	float moveY = 0;
	/**
	 * Set on the first goToPage2 call so a second back press or back button does not save and
	 * finish again.
	 */
	boolean forceExit = false;
	
	/**
	 * Bounds of the middle third of the screen where a tap opens the menu; with a 480 px width
	 * they are 160 and 320.
	 */
	int sizeXLeftSide;
	int sizeXRightSide;
	
	// pinch zoom state
	float zoomX;
	float zoomY;
	/**
	 * zoomZ_ is the reference distance between two fingers; zero means no pinch is in progress,
	 * and it is reset on finger-up.
	 */
	float zoomZ;
	float zoomZ_;
	
	/**
	 * Refreshed from the msound preference on every onResume.
	 */
	boolean sound = true;
	/**
	 * Last orientation this page requested; -1 before the first call so changeOrientation always
	 * applies the preference once.
	 */
	int orient = -1;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("over", "Page 3 onCreate");
		// Dismisses the static dialog held by Page25 when one is set.
		if (Page25.dialog != null) Page25.dialog.dismiss();
		context = getApplicationContext();
		super.onCreate(savedInstanceState);

		//check has app full
		isAppFull();
		
		// The no-title feature has to be requested before setContentView, which comes after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.page3);
		// Applies the mOrientation preference and records it in orient, so onResume does not
		// request the same orientation again.
		changeOrientation();

		// WINDOWS manager
		initMenu();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);		
		Display display = windowManager.getDefaultDisplay();
		displayHeight = display.getHeight();
		displayWidth = display.getWidth();

		Log.v("over", "sizeX(page3):"+displayWidth);

		// text place
		horizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
		horizontalScrollLayout = (LinearLayout)findViewById(R.id.kniga);

		text = "\u0442\u0443\u0442 \u0431\u0443\u0434\u0435\u0442 \u0442\u0435\u043a\u0441\u0442 \u0430\u043d\u0435\u043a\u0434\u043e\u0442\u0430";
		// Category index and per-category counts come from the shared Var state.
		JokeInCategory = Var.jokesInTheCat[Var.currentCategory];
		anecdote = new TextView [JokeInCategory];
		Log.v("over", "joke in the cat: "+Integer.toString(JokeInCategory));
		// writing all the jokes to layout
		for (int i =0;i<JokeInCategory;i++) {
			// Calls must start at index 0, which allocates sv; each page is displayWidth wide, so
			// joke i starts at offset i*displayWidth.
			addTextScrollView(i, JokeInCategory, Var.sAnekdots[Var.currentCategory][i], displayWidth, horizontalScrollLayout);
		}
		
		loadTouchLayout();
		
		initSeekBar();
		
		initSounds();
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		
		// remember pos button of the last joke
		JokeChecked.setStatusChecked(LastPos.lastPosInCategory[Var.currentCategory]);		
		
		// buttons tools
		ImageView iv = (ImageView) findViewById(R.id.page3_config);
		// Cancels the hint toast and opens the preferences screen; changed settings take effect in
		// onResume on return.
		iv.setOnClickListener (new View.OnClickListener() {			
			@Override
			public void onClick(View view) {			
				Log.v("over", "click preferences");
				
				AlphaAnimation anim = new AlphaAnimation(0.3f,1.0f);
				anim.setDuration(500);				
				view.startAnimation(anim);
				if (toast != null) {
					toast.cancel(); 
					Log.v("over", "toast cancel");
				}
				Intent i = new Intent(context, PreferencesActivity.class);
				startActivityForResult(i, 0);
			}
		});
		
		ImageView iv2 = (ImageView) findViewById(R.id.page3_daynight);
		iv2.setOnClickListener (new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				Log.v("over", "click day night");
				
				AlphaAnimation anim = new AlphaAnimation(0.3f,1.0f);
				anim.setDuration(500);				
				view.startAnimation(anim);
				
				// Flips the mday preference, saves it and recolours the pages at once.
				SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(JokeActivity.context);
				boolean day = prefs.getBoolean("mday", true);
				Log.v("over", Boolean.toString(day));
				if (day) {
					day = false;
				}else day = true;
				
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("mday", day);
				editor.commit();

				Log.v("over", Boolean.toString(day));
				setDayNight();
			}
		});
		
		TextView tvRemoveAds = (TextView) findViewById(R.id.textRemoveAdsId);
		tvRemoveAds.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v("over", "click buy");				
				// When billing works and the item is not recorded as bought, transactions are
				// restored and checked again; still not bought starts a purchase, found calls
				// BuyRemoveAds. An item already bought at the first check leads to no action here.
				if (checkBillingSupported() != BillingController.BillingStatus.SUPPORTED) {
					Toast.makeText(getApplicationContext(), "DIALOG_BILLING_NOT_SUPPORTED", Toast.LENGTH_SHORT).show();
				}else{
					Boolean purch = BillingController.isPurchased(getApplicationContext(), ANDROID_MARKET_ITEM);
					if(!purch) {
						restoreTransactions();
						purch = BillingController.isPurchased(getApplicationContext(), ANDROID_MARKET_ITEM);
						if(!purch) {
							requestPurchase(ANDROID_MARKET_ITEM);
						} else{
							BuyRemoveAds();
						}
					}
				}				
			}
		});
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.v("over", Integer.toString(LastPos.lastPosInCategory[Var.currentCategory]));		
		
		// Runs 100 ms later so the pages are laid out before scrolling; with a saved index of 3
		// and a 480 px width the target is 1440. It then shows the hint toast.
		Handler handler = new Handler();
		// delay to init layout after resume 
		handler.postDelayed(new Runnable(){            
			public void run() {
				int smoothto = LastPos.lastPosInCategory[Var.currentCategory]*displayWidth;
				horizontalScrollView.smoothScrollTo(smoothto, 0);
				initTouch();
			}
		},100);
		
		// adds banner
		adView = (AdView)findViewById(R.id.adView);
		// The banner is requested only while remove-ads is off; otherwise the banner and the buy
		// label are hidden.
		if (!isAppFull()) {
			adView.loadAd(new AdRequest());
		}else{
			adView.setEnabled(false);
			adView.setVisibility(View.GONE);	
			TextView tvRemoveAds = (TextView) findViewById(R.id.textRemoveAdsId);
			tvRemoveAds.setVisibility(View.GONE);
		}		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// savePos(int) takes a pixel offset and stores offset / displayWidth as the index.
		savePos(sb.getProgress()*displayWidth);
		// Progress equals the joke index because the bar's max is count-1, so progress times width
		// is the page offset.
		horizontalScrollView.smoothScrollTo(sb.getProgress()*displayWidth, 0);
		playShot();
		// With 21 jokes, progress 10 gives 10*100/20 = 50%.
		int percent = sb.getProgress()*100/(Var.getJokesInCategory(Var.currentCategory)-1);
		tv.setText(Integer.toString(percent)+"%");    	
		Log.v("over", "stop tracking seekBar");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {	
		if (toast != null) {
			toast.cancel(); 
			Log.v("over", "toast cancel");
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {    	
	}

	private void initSeekBar() {		
		tv = (TextView)findViewById(R.id.seekBarText);
		// The scroller has not moved yet in onCreate, so this first label is 0; it divides by
		// count and has no % sign, and showMenu and onStopTrackingTouch overwrite it.
		int percent = 
			Var.getJokePos(
					horizontalScrollView.getScrollX(), displayWidth)*100/Var.getJokesInCategory(Var.currentCategory);
		tv.setText(Integer.toString(percent));

		sb = (SeekBar)findViewById(R.id.seekBar1);
		// Max is count-1 so that progress runs over joke indexes 0 to count-1.
		sb.setMax( Var.getJokesInCategory(Var.currentCategory)-1);
		sb.setOnSeekBarChangeListener(this);
	}
	
	private void loadTouchLayout() {
		// Splits the width in thirds for the tap-to-menu band.
		sizeXLeftSide = displayWidth/3;
		sizeXRightSide = displayWidth-sizeXLeftSide;
		
		FrameLayout tl = (FrameLayout)findViewById(R.id.touchLayour);
		tl.setSoundEffectsEnabled(false);
		
		// Registering a click listener makes the layer clickable; sound effects are off so taps
		// are silent.
		tl.setOnClickListener (new View.OnClickListener(){
			@Override
			public void onClick(View view) {				
			}
		});
        tl.setOnTouchListener(new View.OnTouchListener() {         	 	
         	public boolean onTouch(View v, MotionEvent event) {
         		// Two pointers mean a pinch; any other count is handled as a one-finger gesture.
         		int pointerCount = event.getPointerCount();
         			         		
         		
         		// apply the zoomed text size to all jokes when the gesture ends, if it took a step
         		if (event.getAction() == MotionEvent.ACTION_UP && zoomZ_ != 0) {
         			zoomZ_ = 0;
         			if (tempTextSize != 0) changeAllTextSizeAfterZoom();
         			tempTextSize = 0;
         		}
         		
         		if (pointerCount == 2) {
         			if (event.getAction() == MotionEvent.ACTION_MOVE) {
         			// Finger separation on each axis; the first move of a pinch stores the
         			// distance as the reference.
         			zoomX = event.getX(0)-event.getX(1);
         			zoomY = event.getY(0)-event.getY(1);
         			
         			if (zoomZ_ == 0){
         				zoomZ_ = FloatMath.sqrt(zoomX*zoomX+zoomY*zoomY);
         			}
         			
         			zoomZ = FloatMath.sqrt(zoomX*zoomX+zoomY*zoomY);
         			
         			// Threshold is 10% of the mean screen side; on 480x800 it is (1280/2)*0.1 = 64
         			// px. Each time the distance differs by more, the size steps by 1 and the
         			// reference moves, so a long pinch gives several steps.
         			if (Math.abs(zoomZ_-zoomZ)>(displayWidth+displayHeight)/2 *0.1){
         				if (zoomZ>zoomZ_) {
         					cycleChangeTextSize(1);
         				} else {
         					cycleChangeTextSize(-1);
         				}
         				zoomZ_ = zoomZ; 
         			}
         			// Only a two-finger move is consumed; other two-finger actions fall through to
         			// return false.
         			return true;
         			}
         		} else {
         			
         		// Forwards the event to the ScrollView of the page under the current offset so
         		// vertical scrolling still works.
         		sv[horizontalScrollView.getScrollX()/displayWidth].onTouchEvent(event);
         		
         		if (event.getAction() == MotionEvent.ACTION_DOWN) {
         			downX = event.getX();
         			downY = event.getY();
         			Log.v("over", "DOWN X "+Float.toString(downX)+"DOWN Y "+Float.toString(downY));
         		}
         		if (event.getAction() == MotionEvent.ACTION_MOVE) {
         			moveX = event.getX();
         			moveY = event.getY();
         		}
         		if (event.getAction() == MotionEvent.ACTION_UP) {
         			float upX = event.getX();
         			float upY = event.getY();
         			Log.v("over", "UP X "+Float.toString(upX)+"DOWN Y "+Float.toString(upY));
         			
         			// cycling brightness
         			if (upX > displayWidth*0.8 && downX> displayWidth*0.8 && 
         					downY < displayHeight*0.45 && upY > displayHeight*0.55) {
         				Log.v("over", "need change bright");
         				cycleChangeBright();
         				return true;
         			}
         			         			
         			// swipe to the right
         			if (downX < upX && MOVE_TO_SCROLL < upX-downX) {
         				scrollLeft();
         				Log.v("over", "left roll");
         				return true;
         			}
         			
         			// swipe to the left
         			if (downX > upX && MOVE_TO_SCROLL < downX-upX) {
         				scrollRight();
         				Log.v("over", "right roll");         	
         				return true;
         			}
         		
	         			// show menu on a tap in the middle of the screen
	    				if (downX > sizeXLeftSide && downX < sizeXRightSide){
	    					if (upX > sizeXLeftSide && upX < sizeXRightSide) {
	    						if (Math.abs(upX - downX) < MOVE_TO_CLK &&
	    								Math.abs(upY - downY) < MOVE_TO_CLK) {
	    							showMenu();
	    							return true;
	 		    				}
	    					}
	    				}
         		}
         		}

         		// Unhandled events are not consumed.
         		return false;
         	}
        });
	}

	private void initMenu() {
		topLayout = (FrameLayout)findViewById(R.id.topLayoutPage3);
		bottomLayout = (FrameLayout)findViewById(R.id.bottomPage3);
		exitFromMenu3 = (FrameLayout)findViewById(R.id.exitFromMenuPage3);
		
		// Giving the panels click listeners makes them consume taps on the bars.
		topLayout.setOnClickListener (new View.OnClickListener(){
			@Override
			public void onClick(View view) {				
			}
		});
		topLayout.setVisibility(View.GONE);
		topLayout.setSoundEffectsEnabled(false);
		
		bottomLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {				
			}
		});
		bottomLayout.setVisibility(View.GONE);
		bottomLayout.setSoundEffectsEnabled(false);


		// Shown together with the menu; a tap on it closes the menu.
		exitFromMenu3.setOnClickListener (new View.OnClickListener(){
			@Override
			public void onClick(View view) {				
				hideMenu();
			}
		});
		exitFromMenu3.setVisibility(View.GONE);
		exitFromMenu3.setSoundEffectsEnabled(false);
		
		ImageView info = (ImageView)findViewById(R.id.info_page3);
		info.setOnClickListener (new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AlphaAnimation anim = new AlphaAnimation(0.3f,1.0f);
				anim.setDuration(500);	
				view.startAnimation(anim);
				showAuthorDialog();												
			}
		});

		ImageView addfav = (ImageView)findViewById(R.id.save_to_fav_page3);
		addfav.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				AlphaAnimation anim = new AlphaAnimation(0.3f,1.0f);
				anim.setDuration(500);				
				view.startAnimation(anim);
				
				// The joke under the current offset is added; a false result from addToFav shows
				// the overflow message instead.
				String joke = Var.getJokeFromPosX(horizontalScrollView.getScrollX(), displayWidth);
				if (Fav.addToFav(joke)) {
					Toast.makeText(getApplicationContext(), getString(R.string.add_to_fav), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getApplicationContext(), getString(R.string.add_fav_overflow), Toast.LENGTH_SHORT).show();
				}				
			}
		});
		ImageView iback = (ImageView) findViewById(R.id.page3_back);
		iback.setOnClickListener (new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				AlphaAnimation anim = new AlphaAnimation(0.3f,1.0f);
				anim.setDuration(500);				
				view.startAnimation(anim);
				
				// goToPage2 saves the position and finishes with RESULT_OK.
				goToPage2();
				view.setAnimation(null);
			}
		});

		ImageView iViewFav = (ImageView) findViewById(R.id.page3_fav);
		iViewFav.setOnClickListener (new View.OnClickListener() {			
			@Override
			public void onClick(View view) {			
				
				AlphaAnimation anim = new AlphaAnimation(0.3f,1.0f);
				anim.setDuration(500);				
				view.startAnimation(anim);
				
				// Favourites are sorted and counted first; with none a message is shown and the
				// page stays. The position is saved in both cases.
				Fav.sort();
				Fav.setCount();
								
				if (Fav.countfav>0) {					
					if (toast != null) {
						toast.cancel(); 
						Log.v("over", "toast cancel");
					}
					
					Intent myIntent = new Intent(context, Page3Fav.class);	
					startActivityForResult(myIntent, 0);						
				}else {
					Toast.makeText(getApplicationContext(), getString(R.string.text_no_fav), Toast.LENGTH_SHORT).show();
				}
				view.setAnimation(null);
				savePos();
			}
		});

		ImageView iShare = (ImageView) findViewById(R.id.page3_share);
		iShare.setOnClickListener (new View.OnClickListener() {			
			@Override
			public void onClick(View view) {			
				AlphaAnimation anim = new AlphaAnimation(0.3f,1.0f);
				anim.setDuration(500);				
				view.startAnimation(anim);
				
				if (toast != null) {
					toast.cancel(); 
					Log.v("over", "toast cancel");
				}
				// Saves the position, then sends the current joke as plain text through the system
				// chooser.
				savePos();
				String joke = Var.getJokeFromPosX(
						horizontalScrollView.getScrollX(), displayWidth);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");				
				intent.putExtra(Intent.EXTRA_TEXT, joke);
				startActivity(Intent.createChooser(intent, "Share with"));								
			}
		});
	}

	public void addTextScrollView(int id, int maxid, String text, int sizeX, LinearLayout horizontalScrollLayout) {
		// The ScrollView array is allocated only when index 0 arrives, while the caller allocates
		// anecdote.
		if (id==0) sv = new ScrollView [maxid];

		sv[id] = new ScrollView (this);
		sv[id].setId(-id);
		sv[id].setHorizontalFadingEdgeEnabled(false);
		horizontalScrollLayout.addView(sv[id], new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));



		anecdote[id] = new TextView(this);
		anecdote[id].setId(id);
		anecdote[id].setText(text);
		anecdote[id].setTextSize(18);
		anecdote[id].setTextColor(Color.BLACK);
		// Fixing each TextView to the screen width is what makes one page equal displayWidth in
		// the horizontal layout.
		anecdote[id].setWidth(sizeX);
		anecdote[id].setPadding(TEXT_PADDING_LEFT, TEXT_PADDING_TOP, TEXT_PADDING_RIGHT, TEXT_PADDING_BOTTOM);
		anecdote[id].setClickable(ALLOW_CLICK_TO_SCROLL);
		
		sv[id].addView(anecdote[id], new LinearLayout.LayoutParams (
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));        

	}

	private void initTouch() {
		showTouch();
	}

	private void showTouch() {
		Log.v("over", "page 3: show touch");
		
		LayoutInflater inflater = getLayoutInflater();
		// Inflates the hint layout that the toast below shows.
		View layout = inflater.inflate(R.layout.mytoast,
				(ViewGroup) findViewById(R.id.llToast));
		// A full-screen toast is used as the hint overlay. It is kept in a field so later actions
		// can cancel it.
		toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.setGravity(Gravity.FILL, 0, 0);
		toast.show();
	}
	
	private boolean showMenu() {
		boolean shown = true;
		// show menu
		if (toast != null && toast.getView().isShown()) {
			toast.cancel();
			shown = false;
		}else{
			if (toast != null) {
				toast.cancel(); 
				Log.v("over", "toast cancel");
			}
			savePos();
			int percent = 
				Var.getJokePos(
						horizontalScrollView.getScrollX(), displayWidth);
			// Index is shown as a percentage over count-1; with max count-1 the progress is the
			// index itself. With 11 jokes, index 5 gives 50% and progress 5.
			percent = percent*100/(Var.getJokesInCategory(Var.currentCategory)-1);
			sb.setProgress(Var.getJokePos(horizontalScrollView.getScrollX(), displayWidth)); 
			tv.setText(Integer.toString(percent)+"%");
			
						
			topLayout.setVisibility(View.VISIBLE);				
			bottomLayout.setVisibility(View.VISIBLE);
			exitFromMenu3.setVisibility(View.VISIBLE);
			AlphaAnimation anim = new AlphaAnimation(0.3f,1.0f);
			anim.setDuration(500);
			topLayout.setAnimation(anim);				
			bottomLayout.setAnimation(anim);
			shown = true;
		}
		return shown;
	}
	
	private void hideMenu() {		
		if (toast != null) {
			toast.cancel(); 
			Log.v("over", "toast cancel");
		}
		// Fades from full to 0.1 opacity while the panels are set to GONE.
		AlphaAnimation anim = new AlphaAnimation(1f,0.1f);
		anim.setDuration(500);
		
		topLayout.setAnimation(anim);			
		topLayout.setVisibility(View.GONE);
		
		
		bottomLayout.setAnimation(anim);
		bottomLayout.setVisibility(View.GONE);
		
		exitFromMenu3.setVisibility(View.GONE);  
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Every key press is passed on unhandled; navigation is done in onKeyUp.
			return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean handled = false;

		// DPAD up and right go to the previous joke; down and left go to the next.
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			Log.v("over", Integer.toString(keyCode));
			scrollLeft();

			handled = true;
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			Log.v("over", Integer.toString(keyCode));
			scrollRight();
			handled = true;
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			Log.v("over", Integer.toString(keyCode));
			scrollRight();
			handled = true;
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			Log.v("over", Integer.toString(keyCode));
			scrollLeft();
			handled = true;
		}

		// KEYCODE_MENU toggles the menu using topLayout visibility as the state.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if ( topLayout.getVisibility() == View.GONE) {	
				showMenu();
			}else {
				hideMenu();
			}
			handled = true;
		}

		// Back first closes an open menu; only with the menu closed does it leave the page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ( topLayout.getVisibility() == View.VISIBLE) {
				hideMenu();
			}else{
				goToPage2();
			}
			handled = true;
		}

		return handled;
	}

	
	/**
	 * Converts a pixel offset to a joke index with integer division; 1440 on a 480 px width gives
	 * 3.
	 */
	private void savePos(int pos) {
		int scrPos = pos/displayWidth;
		LastPos.lastPosInCategory[Var.currentCategory]=scrPos;
		JokeChecked.setStatusChecked(scrPos);
		Log.v("over", "save pos"+Integer.toString(scrPos)+"|"+Integer.toString(LastPos.lastPosInCategory[Var.currentCategory]));
	}
	
	private void savePos() {
		// Uses the current offset, so a call during a scroll animation floors to the page being
		// left; 1200 on 480 px gives 2.
		int scrPos = horizontalScrollView.getScrollX()/displayWidth;
		LastPos.lastPosInCategory[Var.currentCategory]=scrPos;
		JokeChecked.setStatusChecked(scrPos);
		Log.v("over", "save pos"+Integer.toString(scrPos)+"|"+Integer.toString(LastPos.lastPosInCategory[Var.currentCategory]));
	}

	private void goToPage2() {
		// Saves the position and returns RESULT_OK to the calling activity.
		if (!forceExit) {
			forceExit=true;
			Log.v("over", "page 3 click BACK");

			if (toast != null) {
				toast.cancel(); 
				Log.v("over", "toast cancel");
			}
			savePos();			
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private void smoothScrollTo(final int oldScrollPos, final int newScrollPos, final int vector) {
		// interpolate the scroll position over SCROLL_TIME ms
		new CountDownTimer(SCROLL_TIME, 20){

		     public void onTick(long millisUntilFinished) {
		         // timePrc is the fraction of the 400 ms still left, falling from near 1 to 0, so
		         // the position moves from the old offset toward the new one.
		         float timePrc = (float)millisUntilFinished*100/SCROLL_TIME/100;
		         // Going from 960 to 1440 with 200 ms left gives a fraction of 0.5, x = -240 and
		         // position 1200.
		         float x = ((float)oldScrollPos-newScrollPos)*timePrc;
		         
		         horizontalScrollView.scrollTo((int)(newScrollPos+x), 0);
		     }

		     public void onFinish() {	         
		    	 // Snaps to the exact target, since the last tick can stop short of it.
		    	 horizontalScrollView.scrollTo(newScrollPos, 0);
		     }
		  }.start();
	}
	void scrollLeft() {
		int newScrollPos = 0;
		int oldScrollPos;

		if (toast != null) {
			toast.cancel(); 
			Log.v("over", "toast cancel");
		}
		 
		 
		// Floors to the current page start and steps back one page; 1440 on 480 px gives 960. At
		// offset 0 it stays at 0.
		if (horizontalScrollView.getScrollX() != 0) {				
			newScrollPos = horizontalScrollView.getScrollX()/displayWidth;
			newScrollPos = newScrollPos*displayWidth - displayWidth;
		} else newScrollPos = 0;
		// The target index is stored before the animation starts.
		savePos(newScrollPos);
			
		oldScrollPos = horizontalScrollView.getScrollX();
		smoothScrollTo(oldScrollPos, newScrollPos, -1);
		
		playShot();		
	}
	
	void scrollRight() {
		int newScrollPos = 0;
		int oldScrollPos;
		
		if (toast != null) {
			toast.cancel(); 
			Log.v("over", "toast cancel");
		}
		
		// Floors to the current page start and steps forward one page; from offset 0 the target is
		// displayWidth.
		if (horizontalScrollView.getScrollX() != 0) {				
			newScrollPos = horizontalScrollView.getScrollX()/displayWidth;
			newScrollPos = newScrollPos*displayWidth + displayWidth;
		} else newScrollPos = displayWidth;
		
		savePos(newScrollPos);
			
		oldScrollPos = horizontalScrollView.getScrollX();
		
		smoothScrollTo(oldScrollPos, newScrollPos, 1);
		playShot();
	}
	
	void scrollDown() {
	}
	
	private void initSounds() {		
		// initialize sound resource
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(SOUND_SCROLL, soundPool.load(context, R.raw.scroll, 1));
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sound pool made in onCreate goes with the page.
		soundPool.release();
	}

	public void playShot() {		
		// Skipped when the msound preference is off.
		if (sound) {
						
			AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        // Plays at the music stream's current level as a fraction of its maximum, 7 of 15
	        // giving about 0.47, on both channels, without looping, at normal rate.
	        float volume = streamVolumeCurrent / streamVolumeMax;	        
	        
	        soundPool.play(soundPoolMap.get(SOUND_SCROLL), volume, volume, 1, 0,
	                1);
		}		
	}

	public void showAuthorDialog() {
		// A cancellable info dialog whose OK button closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.text_info)
		.setMessage(R.string.textInfo)
		.setCancelable(true)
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
		
		// Each text setting is pushed to all pages only when page 0 differs from the preference,
		// using page 0 as the sample for all.
		SharedPreferences prefs = PreferenceManager
		.getDefaultSharedPreferences(JokeActivity.context);				
				
		sound = prefs.getBoolean("msound", true);
		
		// preferencies setings
		int textPadding = Integer.parseInt(prefs.getString("textPadding", "8"));
		if (anecdote[0].getPaddingLeft() != textPadding) {
			for (int i =0;i<Var.getJokesInCategory(Var.currentCategory); i++){				
				anecdote[i].setPadding(textPadding, textPadding, textPadding, textPadding);
			}
		}
		
		int textSize = Integer.parseInt(prefs.getString("textSize", "18"));
		if (anecdote[0].getTextSize() != textSize) {
			for (int i =0;i<Var.getJokesInCategory(Var.currentCategory); i++){
				anecdote[i].setTextSize(textSize);
			}
		}
		
		int textAlign = Integer.parseInt(prefs.getString("textAlign", "3"));
		if (anecdote[0].getGravity() != textAlign) {			
			for (int i =0;i<Var.getJokesInCategory(Var.currentCategory); i++){
				anecdote[i].setGravity(textAlign);
			}
		}
		
		setDayNight();
		
		boolean EnableBrightPreferences = prefs.getBoolean("EnableBrightPreferences", false);
		
		if (EnableBrightPreferences) {
			// The stored brightness is a percentage, so 50 becomes 0.5; without the preference the
			// value from JokeActivity.M_BRIGHT is used.
			Float mBright = Float.parseFloat(prefs.getString("mBright", "50"));
			setBrightness(mBright/100);
		}else {			
			setBrightness(JokeActivity.M_BRIGHT);
		}
		
		int mFont = Integer.parseInt(prefs.getString("mFont", "0"));
		Typeface tf;
        // Font codes 0 to 3 pick a built-in typeface; any other code falls back to the default.
        switch (mFont) {
         	case 0:
         		tf = Typeface.DEFAULT;
         		break;
         	case 1:
         		tf = Typeface.MONOSPACE;
         		break;
         	case 2:
         		tf = Typeface.SANS_SERIF;
         		break;
         	case 3:
         		tf = Typeface.SERIF;
         		break;
         	default:
         		// No preference defined
         		tf = Typeface.DEFAULT;
        }
        
        for (int i =0;i<Var.getJokesInCategory(Var.currentCategory); i++){
        	anecdote[i].setTypeface(tf);
        }                
	}
		
	private void setBrightness(float value){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Applies only to this window; the system brightness setting is not changed.
        lp.screenBrightness= value ;
        getWindow().setAttributes(lp);
	}
	
	void setDayNight(){
		int colorText, colorBG;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JokeActivity.context);

		boolean day = prefs.getBoolean("mday", true);
		// Colours are stored as decimal strings of int colours; defaults are black on white for
		// day and white on black for night.
		if (day) {			
			colorText = Integer.parseInt(prefs.getString("dayColorText", 
					Integer.toString(Color.BLACK)));
			colorBG = Integer.parseInt(prefs.getString("dayColorBG", 
					Integer.toString(Color.WHITE)));
		} else {
			colorText = Integer.parseInt(prefs.getString("nightColorText", 
					Integer.toString(Color.WHITE)));
			colorBG = Integer.parseInt(prefs.getString("nightColorBG", 
					Integer.toString(Color.BLACK)));
		}
				
		if (anecdote[0].getCurrentTextColor() != colorText) {
			for (int i =0;i<Var.getJokesInCategory(Var.currentCategory); i++){				
				anecdote[i].setTextColor(colorText);
			}
		}

		// The scroller and the ad frame get the background colour, so the pages and banner area
		// match.
		horizontalScrollView.setBackgroundColor(colorBG);
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.aDFrame);
        adLayout.setBackgroundColor(colorBG);
	}
	
	boolean changeOrientation() {
				SharedPreferences prefs = PreferenceManager
		.getDefaultSharedPreferences(JokeActivity.context);
				
		// Code 1 requests portrait, 2 landscape, 0 sensor-based; any other code leaves the
		// orientation unchanged. The method returns true in every case.
		int mOrientation = Integer.parseInt(prefs.getString("mOrientation", "0"));
		if (mOrientation == 1 && orient != 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			orient = 1;
		} else if (mOrientation == 2 && orient != 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			orient = 2;
		} else if (mOrientation == 0 && orient != 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			orient = 0;
		}
		return true;		
	}
	
	/**
	 * Brightness steps visited in turn by the drag gesture; the index restarts at 0 each time this
	 * page is created.
	 */
	float[] cycleBright = { JokeActivity.M_BRIGHT, 0.05f, 0.5f, 1f };
	int	currentCycleBright = 0;
	void cycleChangeBright() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JokeActivity.context);
		SharedPreferences.Editor editor = prefs.edit();
		
		// The step is applied first, then the index advances and wraps after the fourth step.
		setBrightness(cycleBright[currentCycleBright]);
				
		// Step 0 turns the brightness preference off so onResume uses the JokeActivity value;
		// other steps store a percentage, 0.05 becoming "5".
		if (currentCycleBright == 0) {
			editor.putBoolean("EnableBrightPreferences", false);
		}else {
			editor.putBoolean("EnableBrightPreferences", true);
			editor.putString("mBright", Integer.toString(
							(int)(100*cycleBright[currentCycleBright])));
		}
		
		currentCycleBright++;
		if (currentCycleBright >= cycleBright.length) {
			currentCycleBright = 0;
		}
		editor.commit();	
	}
	/**
	 * Working text size during a pinch; zero means no pinch has changed the size since the last
	 * finger-up.
	 */
	int tempTextSize = 0;
	
	void changeAllTextSizeAfterZoom() {
		
		final ProgressDialog dialog = ProgressDialog.show(Page3.this, "", 
                getString(R.string.text_processing), true);
		
 		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JokeActivity.context);
 		
 		// Odd sizes are rounded up to even, so 19 becomes 20, then clamped to 4..40.
 		if (tempTextSize % 2 >= 1)  tempTextSize++;
		if (tempTextSize < 4) tempTextSize = 4;
		if (tempTextSize > 40) tempTextSize = 40;
	
		// Applies the size to all pages and saves it as textSize, so onResume keeps it on later
		// visits.
		for (int i =0;i<Var.getJokesInCategory(Var.currentCategory); i++){
			anecdote[i].setTextSize(tempTextSize);
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("textSize", Integer.toString(tempTextSize));
		editor.commit();

		// The progress dialog is shown and dismissed within this one call.
		dialog.dismiss();
	}
	
	void cycleChangeTextSize(int c) {
 		// The first step of a pinch starts from the saved textSize, 18 when none is stored.
 		if (tempTextSize == 0) {
 			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JokeActivity.context);
 			tempTextSize = Integer.parseInt(prefs.getString("textSize", "18"));
		}
 		
 		int pos = Var.getJokePos(horizontalScrollView.getScrollX(), displayWidth);
		tempTextSize += c;

		if (tempTextSize < 4) tempTextSize = 4;
		if (tempTextSize > 40) tempTextSize = 40;
	
		
		// Only the visible page changes during the pinch; the others catch up on finger-up. Two
		// outward steps from 18 give 20.
		anecdote[pos].setTextSize(tempTextSize);
	}

//////////////////////////////
/// Market Billing ///////////

	private boolean billingSupported = false;
	/**
	 * Item id used both to check ownership and to request the purchase.
	 */
	public static final String ANDROID_MARKET_ITEM = "advertising_jokes";
	
	@Override
	public void onBillingChecked(boolean supported) {
		billingSupported = supported;
	}

	@Override
	public String getPublicKey() {
		return "BASE64_PUBLIC_KEY_PLACEHOLDER";
	}

	@Override
	public byte[] getObfuscationSalt() {
		byte[] b = new byte[20];
		b[0]=1;
		b[1]=2;
		b[2]=3;
		b[3]=4;
		b[4]=5;
		b[5]=6;
		b[6]=7;
		b[7]=8;
		b[8]=9;
		b[9]=10;
		b[10]=11;
		b[11]=12;
		b[12]=13;
		b[13]=14;
		b[14]=15;
		b[15]=16;
		b[16]=17;
		b[17]=18;
		b[18]=19;
		b[19]=20;
		return b;
	}
	
	@Override
	public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
		Log.v("over", itemId);
		Log.v("over", "state: " + state.toString());
		// Only a PURCHASED state removes the ads; other states are only logged.
		if (state == Transaction.PurchaseState.PURCHASED) {
			BuyRemoveAds();
		}
	}

	@Override
	public void onRequestPurchaseResponse(String itemId,
			BillingRequest.ResponseCode response) {		
		// The response is only logged; a completed purchase is handled in onPurchaseStateChanged.
		Log.v("over", itemId);
		Log.v("over", "response: " + response.toString());
	}

//////////////////////////////
/// Remove ads ///////////
	boolean isAppFull() {
		// Reads the shared flag that BuyRemoveAds sets.
		return Var.removeAds;		
	}
	private void BuyRemoveAds() {

		// Stored in the "OVER" preferences and in Var.removeAds. The banner and buy label are
		// hidden right away.
		SharedPreferences sp = getSharedPreferences("OVER", MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("removeAds", true);
		ed.commit();
		Var.removeAds = true;

		adView.setEnabled(false);
		adView.setVisibility(View.GONE);
		
		TextView tvRemoveAds = (TextView) findViewById(R.id.textRemoveAdsId);
		tvRemoveAds.setVisibility(View.GONE);
	}
}
