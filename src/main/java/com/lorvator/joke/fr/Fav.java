/*
 * Keeps 100 favourite strings in memory, with "" marking a free slot, and mirrors them to
 * SharedPreferences under keys "0" to "99". loadOption must run first, because it allocates the
 * array on its first call and reads sp, which the caller sets.
 */
package com.lorvator.joke.fr;

import android.content.SharedPreferences;
import android.util.Log;

public class Fav {
	static int FAV_LIMIT = 100;					// Count of limiting in favorite list page3 
	static boolean initOnce = false;			// JUST FOR DO ONLY ONE INIT
	static String[] sFav;						// PUSH CHAR TO SHARED PREF
	/**
	 * countfav follows adds and deletes. countfav_Page3 copies it only in loadOption and setCount,
	 * and countFav returns that copy.
	 */
	static int countfav;
	static int countfav_Page3;
	static SharedPreferences sp;				// SHARED PREFERENCE

	static void init() {
		int c;
		sFav = new String[FAV_LIMIT];
		for (c = 0; c < FAV_LIMIT; c++) {
			sFav[c] = "";
		}	
	}
	
	public static void saveOption( ) {
		printFav();
		Log.d("over", "save options");
		SharedPreferences.Editor editor = sp.edit();
		for (int i = 0; i < FAV_LIMIT; i++)
		{
			editor.putString(Integer.toString(i), sFav[i]);
		}
		editor.commit();
	}

	public static void loadOption( ) {
		if (initOnce == false)
		{
			init();
			initOnce = true;
		}
		
		countfav = 0;
		for (int i = 0; i < FAV_LIMIT; i++)
		{
			sFav[i] = sp.getString(Integer.toString(i), "");
			if (!"".equals(sFav[i])) { countfav++; }
		}
		printFav();
		countfav_Page3 = countfav;
		Log.d("over", "load options");
	}
	
	public static boolean addToFav(String mStr) {
		int i = 0;
		while  ( !"".equals(sFav[i]) ) {
			i++;
			if (i >= FAV_LIMIT) {
				i = FAV_LIMIT-1;
				break;
			}
		}
		// The first empty slot is taken only at index 98 or lower. Otherwise the method returns
		// false and saves nothing.
		if ( i + 1 >= FAV_LIMIT) {
			Log.v("over", "FAV FULL");
			return false;
		}
		sFav[i] = mStr;
		countfav++;
		saveOption();
		return true;
	}	
	
	static void printFav() {
	}
	
	static int countFav() {
		return countfav_Page3;
	}
	
	static void sort() {
		// Repeated passes shift each entry left over empty slots and keep the entries in order. d
		// stops at 97, so index 99 is never moved.
		for (int c = 0; c < FAV_LIMIT; c++)	
			for (int d = 0; d < FAV_LIMIT - 2; d++)		
				if ("".equals(sFav[d])) {
					sFav[d] = sFav[d + 1];
					sFav[d + 1] = "";
				}
	}
	
	static void delFav(int num) {
		sFav[num] = "";
		countfav--;
		saveOption();
	}
	static void setCount() {
		countfav = 0;
		countfav_Page3 = 0;
		for (int i = 0; i < FAV_LIMIT; i++) {
			if (!"".equals(sFav[i])) countfav++;
		}	
		countfav_Page3 = countfav;
	}
	
	static void resetAll() {
		for (int i = 0; i < FAV_LIMIT; i++) {
			sFav[i] = "";
		}	
		saveOption();
	}
}
