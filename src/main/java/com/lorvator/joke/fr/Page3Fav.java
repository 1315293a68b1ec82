/*
 * Shows the saved favourite jokes as a row of full-screen pages inside a horizontal scroll view,
 * one vertically scrolling text page per favourite, and lets the user page through them by swipe,
 * D-pad or seek bar. Each page's text view is made exactly the display width, so the page index is
 * always the horizontal scroll offset divided by the display width. A touch layer over the pages
 * turns gestures into paging, a pinch text zoom, a brightness cycle or the top and bottom menu,
 * and passes single-finger events to the current page's scroll view. Sound, padding, size,
 * alignment, colors, brightness, font and orientation are read from default shared preferences on
 * each resume, and the zoom, brightness and day/night controls write them back. Leaving sets
 * RESULT_OK and finishes, guarded so it runs once.
 */
package com.lorvator.joke.fr;

import android.app.Activity;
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

/**
 * Activity for the favourites page; it listens to its own seek bar so that releasing the bar jumps
 * to the chosen page.
 */
public class Page3Fav extends Activity implements SeekBar.OnSeekBarChangeListener{
	 
	/**
	 * Application context kept in a static field; it is used for the preferences intent, the audio
	 * service and loading the scroll sound.
	 */
	private static Context context;
	
	
    private SoundPool soundPool;
	
	public static final int SOUND_SCROLL = 1;
    
	/**
	 * Maps the SOUND_SCROLL key to the sound ID that SoundPool.load returned, which playShot
	 * passes to play.
	 */
	private HashMap<Integer, Integer> soundPoolMap;

	/**
	 * One text view per favourite, indexed by page; each entry sits inside the sv scroll view with
	 * the same index.
	 */
	TextView[] anecdote;

	TextView tv;
	
	Toast toast;
	
	String text;
	HorizontalScrollView horizontalScrollView;
	/**
	 * One vertical scroll view per page, created in addTextScrollView; the touch layer forwards
	 * single-finger events to the one under the current scroll offset.
	 */
	ScrollView[] sv;
	
	LinearLayout horizontalScrollLayout;
	
	/**
	 * Horizontal bounds of the middle third of the screen, set in loadTouchLayout; a release
	 * counts as a menu tap only when the touch starts and ends between them.
	 */
	int sizeXLeftSide;
	int sizeXRightSide;
	
	/**
	 * Default text padding in pixels for each page; it matches the "textPadding" default of 8 that
	 * onResume applies.
	 */
	static int TEXT_PADDING_TOP = 8;
	static int TEXT_PADDING_LEFT = 8;
	static int TEXT_PADDING_RIGHT = 8;
	static int TEXT_PADDING_BOTTOM = 8;
	
	/**
	 * Minimum horizontal travel in pixels between down and up for a swipe to change page.
	 */
	int MOVE_TO_SCROLL = 70;
	/**
	 * Largest travel in pixels on either axis for a release to still count as a tap.
	 */
	int MOVE_TO_CLK = 50;
	
	/**
	 * Position of the last ACTION_DOWN on the touch layer, compared with the release point to
	 * classify the gesture.
	 */
	float downX = 0;
	float downY = 0;
	float moveX = 0;
	float moveY = 0;
	
	FrameLayout topLayout;
	FrameLayout bottomLayout;
	FrameLayout exitFromMenu3;
	
	/**
	 * Set by the first goToPage2 call so that later calls neither set a result nor finish again.
	 */
	boolean forceExit = false;
	
	/**
	 * Whether scroll sounds play; refreshed from "msound" on each resume.
	 */
	boolean sound = true;
	
	int displayWidth;
	int displayHeight;
	
	int orient = -1;	// default orientation preferences = -1
	
	SeekBar sb;
	
	int PointerCount;
	float fromPosition;
	/**
	 * Finger-to-finger deltas of the current two-finger move; zoomZ is their distance.
	 */
	float zoomX;
	float zoomY;
	float zoomZ;
	/**
	 * Finger distance when the current zoom step began; zero means no pinch is under way, which
	 * the release handler tests before saving a size.
	 */
	float zoomZ_;
	
	AdView adView;
	
	// brightness
 	float[] cycleBright = {JokeActivity.M_BRIGHT, 0.05f, 0.5f, 1f};
 	/**
 	 * Index of the next cycleBright entry to apply; cycleChangeBright applies the entry, then
 	 * advances and wraps after the last of the four.
 	 */
 	int currentCycleBright = 0;
	
 	/**
 	 * Text size reached by the pinch in progress; zero means none, so cycleChangeTextSize starts
 	 * again from the saved "textSize".
 	 */
 	int tempTextSize = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Log.v("over", "Page 3Fav onCreate");
        
