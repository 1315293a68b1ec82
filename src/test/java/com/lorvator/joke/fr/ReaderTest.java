/*
 * Checks the category list and the reader as a user reaches them from the start screen. It covers
 * read rows turning grey, opening at the tapped row, and paging by swipe or key with a scroll
 * sound that a setting mutes. It also covers the menu's seek, share, favourite, info and back, the
 * settings screen taking effect on resume, day/night, and the edge swipe and pinch gestures.
 * Preference changes count only after a pause and resume, because the reader reads settings in
 * onResume.
 */
package com.lorvator.joke.fr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The category list, the reader, settings, day/night and gestures. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	@Test
	public void listShowsTappedCategoryUnderItsTitleAndGreysJokesRead() throws Exception {
		// Tile 5 opens category index 4, because tile 0 is the random tile; this category has
		// three rows here.
		Page25 list = AppFlow.openCategory(AppFlow.start(), 5);
		ListView rows = list.findViewById(R.id.page25ListView);
		assertEquals(4, Var.currentCategory);
		assertEquals(3, rows.getAdapter().getCount());

		// Opening row 2 marks it read, so after the return its title is grey while unread row 0
		// stays black.
		Page3 reader = AppFlow.openJoke(list, 2).get();
		AppFlow.key(reader, KeyEvent.KEYCODE_BACK);
		AppFlow.finishTo(reader, list);

		View read = rows.getAdapter().getView(2, null, rows);
		View unread = rows.getAdapter().getView(0, null, rows);
		TextView title = read.findViewById(R.id.listitem1);
		assertEquals(list.getString(R.string.s5), title.getText().toString());
		assertEquals(Color.GRAY, title.getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) unread.findViewById(R.id.listitem2)).getCurrentTextColor());
		assertEquals(Var.sAnekdots[4][0], ((TextView) unread.findViewById(R.id.listitem2)).getText().toString());
		// The first joke of category 4 matches the start of raw file s5 once surrounding
		// whitespace is trimmed.
		String raw = new String(list.getResources().openRawResource(R.raw.s5).readAllBytes(), "UTF-8");
		assertTrue(raw.startsWith(Var.sAnekdots[4][0].trim()));
	}

	@Test
	public void readerOpensTappedJokeAndTurnsPagesWithTheScrollSound() throws Exception {
		// Row 1 opens with the strip scrolled one page width, showing the second joke and marking
		// index 1 read.
		ActivityController<Page3> controller = AppFlow.openJoke(AppFlow.openCategory(AppFlow.start(), 1), 1);
		Page3 reader = controller.get();
		HorizontalScrollView pages = reader.findViewById(R.id.horizontalScrollView1);
		int width = pages.getWidth();
		assertEquals(width, pages.getScrollX());
		assertEquals(Var.sAnekdots[0][1], reader.anecdote[1].getText().toString());
		assertEquals(1, JokeChecked.getStatus(1));

		View touch = reader.findViewById(R.id.touchLayour);
		// A leftward swipe moves forward to 2 × width, marks index 2 read and plays the scroll
		// sound from the pool read by reflection.
		AppFlow.touch(touch, 250, 200, 50, 200);
		AppFlow.frame(reader, 500);
		assertEquals(2 * width, pages.getScrollX());
		assertEquals(1, JokeChecked.getStatus(2));
		SoundPool sounds = ReflectionHelpers.getField(reader, "soundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.scroll));

		// DPAD_RIGHT goes one page back and a rightward swipe another, down to scroll 0.
		AppFlow.key(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		AppFlow.frame(reader, 500);
		assertEquals(width, pages.getScrollX());
		AppFlow.touch(touch, 50, 200, 250, 200);
		AppFlow.frame(reader, 500);
		assertEquals(0, pages.getScrollX());

		// The mute only takes effect after pause and resume; clearing the played list keeps the
		// earlier sound from counting.
		AppFlow.settings().edit().putBoolean("msound", false).commit();
		controller.pause().resume();
		shadowOf(sounds).clearPlayed();
		AppFlow.key(reader, KeyEvent.KEYCODE_DPAD_DOWN);
		AppFlow.frame(reader, 500);
		assertEquals(width, pages.getScrollX());
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.scroll));
	}

	@Test
	public void readerMenuSeeksSharesAddsFavouriteAndBackReturnsToRowRead() throws Exception {
		Page25 list = AppFlow.openCategory(AppFlow.start(), 1);
		Page3 reader = AppFlow.openJoke(list, 0).get();
		HorizontalScrollView pages = reader.findViewById(R.id.horizontalScrollView1);
		// A move of 5 pixels still counts as a tap and shows both bars.
		AppFlow.touch(reader.findViewById(R.id.touchLayour), 160, 200, 165, 205);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.topLayoutPage3).getVisibility());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.bottomPage3).getVisibility());

		SeekBar seek = reader.findViewById(R.id.seekBar1);
		// Progress 2 is the third page: scroll 2 × width, shown as 100%.
		seek.setProgress(2);
		reader.onStopTrackingTouch(seek);
		AppFlow.frame(reader, 500);
		assertEquals(2 * pages.getWidth(), pages.getScrollX());
		assertEquals("100%", AppFlow.text(reader, R.id.seekBarText));

		// Share starts a chooser that wraps ACTION_SEND with the text of the joke now on screen.
		reader.findViewById(R.id.page3_share).performClick();
		Intent chooser = AppFlow.started(reader);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Var.sAnekdots[0][2], share.getStringExtra(Intent.EXTRA_TEXT));

		reader.findViewById(R.id.save_to_fav_page3).performClick();
		assertEquals(reader.getString(R.string.add_to_fav), ShadowToast.getTextOfLatestToast());
		assertEquals(Var.sAnekdots[0][2], Fav.sFav[0]);
		while (Fav.addToFav("une de plus")) ;
		reader.findViewById(R.id.save_to_fav_page3).performClick();
		assertEquals(reader.getString(R.string.add_fav_overflow), ShadowToast.getTextOfLatestToast());

		reader.findViewById(R.id.info_page3).performClick();
		assertEquals(reader.getString(R.string.textInfo),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		reader.findViewById(R.id.page3_fav).performClick();
		assertEquals(Page3Fav.class.getName(), AppFlow.started(reader).getComponent().getClassName());

		// The first back only hides the menu; the second finishes the reader and hands its result
		// to the list.
		AppFlow.key(reader, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, reader.findViewById(R.id.topLayoutPage3).getVisibility());
		AppFlow.key(reader, KeyEvent.KEYCODE_BACK);
		AppFlow.finishTo(reader, list);
		// The list comes back at row 2, the last joke read, and selects it.
		assertEquals(2, LastPosPage25.getLastPosY());
		assertEquals(2, ((ListView) list.findViewById(R.id.page25ListView)).getSelectedItemPosition());
	}

	@Test
	public void settingsChangesShowOnReturnToReader() throws Exception {
		ActivityController<Page3> controller = AppFlow.openJoke(AppFlow.openCategory(AppFlow.start(), 1), 0);
		Page3 reader = controller.get();
		// Night mode is switched on first so that the night colours picked below are the ones
		// shown.
		reader.findViewById(R.id.page3_daynight).performClick();
		reader.findViewById(R.id.page3_config).performClick();
		PreferencesActivity settings = AppFlow.next(reader, PreferencesActivity.class).get();

		// Every list to its last entry, every box ticked; then the text size and night colours.
		choose(settings.getPreferenceScreen());
		// The night colours are picked by their shown titles, color4 for the text and color10 for
		// the background.
		pick(settings, "textSize", "20");
		pick(settings, "nightColorText", reader.getString(R.string.color4));
		pick(settings, "nightColorBG", reader.getString(R.string.color10));
		controller.pause().resume();

		TextView joke = reader.anecdote[0];
		assertEquals(20f, joke.getTextSize(), 0.01f);
		assertEquals(0xFFCC0000, joke.getCurrentTextColor());
		assertEquals(0xFF000066, ((ColorDrawable) reader.findViewById(R.id.horizontalScrollView1).getBackground()).getColor());
		// The last entries of the other lists give this padding, right alignment, serif type, full
		// brightness and landscape.
		assertEquals(24, joke.getPaddingLeft());
		assertEquals(Gravity.RIGHT, joke.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Typeface.SERIF, joke.getTypeface());
		assertEquals(1f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
	}

	/**
	 * Recurses into nested groups, ticks each checkbox and sets each list to its last entry; these
	 * setters store into the default shared preferences.
	 */
	private static void choose(PreferenceGroup group) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference instanceof PreferenceGroup) choose((PreferenceGroup) preference);
			if (preference instanceof CheckBoxPreference) ((CheckBoxPreference) preference).setChecked(true);
			if (preference instanceof ListPreference) {
				ListPreference list = (ListPreference) preference;
				list.setValueIndex(list.getEntries().length - 1);
			}
		}
	}

	/**
	 * Selects the entry whose shown title matches exactly.
	 */
	private static void pick(PreferencesActivity settings, String key, String entry) {
		ListPreference list = (ListPreference) settings.findPreference(key);
		list.setValueIndex(Arrays.asList(list.getEntries()).indexOf(entry));
	}

	@Test
	public void dayNightButtonFlipsAndRepaints() throws Exception {
		Page3 reader = AppFlow.openJoke(AppFlow.openCategory(AppFlow.start(), 1), 0).get();
		View button = reader.findViewById(R.id.page3_daynight);
		// The first click goes to night mode (white text on a black frame), the second back to
		// day; page 2 and the scroll view are checked so that the repaint is seen beyond the first
		// page.
		button.performClick();
		assertFalse(AppFlow.settings().getBoolean("mday", true));
		assertEquals(Color.WHITE, reader.anecdote[0].getCurrentTextColor());
		assertEquals(Color.BLACK, ((ColorDrawable) reader.findViewById(R.id.aDFrame).getBackground()).getColor());
		button.performClick();
		assertTrue(AppFlow.settings().getBoolean("mday", false));
		assertEquals(Color.BLACK, reader.anecdote[2].getCurrentTextColor());
		assertEquals(Color.WHITE, ((ColorDrawable) reader.findViewById(R.id.horizontalScrollView1).getBackground()).getColor());
	}

	@Test
	public void edgeSwipeCyclesBrightnessAndPinchSavesTextSize() throws Exception {
		Page3 reader = AppFlow.openJoke(AppFlow.openCategory(AppFlow.start(), 1), 0).get();
		View touch = reader.findViewById(R.id.touchLayour);
		int w = reader.displayWidth, h = reader.displayHeight;
		// A top-to-bottom swipe at 90% of the width toggles EnableBrightPreferences; on the second
		// swipe it is true, with mBright "5" and brightness 0.05.
		AppFlow.touch(touch, w * 0.9f, h * 0.1f, w * 0.9f, h * 0.9f);
		assertFalse(AppFlow.settings().getBoolean("EnableBrightPreferences", true));
		AppFlow.touch(touch, w * 0.9f, h * 0.1f, w * 0.9f, h * 0.9f);
		assertTrue(AppFlow.settings().getBoolean("EnableBrightPreferences", false));
		assertEquals("5", AppFlow.settings().getString("mBright", null));
		assertEquals(0.05f, reader.getWindow().getAttributes().screenBrightness, 0.001f);

		// Fingers moving from 100 to 200 pixels apart grow the text one step, 18 to 19, before any
		// lift.
		touch.dispatchTouchEvent(AppFlow.pinch(100));
		touch.dispatchTouchEvent(AppFlow.pinch(200));
		assertEquals(19f, reader.anecdote[0].getTextSize(), 0.01f);
		// After the lift the saved size is "20" and other pages show it; a small pinch afterwards
		// changes neither.
		touch.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 200, 0));
		assertEquals("20", AppFlow.settings().getString("textSize", null));
		assertEquals(20f, reader.anecdote[2].getTextSize(), 0.01f);
		AppFlow.smallPinch(touch);
		assertEquals("20", AppFlow.settings().getString("textSize", null));
		assertEquals(20f, reader.anecdote[2].getTextSize(), 0.01f);
	}
}
