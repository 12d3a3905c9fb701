/*
 * Opens a database that DB builds for itself and checks its starting stage layout. It checks that
 * opening and clearing change only the stage named, and that saveScore returns row ids while score
 * lists highest first. It also checks what reads return for a missing stage and after every table
 * is dropped: null for lists, -1 for counts and saves, and false for flags.
 */
package com.zalnetix.SmashBrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DB's rules on a database the game builds itself. */
@RunWith(RobolectricTestRunner.class)
public class DBTest {
	/**
	 * JUnit builds a new test object for each test, so each test gets its own DB.
	 */
	private final DB db = new DB(RuntimeEnvironment.getApplication());

	@Test
	public void aFreshDatabaseOpensOnlyTopStageOneAndEachFirstSubStageAndHoldsEveryStage() {
		ArrayList<TopStage> tops = db.getTopStage();
		assertEquals(4, tops.size());
		for (TopStage top : tops) {
			// Only top stage 1 is open, yet every top stage, closed ones included, has its first
			// sub stage open.
			assertEquals(top.number == 1, top.isOpen);
			ArrayList<SubStage> subs = db.getSubStage(top.number);
			assertEquals(40, subs.size());
			for (SubStage sub : subs) {
				assertEquals(sub.number == 1, sub.isOpen);
				assertFalse(sub.isClear);
				assertFalse(db.bricks(top.number, sub.number).isEmpty());
			}
		}
		assertTrue(db.isSound());
		assertTrue(db.isVibe());
		assertFalse(db.isAllClear());
	}

	@Test
	public void openingAndClearingTouchOnlyTheStageNamed() {
		db.openTopStage(2);
		db.clearTopStage(2);
		db.openSubStage(2, 5);
		db.clearSubStage(2, 5);
		assertTrue(db.getTopStage().get(1).isOpen);
		assertTrue(db.getTopStage().get(1).isClear);
		assertFalse(db.getTopStage().get(2).isOpen);
		SubStage sub = db.getSubStage(2).get(4);
		assertTrue(sub.isOpen && sub.isClear);
		assertFalse(db.getSubStage(2).get(5).isOpen);
		assertFalse(db.getSubStage(3).get(4).isClear);
	}

	@Test
	public void savedScoresGetTheirRowIdAndListHighestFirst() {
		assertTrue(db.score().isEmpty());
		// Row ids count from 1 in the order of saving, whatever the score.
		assertEquals(1, db.saveScore(50, 2));
		assertEquals(2, db.saveScore(400, 9));
		assertEquals(3, db.saveScore(120, 5));
		ArrayList<ScoreList> scores = db.score();
		// The order follows the score: 400 (row 2), then 120 (row 3), then 50 (row 1).
		assertEquals(2, scores.get(0).rowId);
		assertEquals(9, scores.get(0).brick);
		assertEquals(3, scores.get(1).rowId);
		assertEquals(1, scores.get(2).rowId);
	}

	@Test
	public void emptyReadsGiveEmptyResultsAndFailingReadsTheirSentinels() {
		// There is no top stage 9, so reads give empty results rather than failing.
		assertTrue(db.getSubStage(9).isEmpty());
		assertEquals(0, db.getSubStageCount(9));
		assertTrue(db.bricks(9, 9).isEmpty());
		SQLiteDatabase sql = db.getWritableDatabase();
		for (String table : new String[] {"TOPSTAGE", "SUBSTAGE", "BRICKS", "NOTBRICKS", "SCORE", "SETTING"}) {
			// With every table gone, each read below fails and returns its sentinel.
			sql.execSQL("DROP TABLE " + table);
		}
		sql.close();
		assertNull(db.getTopStage());
		assertNull(db.getSubStage(1));
		assertNull(db.score());
		assertNull(db.bricks(1, 1));
		assertNull(db.notBricks(1, 5));
		assertEquals(-1, db.getTopStageCount());
		assertEquals(-1, db.getSubStageCount(1));
		assertEquals(-1, db.saveScore(1, 1));
		assertFalse(db.isSound());
		assertFalse(db.isVibe());
		assertFalse(db.setSound(true));
		assertFalse(db.isAllClear());
	}
}
