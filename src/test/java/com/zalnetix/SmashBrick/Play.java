package com.zalnetix.SmashBrick;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: arranged stages, the menu's way into a game, touches, waits and the host's part. */
class Play {
	/** Clicks a row of a list and lets the main looper run what it posted. */
	static void click(Activity activity, int listId, int position) {
		shadowOf((ListView) activity.findViewById(listId)).performItemClick(position);
		idle(0);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Replaces one sub stage's rows: bricks as {x, y, kind, size}, blocks as {x, y, size}. */
	static void stage(DB db, int top, int sub, int[][] bricks, int[][] blocks) {
		SQLiteDatabase sql = db.getWritableDatabase();
		Object[] key = {top, sub};
		sql.execSQL("DELETE FROM BRICKS WHERE TOPSTAGENUM = ? AND SUBSTAGENUM = ?", key);
		sql.execSQL("DELETE FROM NOTBRICKS WHERE TOPSTAGENUM = ? AND SUBSTAGENUM = ?", key);
		for (int[] b : bricks) {
			sql.execSQL("INSERT INTO BRICKS VALUES (?,?,?,?,?,?)", new Object[] {top, sub, b[0], b[1], b[2], b[3]});
		}
		for (int[] b : blocks) {
			sql.execSQL("INSERT INTO NOTBRICKS VALUES (?,?,?,?,?)", new Object[] {top, sub, b[0], b[1], b[2]});
		}
		sql.close();
	}

	/** Walks the menu to an open sub stage and returns the intent MainActivity sends for it. */
	static Intent choose(MainActivity main, int top, int sub) {
		click(main, R.id.main_list, 0);
		click(main, R.id.top_stage_list, top - 1);
		click(main, R.id.sub_stage_list, sub - 1);
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	/** Builds GameActivity from the intent; the test does the host's part: focus and surface. */
	static ActivityController<GameActivity> game(Intent intent) {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		controller.windowFocusChanged(true);
		GameView view = view(controller.get());
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		return controller;
	}

	static GameView view(GameActivity game) {
		return (GameView) ((LinearLayout) game.findViewById(R.id.gameLayout)).getChildAt(0);
	}

	/** A finger on the controller strip. */
	static void touch(GameActivity game, int action, float x) {
		View controller = ((LinearLayout) game.findViewById(R.id.controller)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		controller.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
	}

	/** Runs the game thread in real time and the main looper alongside, until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Reads a private field of the game's own objects. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
