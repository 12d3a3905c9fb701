/*
 * Exercises the path from the loading screen into MainActivity's menu, a ViewFlipper whose pages
 * the tests index: 0 the main menu, 1 top stages, 2 sub stages, 3 scores, 4 items. Main list rows
 * 0 to 4 lead to stages, scores, items, the store and quit. Tests check that loading builds the
 * version 7 database or fails with a dialog, and that closed stages ignore clicks. They also check
 * that settings toggle both icons and saved flags, and that a failing read leaves the menu in
 * place with a toast.
 */
package com.zalnetix.SmashBrick;

import static com.zalnetix.SmashBrick.Play.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Loading, the main menu, stages, scores, items, More Apps and leaving. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Returns the page index of the menu's flipper.
	 */
	private static int shown(MainActivity main) {
		return ((ViewFlipper) main.findViewById(R.id.viewFlipper)).getDisplayedChild();
	}

	/**
	 * Builds the view for row position from the adapter and reads one TextView in it by id.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id that the ImageView's drawable was loaded from.
	 */
	private static int icon(MainActivity main, int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void loadingBuildsTheDatabaseAndOpensTheMenu() throws InterruptedException {
		MainActivity main = Start.launch();
		DB db = new DB(main);
		// Start.launch goes through loading, after which the database is at version 7 with 4 top
		// stages and bricks for 1-1.
		assertEquals(7, db.getDatabaseVersion());
		assertEquals(4, db.getTopStageCount());
		assertFalse(db.bricks(1, 1).isEmpty());
		assertEquals(5, ((ListView) main.findViewById(R.id.main_list)).getCount());
	}

	@Test
	public void theLoadingDotsStopOnceLoadingIsDone() throws InterruptedException {
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
		Play.waitFor(loading.get()::isFinishing);
		loading.pause().stop().destroy();
		ViewGroup content = loading.get().findViewById(android.R.id.content);
		// The dots view is the first child of the first child of the layout under content.
		View dots = ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
		Play.idle(1000);
		// After the activity is destroyed and 1 s passes, no message 0 waits on the dots' handler,
		// so the animation has stopped.
		assertFalse(((Handler) Play.field(dots, "mHandler")).hasMessages(0));
	}

	@Test
	public void loadingGivesUpWithAQuitDialogAndIgnoresBack() throws InterruptedException {
		// A directory at the database's path keeps the database from being created, so loading
		// fails.
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("smashbrick.db").mkdirs());
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		// Back during loading is ignored, and the activity does not finish.
		loading.onBackPressed();
		Play.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(loading.getString(R.string.alert_message_loading_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Loading gave up, so no menu is started.
		assertNull(shadowOf(loading).getNextStartedActivity());
		assertFalse(loading.isFinishing());
	}

	@Test
	public void menuShowsTheAdAndTogglesSoundAndVibration() throws InterruptedException {
		MainActivity main = Start.launch();
		DB db = new DB(main);
		assertTrue(((LinearLayout) main.findViewById(R.id.admob)).getChildAt(0) instanceof AdView);
		// Sound and vibration start on, so the icons start as on.
		assertEquals(R.drawable.sound_on, icon(main, R.id.sound));
		main.findViewById(R.id.sound).performClick();
		main.findViewById(R.id.vibe).performClick();
		assertFalse(db.isSound());
		assertFalse(db.isVibe());
		assertEquals(R.drawable.sound_off, icon(main, R.id.sound));
		assertEquals(R.drawable.vibe_off, icon(main, R.id.vibe));
		// A second click turns vibration back on.
		main.findViewById(R.id.vibe).performClick();
		assertTrue(db.isVibe());
		assertEquals(R.drawable.vibe_on, icon(main, R.id.vibe));
	}

	@Test
	public void onlyOpenStagesReactAndAnOpenSubStageStartsTheGame() throws InterruptedException {
		MainActivity main = Start.launch();
		click(main, R.id.main_list, 0);
		ListView top = main.findViewById(R.id.top_stage_list);
		// Top stage rows read "TOP STAGE n", and on a fresh database only the first is open.
		assertEquals("TOP STAGE 2", text(top, 1, R.id.text));
		click(main, R.id.top_stage_list, 1);
		// Clicking the closed stage 2 leaves page 1 showing.
		assertEquals(1, shown(main));
		click(main, R.id.top_stage_list, 0);
		assertEquals(2, shown(main));
		assertEquals(40, ((ListView) main.findViewById(R.id.sub_stage_list)).getCount());
		// Sub stage 2 is closed, so no game starts.
		click(main, R.id.sub_stage_list, 1);
		assertNull(shadowOf(main).getNextStartedActivity());
		click(main, R.id.sub_stage_list, 0);
		// Sub stage 1 starts GameActivity for a result, with the stage in its topStage and
		// subStage extras.
		Intent game = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(1, game.getIntExtra("topStage", 0));
		assertEquals(1, game.getIntExtra("subStage", 0));
	}

	@Test
	public void scoresShowHighestFirstWithTheirBricks() throws InterruptedException {
		MainActivity main = Start.launch();
		DB db = new DB(main);
		// The scores are saved out of order, yet the list shows 900 first.
		db.saveScore(120, 4);
		db.saveScore(900, 30);
		click(main, R.id.main_list, 1);
		assertEquals(3, shown(main));
		ListView list = main.getListView();
		assertEquals(2, list.getCount());
		assertEquals("900", text(list, 0, R.id.score));
		assertEquals("30", text(list, 0, R.id.brick));
		assertEquals("120", text(list, 1, R.id.score));
	}

	@Test
	public void itemsScreenShowsEachItemWithItsPicture() throws InterruptedException {
		MainActivity main = Start.launch();
		click(main, R.id.main_list, 2);
		assertEquals(4, shown(main));
		ListView list = main.findViewById(R.id.item_list);
		assertEquals(7, list.getCount());
		for (int i = 0; i < 7; i++) {
			ImageView image = list.getAdapter().getView(i, null, list).findViewById(R.id.item_image);
			// Item i expects drawable i0 + i and string item0 + i, so the test relies on those
			// resource ids being consecutive.
			assertEquals(R.drawable.i0 + i, shadowOf(image.getDrawable()).getCreatedFromResId());
			assertEquals(main.getString(R.string.item0 + i), text(list, i, R.id.item_info));
		}
	}

	@Test
	public void moreAppsAsksTheStoreAndDoesNothingWithoutOne() throws InterruptedException {
		MainActivity main = Start.launch();
		click(main, R.id.main_list, 3);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store intent uses the market scheme.
		assertEquals("market", store.getData().getScheme());
		// From here Robolectric checks started intents against installed activities; none resolves
		// the store intent, so the click starts nothing and the menu stays on page 0.
		shadowOf(main.getApplication()).checkActivities(true);
		click(main, R.id.main_list, 3);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(0, shown(main));
	}

	@Test
	public void backWalksBackToTheMenuThenAsksAndQuitLeaves() throws InterruptedException {
		MainActivity main = Start.launch();
		click(main, R.id.main_list, 0);
		click(main, R.id.top_stage_list, 0);
		// Back goes from sub stages to top stages, then to the menu, then asks whether to quit.
		main.onBackPressed();
		assertEquals(1, shown(main));
		main.onBackPressed();
		assertEquals(0, shown(main));
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button closes the dialog and keeps the app running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Play.idle(0);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		// Row 4 of the main menu quits.
		click(main, R.id.main_list, 4);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aFailingStageReadShowsAnErrorAndStaysOnTheMenu() throws InterruptedException {
		MainActivity main = Start.launch();
		SQLiteDatabase sql = new DB(main).getWritableDatabase();
		// With TOPSTAGE gone the stage read fails, so the menu shows error_topstage and stays on
		// page 0.
		sql.execSQL("DROP TABLE TOPSTAGE");
		sql.close();
		click(main, R.id.main_list, 0);
		assertEquals(main.getString(R.string.error_topstage), ShadowToast.getTextOfLatestToast());
		assertEquals(0, shown(main));
	}
}
