/*
 * Checks the random page opened from grid tile 0. Each page shows a joke from the category Var
 * last loaded, and each joke shown is marked read in JokeChecked. After one swipe the first two
 * pages hold jokes and the third still reads empty. Save adds the joke on screen to favourites,
 * share sends it, and the seek bar is hidden on this page. assertViewed ties a shown text back to
 * its index in Var.sAnekdots.
 */
package com.lorvator.joke.fr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The random page. */
@RunWith(RobolectricTestRunner.class)
public class RandomTest {

	@Test
	public void randomTileShowsARandomJokePerPageEachMarkedViewed() throws Exception {
		Page2 page2 = AppFlow.start();
		shadowOf((GridView) page2.findViewById(R.id.smileList)).performItemClick(0);
		Page4Random random = AppFlow.next(page2, Page4Random.class).get();
		HorizontalScrollView pages = random.findViewById(R.id.horizontalScrollView1);
		String first = random.anecdote[0].getText().toString();
		assertViewed(first);

		// A swipe from x 250 to x 50 moves one page forward, to a scroll of one width.
		AppFlow.touch(random.findViewById(R.id.touchLayour), 250, 200, 50, 200);
		AppFlow.frame(random, 500);
		assertEquals(pages.getWidth(), pages.getScrollX());
		assertViewed(random.anecdote[1].getText().toString());
		assertEquals("", random.anecdote[2].getText().toString());

		AppFlow.key(random, KeyEvent.KEYCODE_DPAD_RIGHT);
		AppFlow.frame(random, 500);
		assertEquals(0, pages.getScrollX());
		// On this page the save button adds rather than deletes, so the first favourite slot gets
		// the first joke.
		random.findViewById(R.id.save_to_fav_page3).performClick();
		assertEquals(random.getString(R.string.add_to_fav), ShadowToast.getTextOfLatestToast());
		assertEquals(first, Fav.sFav[0]);
		random.findViewById(R.id.page3_share).performClick();
		Intent share = AppFlow.started(random).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(first, share.getStringExtra(Intent.EXTRA_TEXT));
		// This page has no seek bar.
		assertEquals(View.GONE, random.findViewById(R.id.seekBar1).getVisibility());
		AppFlow.smallPinch(random.findViewById(R.id.touchLayour));
		assertNull(AppFlow.settings().getString("textSize", null));
		assertEquals(18f, random.anecdote[0].getTextSize(), 0.01f);

		random.findViewById(R.id.page3_back).performClick();
		assertTrue(random.isFinishing());
	}

	/** The joke is one of the category last loaded, and marked viewed there. */
	private static void assertViewed(String joke) {
		// indexOf gives -1 for a text not in the category, and the range check then fails; the
		// upper bound is the loaded count, not the array length.
		int index = Arrays.asList(Var.sAnekdots[Var.currentCategory]).indexOf(joke);
		assertTrue(joke, index >= 0 && index < Var.getJokesInCategory(Var.currentCategory));
		assertEquals(1, JokeChecked.getStatus(index));
	}
}
