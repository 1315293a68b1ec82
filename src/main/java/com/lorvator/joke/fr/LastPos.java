/*
 * Saves and restores one last position per category under keys "lastpos0", "lastpos1" and so on.
 * Missing keys load as 0, and sp must be set before either call.
 */
package com.lorvator.joke.fr;

import android.content.SharedPreferences;
import android.util.Log;

public class LastPos {
	static SharedPreferences sp;				// SHARED PREFERENCE
	static int[] lastPosInCategory = new int[Var.CATEGORY];
	
	
	public static void saveOption( ) {
		Log.d("over", "save last pos");
		SharedPreferences.Editor editor = sp.edit();
		for (int i = 0; i < lastPosInCategory.length; i++)
		{
			editor.putInt("lastpos"+Integer.toString(i), lastPosInCategory[i]);
		}
		editor.commit();
	}
	
	
	public static void loadOption( ) {
		for (int i = 0; i < lastPosInCategory.length; i++)
		{
			lastPosInCategory[i] = sp.getInt("lastpos"+Integer.toString(i), 0);
		}
		Log.d("over", "load last pos");
	}
}
