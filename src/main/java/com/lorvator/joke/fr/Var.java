/*
 * Holds the shared static state for all joke categories and loads each category's text lazily from
 * its own raw resource. openFiles must run first: it fills every slot with an empty string.
 * fromFileToString relies on that to tell a loaded category from an unloaded one, and to append
 * text without null. Loading a category also makes it the current one, which the list screen
 * reads. Other helpers pick a random joke, or map a pixel offset to a joke index by division.
 */
package com.lorvator.joke.fr;

import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

//static class for VAR
public class Var {
	static final int CATEGORY = 27;
	static final int JOKES_IN_THE_CATEGORY = 600; //600 max !!!
		
	static final String divider = "_____________________________________";
	
	/**
	 * Joke text indexed as [category][joke]. Each entry is a block of lines ending in an extra
	 * newline.
	 */
	static String[][] sAnekdots;
	public static boolean removeAds = false;
	
	/**
	 * Number of complete jokes found per category, at most JOKES_IN_THE_CATEGORY.
	 */
	static int[] jokesInTheCat = new int[CATEGORY];

    /**
     * Updated by every fromFileToString call, including cache hits.
     */
    static int currentCategory = 0;
    
    static Random rnd=new Random();
	
	//fills every category with empty joke slots
	public static void openFiles() {
		sAnekdots = new String[CATEGORY][JOKES_IN_THE_CATEGORY];
		for(int i = 0; i < CATEGORY; i++) {
			for(int i1 = 0; i1 < JOKES_IN_THE_CATEGORY; i1++) {
				sAnekdots[i][i1] = new String();
			}
		}
		
		Log.v("over", "open file");
	}
	
