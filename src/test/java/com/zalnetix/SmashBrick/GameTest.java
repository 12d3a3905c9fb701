/*
 * Drives whole games through Robolectric. play walks the menu into one sub stage whose brick and
 * block rows were replaced first. The game thread then runs in real time while Play.waitFor pumps
 * the main looper. Finger positions and rows follow the layout in the class comment, so a brick at
 * column 6 sits over the paddle at 160 and a ball launched from there hits it. Tests read the
 * view's private lists and change them only while holding the surface holder's lock; every
 * GameView created is stopped after each test.
 */
package com.zalnetix.SmashBrick;

import static com.zalnetix.SmashBrick.Play.click;
import static com.zalnetix.SmashBrick.Play.field;
import static com.zalnetix.SmashBrick.Play.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Play, items, losing, clearing and pause on the default screen: the game area is 320 x 340, so
 * columns are 21 px, rows 8 px, the paddle's top is at 324 and its centre at 160; column 6 of a
 * wide brick lies above it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Holds every GameView a test creates, including those made by a restart, so that stopGames
	 * can end all their threads.
	 */
	private final ArrayList<GameView> views = new ArrayList<>();
	private MainActivity main;
	private Intent intent;
	private ActivityController<GameActivity> controller;

	@After
	public void stopGames() {
		for (GameView view : views) view.stopGame();
	}

	/** Launches the app, arranges one sub stage, opens it and starts its game from the menu. */
	private GameActivity play(int top, int sub, int[][] bricks, int[][] blocks) throws InterruptedException {
		main = Start.launch();
		DB db = new DB(main);
		// The stage must be open before the menu walk, since only open stages react to a click.
		db.openTopStage(top);
		db.openSubStage(top, sub);
		// The stage's rows are replaced after opening it and before the game loads it.
		Play.stage(db, top, sub, bricks, blocks);
		intent = Play.choose(main, top, sub);
		controller = Play.game(intent);
		GameActivity game = controller.get();
		views.add(Play.view(game));
		return game;
	}

	private static boolean paused(GameView view) {
		long now = android.os.SystemClock.uptimeMillis();
		// A view that returns false for a touch down is taken to be paused.
		return !view.onTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private void returnToMenu(GameActivity game) {
		assertTrue(game.isFinishing());
		// Hands the finished game's result to MainActivity as the system would, so that the menu
		// reacts to it.
		shadowOf(main).receiveResult(intent, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
	}

	@Test
	public void thePaddleFollowsTheFingerAndTheBallBreaksABrickForItsScore() throws InterruptedException {
		// A brick at column 1, row 30, kind 2, size 3 takes one hit and is worth (2 + 1) × 30 / 3
		// = 30.
		GameActivity game = play(1, 1, new int[][] {{1, 30, 2, 3}}, new int[0][]);
		GameView view = Play.view(game);
		// Moving to x 48 and lifting places the paddle under column 1 and launches the ball.
		touch(game, MotionEvent.ACTION_MOVE, 48);
		touch(game, MotionEvent.ACTION_UP, 48);
		DB db = new DB(game);
		int next = db.bricks(1, 2).size();
		// Clearing 1-1 loads 1-2; waiting for 1-2's brick count shows the new stage has loaded,
		// not only that the number changed.
		Play.waitFor(() -> view.subStageNumber == 2 && ((ArrayList<?>) field(view, "bricks")).size() == next);
		Score score = field(view, "score");
		assertEquals(30, score.score);
		assertEquals(1, score.brick);
		// Clearing saves progress: 1-1 is marked clear and 1-2 open.
		assertTrue(db.getSubStage(1).get(0).isClear);
		assertTrue(db.getSubStage(1).get(1).isOpen);
	}

	@Test
	public void clearingSubStage40OpensTheNextTopStageAtItsFirstSubStage() throws InterruptedException {
		// A kind 0, size 3 brick at column 6 sits over the paddle: it has no hit count and gives
		// 30 / 3 = 10 points.
		GameActivity game = play(1, 40, new int[][] {{6, 30, 0, 3}}, new int[0][]);
		GameView view = Play.view(game);
		touch(game, MotionEvent.ACTION_UP, 160);
		DB db = new DB(game);
		int next = db.bricks(2, 1).size();
		// Sub stage 40 is the last of a top stage, so the game moves on to 2-1.
		Play.waitFor(() -> view.topStageNumber == 2 && ((ArrayList<?>) field(view, "bricks")).size() == next);
		assertEquals(1, view.subStageNumber);
		assertTrue(db.getTopStage().get(1).isOpen);
	}

	@Test
	public void aStageFromTheFilesShowsItsBricksAndBlocksWhereTheFilesPutThem() throws InterruptedException {
		main = Start.launch();
		DB db = new DB(main);
		db.openSubStage(1, 5);
		GameActivity game = Play.game(Play.choose(main, 1, 5)).get();
		GameView view = Play.view(game);
		views.add(view);
		ArrayList<BrickData> rows = db.bricks(1, 5);
		ArrayList<Bricks> bricks = field(view, "bricks");
		assertEquals(rows.size(), bricks.size());
		for (int i = 0; i < rows.size(); i++) {
			// Column 6 gives (int) (21 × 6 + 12.5) = 138, and row y lies at 8 × (y + 1) + 36.
			assertEquals((int) (21 * rows.get(i).x + 12.5f), bricks.get(i).x1);
			assertEquals(8 * (rows.get(i).y + 1) + 36, bricks.get(i).y1);
		}
		NotBrickData block = db.notBricks(1, 5).get(0);
		NotBricks placed = ((ArrayList<NotBricks>) field(view, "notBricks")).get(0);
		assertEquals((int) (21 * block.x + 12.5f), placed.x1);
		assertEquals(8 * (block.y + 1) + 36, placed.y1);
	}

	/**
	 * Drops item n on the still paddle, on its left end for even n and its right end for odd n, and
	 * waits until the running game has caught it: a catch must not shrink the paddle's reach.
	 */
	private static void drop(GameActivity game, GameView view, int n) throws InterruptedException {
		Paddle paddle = field(view, "paddle");
		// An even n lands at the paddle's left edge and an odd n lands lineYHeight short of its
		// right edge, so both ends must catch.
		int x = n % 2 == 0 ? paddle.x1 - paddle.halfWidth : paddle.x1 + paddle.halfWidth - GameView.lineYHeight;
		// The item is added under the holder's lock, as is every change made here to the running
		// game's lists.
		synchronized (view.getHolder()) {
			ArrayList<Items> items = field(view, "items");
			items.add(new Items(game, x, paddle.y1, n, 2));
		}
		Play.waitFor(() -> ((ArrayList<?>) field(view, "items")).isEmpty());
	}

	@Test
	public void caughtItemsChangeSpeedPaddleBallsSparesAndBricks() throws InterruptedException {
		// Kind 9 at column 13 starts with 4 hits, and kind 0 at column 6 waits over the paddle.
		GameActivity game = play(1, 1, new int[][] {{13, 1, 9, 1}, {6, 30, 0, 3}}, new int[0][]);
		GameView view = Play.view(game);
		Ball ball = ((ArrayList<Ball>) field(view, "ball")).get(0);
		float speed = ball.timeSpeed;
		drop(game, view, 0);
		// Item 0 changes the ball's speed.
		assertNotEquals(speed, ball.timeSpeed, 0.01f);
		drop(game, view, 1);
		// Item 1 moves the paddle one size away from 3, in either direction.
		assertEquals(1, Math.abs(((Paddle) field(view, "paddle")).size - 3));
		drop(game, view, 3);
		// Items 3 and 4 set ballNumber to 1 and then 2.
		assertEquals(1, ball.ballNumber);
		drop(game, view, 4);
		assertEquals(2, ball.ballNumber);
		drop(game, view, 5);
		// Item 5 leaves five spare balls.
		assertEquals(5, ((ArrayList<?>) field(view, "bonusBall")).size());
		drop(game, view, 6);
		ArrayList<Bricks> bricks = field(view, "bricks");
		// Item 6 takes the kind 9 brick from 4 hits to 3.
		assertEquals(3, bricks.get(0).hitCount);
		// The launched ball breaks the brick above the paddle; its item falls and adds a ball.
		synchronized (view.getHolder()) {
			// This is set under the lock because the game thread is running.
			bricks.get(1).itemNumber = 2;
		}
		touch(game, MotionEvent.ACTION_UP, 160);
		// Item 2, dropped by the broken brick, brings a second ball into play.
		Play.waitFor(() -> ((ArrayList<?>) field(view, "ball")).size() == 2);
	}

	@Test
	public void lostBallsUseSparesThenGameOverSavesAndMarksTheScore() throws InterruptedException {
		// The size 3 block at column 6, row 33 lies at y = 8 × 34 + 36 = 308, above the paddle's
		// top at 324.
		GameActivity game = play(1, 1, new int[][] {{13, 1, 0, 1}}, new int[][] {{6, 33, 3}});
		GameView view = Play.view(game);
		View pause = game.findViewById(R.id.pause_view);
		ArrayList<?> spares = field(view, "bonusBall");
		// Each life launches from 160, moves the paddle to x 0, then waits about a second; this
		// repeats up to 8 times, until the pause view shows.
		for (int life = 0; life < 8 && pause.getVisibility() != View.VISIBLE; life++) {
			touch(game, MotionEvent.ACTION_UP, 160);
			touch(game, MotionEvent.ACTION_MOVE, 0);
			for (int t = 0; t < 50; t++) {
				Thread.sleep(20);
				Play.idle(20);
			}
			// One lost ball leaves three spares.
			if (life == 0) assertEquals(3, spares.size());
		}
		assertEquals(View.VISIBLE, pause.getVisibility());
		// Game over shows flipper child 1, with this game's row in red at the top of the scores.
		assertEquals(1, ((ViewFlipper) game.findViewById(R.id.viewFlipper)).getDisplayedChild());
		ListView scores = game.getListView();
		TextView row = scores.getAdapter().getView(0, null, scores).findViewById(R.id.score);
		assertEquals(Color.RED, row.getCurrentTextColor());
		// The red row is the one whose id the view holds.
		assertEquals(view.rowId, new DB(game).score().get(0).rowId);

		// Restage builds a new GameView on the same sub stage and hides the pause view.
		game.findViewById(R.id.restage).performClick();
		GameView again = Play.view(game);
		views.add(again);
		assertNotSame(view, again);
		assertEquals(1, again.subStageNumber);
		assertEquals(View.GONE, pause.getVisibility());

		game.findViewById(R.id.back).performClick();
		// Back finishes the game, and the menu returns to its first page.
		returnToMenu(game);
		assertEquals(0, ((ViewFlipper) main.findViewById(R.id.viewFlipper)).getDisplayedChild());
	}

	@Test
	public void anExtraBallCaughtAsTheLastBallIsLostStillEndsTheGame() throws InterruptedException {
		GameActivity game = play(1, 1, new int[][] {{13, 1, 0, 1}}, new int[0][]);
		GameView view = Play.view(game);
		Paddle paddle = field(view, "paddle");
		ArrayList<Items> items = field(view, "items");
		synchronized (view.getHolder()) {
			((ArrayList<?>) field(view, "bonusBall")).clear();
			Ball ball = ((ArrayList<Ball>) field(view, "ball")).get(0);
			ball.isMove = true;
			// A ball below the height plus the radius is lost, as BallTest shows; with no spares
			// left, this is the last ball.
			ball.y = GameView.height + GameView.ballRadius;
			// An extra ball item lands on the paddle's left end at the same time.
			items.add(new Items(game, paddle.x1 - paddle.halfWidth, paddle.y1, 2, 2));
		}
		Play.waitFor(() -> game.findViewById(R.id.pause_view).getVisibility() == View.VISIBLE);
		// The item is gone and the game still ends.
		assertTrue(items.isEmpty());
	}

	@Test
	public void clearingTheLastStageSavesTheScoreAndTheMenuShowsIt() throws InterruptedException {
		// Clearing 4-40, the last stage, finishes the activity; the 10 points show on the menu's
		// score page, child 3.
		GameActivity game = play(4, 40, new int[][] {{6, 30, 0, 3}}, new int[0][]);
		touch(game, MotionEvent.ACTION_UP, 160);
		Play.waitFor(game::isFinishing);
		returnToMenu(game);
		assertEquals(3, ((ViewFlipper) main.findViewById(R.id.viewFlipper)).getDisplayedChild());
		ListView scores = main.getListView();
		assertEquals("10", ((TextView) scores.getAdapter().getView(0, null, scores).findViewById(R.id.score)).getText());
		assertTrue(new DB(main).getSubStage(4).get(39).isClear);
	}

	@Test
	public void backLeavingAndScreenOffPauseAndThePauseMenuWorks() throws InterruptedException {
		GameActivity game = play(1, 1, new int[][] {{13, 1, 0, 1}}, new int[0][]);
		GameView view = Play.view(game);
		View pause = game.findViewById(R.id.pause_view);
		// Back pauses rather than leaves, and row 0 of the pause menu resumes.
		game.onBackPressed();
		assertEquals(View.VISIBLE, pause.getVisibility());
		assertTrue(paused(view));
		click(game, R.id.pause_list, 0);
		assertEquals(View.GONE, pause.getVisibility());
		assertFalse(paused(view));
		// Pausing the activity also pauses the game.
		controller.pause();
		assertEquals(View.VISIBLE, pause.getVisibility());
		assertTrue(paused(view));
		controller.resume();
		click(game, R.id.pause_list, 0);

		// Screen off reaches the game as a broadcast, and idle lets it be delivered.
		game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Play.idle(0);
		assertEquals(View.VISIBLE, pause.getVisibility());
		assertTrue(paused(view));

		// The pause menu's sound button saves to the database and also sets the static
		// GameView.isSound.
		game.findViewById(R.id.sound).performClick();
		assertFalse(new DB(game).isSound());
		assertFalse(GameView.isSound);
		// Row 1 starts an ACTION_VIEW intent; row 2 ends the game with RESULT_OK and a result of
		// 0.
		click(game, R.id.pause_list, 1);
		assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
		click(game, R.id.pause_list, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		assertEquals(0, shadowOf(game).getResultIntent().getIntExtra("result", -1));
		assertTrue(game.isFinishing());
		controller.pause().stop().destroy();
		// Destroying the activity releases its wake lock.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
