/*
 * Keeps the last item per category under keys "lastpospage25" plus the index, loading 0 when a key
 * is missing. sp must be set before saveOption or loadOption.
 */
package com.lorvator.joke.fr;

import android.content.SharedPreferences;
import android.util.Log;

public class LastPosPage25 {
	static SharedPreferences sp;				// SHARED PREFERENCE
	private static int[] lastItem = new int[Var.CATEGORY];
	
	
	public static void saveOption( ) {
		Log.d("over", "#save last pos 2.5");
		SharedPreferences.Editor editor = sp.edit();
		for (int i = 0; i < lastItem.length; i++)
		{
			editor.putInt("lastpospage25"+Integer.toString(i), lastItem[i]);
		}
		editor.commit();
	}
	
	
	public static void loadOption( ) {
		for (int i = 0; i < lastItem.length; i++)
		{
			lastItem[i] = sp.getInt("lastpospage25"+Integer.toString(i), 0);
		}
		Log.d("over", "page 2.5 load last pos");
	}
	
	public static int getLastPosY() {
		return lastItem[Var.currentCategory];
	}


	/**
	 * Writes to Var.currentCategory's slot and turns any negative item into 0. The result is
	 * always true.
	 */
	public static boolean setLastItem(int item) {
		if (item>=0) {
			lastItem[Var.currentCategory] = item;
		}
		else {
			lastItem[Var.currentCategory] = 0;
		}
		return true;
	}
}
