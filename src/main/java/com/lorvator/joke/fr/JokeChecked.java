/*
 * Holds a viewed flag per category and joke (1 viewed, 0 not) and stores each under a key like
 * "checked2:5" for category 2, joke 5. sp must be set before loadOption or saveOption.
 */
package com.lorvator.joke.fr;

import android.content.SharedPreferences;
import android.util.Log;

public class JokeChecked {				// VIEW BY USER ALLREADY

	private static int[][] jokeStatus = new int[Var.CATEGORY][Var.JOKES_IN_THE_CATEGORY];
	static SharedPreferences sp;				// SHARED PREFERENCE

	public static void saveOption( ) {
		int i , j;
		Log.d("over", "save last pos");
		SharedPreferences.Editor editor = sp.edit();

		for (i = 0; i < Var.CATEGORY; i++)
			for (j = 0; j < Var.JOKES_IN_THE_CATEGORY; j++)
			{
				editor.putInt("checked"+Integer.toString(i)+":"+Integer.toString(j), jokeStatus[i][j]);
			}
		editor.commit();
	}
	
	public static void loadOption( ) {
		int i , j;
		for (i = 0; i < Var.CATEGORY; i++)
			for (j = 0; j < Var.JOKES_IN_THE_CATEGORY; j++)
			{
				jokeStatus[i][j] = sp.getInt("checked"+Integer.toString(i)+":"+Integer.toString(j), 0);
			}
		Log.d("over", "load joke cheked");
	}
	
	/**
	 * Reads from Var.currentCategory's row. An index outside 0 to JOKES_IN_THE_CATEGORY-1 gives 0,
	 * the same as an unviewed joke.
	 */
	public static int getStatus(int i) {
		int result = 0;
		if (i>=0 && i<Var.JOKES_IN_THE_CATEGORY) {
			result = jokeStatus[Var.currentCategory][i];
		}
		return result;
	}
	public static void setStatusChecked(int i) {
		if (i>=0 && i<Var.JOKES_IN_THE_CATEGORY) {
			jokeStatus[Var.currentCategory][i] = 1;
		}
	}
	/**
	 * category must already be below Var.CATEGORY. Only id is range-checked, and out-of-range ids
	 * are ignored.
	 */
	public static void setStatusChecked(int category, int id) {
		if (id>=0 && id<Var.JOKES_IN_THE_CATEGORY) {
			jokeStatus[category][id] = 1;
		}
	}
	
	
}
