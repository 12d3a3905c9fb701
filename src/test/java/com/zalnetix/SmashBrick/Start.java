package com.zalnetix.SmashBrick;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game the way the launcher does: LoadingActivity, then the MainActivity that its
 * loading check starts. Run by name (mvn test -Dtest=Start); it prints the main menu's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/** Launches LoadingActivity and returns the MainActivity it starts, once it has started. */
	static MainActivity launch() throws InterruptedException {
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		Play.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
	}

	@Test
	public void start() throws InterruptedException {
		ListView menu = launch().findViewById(R.id.main_list);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			TextView row = menu.getAdapter().getView(i, null, menu).findViewById(R.id.text);
			System.out.println(row.getText());
		}
	}
}
