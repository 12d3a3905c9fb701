/*
 * Wraps the game's SQLite storage behind small methods. Each public method other than the
 * constructor opens a database through the inherited helper, runs its statements, copies any rows
 * into plain objects and closes the database in finally, so no connection is kept between calls.
 * Settings live in SETTING, stage progress in TOPSTAGE and SUBSTAGE keyed by top number and sub
 * number, level layouts in BRICKS and NOTBRICKS, and results in SCORE. Errors are swallowed and
 * turned into sentinels: false for booleans, null for lists, -1 for counts and saveScore, and 0
 * for the version, so callers must test for these instead of catching exceptions.
 */
package com.zalnetix.SmashBrick;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DB extends DBHelper {

	public DB ( Context context ) {

		// Nothing is opened here; every method gets its own handle from getReadableDatabase or
		// getWritableDatabase and closes it before returning.
		super( context );
	}

	/**
	 * @eg 데이터 베이스 버전 읽기
	 */
	public int getDatabaseVersion( ) {

		SQLiteDatabase db = null;

		int intRet = 0;

		try {

			db = getReadableDatabase( );
			// Reads the version number stored in the SQLite file itself; a failure also yields 0,
			// so a caller can't tell an error from a database reporting version 0.
			intRet = db.getVersion( );
		}
		catch ( Exception e ) {

			intRet = 0;
		}
		finally {

			// Closing in finally releases the handle even when the query threw; an exception from
			// close is ignored so it can't replace the value already chosen.
			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

		}

		return intRet;
	}

	/**
	 * @eg 설정 : 사운드
	 */
	public boolean setSound( boolean isSound ){

		SQLiteDatabase db = null;

		boolean boolRet = true;

		try {

			db = getWritableDatabase( );

			// There is no WHERE clause, so every row in SETTING is updated and the table works as
			// one settings row; true is stored as 1 and false as 0, which isSound reads back with
			// a zero test.
			db.execSQL( "UPDATE SETTING SET ISSOUND = ?", new String [] { isSound ? "1" : "0" } );
		}
		catch ( Exception e ) {

			// false tells the caller the write did not happen, including when the database could
			// not be opened.
			boolRet = false;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

		}

		return boolRet;
	}

	/**
	 * @eg 설정 : 진동
	 */
	public boolean setVibe( boolean isVibe ) {
		
		SQLiteDatabase db = null;

		boolean boolRet = true;

		try {

			db = getWritableDatabase( );

			db.execSQL( "UPDATE SETTING SET ISVIBE = ?", new String [] { isVibe ? "1" : "0" } );
		}
		catch ( Exception e ) {

			boolRet = false;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

		}

		return boolRet;
	}

	/**
	 * @eg 설정 : 사운드 정보
	 */
	public boolean isSound() {
		
		SQLiteDatabase db = null;
		
		Cursor cur = null;
		
		// Starting at true means an empty SETTING table reports sound on, while an exception below
		// reports it off.
		boolean boolRet = true;
		
		try {
			
			db = getReadableDatabase();
			
			cur = db.rawQuery("SELECT ISSOUND FROM SETTING", null);
			
			if(cur.getCount() > 0) {
				// If several rows exist, each one overwrites the result, so the last row read
				// decides the value.
				while(cur.moveToNext()) {
					int temp = cur.getInt(0);
					// Only 0 means off; any other stored number, such as 1 or 2, means on.
					if(temp == 0) {
						boolRet = false;
					}
					else {
						boolRet = true;
					}
				}
			}
		}
		catch ( Exception e ) {

			boolRet = false;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

			if ( cur != null ) {
				try {
					cur.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					cur = null;
				}
			}
		}

		return boolRet;
	}

	/**
	 * @eg 설정 : 진동 정보
	 */
	public boolean isVibe( ) {
		
		SQLiteDatabase db = null;
		
		Cursor cur = null;
		
		// As in isSound: no rows gives true, an exception gives false, and the last row read
		// decides.
		boolean boolRet = true;
		
		try {
			
			db = getReadableDatabase();
			
			cur = db.rawQuery("SELECT ISVIBE FROM SETTING", null);
			
			if(cur.getCount() > 0) {
				while(cur.moveToNext()) {
					int temp = cur.getInt(0);
					if(temp == 0) {
						boolRet = false;
					}
					else {
						boolRet = true;
					}
				}
			}
		}
		catch ( Exception e ) {

			boolRet = false;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

			if ( cur != null ) {
				try {
					cur.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					cur = null;
				}
			}

		}

		return boolRet;
	}
	
	/**
	 * @eg 상단 스테이지 정보
	 */
	public ArrayList<TopStage> getTopStage() {

		SQLiteDatabase db = null;

		Cursor cur = null;

		ArrayList<TopStage> stages = null;

		TopStage stage = null;

		try {
			stages = new ArrayList<TopStage>();

			db = getReadableDatabase();

			//NUM, ISCLEAR, ISOPEN
			cur = db.rawQuery("SELECT * FROM TOPSTAGE ORDER BY NUM ASC", null);

			// The indices below follow the table's column order because the query uses SELECT *; a
			// row (2, 0, 1) becomes stage 2, not cleared, open.
			if(cur.getCount() > 0) {
				while(cur.moveToNext()) {
					stage = new TopStage();

					stage.number = cur.getInt(0);
					stage.isClear = cur.getInt(1) == 0 ? false : true;
					stage.isOpen = cur.getInt(2) == 0 ? false : true;

					stages.add(stage);
				}
			}
		}
		catch ( Exception e ) {

			// null marks a failure, while an empty table gives an empty list, so callers must tell
			// the two apart.
			stages = null;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

			if ( cur != null ) {
				try {
					cur.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					cur = null;
				}
			}

		}

		return stages;
	}
	
	/**
	 * @eg 하단 스테이지 정보
	 */
	public ArrayList<SubStage> getSubStage(int topNum) {
		
		SQLiteDatabase db = null;
		
		Cursor cur = null;
		
		ArrayList<SubStage> stages = null;
		
		SubStage stage = null;
		
		try {
			stages = new ArrayList<SubStage>();
			
			db = getReadableDatabase();
			
			//TOPSTAGENUM, NUM, ISCLEAR, ISOPEN
			cur = db.rawQuery("SELECT * FROM SUBSTAGE WHERE TOPSTAGENUM = ? ORDER BY NUM ASC", new String [] { Integer.toString(topNum) });
			
			// Only sub stages of the given top stage are returned, ordered by their own number; a
			// row (1, 3, 1, 1) becomes top 1, sub 3, cleared and open.
			if(cur.getCount() > 0) {
				while(cur.moveToNext()) {
					stage = new SubStage();
					
					stage.topStageNumber = cur.getInt(0);
					stage.number = cur.getInt(1);
					stage.isClear = cur.getInt(2) == 0 ? false : true;
					stage.isOpen = cur.getInt(3) == 0 ? false : true;
					
					stages.add(stage);
				}
			}
		}
		catch ( Exception e ) {

			// null on failure; a top number with no sub stages gives an empty list.
			stages = null;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

			if ( cur != null ) {
				try {
					cur.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					cur = null;
				}
			}

		}

		return stages;
	}
	
	/**
	 * @eg 상단 스테이지 개수
	 */
	public int getTopStageCount() {
		
		SQLiteDatabase db = null;
		
		Cursor cur = null;
		
		int intRet = -1;
		
		try {
			
			db = getReadableDatabase();
			
			cur = db.rawQuery("SELECT * FROM TOPSTAGE", null);
			
			// The count is the number of rows returned, so an empty table gives 0 and only an
			// error gives -1.
			intRet = cur.getCount();
		}
		catch ( Exception e ) {

			intRet = -1;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

			if ( cur != null ) {
				try {
					cur.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					cur = null;
				}
			}

		}

		return intRet;
	}
	
	/**
	 * @eg 하단 스테이지 개수
	 */
	public int getSubStageCount(int topNum) {
		
		SQLiteDatabase db = null;
		
		Cursor cur = null;
		
		int intRet = -1;
		
		try {
			
			db = getReadableDatabase();
			
			cur = db.rawQuery("SELECT * FROM SUBSTAGE WHERE TOPSTAGENUM = ?", new String [] { Integer.toString(topNum) });
			
			// Counts only the sub stages whose TOPSTAGENUM equals topNum; an unknown top number
			// gives 0, not -1.
			intRet = cur.getCount();
		}
		catch ( Exception e ) {

			intRet = -1;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

			if ( cur != null ) {
				try {
					cur.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					cur = null;
				}
			}

		}
		
		return intRet;
	}
	
	/**
	 * @eg 기록 리스트
	 */
	public ArrayList<ScoreList> score() {
		
		SQLiteDatabase db = null;
		
		Cursor cur = null;
		
		ArrayList<ScoreList> LIST = null;
		
		ScoreList score = null;
		
		try {
			LIST = new ArrayList<ScoreList>();
			
			db = getReadableDatabase();
			
			//NO, SCORE, BRICK
			cur = db.rawQuery("SELECT NO,SCORE,BRICK FROM SCORE ORDER BY SCORE DESC", null);
			
			// Rows arrive highest score first, so index 0 of the list is the best record; rowId is
			// taken from the NO column.
			if(cur.getCount() > 0) {
				while(cur.moveToNext()) {
					score = new ScoreList();
					
					score.rowId = cur.getInt(0);
					score.score = cur.getInt(1);
					score.brick = cur.getInt(2);
					
					LIST.add(score);
				}
			}
		}
		catch ( Exception e ) {

			LIST = null;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

			if ( cur != null ) {
				try {
					cur.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					cur = null;
				}
			}

		}

		return LIST;
	}
	
	/**
	 * @eg 전체 스테이지 클리어
	 */
	public boolean isAllClear() {
		
		SQLiteDatabase db = null;
		
		Cursor cur = null;
		
		boolean boolRet = true;
		
		try {
			
			db = getReadableDatabase();
			
			//(Top)TOPSTAGENUM, (Sub)NUM, ISCLEAR, ISOPEN
			cur = db.rawQuery("SELECT * FROM SUBSTAGE WHERE ISCLEAR = 0", null);
			
			// Only SUBSTAGE is checked and TOPSTAGE flags are ignored; with no uncleared rows the
			// result is true, which also holds when SUBSTAGE is empty.
			if(cur.getCount() > 0) {
				boolRet = false;
			}
			else {
				boolRet = true;
			}
		}
		catch ( Exception e ) {

			// A read error reports not all cleared rather than all cleared.
			boolRet = false;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

			if ( cur != null ) {
				try {
					cur.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					cur = null;
				}
			}

		}
		
		return boolRet;
	}

	/**
	 * @eg 벽돌 쌓기
	 */
	public ArrayList<BrickData> bricks(int topStageIndex,int subStageIndex) {
		
		SQLiteDatabase db = null;
		
		Cursor cur = null;
		
		ArrayList<BrickData> LIST = null;
		
		BrickData brick = null;
		
		try {
			LIST = new ArrayList<BrickData>();
			
			db = getReadableDatabase();
			
			//TOPSTAGENUM, SUBSTAGENUM, x, y, BRICKNUMBER, SIZETYPE
			cur = db.rawQuery("SELECT * FROM BRICKS WHERE TOPSTAGENUM = ? AND SUBSTAGENUM = ?", new String [] { Integer.toString(topStageIndex), Integer.toString(subStageIndex) });
			
			// Returns the layout for one top and sub stage pair; x is read as a float and y as an
			// int, in the table's column order given by SELECT *.
			if(cur.getCount() > 0) {
				while(cur.moveToNext()) {
					brick = new BrickData();
					
					brick.topStageNumber = cur.getInt(0);
					brick.subStageNumber = cur.getInt(1);
					brick.x = cur.getFloat(2);
					brick.y = cur.getInt(3);
					brick.brickNumber = cur.getInt(4);
					brick.sizeNumber = cur.getInt(5);
					
					LIST.add(brick);
				}
			}
		}
		catch ( Exception e ) {

			// null on failure; a stage with no bricks gives an empty list.
			LIST = null;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

			if ( cur != null ) {
				try {
					cur.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					cur = null;
				}
			}

		}
		
		return LIST;
	}
	
	/**
	 * @eg 벽돌 외 블록
	 */
	public ArrayList<NotBrickData> notBricks(int topStageIndex,int subStageIndex) {

		SQLiteDatabase db = null;

		Cursor cur = null;

		ArrayList<NotBrickData> LIST = null;

		NotBrickData notBrick = null;

		try {
			LIST = new ArrayList<NotBrickData>();

			db = getReadableDatabase();

			//TOPSTAGENUM, SUBSTAGENUM, x, y, SIZETYPE
			cur = db.rawQuery("SELECT * FROM NOTBRICKS WHERE TOPSTAGENUM = ? AND SUBSTAGENUM = ?", new String [] { Integer.toString(topStageIndex), Integer.toString(subStageIndex) });

			if(cur.getCount() > 0) {
				while(cur.moveToNext()) {
					notBrick = new NotBrickData();

					// Same layout read as bricks, but these rows have no brick number, so column 4
					// holds the size type.
					notBrick.topStageNumber = cur.getInt(0);
					notBrick.subStageNumber = cur.getInt(1);
					notBrick.x = cur.getFloat(2);
					notBrick.y = cur.getInt(3);
					notBrick.sizeNumber = cur.getInt(4);

					LIST.add(notBrick);
				}
			}
		}
		catch ( Exception e ) {

			LIST = null;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

			if ( cur != null ) {
				try {
					cur.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					cur = null;
				}
			}

		}

		return LIST;
	}

	/**
	 * @eg 기록 저장
	 */
	public int saveScore(int score,int brick) {
		
		SQLiteDatabase db = null;
		
		Cursor cur = null;
		
		int intRet = -1;
		
		try {
			
			db = getWritableDatabase();
			
			// The insert must run before the ROWID query below, which reads the largest ROWID and
			// takes it as the new record's id.
			db.execSQL("INSERT INTO SCORE (SCORE,BRICK) VALUES (?,?)", new String [] { Integer.toString(score), Integer.toString(brick) });

			//마지막 필드 ROWID
			cur = db.rawQuery("SELECT ROWID FROM SCORE ORDER BY ROWID DESC LIMIT 1", null);
			
			if(cur.getCount() > 0) {
				cur.moveToNext();
				// If the insert succeeded but this read failed, the method still returns -1 even
				// though the score is stored.
				intRet = cur.getInt(0);
			}
		}
		catch ( Exception e ) {

			intRet = -1;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

			if ( cur != null ) {
				try {
					cur.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					cur = null;
				}
			}

		}

		return intRet;
	}
	
	/**
	 * @eg 상단 스테이지 클리어
	 */
	public boolean clearTopStage(int topStageNumber) {
		
		SQLiteDatabase db = null;
		
		boolean boolRet = true;
		
		try {
			
			db = getWritableDatabase();
			
			// An UPDATE that matches no NUM is not an error, so an unknown stage number still
			// returns true.
			db.execSQL("UPDATE TOPSTAGE SET ISCLEAR = 1 WHERE NUM = ?", new String [] { Integer.toString(topStageNumber) });
		}
		catch ( Exception e ) {

			boolRet = false;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

		}
		
		return boolRet;
	}
	
	/**
	 * @eg 상단 스테이지 오픈
	 */
	public boolean openTopStage(int topStageNumber) {
		
		SQLiteDatabase db = null;
		
		boolean boolRet = true;
		
		try {
			
			db = getWritableDatabase();
			
			// Only ever sets ISOPEN to 1; no method here closes a stage again.
			db.execSQL("UPDATE TOPSTAGE SET ISOPEN = 1 WHERE NUM = ?", new String [] { Integer.toString(topStageNumber) });
		}
		catch ( Exception e ) {

			boolRet = false;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

		}
		
		return boolRet;
	}
	
	/**
	 * @eg 하단 스테이지 클리어
	 */
	public boolean clearSubStage(int topStageNumber,int subStageNumber) {
		
		SQLiteDatabase db = null;
		
		boolean boolRet = true;
		
		try {
			
			db = getWritableDatabase();
			
			//TOPSTAGENUM, NUM, ISCLEAR, ISOPEN
			db.execSQL("UPDATE SUBSTAGE SET ISCLEAR = 1 WHERE TOPSTAGENUM = ? AND NUM = ?", new String [] { Integer.toString(topStageNumber), Integer.toString(subStageNumber) });
		}
		catch ( Exception e ) {

			boolRet = false;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

		}
		
		return boolRet;
	}
	
	/**
	 * @eg 하단 스테이지 오픈
	 */
	public boolean openSubStage(int topStageNumber,int subStageNumber) {
		
		SQLiteDatabase db = null;
		
		boolean boolRet = true;
		
		try {
			
			db = getWritableDatabase();
			
			//TOPSTAGENUM, NUM, ISCLEAR, ISOPEN
			db.execSQL("UPDATE SUBSTAGE SET ISOPEN = 1 WHERE TOPSTAGENUM = ? AND NUM = ?", new String [] { Integer.toString(topStageNumber), Integer.toString(subStageNumber) });
		}
		catch ( Exception e ) {

			boolRet = false;
		}
		finally {

			if ( db != null ) {
				try {
					db.close( );
				}
				catch ( Exception exception ) {
				}
				finally {
					db = null;
				}
			}

		}
		
		return boolRet;
	}
	
}
