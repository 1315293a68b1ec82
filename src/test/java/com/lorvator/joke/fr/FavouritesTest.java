/*
 * Checks the favourites reader with two jokes written into JokeActivity's store before the start.
 * The test shows that each joke becomes a page and that the seek bar and keys move between them.
 * Share sends the joke on screen, and the save button deletes it. A deletion leaves an empty
 * string in its slot instead of shifting later slots. Building the activity again from the same
 * intent, once both are deleted, shows the page closing itself.
 */
package com.lorvator.joke.fr;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The favourites pages. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Test
	public void favouritesPageShowsEachSavedJokeAndSeeksSharesAndDeletesTheOneOnScreen() throws Exception {
		// Keys "0" and "1" are favourite slots; StartTest shows slot "0" loading into Fav.sFav[0].
		AppFlow.store().edit().putString("0", "Première").putString("1", "Deuxième").commit();
		Page2 page2 = AppFlow.start();
		page2.findViewById(R.id.favorite_page2).performClick();
		Page3Fav favourites = AppFlow.next(page2, Page3Fav.class).get();
		HorizontalScrollView pages = favourites.findViewById(R.id.horizontalScrollView1);
		assertTrue(ShadowToast.showedToast(favourites.getString(R.string.text_fav)));
		// Two saved jokes give two pages in the strip, and index 1 holds the second.
		assertEquals(2, ((ViewGroup) favourites.findViewById(R.id.kniga)).getChildCount());
		assertEquals("Deuxième", favourites.anecdote[1].getText().toString());

		// A touch that goes down and up at the same point counts as a tap and shows the menu bar.
		AppFlow.touch(favourites.findViewById(R.id.touchLayour), 160, 200, 160, 200);
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.bottomPage3).getVisibility());
		SeekBar seek = favourites.findViewById(R.id.seekBar1);
		// With two pages, progress 1 is the last page: the scroll equals one page width and the
		// label reads 100%.
		seek.setProgress(1);
		favourites.onStopTrackingTouch(seek);
		AppFlow.frame(favourites, 500);
		assertEquals(pages.getWidth(), pages.getScrollX());
		assertEquals("100%", AppFlow.text(favourites, R.id.seekBarText));

		favourites.findViewById(R.id.page3_share).performClick();
		Intent share = AppFlow.started(favourites).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Deuxième", share.getStringExtra(Intent.EXTRA_TEXT));

		// DPAD_RIGHT moves one page back, here from the second page to scroll 0.
		AppFlow.key(favourites, KeyEvent.KEYCODE_DPAD_RIGHT);
		AppFlow.frame(favourites, 500);
		assertEquals(0, pages.getScrollX());
		// On this page the save button deletes: slot "0" becomes "" while slot "1" keeps its joke,
		// so indexes do not shift.
		favourites.findViewById(R.id.save_to_fav_page3).performClick();
		assertEquals(favourites.getString(R.string.text_del_joke), ShadowToast.getTextOfLatestToast());
		assertEquals("", AppFlow.store().getString("0", null));
		assertEquals("Deuxième", AppFlow.store().getString("1", null));

		// Here the favourites button only reports that the joke is already a favourite.
		favourites.findViewById(R.id.page3_fav).performClick();
		assertEquals(favourites.getString(R.string.text_already_in_fav), ShadowToast.getTextOfLatestToast());
		// Flipping from the default day mode gives white night text.
		favourites.findViewById(R.id.page3_daynight).performClick();
		assertEquals(Color.WHITE, favourites.anecdote[1].getCurrentTextColor());
		favourites.findViewById(R.id.page3_config).performClick();
		assertEquals(PreferencesActivity.class.getName(), AppFlow.started(favourites).getComponent().getClassName());
		// A pinch too small for a step saves no textSize and leaves the 18 size.
		AppFlow.smallPinch(favourites.findViewById(R.id.touchLayour));
		assertNull(AppFlow.settings().getString("textSize", null));
		assertEquals(18f, favourites.anecdote[1].getTextSize(), 0.01f);
		// With the last one deleted too, the page rebuilt (as on a turn of the screen) leaves.
		AppFlow.key(favourites, KeyEvent.KEYCODE_DPAD_DOWN);
		// DPAD_DOWN moves forward to the second joke, which the next click deletes, leaving no
		// favourites.
		AppFlow.frame(favourites, 500);
		favourites.findViewById(R.id.save_to_fav_page3).performClick();
		// A new Page3Fav built from the same intent finishes at once and shows the no-favourites
		// toast.
		Page3Fav rebuilt = Robolectric.buildActivity(Page3Fav.class, favourites.getIntent()).create().get();
		assertTrue(rebuilt.isFinishing());
		assertEquals(favourites.getString(R.string.text_no_fav), ShadowToast.getTextOfLatestToast());
		favourites.findViewById(R.id.page3_back).performClick();
		assertTrue(favourites.isFinishing());
	}
}
