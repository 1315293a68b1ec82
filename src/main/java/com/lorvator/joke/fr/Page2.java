/*
 * Shows the category grid of 28 scaled images with titles. Cell 0 opens the random-joke page, and
 * cell n loads category n-1 and opens the category page; each child starts for a result, and its
 * return may show a one-time help dialog. A bottom panel toggled by the menu key, an info button
 * and a favourites button sit beside the grid, with an ad banner unless Var.removeAds is set. Back
 * with the panel hidden saves viewed jokes and finishes with RESULT_OK.
 */
package com.lorvator.joke.fr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Page2 extends Activity implements View.OnClickListener {
	/**
	 * Application context used for Intents built in listeners; it is set in onCreate before any
	 * click can happen.
	 */
	private static Context context;	

	/**
	 * Static, so onDestroy dismisses whichever progress dialog was shown last.
	 */
	static ProgressDialog dialog;
	FrameLayout fb, fb_exit;
    /**
     * Screen size in pixels, which ImageAdapter reads to size images. padding1 and padding2 are
     * the bottom paddings getView puts under each image and title.
     */
    int ScreenSizeX, ScreenSizeY, padding1, padding2;
    public String[] mImageText;
    AdView adView;								// Admob view
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Titles are loaded before the adapter exists, since getView reads them by the same
    	// position as the images.
    	InitImageText initText = new InitImageText();
    	mImageText = initText.getTitles(getBaseContext());
    	context = this.getApplicationContext();
        super.onCreate(savedInstanceState);
        
        /// IT CODE "FULLSCREEN"

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, or the request throws.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.page2);
    	
    	
    	//get display size;
    	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
    	ScreenSizeX = display.getWidth();
    	ScreenSizeY = display.getHeight(); 
   	
        GridView g = (GridView) findViewById(R.id.smileList);
        // Built after ScreenSizeX and ScreenSizeY are set, since the constructor sizes the images
        // from them.
        ImageAdapter mAdapter = new ImageAdapter(this.getApplicationContext());
        g.setAdapter(mAdapter);
        g.setOnItemClickListener(itemClickListener);
    
        // Portrait mode
        if (ScreenSizeX<ScreenSizeY) {
        	// Portrait uses 3 columns and paddings scaled by height. For example, a height of 1920
        	// gives padding1 = 1920/43 = 44 and padding2 = 1920/18 = 106 pixels.
        	g.setNumColumns(3);
        	padding1 = ScreenSizeY/43;
        	padding2 = ScreenSizeY/18;

        }
        else {		// Landscape mode
        	// Landscape uses 4 columns. For example, a height of 1080 gives padding2 = 1080/26 =
        	// 41.
        	g.setNumColumns(4);
        	padding1 = 1;
        	padding2 = ScreenSizeY/26;
        }
        	
        fb = (FrameLayout) findViewById(R.id.bottomPage2);
        fb_exit = (FrameLayout) findViewById(R.id.exitFromMenu);
        initBottomMenu();
        
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
    }

    @Override
    protected void onStart() {
    	super.onStart();
    	//ADMOB
    	adView = (AdView) findViewById(R.id.adViewPage2);
    	// When the flag is set, the banner is disabled and GONE, so it takes no space.
    	if (isAppFull()==false) {
        	adView.loadAd(new AdRequest());
    	}
    	else {
    		adView.setEnabled(false);
    		adView.setVisibility(View.GONE);
    	}
    }

    /**
     * Decodes and scales every image once in its constructor, so getView only binds cached
     * bitmaps.
     */
    public class ImageAdapter extends BaseAdapter {
    	private Context mContext;
    	Bitmap BufBit;
    	Bitmap[] resizedbitmap;   
        
    	
    	/**
    	 * Index 0 is the random-jokes image and index n is category n-1. The 28 entries must match
    	 * mImageText.
    	 */
    	private Integer[] mImages = {
    	    R.drawable.mrnd,
    	    R.drawable.m1, 
    	    R.drawable.m2, 
    	    R.drawable.m3, 
    	    R.drawable.m4, 
    	    R.drawable.m5, 
    	    R.drawable.m6,
    	    R.drawable.m7,
    	    R.drawable.m8,
    	    R.drawable.m9,
    	    
    	    R.drawable.m10,
    	    R.drawable.m11,
    	    R.drawable.m12,
    	    R.drawable.m13,
    	    R.drawable.m14,
    	    R.drawable.m15,
    	    R.drawable.m16,
    	    R.drawable.m17,
    	    R.drawable.m18,
    	    R.drawable.m19,    	    
    	    
    	    R.drawable.m20,
    	    R.drawable.m21,
    	    R.drawable.m22,
    	    R.drawable.m23,
    	    R.drawable.m24,
    	    R.drawable.m25,
    	    R.drawable.m26,
    	    R.drawable.m27,	
    	};

        public ImageAdapter(Context c) {
            mContext = c;
            resizedbitmap = new Bitmap[mImages.length];
            int smileSize;
        	// Uses the shorter screen side: 1080x1920 portrait and 1920x1080 landscape both give
        	// 1080/5 = 216 pixels per square image.
        	if (ScreenSizeX<ScreenSizeY) {
        		smileSize = ScreenSizeX/5;
        	}
    		else smileSize = ScreenSizeY/5;		// Landscape
    		for(int i = 0; i< mImages.length; i++)		//Resize bitmaps
    	    {
    	        // Only the scaled copy is kept; BufBit is overwritten on each pass.
    	        BufBit = BitmapFactory.decodeResource(getResources(), mImages[i]);
    	        resizedbitmap[i] = Bitmap.createScaledBitmap(BufBit, smileSize,smileSize, true);
    	    }
           
        }

        public int getCount() {
            return mImages.length;
        }

        public Object getItem(int position) {
            return mImages[position];
        }

        /**
         * Uses the drawable resource id as the item id, so each position keeps a fixed id.
         */
        public long getItemId(int position) {
            return mImages[position];
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	View grid = convertView;
        	// A cell is inflated only when none is recycled. The block below runs either way,
        	// because a recycled cell still shows another position's image and title.
        	if (grid == null) {
        		grid = getLayoutInflater().inflate(R.layout.mygrid, parent, false);

        	} 	
        	{
        		ImageView imageView = (ImageView)grid.findViewById(R.id.imagepart);
        		TextView textView = (TextView)grid.findViewById(R.id.textpart);
        		imageView.setPadding(0, 10, 0, padding1);
        		textView.setPadding(0, 0, 0, padding2);
        		imageView.setImageBitmap(resizedbitmap[position]);
            	textView.setText(mImageText[position]);
        	}
            return grid;
        }
    }
    
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Log.d("over", "Position Clicked [" + position + "] with item id []");
                // In this class, only onDestroy dismisses this dialog.
                dialog = ProgressDialog.show(Page2.this, "", getString(R.string.text_load),true);
                
                // Start random jokes page
                if (position==0) {
                	Intent myIntent=new Intent(Page2.context, Page4Random.class);
                    startActivityForResult(myIntent, 0);                	
                }
                // Start page 2.5
                else {
                	// Position 0 is the random page, so position 5 loads category 4 from resources
                	// before Page25 starts.
                	loadCategory(position-1);
                    Intent myIntent=new Intent(Page2.context, Page25.class);
                    startActivityForResult(myIntent, 0);               	
                }
        }
    };
    
	@Override
	public void onClick(View v) {
		Log.v("over", "touch2: ");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Menu and back return true so the system takes no default action on them. Other keys
		// return false.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if ( fb.getVisibility() == View.GONE ) 		showMenu();
			else 										hideMenu();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open panel and exits only when the panel is hidden.
			if ( fb.getVisibility() == View.VISIBLE )	hideMenu();
			else{
		        Log.v("over", "page 2 click BACK");
		        dialog = ProgressDialog.show(this, "", getString(R.string.text_exit), true);
		        // Viewed flags are saved on this exit path. Finishing with RESULT_OK returns to
		        // JokeActivity, which saves positions and finishes.
		        JokeActivity.saveViewedBeforeExit();
		        dialog.setCancelable(true);
		        Intent intent = new Intent();
		        this.setResult(RESULT_OK, intent);
		        finish();
			}
		}
		else result = false;
		return result;
	}
	
	private void loadCategory(int numStr)	{
		Log.v("over", "load caregory "+Integer.toString(numStr));
		Var.fromFileToString(numStr, this.getResources());
		
	}
	
	private void initBottomMenu() {
		fb.setSoundEffectsEnabled(false);

		// The listener makes fb clickable, so taps on the open panel are logged here and do not
		// fall through to views beneath it.
		fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View appPage02View) {
            	Log.v("over", "click menu click");
            }
        });
        fb.setVisibility(View.GONE);
       
        fb_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View appPage02View) {
            	Log.v("over", "click menu exit");
            	hideMenu();
            }
        });
        fb.setVisibility(View.GONE);
               
        ImageView info = (ImageView) findViewById(R.id.info_page2);
        info.setClickable(true);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View appMainView) {

                // Fades from 30% to full alpha over 500 ms as press feedback.
                AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
                anim.setDuration(500);
                anim.setFillEnabled(true);
                appMainView.startAnimation(anim);

                showAuthorDialog();
            }
        });
        
        ImageView fav = (ImageView) findViewById(R.id.favorite_page2);
        fav.setClickable(true);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View appMainView) {

                AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
                anim.setDuration(500);
                anim.setFillEnabled(true);
                appMainView.startAnimation(anim);                
                
    			// sort packs favourites to the front and setCount recounts them, so countfav
    			// matches the array after deletes. Page3Fav opens only when at least one favourite
    			// exists.
    			Fav.sort();
    			Fav.setCount();
                if (Fav.countfav>0) {
                	Intent myIntent=new Intent(Page2.context, Page3Fav.class);
                    startActivityForResult(myIntent, 0);
                }
                else {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_no_fav), Toast.LENGTH_SHORT).show();
                }
            }
        });
	}
	

    public void showAuthorDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.text_info)
    	.setMessage(R.string.textInfo)
    	.setCancelable(true)
    	.setPositiveButton(R.string.text_ok,
	    	new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			dialog.cancel();
	    		}
    	});  	

    	AlertDialog alert = builder.create();
    	alert.show();
	}  
	   
	private void showMenu( ) 
	{
		// fb_exit is shown and hidden together with fb.
		fb.setVisibility(View.VISIBLE);
		fb_exit.setVisibility(View.VISIBLE);

		AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
    	anim.setDuration(500);
    	fb.setAnimation( anim );
	}  	
	private void hideMenu( ) 
	{
		// The fade is attached just before fb goes GONE.
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.1f);
    	anim.setDuration(500);
    	fb.setAnimation( anim );
		fb.setVisibility(View.GONE);
		
		fb_exit.setVisibility(View.GONE);			
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Runs each time a child started from this page returns; showHelpDialog decides whether
		// anything appears.
		showHelpDialog();
		Log.v( "over", "page 2 finish()");
    }
	
	protected void onDestroy() {
		if (dialog!=null) dialog.dismiss();
		
		super.onDestroy();
        
	}
	
