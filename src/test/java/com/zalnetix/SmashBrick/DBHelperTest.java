/*
 * Builds smashbrick.db files of versions 3 to 6 by hand with raw SQL, then opens them through DB
 * to check the upgrade to version 7. Scores and progress survive, the one old brick row gives way
 * to the game's own rows, and top stages 3 and 4 open only when the stage before them is open with
 * all 40 sub stages open. A file below version 4 is not upgraded: DB reports 0, and a dialog shows
 * error_message_version.
 */
package com.zalnetix.SmashBrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Database upgrades: hand-built databases of older versions opened by the game. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	/**
	 * Builds smashbrick.db as an older version left it: top stages up to topStages, the SCORE table,
	 * an old brick row, and NOTBRICKS from version 6 on. Earlier top stages are open and cleared;
	 * the last is open or not as lastTopOpen says, and its sub stages are flagged open up to lastOpen.
	 */
	private static DB old(int version, int topStages, boolean lastTopOpen, int lastOpen) {
		// Goes straight to SQLite rather than through DB, so no create or upgrade step runs while
		// the old layout is written.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("smashbrick.db"), null);
		db.execSQL("CREATE TABLE TOPSTAGE (NUM INTEGER NOT NULL, ISCLEAR INTEGER DEFAULT 0, ISOPEN INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE SUBSTAGE (TOPSTAGENUM INTEGER DEFAULT 1, NUM INTEGER NOT NULL, ISCLEAR INTEGER DEFAULT 0, ISOPEN INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE BRICKS (TOPSTAGENUM INTEGER DEFAULT 1, SUBSTAGENUM INTEGER DEFAULT 1, X TEXT NOT NULL, Y TEXT NOT NULL, BRICKNUM INTEGER DEFAULT 1, SIZENUM INTEGER DEFAULT 2)");
		db.execSQL("CREATE TABLE SCORE (NO INTEGER PRIMARY KEY, SCORE INTEGER NOT NULL, BRICK INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE SETTING (ISSOUND INTEGER DEFAULT 1, ISVIBE INTEGER DEFAULT 1)");
		if (version >= 6) db.execSQL("CREATE TABLE NOTBRICKS (TOPSTAGENUM INTEGER, SUBSTAGENUM INTEGER, X TEXT, Y TEXT, SIZENUM INTEGER)");
		db.execSQL("INSERT INTO SETTING VALUES (?,?)", new Object[] {1, 1});
		db.execSQL("INSERT INTO BRICKS VALUES (?,?,?,?,?,?)", new Object[] {1, 1, "99", "99", 0, 1});
		db.execSQL("INSERT INTO SCORE VALUES (?,?,?)", new Object[] {5, 700, 21});
		db.execSQL("INSERT INTO SCORE VALUES (?,?,?)", new Object[] {9, 300, 8});
		for (int top = 1; top <= topStages; top++) {
			// Every top stage before the last is clear and open; the last is never clear.
			db.execSQL("INSERT INTO TOPSTAGE VALUES (?,?,?)", new Object[] {top, top < topStages ? 1 : 0, top < topStages || lastTopOpen ? 1 : 0});
			for (int sub = 1; sub <= 40; sub++) {
				boolean open = top < topStages || sub <= lastOpen;
				// Only sub stages 1 and 2 of top stage 1 are clear, whatever the version.
				db.execSQL("INSERT INTO SUBSTAGE VALUES (?,?,?,?)", new Object[] {top, sub, top == 1 && sub < 3 ? 1 : 0, open ? 1 : 0});
			}
		}
		// DB compares this stored version with its own 7; the file is closed first so that DB
		// opens it afresh.
		db.setVersion(version);
		db.close();
		return new DB(RuntimeEnvironment.getApplication());
	}

	/**
	 * Top stages are numbered from 1 but listed from index 0.
	 */
	private static boolean open(DB db, int top) {
		return db.getTopStage().get(top - 1).isOpen;
	}

	@Test
	public void version4KeepsScoresAndProgressAndGainsLockedStagesThreeAndFour() {
		DB db = old(4, 2, false, 5);
		assertEquals(7, db.getDatabaseVersion());
		ArrayList<ScoreList> scores = db.score();
		assertEquals(2, scores.size());
		// Score 700 lists first, so row 5 leads.
		assertEquals(5, scores.get(0).rowId);
		assertEquals(700, scores.get(0).score);
		// Rows 5 and 9 already exist, so the next SQLite row id is 10.
		assertEquals(10, db.saveScore(1, 1));
		assertTrue(db.getSubStage(1).get(1).isClear);
		assertTrue(db.getTopStage().get(0).isClear);
		assertTrue(db.getSubStage(2).get(0).isOpen);
		// Top stage 2 is closed here; its sub stages 1 to 5 were written open, but after the
		// upgrade only the first reads open.
		assertFalse(db.getSubStage(2).get(1).isOpen);
		assertEquals(4, db.getTopStageCount());
		assertFalse(open(db, 3));
		assertFalse(open(db, 4));
		// Stage 4 is added with 40 sub stages, the first of them open.
		assertEquals(40, db.getSubStageCount(4));
		assertTrue(db.getSubStage(4).get(0).isOpen);
		// The single old row at 99, 99 gives way to the game's 14 bricks for 1-1, and although
		// version 4 had no NOTBRICKS table, 1-5 now has blocks.
		assertEquals(14, db.bricks(1, 1).size());
		assertFalse(db.notBricks(1, 5).isEmpty());
	}

	@Test
	public void version5OpensStageThreeWhenStageTwoIsAllOpen() {
		// old(5, 2, true, 40) leaves stage 2 open with all 40 of its sub stages open.
		DB db = old(5, 2, true, 40);
		assertEquals(7, db.getDatabaseVersion());
		assertTrue(open(db, 3));
		assertFalse(open(db, 4));
	}

	@Test
	public void version6OpensStageFourWhenStageThreeIsAllOpen() {
		// Version 6 already has NOTBRICKS, and stage 3 is fully open here.
		DB db = old(6, 3, true, 40);
		assertEquals(7, db.getDatabaseVersion());
		assertTrue(open(db, 4));
		assertEquals(2, db.score().size());
	}

	@Test
	public void versionsBelowFourAreRefusedWithARemoveDialog() {
		old(3, 2, true, 40);
		Activity activity = Robolectric.setupActivity(Activity.class);
		// DB is opened from an Activity, where the alert can show, and it reports version 0.
		assertEquals(0, new DB(activity).getDatabaseVersion());
		assertEquals(activity.getString(R.string.error_message_version),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The refused database keeps its version and tables, so the next launch refuses it too.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				activity.getDatabasePath("smashbrick.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(3, db.getVersion());
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "BRICKS"));
		db.close();
	}
}
