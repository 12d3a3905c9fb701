/*
 * Checks Paddle's width for each size and the layout of its hit zones on a 300 px board, where the
 * width is 30 + 15 × size.
 */
package com.zalnetix.SmashBrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paddle's rules on a 300 px wide board with 15 px rows: size 3 is 75 px wide, centred at 150. */
@RunWith(RobolectricTestRunner.class)
public class PaddleTest {
	private Paddle paddle;

	@Before
	public void board() {
		GameView.width = 300;
		GameView.lineYHeight = 15;
		GameView.ySpace = 0;
		GameView.sideRadius = 4;
		paddle = new Paddle(RuntimeEnvironment.getApplication());
	}

	@Test
	public void sizesSetTheWidthAndItsPictures() {
		assertEquals(75, paddle.width);
		// Size 5 gives 30 + 75 = 105 and size 0 gives 30; the pictures and the rect are resized to
		// match.
		paddle.setSize(5);
		assertEquals(105, paddle.width);
		assertEquals(105, paddle.images[1].getWidth());
		paddle.setSize(0);
		assertEquals(30, paddle.width);
		assertEquals(30, paddle.rect[2].width());
	}

	@Test
	public void fourteenZonesSpanTheTopEdgeFromEndToEndWithAGapInTheMiddle() {
		// Centred at 200, the body starts at 200 - 37 = 163, since half of 75 in integers is 37.
		paddle.move(200);
		Rect body = paddle.rect[2];
		assertEquals(163, body.left);
		assertEquals(540, body.top);
		Rect[] zones = paddle.rectRadius;
		assertEquals(body.left, zones[0].left);
		assertEquals(body.right, zones[13].right);
		for (int i = 0; i < 14; i++) {
			assertEquals(5, zones[i].width());
			// Each zone reaches sideRadius, 4 px, above and below the body's top at 540.
			assertEquals(536, zones[i].top);
			assertEquals(544, zones[i].bottom);
			if (i != 6 && i != 13) assertEquals(zones[i].right, zones[i + 1].left);
		}
		// 14 zones of 5 px cover 70 of the 75 px, and the other 5 px lie between zones 6 and 7.
		assertTrue(zones[6].right < zones[7].left);
	}
}