/*--------------------------REMOVE ADS SYSTEM--------------------------------------------*/
	
	boolean isAppFull() {
		// Set by JokeActivity.initRemoveAds from the "OVER" preferences before this page starts.
		return Var.removeAds;
	}
	
	public void showHelpDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	
    	// These preferences are private to this activity. A missing "showhelp" reads as true, so
    	// the dialog shows on the first return from a child page.
    	SharedPreferences sp = getPreferences(MODE_PRIVATE);
    	boolean showhelp = sp.getBoolean("showhelp", true);
    	if (showhelp)
    	{
        	builder.setMessage(R.string.textInfo2)
        	.setCancelable(true)
        	.setPositiveButton(R.string.text_ok,
        	new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
        // CLICK OK
        			dialog.cancel();
        			Log.v("over", "click help dialog");
        			// OK opens R.string.market_url with ACTION_VIEW.
        			Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse( getString(R.string.market_url) ));
        			startActivity(goToMarket);
        		}
        	})
        		.setNegativeButton(R.string.text_cancel,
        	new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
        // CLICK CANCEL
        			dialog.cancel();
        		}
        	});
        	
    	AlertDialog alert = builder.create();
    	alert.show();
    	
    	
        
   		// The flag is written false right after showing, whichever button is pressed, so later
   		// calls show nothing.
   		SharedPreferences.Editor editor = sp.edit();
   		editor.putBoolean("showhelp", false);
   		editor.commit();
   	}
}
}
