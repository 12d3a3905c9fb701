/*
 * Creates and migrates the game's local SQLite store of stage progress, brick layouts, scores and
 * settings. The Android open helper calls onCreate when no database file exists and onUpgrade when
 * the stored version is below 7; both paths end in insertBricks, which empties the two brick
 * tables and refills them by running SQL lines read from four asset files. Progress is kept as 0/1
 * ISOPEN and ISCLEAR flags in TOPSTAGE (four rows) and SUBSTAGE (forty rows per top stage), and
 * the upgrade steps add the top-stage and sub-stage rows that onCreate writes for a fresh store.
 * The held Context serves the asset reads and the dialog shown when a stored database is too old
 * to migrate.
 */
package com.zalnetix.SmashBrick;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Kept for the life of the helper and used for string resources, showing the dialog, starting
	 * the uninstall activity and opening assets.
	 */
	private Context context;

	/**
	 * Passes a null cursor factory and schema version 7; raising that number makes the next open
	 * call onUpgrade with the version stored in the file as oldVersion.
	 */
	public DBHelper(Context context) {
		super(context, "smashbrick.db", null, 7);
		this.context = context;
	}

	/**
	 * Runs only when the file does not exist yet and builds the version-7 layout directly, so it
	 * never goes through the stepwise changes in onUpgrade; the helper wraps it in a transaction
	 * and stores version 7 afterwards.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No primary key or unique constraint, so NUM is unique only because each number is
		// inserted once; a repeated insert would add a second row for the same stage.
		db.execSQL("CREATE TABLE TOPSTAGE (" +
				"NUM INTEGER NOT NULL," +
				"ISCLEAR INTEGER DEFAULT 0," +
				"ISOPEN INTEGER DEFAULT 0);");
		// Rows are identified by the pair (TOPSTAGENUM, NUM) by convention only; the table
		// enforces nothing beyond NUM being present.
		db.execSQL("CREATE TABLE SUBSTAGE (" +
				"TOPSTAGENUM INTEGER DEFAULT 1," +
				"NUM INTEGER NOT NULL," +
				"ISCLEAR INTEGER DEFAULT 0," +
				"ISOPEN INTEGER DEFAULT 0);");
		// X and Y are stored as TEXT; the rows come from the asset statements run in insertBricks,
		// not from this method.
		db.execSQL("CREATE TABLE BRICKS (" +
				"TOPSTAGENUM INTEGER DEFAULT 1," +
				"SUBSTAGENUM INTEGER DEFAULT 1," +
				"X TEXT NOT NULL," +
				"Y TEXT NOT NULL," +
				"BRICKNUM INTEGER DEFAULT 1," +
				"SIZENUM INTEGER DEFAULT 2);");
		db.execSQL("CREATE TABLE NOTBRICKS (" +
				"TOPSTAGENUM INTEGER DEFAULT 1," +
				"SUBSTAGENUM INTEGER DEFAULT 1," +
				"X TEXT NOT NULL," +
				"Y TEXT NOT NULL," +
				"SIZENUM INTEGER DEFAULT 2);");
		// AUTOINCREMENT keeps NO values from being reused after rows are deleted, so NO only
		// grows.
		db.execSQL("CREATE TABLE SCORE (" +
				"NO INTEGER PRIMARY KEY AUTOINCREMENT," +
				"SCORE INTEGER NOT NULL," +
				"BRICK INTEGER NOT NULL);");
		// Meant to hold one row; the defaults of 1 apply only to inserts that leave a column out.
		db.execSQL("CREATE TABLE SETTING (" +
				"ISSOUND INTEGER DEFAULT 1," +
				"ISVIBE INTEGER DEFAULT 1);");
		// Creates the single settings row with both flags set to 1.
		db.execSQL("INSERT INTO SETTING VALUES (1,1);");

		// Only top stage 1 starts open; stages 2 to 4 start closed, and ISCLEAR takes its default
		// of 0 for all four.
		db.execSQL("INSERT INTO TOPSTAGE (NUM,ISOPEN) VALUES (1,1);");
		db.execSQL("INSERT INTO TOPSTAGE (NUM,ISOPEN) VALUES (2,0);");
		db.execSQL("INSERT INTO TOPSTAGE (NUM,ISOPEN) VALUES (3,0);");
		db.execSQL("INSERT INTO TOPSTAGE (NUM,ISOPEN) VALUES (4,0);");

		// In every top stage only sub-stage 1 is inserted with ISOPEN 1; sub-stages 2 to 40 take
		// the default 0, giving 160 rows in all with 4 open.
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM,ISOPEN) VALUES (1,1,1);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,2);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,3);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,4);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,5);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,6);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,7);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,8);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,9);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,10);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,11);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,12);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,13);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,14);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,15);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,16);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,17);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,18);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,19);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,20);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,21);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,22);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,23);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,24);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,25);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,26);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,27);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,28);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,29);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,30);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,31);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,32);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,33);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,34);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,35);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,36);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,37);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,38);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,39);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (1,40);");

		// Same forty-row pattern for top stage 2; its first sub-stage is open even though top
		// stage 2 itself starts closed.
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM,ISOPEN) VALUES (2,1,1);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,2);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,3);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,4);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,5);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,6);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,7);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,8);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,9);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,10);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,11);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,12);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,13);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,14);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,15);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,16);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,17);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,18);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,19);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,20);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,21);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,22);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,23);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,24);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,25);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,26);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,27);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,28);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,29);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,30);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,31);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,32);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,33);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,34);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,35);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,36);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,37);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,38);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,39);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (2,40);");
		
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM,ISOPEN) VALUES (3,1,1);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,2);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,3);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,4);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,5);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,6);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,7);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,8);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,9);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,10);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,11);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,12);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,13);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,14);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,15);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,16);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,17);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,18);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,19);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,20);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,21);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,22);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,23);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,24);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,25);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,26);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,27);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,28);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,29);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,30);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,31);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,32);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,33);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,34);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,35);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,36);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,37);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,38);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,39);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,40);");
		
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM,ISOPEN) VALUES (4,1,1);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,2);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,3);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,4);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,5);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,6);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,7);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,8);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,9);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,10);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,11);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,12);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,13);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,14);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,15);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,16);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,17);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,18);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,19);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,20);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,21);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,22);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,23);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,24);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,25);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,26);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,27);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,28);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,29);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,30);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,31);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,32);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,33);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,34);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,35);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,36);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,37);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,38);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,39);");
		db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,40);");


		// Must come after the CREATE TABLE statements, because insertBricks deletes from and
		// inserts into BRICKS and NOTBRICKS.
		insertBricks(db);
	}

	/**
	 * Runs inside the helper's transaction when the stored version is below 7; if it throws,
	 * nothing it did is kept and the stored version does not change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases older than version 4 are not migrated. This branch changes no table and skips
		// insertBricks. It shows a dialog that cannot be cancelled, whose button opens the
		// uninstall screen for this package and then ends the process, and then fails the open,
		// so the old version stays stored and every later open is refused too.
		if (oldVersion < 4) {
			// show() does not wait for the button, so control reaches the throw below while the
			// dialog is still on screen.
			new AlertDialog.Builder(context)
					.setTitle(
							context.getString(R.string.title_notify))
					.setMessage(
							context.getString(R.string.error_message_version))
					.setCancelable(false)
					.setNegativeButton(
							context.getString(R.string.alert_button_remove),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialoginterface, int i) {

									// Builds a package: URI naming this app's own package;
									// ACTION_DELETE with that URI asks the system to uninstall it.
									Uri uri = Uri.fromParts("package",
											"com.zalnetix.SmashBrick", null);
									Intent it = new Intent(
											Intent.ACTION_DELETE, uri);
									context.startActivity(it);
									// Ends this process right after the uninstall screen is
									// started, so nothing else in the app runs after the button is
									// pressed.
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							}).show();
			throw new SQLiteException("database version " + oldVersion + " is not migrated");

		} else {
			// The three checks are separate ifs, not else-ifs, so they run as a cascade: from
			// version 4 all three steps run, from 5 the last two, and from 6 only the last, each
			// before insertBricks.
			if (oldVersion <= 4) {
				// Copies SCORE into a new table with the same columns, drops the old one and
				// renames the copy; NO values are copied explicitly, so SQLite's AUTOINCREMENT
				// counter continues past the largest copied NO.
				db.execSQL("CREATE TABLE SCORES (" +
						"NO INTEGER PRIMARY KEY AUTOINCREMENT," +
						"SCORE INTEGER NOT NULL," +
						"BRICK INTEGER NOT NULL);");
				db.execSQL("INSERT INTO SCORES SELECT NO, SCORE, BRICK FROM SCORE;");
				db.execSQL("DROP TABLE SCORE;");
				db.execSQL("ALTER TABLE SCORES RENAME TO SCORE;");
			}
			if (oldVersion <= 5) {
				// A count above zero means top stage 2 has a row and that row is closed.
				Cursor cursor = db
						.rawQuery(
								"SELECT ISOPEN FROM TOPSTAGE WHERE NUM = 2 AND ISOPEN = 0",
								null);
				if (cursor.getCount() > 0) {
					// Closes sub-stages 2 to 40 of a closed top stage 2, leaving only its first
					// one open, so the check below cannot see it as fully open.
					db.execSQL("UPDATE SUBSTAGE SET ISOPEN = 0 WHERE TOPSTAGENUM = 2 AND NUM != 1");

				}
				cursor.close();
				// Top stage 3 opens only if no sub-stage of top stage 2 is closed. Example: top
				// stage 2 open with all forty sub-stages at ISOPEN 1 gives a count of 0, so stage
				// 3 is inserted open; one closed sub-stage gives a count of 1 and stage 3 stays
				// closed. If top stage 2 has no sub-stage rows, the count is also 0 and stage 3
				// opens.
				Cursor cursor2 = db
						.rawQuery(
								"SELECT * FROM SUBSTAGE WHERE TOPSTAGENUM = 2 AND ISOPEN = 0",
								null);

				if (cursor2.getCount() > 0) {
					db.execSQL("INSERT INTO TOPSTAGE (NUM,ISOPEN) VALUES (3,0);");
				} else {
					db.execSQL("INSERT INTO TOPSTAGE (NUM,ISOPEN) VALUES (3,1);");
				}
				cursor2.close();

				// The same forty rows that onCreate writes for top stage 3, with only the first
				// open, so an upgraded store has the same layout as a new one.
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM,ISOPEN) VALUES (3,1,1);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,2);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,3);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,4);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,5);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,6);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,7);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,8);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,9);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,10);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,11);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,12);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,13);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,14);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,15);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,16);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,17);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,18);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,19);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,20);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,21);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,22);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,23);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,24);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,25);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,26);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,27);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,28);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,29);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,30);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,31);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,32);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,33);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,34);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,35);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,36);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,37);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,38);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,39);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (3,40);");
				
				// CREATE TABLE fails if the table already exists, so this step relies on version 4
				// and 5 stores not having NOTBRICKS; it has to exist before insertBricks deletes
				// from it.
				db.execSQL("CREATE TABLE NOTBRICKS (" +
						"TOPSTAGENUM INTEGER DEFAULT 1," +
						"SUBSTAGENUM INTEGER DEFAULT 1," +
						"X TEXT NOT NULL," +
						"Y TEXT NOT NULL," +
						"SIZENUM INTEGER DEFAULT 2);");
				
			}
			// Must run after the version-5 step, which adds the top stage 3 rows this query reads.
			// Example from version 4 or 5: that step leaves sub-stages 2 to 40 of stage 3 closed,
			// the count is 39, and top stage 4 is inserted closed.
			if (oldVersion <= 6){
				Cursor cursor = db
						.rawQuery(
								"SELECT * FROM SUBSTAGE WHERE TOPSTAGENUM = 3 AND ISOPEN = 0",
								null);

				if (cursor.getCount() > 0) {
					db.execSQL("INSERT INTO TOPSTAGE (NUM,ISOPEN) VALUES (4,0);");
				} else {
					db.execSQL("INSERT INTO TOPSTAGE (NUM,ISOPEN) VALUES (4,1);");
				}
				cursor.close();
				// Adds top stage 4's forty sub-stages with only the first open, matching onCreate.
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM,ISOPEN) VALUES (4,1,1);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,2);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,3);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,4);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,5);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,6);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,7);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,8);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,9);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,10);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,11);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,12);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,13);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,14);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,15);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,16);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,17);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,18);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,19);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,20);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,21);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,22);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,23);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,24);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,25);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,26);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,27);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,28);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,29);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,30);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,31);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,32);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,33);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,34);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,35);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,36);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,37);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,38);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,39);");
				db.execSQL("INSERT INTO SUBSTAGE (TOPSTAGENUM,NUM) VALUES (4,40);");
			}

			// Runs after every upgrade that passes the version check, so each accepted upgrade
			// replaces all brick rows with the current asset contents.
			insertBricks(db);
		}

	}

	/**
	 * Empties both brick tables and runs every non-blank line of the four stage assets as one SQL
	 * statement each, in file order; a statement cannot span lines.
	 */
	private void insertBricks(SQLiteDatabase db) {

		// Deleting first keeps a second run from duplicating rows, because the asset lines are
		// executed as they stand.
		db.execSQL("DELETE FROM BRICKS;");
		db.execSQL("DELETE FROM NOTBRICKS;");

		InputStreamReader isr = null;
		BufferedReader reader = null;

		String line = null;

		try {
			// The files are read in this fixed order, one after another, within the same database
			// transaction as the caller.
			final String[] INPUT_ASSET_NAMES = {"data/stage1.txt", "data/stage2.txt",
					"data/stage3.txt", "data/stage4.txt"};

			for(int cnt = 0; cnt < INPUT_ASSET_NAMES.length; cnt++){
				// Reads assets through the application context with the platform default charset.
				isr = new InputStreamReader(context.getApplicationContext()
						.getAssets().open(INPUT_ASSET_NAMES[cnt]));
				reader = new BufferedReader(isr);
				// readLine strips the line ending; empty lines are skipped and all other lines are
				// trimmed before they are executed.
				while ((line = reader.readLine()) != null) {
					if (!line.equals(""))
						db.execSQL(line.trim());
				}
				// Closing the BufferedReader also closes the InputStreamReader under it, so each
				// file is released before the next one opens.
				reader.close();
			}

		} catch (Exception e) {
			// Any failure, such as a missing asset or a statement SQLite rejects, stops the
			// remaining lines and files but is not rethrown, so onCreate or onUpgrade still
			// completes and keeps the rows inserted so far.
			e.printStackTrace();

		} finally {
			// Only the last file's reader can still be open here, for example when a read or
			// statement failed mid-file; closing an already closed reader has no effect, and
			// errors on close are ignored.
			if (isr != null)
				try {
					isr.close();
				} catch (Exception ee) {
				}
			// Closes the outer reader as well, in case the InputStreamReader close above threw
			// before releasing it.
			if (reader != null)
				try {
					reader.close();
				} catch (Exception ee) {
				}
		}
	}
}