	//converts resourse file to the JOKES_IN_THE_CATEGORY string arrays
	public static boolean fromFileToString(int numCat, Resources myres) {
		
		currentCategory = numCat;
		
		// A non-empty first slot marks the category as already loaded, and the file is not read
		// again.
		if(sAnekdots[currentCategory][0].length() >0) {
			Log.v("over", "no need load from file");
			return true; //if alredy contains in variable
		} else {
			InputStream iFile;
			
			// Category n opens resource s(n+1). Any number outside 0..26 falls back to s1.
			switch(currentCategory) {
			case 0:
				iFile = myres.openRawResource(R.raw.s1);
				Log.v("over", "file01");
					break;
			case 1:
				iFile = myres.openRawResource(R.raw.s2);
				Log.v("over", "file02");
					break;
			case 2:
				iFile = myres.openRawResource(R.raw.s3);
				Log.v("over", "file03");
					break;
			case 3:
				iFile = myres.openRawResource(R.raw.s4);
				Log.v("over", "file04");
					break;				
			case 4:
				iFile = myres.openRawResource(R.raw.s5);
				Log.v("over", "file05");
					break;
			case 5:
				iFile = myres.openRawResource(R.raw.s6);
				Log.v("over", "file06");
					break;
			case 6:
				iFile = myres.openRawResource(R.raw.s7);
				Log.v("over", "file07");
					break;
			case 7:
				iFile = myres.openRawResource(R.raw.s8);
				Log.v("over", "file08");
					break;
			case 8:
				iFile = myres.openRawResource(R.raw.s9);
				Log.v("over", "file09");
					break;
			case 9:
				iFile = myres.openRawResource(R.raw.s10);
				Log.v("over", "file10");
					break;
			case 10:
				iFile = myres.openRawResource(R.raw.s11);
				Log.v("over", "file11");
					break;
			case 11:
				iFile = myres.openRawResource(R.raw.s12);
				Log.v("over", "file12");
					break;
			case 12:
				iFile = myres.openRawResource(R.raw.s13);
				Log.v("over", "file13");
					break;
			case 13:
				iFile = myres.openRawResource(R.raw.s14);
				Log.v("over", "file14");
					break;
			case 14:
				iFile = myres.openRawResource(R.raw.s15);
				Log.v("over", "file15");
					break;
			case 15:
				iFile = myres.openRawResource(R.raw.s16);
				Log.v("over", "file16");
					break;
			case 16:
				iFile = myres.openRawResource(R.raw.s17);
				Log.v("over", "file17");
					break;
			case 17:
				iFile = myres.openRawResource(R.raw.s18);
				Log.v("over", "file18");
					break;
			case 18:
				iFile = myres.openRawResource(R.raw.s19);
				Log.v("over", "file19");
					break;
			case 19:
				iFile = myres.openRawResource(R.raw.s20);
				Log.v("over", "file20");
					break;
			case 20:
				iFile = myres.openRawResource(R.raw.s21);
				Log.v("over", "file21");
					break;
			case 21:
				iFile = myres.openRawResource(R.raw.s22);
				Log.v("over", "file22");
					break;
			case 22:
				iFile = myres.openRawResource(R.raw.s23);
				Log.v("over", "file23");
					break;
			case 23:
				iFile = myres.openRawResource(R.raw.s24);
				Log.v("over", "file24");
					break;
			case 24:
				iFile = myres.openRawResource(R.raw.s25);
				Log.v("over", "file25");
					break;
			case 25:
				iFile = myres.openRawResource(R.raw.s26);
				Log.v("over", "file26");
					break;
			case 26:
				iFile = myres.openRawResource(R.raw.s27);
				Log.v("over", "file27");
					break;
			default:
				iFile = myres.openRawResource(R.raw.s1);
				Log.v("over", "default file open");
			}
		
		try {
			//установка кодировки
			String str = myres.getString(R.string.encoding);
			
			BufferedReader dataIO = new BufferedReader(new InputStreamReader(iFile, str));
				String strLine;
				int iCount = 0;
				// Resets the first slot and the count before parsing.
				sAnekdots[currentCategory][iCount] = "";
				jokesInTheCat[currentCategory] = 0;
				
				while ((strLine = dataIO.readLine()) != null){
					// Blank lines are dropped. Every other line that is not a divider is appended
					// with a newline.
					if(strLine.length() >0 && !strLine.contains(divider))
						sAnekdots[currentCategory][iCount] += strLine + "\n";		    
					if(strLine.contains(divider)) {
						// A joke is counted only when its divider is read, so text after the last
						// divider is never shown. The count stops at the slots there are.
						jokesInTheCat[currentCategory] = iCount+1;
						sAnekdots[currentCategory][iCount] += "\n";
						iCount++;
						// After the 600th divider iCount is clamped to 599. Text read after that
						// is appended to slot 599, and each further divider sets the count to 600
						// again.
						if(iCount < JOKES_IN_THE_CATEGORY) {
							sAnekdots[currentCategory][iCount] = "";
						} else {
							iCount = JOKES_IN_THE_CATEGORY-1;
						}
					}
				}
				dataIO.close();
				iFile.close();
				
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				Log.v("over", "ERROR OPEN FILE");
			}
		}
		// Every path returns true.
		return true;
	} //end of fromFileToString
	
	
	public static String getRndJoke(Resources myres) {
		// Picks a category from 0 to 26 and loads it, which also makes it the current category.
		int i = rnd.nextInt(CATEGORY);	
		Var.fromFileToString(i, myres);
		// nextInt needs a positive bound, so the chosen category must have at least one
		// divider-terminated joke.
		int i1 = rnd.nextInt(Var.getJokesInCategory(i));
		
		// The picked joke is marked checked before its text is returned.
		JokeChecked.setStatusChecked(i, i1);
		return Var.sAnekdots[i][i1];
	}
	
		
	public static void logAllJokes() {
		Log.v("over", "LOG:");
		for(int i = 0; i < CATEGORY; i++) {
			for(int i1 = 0; i1 < JOKES_IN_THE_CATEGORY; i1++) {
			}
		}
	}

	//function returns count of joke for the given category
	public static int getJokesInCategory(int crntCat) {
		// crntCat must lie in 0..26.
		return jokesInTheCat[crntCat];
	}
	
	/**
	 * The offset is divided by the item size to get an index, for example 750 / 300 gives joke 2.
	 * Because of the posx != 0 check, an offset of 0 gives index 0 even when size is 0.
	 */
	public static String getJokeFromPosX(int posx, int size) {
		
		int itmp = 0; 
		
		if(posx != 0)
			itmp = posx/size;
		
		return Var.sAnekdots[Var.currentCategory][itmp];
	}
	
	/**
	 * Same index calculation as getJokeFromPosX, returning the index instead of the text.
	 */
	public static int getJokePos(int posx, int size) {
		int tmp = 0;
		if(posx != 0)
			tmp = posx/size;
		
		return tmp;
	}

		
}
