package com.lorvator.joke.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a user would: it starts from JokeActivity, and each next screen is built from
 * the intent the app itself started.
 */
class AppFlow {
	static JokeActivity joke;

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** JokeActivity's own preferences, where its four stores live. */
	static SharedPreferences store() {
		return app().getSharedPreferences("JokeActivity", Context.MODE_PRIVATE);
	}

	static SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	static Page2 start() throws InterruptedException {
		joke = Robolectric.buildActivity(JokeActivity.class).setup().get();
		return next(joke, Page2.class).get();
	}

	/** Waits for the Timer thread or a click to start the next screen, then builds it. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type)
			throws InterruptedException {
		Intent intent = started(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	static Intent started(Activity from) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null) return intent;
			Thread.sleep(20);
		}
		throw new AssertionError("nothing started from " + from);
	}

	static Page25 openCategory(Page2 page2, int tile) throws InterruptedException {
		shadowOf((GridView) page2.findViewById(R.id.smileList)).performItemClick(tile);
		return next(page2, Page25.class).get();
	}

	static ActivityController<Page3> openJoke(Page25 list, int row) throws InterruptedException {
		shadowOf((ListView) list.findViewById(R.id.page25ListView)).performItemClick(row);
		ActivityController<Page3> reader = next(list, Page3.class);
		frame(reader.get(), 500);
		return reader;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass, then draws one frame, which moves the smooth scrolls on. */
	static void frame(Activity activity, long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		View decor = activity.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static void key(Activity activity, int keyCode) {
		activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** A finger put down at one point and lifted at another. */
	static void touch(View view, float downX, float downY, float upX, float upY) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, downY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, upX, upY, 0));
	}

	/** Two fingers moving, the given distance apart. */
	static MotionEvent pinch(float distance) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 160 + (i == 0 ? -distance : distance) / 2;
			coords[i].y = 200;
		}
		return MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Two fingers that move too little for a size step, then lift. */
	static void smallPinch(View touch) {
		touch.dispatchTouchEvent(pinch(100));
		touch.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 250, 200, 0));
	}

	/** Delivers a finished child's result to the screen that started it. */
	static void finishTo(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
