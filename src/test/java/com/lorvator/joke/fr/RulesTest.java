/*
 * Exercises Var, Fav, JokeChecked and LastPosPage25 directly, with no screens. The tests cover
 * joke-file splitting through a Resources subclass that counts file opens, and the favourites
 * limit, deletion, sorting and reload. They also check the bounds on read marks and list rows, and
 * the page index taken from scroll and width.
 */
package com.lorvator.joke.fr;

import static org.junit.Assert.*;

import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the pages rest on: joke files, favourites, read marks, list rows and page index. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void jokeFileSplitsAtDividerLinesDropsBlankLinesAndLoadsOnce() {
		Var.openFiles();
		int[] opened = {0};
		// Divider lines split the text even with spaces around them, and blank lines are dropped;
		// "Reste" after the last divider adds no joke, so the count is 2.
		String[] text = {"Un\n\nDeux\n" + Var.divider + "\nTrois\n  " + Var.divider + "  \n\nReste\n"};
		Resources app = AppFlow.app().getResources();
		// Returns the same text for any id and counts each open, so a repeated load can be
		// detected.
		Resources file = new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				opened[0]++;
				return new ByteArrayInputStream(text[0].getBytes(StandardCharsets.UTF_8));
			}
		};
		Var.fromFileToString(5, file);
		assertEquals(5, Var.currentCategory);
		assertEquals("Un\nDeux\n\n", Var.sAnekdots[5][0]);
		assertEquals("Trois\n\n", Var.sAnekdots[5][1]);
		assertEquals(2, Var.getJokesInCategory(5));

		// A second load of the same category opens nothing, leaving the count at 1.
		Var.fromFileToString(5, file);
		assertEquals(1, opened[0]);

		// More jokes than slots: the count stops at the slots there are.
		text[0] = ("Une\n" + Var.divider + "\n").repeat(Var.JOKES_IN_THE_CATEGORY + 1);
		// JOKES_IN_THE_CATEGORY + 1 jokes give a count of exactly JOKES_IN_THE_CATEGORY.
		Var.fromFileToString(6, file);
		assertEquals(Var.JOKES_IN_THE_CATEGORY, Var.getJokesInCategory(6));
	}

	@Test
	public void favouritesHoldNinetyNineSortDeleteAndLoadAgain() {
		// Favourites use their own preferences file here, kept apart from the app's store.
		Fav.sp = AppFlow.app().getSharedPreferences("favourites", 0);
		Fav.loadOption();
		// Adding FAV_LIMIT - 1 (99) fills the usable slots; the next add fails and the last slot
		// stays "".
		for (int i = 0; i < Fav.FAV_LIMIT - 1; i++) assertTrue(Fav.addToFav("b" + i));
		assertFalse(Fav.addToFav("de trop"));
		assertEquals("", Fav.sFav[Fav.FAV_LIMIT - 1]);

		// delFav writes "" into the slot at once; sort then closes the gaps: with b0 and b50 gone,
		// slot 0 holds b1, slot 49 holds b51, and 97 remain.
		Fav.delFav(0);
		Fav.delFav(50);
		assertEquals("", Fav.sp.getString("50", null));
		Fav.sort();
		Fav.setCount();
		assertEquals(97, Fav.countFav());
		assertEquals("b1", Fav.sFav[0]);
		assertEquals("b51", Fav.sFav[49]);
		assertEquals("", Fav.sFav[97]);

		// Saving, clearing and reloading keeps the sorted order, so slot 96 holds b98.
		Fav.saveOption();
		Fav.init();
		Fav.loadOption();
		assertEquals("b98", Fav.sFav[96]);
		assertEquals(97, Fav.countFav());
	}

	@Test
	public void readMarksAndListRowsStayWithinBounds() {
		// Index 599 is the last one stored; 600, -1 and the two-argument call at 600 are ignored
		// without throwing and read back 0.
		Var.currentCategory = 3;
		JokeChecked.setStatusChecked(599);
		JokeChecked.setStatusChecked(600);
		JokeChecked.setStatusChecked(-1);
		JokeChecked.setStatusChecked(26, 600);
		assertEquals(1, JokeChecked.getStatus(599));
		assertEquals(0, JokeChecked.getStatus(600));
		assertEquals(0, JokeChecked.getStatus(-1));

		// A negative row reads back as 0; a valid row is kept.
		LastPosPage25.setLastItem(-4);
		assertEquals(0, LastPosPage25.getLastPosY());
		LastPosPage25.setLastItem(7);
		assertEquals(7, LastPosPage25.getLastPosY());
	}

	@Test
	public void pageIndexIsScrollOverWidthAndScrollZeroNeedsNoWidth() {
		// The index is scroll ÷ width rounded down: 1000/480 gives 2, 959/480 gives 1, 960/480
		// gives 2, and a scroll of 0 gives 0 even with width 0.
		Var.openFiles();
		Var.currentCategory = 1;
		Var.sAnekdots[1][0] = "zéro";
		Var.sAnekdots[1][2] = "deux";
		assertEquals("zéro", Var.getJokeFromPosX(0, 0));
		assertEquals("deux", Var.getJokeFromPosX(1000, 480));
		assertEquals(0, Var.getJokePos(0, 0));
		assertEquals(1, Var.getJokePos(959, 480));
		assertEquals(2, Var.getJokePos(960, 480));
	}
}
