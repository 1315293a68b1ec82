/*
 * Checks the start screen and the category grid. One test writes each kind of store key before the
 * start and checks that JokeActivity loads them into Fav, LastPos, JokeChecked, LastPosPage25 and
 * Var.removeAds before Page2 opens. Others check the grid's tiles and columns, the menu key, the
 * info dialog and the favourites button. The help dialog appears on the first return from a
 * category only, with OK opening the market and cancel just closing it. The last test shows that
 * exit saves the position, favourite and read mark and that a fresh start restores them.
 */
package com.lorvator.joke.fr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the category grid, the help dialog, exit and restore. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLoadsStoresThenOpensCategoryGrid() throws Exception {
		// Each key is a prefix plus a category number: "lastpos4" and "lastpospage254" for
		// category 4, and "checked4:1" for joke 1 there.
		AppFlow.store().edit().putString("0", "Une blague gardée").putInt("lastpos4", 2)
				.putInt("checked4:1", 1).putInt("lastpospage254", 1).commit();
		AppFlow.app().getSharedPreferences("OVER", 0).edit().putBoolean("removeAds", true).commit();

		Page2 page2 = AppFlow.start();

		assertNotNull(AppFlow.joke.findViewById(R.id.frameLayout1));
		assertEquals("Une blague gardée", Fav.sFav[0]);
		assertEquals(1, Fav.countFav());
		assertEquals(2, LastPos.lastPosInCategory[4]);
		// JokeChecked and LastPosPage25 answer for the current category, so it is set before they
		// are read.
		Var.currentCategory = 4;
		assertEquals(1, JokeChecked.getStatus(1));
		assertEquals(1, LastPosPage25.getLastPosY());
		assertTrue(Var.removeAds);
		assertNotNull(page2.findViewById(R.id.smileList));
	}

	@Test
	public void gridShowsRandomTileAndCategoriesWithMenuInfoAndFavourites() throws Exception {
		Page2 page2 = AppFlow.start();
		GridView grid = page2.findViewById(R.id.smileList);
		String[] titles = new InitImageText().getTitles(page2);

		// The 28 tiles are the random tile followed by 27 categories, with titles s1 to s27 and
		// images up to m27.
		assertEquals(28, grid.getAdapter().getCount());
		assertEquals(3, grid.getNumColumns());
		assertEquals(R.drawable.mrnd, grid.getAdapter().getItem(0));
		assertEquals(R.drawable.m27, grid.getAdapter().getItem(27));
		assertEquals(page2.getString(R.string.srnd), tileTitle(grid, 0));
		assertEquals(page2.getString(R.string.s1), tileTitle(grid, 1));
		assertEquals(titles[27], tileTitle(grid, 27));
		assertEquals(page2.getString(R.string.s27), titles[27]);

		View menu = page2.findViewById(R.id.bottomPage2);
		assertEquals(View.GONE, menu.getVisibility());
		// The menu key toggles the bottom bar; the second press at the end hides it again.
		AppFlow.key(page2, KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, menu.getVisibility());
		page2.findViewById(R.id.info_page2).performClick();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page2.getString(R.string.textInfo), shadowOf(info).getMessage().toString());
		assertEquals(page2.getString(R.string.text_info), shadowOf(info).getTitle().toString());

		// With no favourites the button only shows a toast; after one is added it starts Page3Fav.
		page2.findViewById(R.id.favorite_page2).performClick();
		assertEquals(page2.getString(R.string.text_no_fav), ShadowToast.getTextOfLatestToast());
		Fav.addToFav("Une blague");
		page2.findViewById(R.id.favorite_page2).performClick();
		assertEquals(Page3Fav.class.getName(), AppFlow.started(page2).getComponent().getClassName());

		AppFlow.key(page2, KeyEvent.KEYCODE_MENU);
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	@Config(qualifiers = "land")
	public void gridHasFourColumnsOnItsSide() throws Exception {
		assertEquals(4, ((GridView) AppFlow.start().findViewById(R.id.smileList)).getNumColumns());
	}

	private static String tileTitle(GridView grid, int position) {
		View tile = grid.getAdapter().getView(position, null, grid);
		return ((TextView) tile.findViewById(R.id.textpart)).getText().toString();
	}

	@Test
	public void firstReturnShowsHelpOnceAndOkOpensMarket() throws Exception {
		Page2 page2 = AppFlow.start();
		// The first return from a category list shows the help text.
		backFromCategory(page2);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page2.getString(R.string.textInfo2), shadowOf(help).getMessage().toString());

		// The OK click posts its work to the main looper, so idle runs it before the market intent
		// is read.
		help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppFlow.idle();
		Intent market = shadowOf(page2).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse(page2.getString(R.string.market_url)), market.getData());

		// A second return shows no help, so it appears only once.
		backFromCategory(page2);
		assertNotEquals(page2.getString(R.string.textInfo2),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void helpCancelCloses() throws Exception {
		Page2 page2 = AppFlow.start();
		backFromCategory(page2);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		help.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppFlow.idle();
		assertFalse(help.isShowing());
		assertNull(shadowOf(page2).getNextStartedActivity());
	}

	/**
	 * Opens tile 1 and presses back, passing the list's result to Page2, where the help dialog is
	 * decided.
	 */
	private static void backFromCategory(Page2 page2) throws Exception {
		Page25 list = AppFlow.openCategory(page2, 1);
		AppFlow.key(list, KeyEvent.KEYCODE_BACK);
		AppFlow.finishTo(list, page2);
	}

	@Test
	public void exitSavesAndNextStartRestores() throws Exception {
		Page2 page2 = AppFlow.start();
		// Tile 3 is category index 2, so row 1 is Var.sAnekdots[2][1].
		Page25 list = AppFlow.openCategory(page2, 3);
		Page3 reader = AppFlow.openJoke(list, 1).get();
		reader.findViewById(R.id.save_to_fav_page3).performClick();
		String favourite = Var.sAnekdots[2][1];
		AppFlow.key(reader, KeyEvent.KEYCODE_BACK);
		AppFlow.finishTo(reader, list);
		AppFlow.key(list, KeyEvent.KEYCODE_BACK);
		AppFlow.finishTo(list, page2);
		// Back from Page2 hands its result to JokeActivity, which then finishes; the list row for
		// category 2 is stored by then.
		AppFlow.key(page2, KeyEvent.KEYCODE_BACK);
		AppFlow.finishTo(page2, AppFlow.joke);
		assertTrue(AppFlow.joke.isFinishing());
		assertTrue(AppFlow.store().contains("lastpospage252"));

		// A new process: nothing in memory.
		LastPos.lastPosInCategory = new int[27];
		// With memory cleared and JokeChecked pointed at an empty file, the restored values can
		// come only from the next start's load.
		Fav.init();
		JokeChecked.sp = AppFlow.app().getSharedPreferences("none", 0);
		JokeChecked.loadOption();

		AppFlow.start();
		assertEquals(favourite, Fav.sFav[0]);
		assertEquals(1, LastPos.lastPosInCategory[2]);
		Var.currentCategory = 2;
		assertEquals(1, JokeChecked.getStatus(1));
	}
}