		// Must be set before anything uses the static context, such as initSounds loading the
		// scroll sound.
		context = this.getApplicationContext();
		
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, since features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.page3);
        
        // Applies the orientation preference early; orient starts at -1, so this first call always
        // requests a mode when the preference is 0, 1 or 2.
        changeOrientation();
        
        initMenu();
        
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay(); 
                      
        // Screen size in pixels; every page is displayWidth wide, so offset divided by
        // displayWidth gives the page index throughout.
        displayHeight = display.getHeight();
        displayWidth = display.getWidth();
    
        Log.v("over","sizeX(page3):"+displayWidth);

        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        horizontalScrollLayout = (LinearLayout) findViewById(R.id.kniga);
        
        text = "тут будет текст анекдота";
        
        // The favourites are sorted and counted before any count is read; the count at build time
        // is also stored in Fav.countfav_Page3.
        Fav.sort();
        Fav.setCount();
        
        Fav.countfav_Page3 = Fav.countFav();
        
        // Rebuilt (as on a turn of the screen) after the last favourite was deleted, the page
        // has nothing to show: it leaves as its callers do when there are none.
        if (Fav.countFav() == 0) {
        	Toast.makeText(getApplicationContext(), R.string.text_no_fav, Toast.LENGTH_SHORT).show();
        	goToPage2();
        	return;
        }
        
        anecdote = new TextView[Fav.countfav];
 	        
    	// Pages are built in order from index 0, which addTextScrollView needs because it
    	// allocates the sv array on index 0.
    	for (int i = 0; i < Fav.countFav(); i++) {
    	   addTextScrollView(i, Fav.countFav(), Fav.sFav[i], displayWidth, horizontalScrollLayout);
    	}
    	
    	
    	// Touch Area
        loadTouchLayout();
        
        // Seek bar
        initSeekBar();
        
        // Sounds
        initSounds();
        // Hardware volume keys then adjust the music stream, the one the scroll sound plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
       
        
       ImageView iv = (ImageView) findViewById(R.id.page3_config);
       iv.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.v("over","click preferences");
				
			AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
			anim.setDuration(500); // duration - half a second
			v.startAnimation(anim);
				
			if (toast != null) {
				toast.cancel();
				Log.v("over","toast cancel");
			}
							
			// Request code 0; onResume runs on return and reapplies any preference that changed.
			Intent i = new Intent(context, PreferencesActivity.class);							
			startActivityForResult(i, 0);

		}
       });
       

	       ImageView iv2 = (ImageView) findViewById(R.id.page3_daynight);
	       iv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v("over","click day night");
					
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500); // duration - half a second
				v.startAnimation(anim);
					
				// toggle day / night mode
		    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JokeActivity.context);
		        // Flips the stored "mday" flag and commits it; setDayNight then reads it back and
		        // recolors the pages.
		        boolean day = prefs.getBoolean("mday", true);
		        Log.v("over",Boolean.toString(day));
		        
		        if (day==true) {
		        	day = false;
		        }
		        else day = true;
		        
		        SharedPreferences.Editor editor = prefs.edit();
		        
				editor.putBoolean("mday", day);
		        editor.commit();
				   
		        Log.v("over",Boolean.toString(day));
		        setDayNight();
			}
	       });
	       
	       // скрываем слово реклама
	        TextView tv = (TextView) findViewById(R.id.textRemoveAdsId);
	        tv.setVisibility(View.GONE);
	       
    }
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Shows the favourites notice, then the full-screen touch hint toast whose visibility
		// showMenu later checks.
		Toast.makeText(getApplicationContext(), R.string.text_fav, Toast.LENGTH_SHORT).show();
		
		// Toast
        initTouch();
        
		// Ads
	    adView = (AdView) findViewById(R.id.adView);
		    
	    // With Var.removeAds set, the ad view is disabled and removed from the layout; otherwise
	    // an ad request is loaded each time the page starts.
	    if (isAppFull()==false) {
	    	// загружаем рекламу, если не полная версия
	    	adView.loadAd(new AdRequest());
	    }	else {
	    	adView.setEnabled(false);
	    	adView.setVisibility(View.GONE);
	    }
	}
    
    @Override
	public void onStopTrackingTouch(SeekBar seek) {
		// прокрутить на нужную страницу
		if (Fav.countFav()>1) {
			// Progress is a page index because the bar's max is the last index, so progress times
			// displayWidth is that page's left edge; e.g. progress 3 on a 480-pixel screen scrolls
			// to 1440.
			horizontalScrollView.smoothScrollTo(sb.getProgress()*displayWidth, 0);
			playShot();
			
			// Example: progress 3 with 5 favourites gives 3*100/4 = 75%. With one favourite the
			// block is skipped, so this never divides by zero.
			int percent = sb.getProgress()*100 / (Fav.countFav()-1);
			 	    	
			 tv.setText(Integer.toString(percent)+"%");
			
			 Log.v("over", "stop tracking seekBar");
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Изменение положения seek bar
		
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seek) {
		 // Dismisses the touch hint so it does not cover the bar while dragging.
		 if (toast != null) {				
				toast.cancel();
				Log.v("over", "toast cancel");		
		 }
		
		
	}
    
    
    private void initSeekBar() {
    	
    	tv = (TextView) findViewById(R.id.seekBarText);
        // The label starts from the page under the current offset, computed against the full count
        // and without a percent sign; showMenu rewrites it before the bar is seen.
        int percent = Var.getJokePos(horizontalScrollView.getScrollX(), displayWidth)*100 / Fav.countFav();
        
        tv.setText(Integer.toString(percent));
        
    	sb = (SeekBar) findViewById(R.id.seekBar1);
    	

    	// A max of the last index makes each step exactly one page; a single favourite gets max 1
    	// so the bar still has a range.
    	if (Fav.countFav()>1) 
    		sb.setMax(Fav.countFav()-1);
        	else
        		sb.setMax(1);
        
        sb.setOnSeekBarChangeListener(this);
        
    }
    
    private void loadTouchLayout() {
    
        // e.g. a 480-pixel width gives bounds 160 and 320.
        sizeXLeftSide = displayWidth/3;
        sizeXRightSide = displayWidth-sizeXLeftSide;
    	
    	FrameLayout tl = (FrameLayout) findViewById(R.id.touchLayour);
    	
    	// No click sound from the layer, which receives every touch on the page.
    	tl.setSoundEffectsEnabled(false);
    	
    	// Не пропускаем клик
    	tl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
			}
		});
    	
    	
    	tl.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 
				int pointerCount = event.getPointerCount();
				
				// When a pinch that took a step ends, apply the size reached to every page and save
				// it. Clearing tempTextSize makes the next pinch start from the saved size.
				if (event.getAction() == MotionEvent.ACTION_UP && zoomZ_ != 0) {
					zoomZ_ = 0;
					
					if (tempTextSize != 0) changeAllTextSizeAfterZoom();
					
					tempTextSize = 0;
				}
				
				// With two fingers only moves are consumed, as pinch steps; other two-finger
				// events return false without reaching the page or the swipe logic.
				if (pointerCount == 2) {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						
					    zoomX = event.getX(0) - event.getX(1);
				        zoomY = event.getY(0) - event.getY(1);
				        
				        if (zoomZ_==0) zoomZ_ = FloatMath.sqrt(zoomX * zoomX + zoomY * zoomY);
				        
				        zoomZ = FloatMath.sqrt(zoomX * zoomX + zoomY * zoomY);
				        
				        
				        // The threshold is a tenth of the mean screen side; on 480x800,
				        // (480+800)/2 = 640 gives 64 pixels of change in finger distance per
				        // one-point size step.
				        if (Math.abs(zoomZ_ - zoomZ) > (displayWidth+displayHeight)/2*0.1)  { 
				        	if (zoomZ>zoomZ_) 
				        		{
				        			cycleChangeTextSize(1);      // увеличили
				        		}
				        	else
					        	{
				        			cycleChangeTextSize(-1);      // уменьшили
					        	}
				        	
				        	// Resetting the reference means each further threshold of change
				        	// yields another step, so a long pinch moves several points.
				        	zoomZ_ = zoomZ;
				        	
				        }
				        
				        return true;
					}
					
					return false;
				}
				
				
				// Every single-finger event goes to the current page's scroll view first, so the
				// page still scrolls vertically while the layer classifies the gesture.
				sv[horizontalScrollView.getScrollX()/displayWidth].onTouchEvent(event);
				
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					
					downX = event.getX();
					downY = event.getY();
					Log.v("over","DOWN X "+Float.toString(downX)+"DOWN Y "+Float.toString(downY));
				}
				
				if(event.getAction() == MotionEvent.ACTION_MOVE) {
					moveX = event.getX();
					moveY = event.getY();
				}
				
				if(event.getAction() == MotionEvent.ACTION_UP) {
					
					float x = event.getX();
					float y = event.getY();
					
					Log.v("over","UP X "+Float.toString(x)+"DOWN Y "+Float.toString(y));
					// Brightness gesture: a downward drag along the right fifth, from above 45% of
					// the height to below 55%; on 480x800 that is x over 384, down y under 360 and
					// up y over 440. It is checked before the swipes, so this drag never pages.
					if (x>displayWidth*0.80 && downX>displayWidth*0.80 && downY<displayHeight*0.45 && y>displayHeight*0.55) {
						Log.v("over","need change bright");
						cycleChangeBright();
						return true;
					}
					
					// A rightward drag longer than MOVE_TO_SCROLL goes back a page and a leftward
					// one goes forward; e.g. down at 100 and up at 200 moves 100 > 70 and calls
					// scrollLeft.
					if (downX<x && MOVE_TO_SCROLL<x-downX) {
						scrollLeft();
						Log.v("over","left roll");
						return true;
					}
					
					if (downX>x && MOVE_TO_SCROLL<downX-x) {
						scrollRight();
						Log.v("over","right roll");
						return true;
					}
					
					// A tap must start and end in the middle third and move less than MOVE_TO_CLK
					// on both axes, so side presses and small drags do not open the menu.
					if (	// и короткие движения
							downX > sizeXLeftSide && downX < sizeXRightSide &&
							x > sizeXLeftSide && x < sizeXRightSide &&
							Math.abs(x-downX)<MOVE_TO_CLK &&
							Math.abs(y-downY)<MOVE_TO_CLK
					) 
					{
						showMenu(); 
						return true;
					}
					
				}
									
				// Events not consumed above return false.
				return false;
			} 
		});
    }
    
    private void initMenu() {
    	
    	// The menu is three layers that showMenu and hideMenu show and hide together; all start
    	// hidden.
    	topLayout = (FrameLayout) findViewById(R.id.topLayoutPage3);
    	bottomLayout = (FrameLayout) findViewById(R.id.bottomPage3);
    	exitFromMenu3 = (FrameLayout) findViewById(R.id.exitFromMenuPage3);
    
    	// Не пропускаем клик
		topLayout.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) { 	}
		});
		
    	topLayout.setVisibility(View.GONE);
    	topLayout.setSoundEffectsEnabled(false);
    	
    	// Не пропускаем клик
    	bottomLayout.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) { }
		});
    	
    	bottomLayout.setVisibility(View.GONE);
    	bottomLayout.setSoundEffectsEnabled(false);
    
    	// The exit layer, visible only with the menu, closes it when tapped.
    	exitFromMenu3.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {	
			hideMenu(); 
			}
		});
    	
    	exitFromMenu3.setVisibility(View.GONE);
    	exitFromMenu3.setSoundEffectsEnabled(false);
    	
    	ImageView info = (ImageView) findViewById(R.id.info_page3);
    	
    	
    	info.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
	
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500); // duration - half a second
				v.startAnimation(anim);
					
				showAuthorDialog();
			
			}
	    });
    	
    	ImageView addfav = (ImageView) findViewById(R.id.save_to_fav_page3);
    	addfav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
							
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500); // duration - half a second
				v.startAnimation(anim);
										
				// Удаление анекдота из избранного										
				int del = horizontalScrollView.getScrollX()/displayWidth;
				
				// Deletes by the index of the page under the current offset; the views already
				// built stay on screen until onCreate builds the page again.
				Fav.delFav(del);
				
				Toast.makeText(getApplicationContext(), R.string.text_del_joke, Toast.LENGTH_SHORT).show();
				
			}
		});
    	
    	
    	ImageView iback = (ImageView) findViewById(R.id.page3_back);
    	iback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500); // duration - half a second
				v.startAnimation(anim);
					
				goToPage2();
					
				v.setAnimation(null);  // вот так отключается после анимации
					
			}
    	});
    	
    	ImageView iViewFav = (ImageView) findViewById(R.id.page3_fav);
    	iViewFav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500); // duration - half a second
				v.startAnimation(anim);		  
				
				// toast >>"This joke is favorite already"
				Toast.makeText(getApplicationContext(), R.string.text_already_in_fav, Toast.LENGTH_SHORT).show();
			}
		});
    	
    	
    	ImageView iShare = (ImageView) findViewById(R.id.page3_share);
    	iShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500); // duration - half a second
				v.startAnimation(anim);	
				
				if (toast != null) {
					toast.cancel();
					Log.v("over","toast cancel");					
				}
				
				// The shared text is the current page's text, sent as plain text through the
				// system chooser.
				String joke = anecdote[horizontalScrollView.getScrollX()/displayWidth].getText().toString();
				
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		        intent.setType("text/plain");
		        intent.putExtra(android.content.Intent.EXTRA_TEXT, joke);
		        startActivity(Intent.createChooser(intent, "Share with")); 
	
			}
		});
    }
 
	/**
	 * Adds page id of maxid: a ScrollView in the horizontal row holding a TextView exactly sizeX
	 * wide, which keeps every page one screen wide. Calls must begin with id 0, which allocates
	 * sv, and anecdote must already hold maxid entries. Size, black color and padding set here are
	 * replaced by the preferences that onResume applies.
	 */
	public void addTextScrollView(int id, int maxid, String text, int sizeX, LinearLayout horizontalScrollLayout) {
		// Segmented scrolling
		if (id==0) sv = new ScrollView[maxid];
    	sv[id] = new ScrollView(this);
    	// Scroll views get negative IDs, so for any id above 0 they do not share an ID with a text
    	// view.
    	sv[id].setId(-id);
    	sv[id].setHorizontalFadingEdgeEnabled(false);
    	horizontalScrollLayout.addView(sv[id], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    	
    	anecdote[id] = new TextView(this);
    	anecdote[id].setId(id);
    	
    	anecdote[id].setText(text);
    	anecdote[id].setTextSize(18);
    	anecdote[id].setTextColor(Color.BLACK);  	
    	anecdote[id].setWidth(sizeX);
    	anecdote[id].setPadding(TEXT_PADDING_LEFT, TEXT_PADDING_TOP, TEXT_PADDING_RIGHT, TEXT_PADDING_BOTTOM);
    	
    	anecdote[id].setClickable(false);
    	sv[id].addView(anecdote[id], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

	private void initTouch() {
		showTouch();
	}
	
	/**
	 * Inflates the mytoast layout into a toast stretched over the whole screen with Gravity.FILL;
	 * the toast stays in the field so other handlers can cancel it and showMenu can test whether
	 * it is still shown.
	 */
	private void showTouch() {
		Log.v("over","page 3: show touch");
		
		LayoutInflater inflater = getLayoutInflater();
		
		View layout = inflater.inflate(R.layout.mytoast,
		                               (ViewGroup) findViewById(R.id.llToast));
		
		// Показать Toast
		toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.setGravity(Gravity.FILL, 0, 0);
		
		toast.show();
	}
	
	/**
	 * While the touch hint is showing, only dismisses it and returns false, so the first tap just
	 * clears the hint; otherwise syncs the seek bar and label with the current page and fades the
	 * bars in.
	 */
	private boolean showMenu() {

		// toast уже показывается
		// Не будем выводить
		if (toast.getView().isShown()) {
			toast.cancel();
			return false; 
		}
		
		if (toast != null) {				
			toast.cancel();
			Log.v("over", "toast cancel");			
		}
		
		int percent = Var.getJokePos(horizontalScrollView.getScrollX(), displayWidth);
	    	        
	    if (Fav.countFav()>1) {
	    	// Convert the page index to a percent of the last index; the seek bar, whose max is
	    	// the last index, takes the page index itself.
	    	percent = (percent*100 / (Fav.countFav()-1));
	    	sb.setProgress(Var.getJokePos(horizontalScrollView.getScrollX(), displayWidth));
	    } else {
	    	// With one favourite the label reads 100% and the bar, whose max is 1, is set to its
	    	// end.
	    	percent = 100; // 100%
	    	sb.setProgress(1);
	    }
	 	   
	    tv.setText(Integer.toString(percent)+"%");
		
		topLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		exitFromMenu3.setVisibility(View.VISIBLE);
		
		AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
		anim.setDuration(500); // duration - half a second
    		
		// Both bars share one half-second fade-in from 30% opacity.
		topLayout.setAnimation(anim);
		bottomLayout.setAnimation(anim);
		
		return true;
    }
	
	/**
	 * Cancels the hint toast, fades the bars out while hiding them, and hides the exit layer
	 * without animation.
	 */
	private void hideMenu() {
		 
		if (toast != null) {				
			toast.cancel();
			Log.v("over", "toast cancel");			
		}
				
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.1f);
		anim.setDuration(500); // duration - half a second
		
		topLayout.setAnimation(anim);
		topLayout.setVisibility(View.GONE);
		
		bottomLayout.setAnimation(anim);
		bottomLayout.setVisibility(View.GONE);
    		
		exitFromMenu3.setVisibility(View.GONE);
	}
	
	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // D-pad up and right go back a page, down and left go forward, using the same scroll
	    // methods as swipes.
	    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
	    	Log.v("over",Integer.toString(keyCode));
	    	scrollLeft();
	        return true;
	    }
	    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
	    	Log.v("over",Integer.toString(keyCode));
	    	scrollRight();
	        return true;
	    }
	    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
	    	Log.v("over",Integer.toString(keyCode));
	    	scrollRight();
	        return true;
	    }
	    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
	    	Log.v("over",Integer.toString(keyCode));
	    	scrollLeft();
	        return true;
	    }
	    // The menu key toggles the menu, taking the top bar's visibility as the menu state.
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	    	if (topLayout.getVisibility()==View.GONE)
	    		showMenu();
	    	else
	    		hideMenu();
	    	
	    	return true;
	    }
	    
	    // обработка кнопки "назад"
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Back first closes an open menu; only a back with the menu closed leaves the page.
	    	if (topLayout.getVisibility()==View.VISIBLE)
	    		hideMenu();
	    	else
	    		goToPage2();
	    	return true;
	    }
	    
	    

	    return false;
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event){
	
		return false;
	}


	/**
	 * Leaves the page at most once: cancels the hint toast, returns RESULT_OK with an empty intent
	 * to the caller and finishes.
	 */
	private void goToPage2(){
		
		if (forceExit==false) {
			forceExit = true;
			Log.v("over","page 3FAV click BACK");
			
			if (toast != null) {
				toast.cancel(); 
				Log.v("over","toast cancel");
			}
			
			Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
    	
			
		}
	}

	private void smoothScrollTo (final int oldScrollPos, final int newScrollPos, int vector) {
		
		// Animates the scroll in 20 ms ticks over 400 ms.
		new CountDownTimer(400, 20) {

	        public void onTick(long millisUntilFinished) {

	      
	        	// Fraction of the 400 ms still remaining, falling toward 0; the *100 and /100
	        	// cancel.
	        	float timePrc = millisUntilFinished*100.0f/400.0f/100.0f;
	        	
	        	// The offset from the target shrinks as time runs out; e.g. from 0 to 480 with 200
	        	// ms left, the fraction 0.5 gives x = -240 and a scroll of 240.
	        	float x = (oldScrollPos-newScrollPos)*timePrc;
	        	
	        	horizontalScrollView.scrollTo((int)(newScrollPos+x), 0);
	        	
	        }

	        public void onFinish() {
	        	// The last tick need not land on 0 ms remaining, so the finish sets the exact
	        	// target.
	        	horizontalScrollView.scrollTo(newScrollPos, 0);
	        }
	     }.start();
	
	
		
	}
	
	void scrollLeft(){
		
		if (toast != null) {
			toast.cancel();
			Log.v("over","toast cancel");
		}
			
		int newScrollPos = 0;
		
		if (horizontalScrollView.getScrollX() != 0) {
			// Goes to the left edge of the page before the current one; e.g. width 480 and offset
			// 960 give 960/480 = 2, then 2*480-480 = 480. At offset 0 the target stays 0.
			newScrollPos = horizontalScrollView.getScrollX() / displayWidth;
			newScrollPos = newScrollPos*displayWidth-displayWidth;
		}
		
		int oldScrollPos = horizontalScrollView.getScrollX();
	      	   		
			smoothScrollTo(oldScrollPos, newScrollPos, -1);
			
		playShot();
		
	
	}
	
	void scrollRight(){
		
		if (toast != null) {
			toast.cancel();	
			Log.v("over","toast cancel");
		}
			
		// At offset 0 the target is the second page; otherwise it is the edge after the current
		// page, e.g. offset 960 gives 2*480+480 = 1440.
		int newScrollPos = displayWidth;
		
		if (horizontalScrollView.getScrollX() != 0) {
			newScrollPos = horizontalScrollView.getScrollX() / displayWidth;
			newScrollPos = newScrollPos*displayWidth+displayWidth;
		}
		
		int oldScrollPos = horizontalScrollView.getScrollX();
	      	   		
			smoothScrollTo(oldScrollPos, newScrollPos, -1);
			      
		playShot();	
		  
	}
	
	void scrollDown() {}; 

	
	private void initSounds() {
		
		// Up to four sounds at once on the music stream; load runs asynchronously, and its
		// returned sound ID is stored under SOUND_SCROLL.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<Integer, Integer>();
        	
		soundPoolMap.put(SOUND_SCROLL, soundPool.load(context, R.raw.scroll, 1));  // scroll
        
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sound pool made in onCreate goes with the page; a page left with no favourites has
		// none.
		if (soundPool != null) soundPool.release();
	}
	
	/**
	 * Play the scroll sound in the soundPool
	 */
	public void playShot() {
		// Sounds ON
		if (sound==true) {	
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        
        
        // Plays at the music stream's current share of its maximum; e.g. 7 of 15 gives about 0.47
        // on both channels.
        float volume = streamVolumeCurrent / streamVolumeMax; 
        
        // Priority 1, no loop, normal rate.
        soundPool.play(soundPoolMap.get(SOUND_SCROLL), volume, volume, 1, 0, 1f);
		}
	}
	
	public void showAuthorDialog() {
    	
    	// A cancelable information dialog whose OK button simply closes it.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);    	
    	builder
    		.setTitle(R.string.text_info)
    		.setMessage(R.string.textInfo)
    		.setCancelable(true)
    		
    	.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {

    		@Override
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
	    
	    // Reapplies orientation in case the preference changed while away; orient keeps the same
	    // mode from being requested twice.
	    changeOrientation();
	    
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JokeActivity.context);
	    
	    sound = prefs.getBoolean("msound", true);
	    
	    // padding
	    int textPadding = Integer.parseInt(prefs.getString("textPadding", "8"));
	    
	    // Preferences are stored as strings and parsed; each group compares against the first page
	    // and updates every page only when it differs.
	    if (anecdote[0].getPaddingLeft() != textPadding) {
	    	for (int i=0; i<Fav.countFav(); i++) {
	    		anecdote[i].setPadding(textPadding, textPadding, textPadding, textPadding);
	       		}
	    	}
	    
	    // text size
	    int textSize = Integer.parseInt(prefs.getString("textSize", "18"));
	    
	    if (anecdote[0].getTextSize() != textSize) {
    		for (int i=0; i<Fav.countFav(); i++) {
    			anecdote[i].setTextSize(textSize);
    		}
    	}
	    
	    // gravity
	    int textAlign = Integer.parseInt(prefs.getString("textAlign", "3"));
	    
	    // Alignment is stored as a Gravity integer and passed straight to setGravity.
	    if (anecdote[0].getGravity() != textAlign) {
    		for (int i=0; i<Fav.countFav(); i++) {
    			anecdote[i].setGravity(textAlign);
    		}
    	}
	    
	 // Цвета дня и ночи и цвета
	    setDayNight();
	    
	    // set background brightness
	    boolean EnableBrightPreferences = prefs.getBoolean("EnableBrightPreferences", false);
	    // With the brightness preference on, mBright is a percent, e.g. 50 becomes 0.5; otherwise
	    // JokeActivity.M_BRIGHT is used.
	    if (EnableBrightPreferences) {
	    	Float mBright = Float.parseFloat(prefs.getString("mBright", "50"));
	    	setBrightness(mBright/100.0f);
	    } else {setBrightness(JokeActivity.M_BRIGHT);}
	    
	    // Шрифты
	    Typeface tf = null;
	    
	    int mFont = Integer.parseInt(prefs.getString("mFont", "0"));
	    // Font codes 0 to 3 pick a built-in typeface; any other code falls back to the default.
	    switch ( mFont ) {
	     		  case 0: {tf = Typeface.DEFAULT; break;}
	     		  case 1: {tf = Typeface.MONOSPACE; break;}
	     		  case 2: {tf = Typeface.SANS_SERIF; break;} 
	     		  case 3: {tf = Typeface.SERIF; break;}
	     		default:  {tf = Typeface.DEFAULT; break;}
	     	}
	    
	    // The typeface is set on every page on each resume, without the first-page check used
	    // above.
	    for (int i=0; i<Fav.countFav(); i++) {anecdote[i].setTypeface(tf);}
	}
	
	
	/**
	 * Sets only this window's brightness through its layout attributes; the system brightness
	 * setting stays as it is.
	 */
	private void setBrightness(float value) {
		 WindowManager.LayoutParams lp = getWindow().getAttributes();
		 lp.screenBrightness = value; 
		 getWindow().setAttributes(lp);
	}
	
	// настройка дневного и ночного режима

    void setDayNight() {    	
    			
		// Colors are stored as decimal strings of ARGB integers, defaulting to black on white by
		// day and white on black by night. Text color goes to every page only if the first page
		// differs; the scroll view and the ad frame take the background.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JokeActivity.context);
 		
 		boolean day = prefs.getBoolean("mday", true);
 		
 		// цвета для дня и ночи
 		int colorText;
 		int colorBG;
 		
 		 				if (day==true){
 		   				colorText = Integer.parseInt(prefs.getString("dayColorText", Integer.toString(Color.BLACK))); 			   					
 		   				colorBG = Integer.parseInt(prefs.getString("dayColorBG", Integer.toString(Color.WHITE)));
 						}
 					
 					else
 						{
 						colorText = Integer.parseInt(prefs.getString("nightColorText", Integer.toString(Color.WHITE))); 			   					
 		   					colorBG = Integer.parseInt(prefs.getString("nightColorBG", Integer.toString(Color.BLACK)));
 						}
 		
 		// Change colors	    
 		if (anecdote[0].getCurrentTextColor()!= colorText) {
   		for (int i = 0; i < Fav.countFav(); i++) 
   		anecdote[i].setTextColor(colorText);
   		}
 		
   		horizontalScrollView.setBackgroundColor(colorBG);
   		
   		// закрасим рамку для AD Admod
   		LinearLayout adLayout = (LinearLayout) findViewById(R.id.aDFrame);
   		adLayout.setBackgroundColor(colorBG);
 		
    }
    
    boolean changeOrientation() {
    	// Requests portrait, landscape or sensor orientation from "mOrientation" only when it
    	// differs from the mode last requested in orient; any other value leaves the orientation
    	// alone. It returns true in every case.
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JokeActivity.context);
    	
		// Orientation: 0 - automatic, 1 - portrait, 2 - landscape
		int mOrientation = Integer.parseInt(prefs.getString("mOrientation", "0"));
		
		if (mOrientation == 1 && orient != 1) {
			// портретный
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			orient = 1;
			}
		else
			if (mOrientation == 2 && orient != 2) {
				// альбомный				
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				orient = 2;
			    }
			 else
				if (mOrientation == 0 && orient != 0) {
					// автоматически   		
					this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					orient = 0;
				    }
		return true;
    	
    }
    
    // смена яркости по раундам
    void cycleChangeBright() {
    	
    	 // Each call applies the current cycleBright entry and stores it so onResume keeps it,
    	 // then advances. Entry 0 turns the brightness preference off so onResume falls back to
    	 // JokeActivity.M_BRIGHT; the others are saved as percents, 0.05 as 5, 0.5 as 50 and 1 as
    	 // 100.
    	 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JokeActivity.context);

	     SharedPreferences.Editor editor = prefs.edit();
	     
	     setBrightness(cycleBright[currentCycleBright]);
    	 
    	 if (currentCycleBright==0)	{
    		 editor.putBoolean("EnableBrightPreferences", false);
    	 } else { 
			    editor.putBoolean("EnableBrightPreferences", true);
			    editor.putString("mBright", Integer.toString((int)(cycleBright[currentCycleBright]*100)));
			    }
    	 
    	 currentCycleBright++;
    	
    	 // The index wraps after the fourth entry, so taps run through all four levels in order.
    	 if (currentCycleBright>=cycleBright.length) {
    		 currentCycleBright = 0;
    	 }
    	 
    	 editor.commit();  	
    	 
		 }    
    
    // ----------------------- ZOOM ---------------------
    
    void changeAllTextSizeAfterZoom(){
    	
    	// Shows a progress dialog while the pinched size is applied to every page and saved as
    	// "textSize"; all of it runs within this one call on the UI thread.
    	final ProgressDialog dialog = ProgressDialog.show(Page3Fav.this, "", 
    		      getString(R.string.text_processing), true);
    	
    	 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JokeActivity.context);
    	 
    	 // An odd size is raised to the next even one, e.g. 19 becomes 20, then clamped to 4..40.
    	 if (tempTextSize %2>=1) {
    		 tempTextSize=tempTextSize+1;
    	 }
    	 
    	 if (tempTextSize<4) {tempTextSize=4;}
    	 if (tempTextSize>40) {tempTextSize=40;}
    	 
	      for (int i = 0; i < Fav.countFav(); i++) {
	    	  anecdote[i].setTextSize(tempTextSize);
	    	}
	     
	      SharedPreferences.Editor editor = prefs.edit();
	      editor.putString("textSize", Integer.toString(tempTextSize));
	      editor.commit();
	    	
	      dialog.dismiss();
    }
    
	/**
	 * Steps the pinch size by c, starting from the saved size on the first step, clamps it to
	 * 4..40 and applies it only to the current page; the other pages follow on release. E.g. a
	 * saved 18 after two enlarging steps shows 20.
	 */
	void cycleChangeTextSize(int c) {
    	
    	 if (tempTextSize == 0) {
    		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JokeActivity.context);
    		 tempTextSize = Integer.parseInt(prefs.getString("textSize", "18"));
    	 }
    	 
    	 int pos = Var.getJokePos(horizontalScrollView.getScrollX(), displayWidth);
    	 
    	 tempTextSize = tempTextSize+c;
    	 
    	 if (tempTextSize<4) {tempTextSize = 4;};
    	 if (tempTextSize>40) {tempTextSize = 40;};
 	    
	    	anecdote[pos].setTextSize(tempTextSize);
    }
    
    /**
     * True when Var.removeAds is set, which onStart uses to hide the ad view.
     */
    boolean isAppFull(){
        return Var.removeAds;
       }

}
