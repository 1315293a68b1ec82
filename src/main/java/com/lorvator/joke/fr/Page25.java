/*
 * Shows the jokes of the current category as a list and opens the next screen, Page3, for
 * whichever joke is tapped. The list reads its rows straight from the static arrays in Var, using
 * Var.currentCategory on every call. Rows whose JokeChecked status is 1 are drawn in grey. The
 * scroll position is saved into LastPosPage25 on tap, back and pause, and restored on start,
 * resume and return from Page3. A banner ad loads unless Var.removeAds is set.
 */
package com.lorvator.joke.fr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Page25 extends Activity {
	
	/**
	 * Set to the application context in onCreate and used by the click listener to build the
	 * Intent for Page3.
	 */
	private static Context context;
	/**
	 * Shown on each item tap. It is static, like Page2.dialog, which onCreate dismisses.
	 */
	static ProgressDialog dialog;
	int ScreenSizeX;
	int ScreenSizeY;
	ListView lv;
	/**
	 * Category titles from InitImageText; getView reads the entry at currentCategory+1.
	 */
	public String[] mImageText;
	AdView adView;
			
	public void onCreate(Bundle savedInstanceState) {
		InitImageText imgText = new InitImageText();
        mImageText = imgText.getTitles(getBaseContext());
		
        // Closes the loading dialog the previous screen left open, if any.
        if(Page2.dialog!=null) Page2.dialog.dismiss();
        
        context = getApplicationContext();
        
	    super.onCreate(savedInstanceState);            
        // убираем название приложения
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature and fullscreen flags are set before setContentView, because a window
		// feature must be requested before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);          

        setContentView(R.layout.page25);
        
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        ScreenSizeX = display.getWidth();
        ScreenSizeY = display.getHeight();
        
        lv = (ListView)findViewById(R.id.page25ListView);
        myListAdapter mAdapter = new myListAdapter(getApplicationContext());
        lv.setAdapter(mAdapter);
        
        // Transparent, dark grey, transparent: a 1-pixel divider that fades out toward both edges.
        int[] colors = {0, 0xFF696969, 0};
        lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
        lv.setDividerHeight(1);
        
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setClickable(true);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   		 	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 		  dialog =
				        ProgressDialog.show(Page25.this, "", 
				                getString(R.string.text_load), true);				
				  
		          // The tapped position is stored both per category and in LastPosPage25 before
		          // Page3 is started with request code 0.
		          LastPos.lastPosInCategory[Var.currentCategory] = position;
		          
		          LastPosPage25.setLastItem(position);
		          
		          Intent myIntent = new Intent(Page25.context, Page3.class);
			      startActivityForResult(myIntent,0);            
   		 	}
	  	});
       
	}
	
	protected void onStart() {
		  Log.v("over", "page 2.5 onStart");
		  super.onStart();
		  // Scrolls back to the saved row each time the screen becomes visible.
		  lv.setSelection(LastPosPage25.getLastPosY());		  
		  //весь код для реализации баннера
			adView = (AdView)findViewById(R.id.adViewPage25);
			if(!isAppFull()) {
				adView.loadAd(new AdRequest());
			} else {
				    adView.setEnabled(false);
			    	adView.setVisibility(View.GONE);					
			}
			//конец кода баннера	
	}
		
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// MENU and BACK are consumed by returning true; every other key returns false.
		boolean ret = false;
		
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			ret = true;
		} else if(keyCode == KeyEvent.KEYCODE_BACK) {
			ret = true;			 
			// Saves the top visible row before finishing, so the next visit opens at the same
			// place.
			LastPosPage25.setLastItem(lv.getFirstVisiblePosition());
			
			Log.v("over", "page 2.5 click BACK");
			
			Intent i = new Intent();
			setResult(RESULT_OK, i);		
			
			finish(); //закрываем форму
		} 
				
		return ret;
	}
	
	//метод для возврата оно позиции
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads back the per-category position rather than the one saved at tap time, so any
		// change made to it while Page3 ran is followed. invalidateViews then redraws the rows so
		// their grey or black colour matches the current status.
		LastPosPage25.setLastItem(LastPos.lastPosInCategory[Var.currentCategory]);

		lv.setSelection(LastPosPage25.getLastPosY());
		lv.invalidateViews();		
		
		Log.v("over", "page 2.5/3 finish()");
	}
	
	
	public void onPause() { 
		super.onPause();
		// Saves the top visible row whenever the screen leaves the foreground.
		LastPosPage25.setLastItem(lv.getFirstVisiblePosition());
	}
	
	public void onResume() {
		super.onResume();				
		lv.setSelection(LastPosPage25.getLastPosY());
	}	
		
	
	
	/**
	 * Holds no data of its own. Count, items and row text all come from Var for the current
	 * category.
	 */
	private class myListAdapter extends BaseAdapter {
	
		private LayoutInflater mInflater;

		public myListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// The number of jokes counted while loading, not the 600-slot array length, so empty
			// slots are never shown.
			return Var.getJokesInCategory(Var.currentCategory);
		}

		public Object getItem(int position) {
			return Var.sAnekdots[Var.currentCategory][position];
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
		  ViewHolder holder;
		  // A new row is inflated only when there is no view to recycle. The holder caches both
		  // TextViews so findViewById runs once per row view.
		  if (convertView == null) {
		    convertView = mInflater.inflate(R.layout.mylist, null);

		    holder = new ViewHolder();
		    holder.title = (TextView) convertView.findViewById(R.id.listitem1);
		    holder.joke = (TextView) convertView.findViewById(R.id.listitem2);
	    
		    convertView.setTag(holder);
		  } else {
		    holder = (ViewHolder) convertView.getTag();
		  }
		  
		  holder.title.setText(mImageText[Var.currentCategory+1]);
		  holder.joke.setText(Var.sAnekdots[Var.currentCategory][position]);
		  
		  // Both branches set a colour because a recycled view keeps whatever colour its previous
		  // row had.
		  if(JokeChecked.getStatus(position) == 1) {
			  holder.title.setTextColor(Color.GRAY);
			  holder.joke.setTextColor(Color.GRAY);
		  } else {
			  holder.title.setTextColor(Color.BLACK);
			  holder.joke.setTextColor(Color.BLACK);
		  }

		  return convertView;
		}

		class ViewHolder {
		  TextView title;
		  TextView joke;	    
		}		

	}
	

	/**
	 * Returns Var.removeAds, which controls whether onStart loads or hides the banner.
	 */
	boolean isAppFull() {
		return Var.removeAds;
	}	
}
