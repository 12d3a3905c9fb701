/*
 * Checks how a brick's kind and size set its hit count, score and width, and which picture it
 * shows after each hit.
 */
package com.zalnetix.SmashBrick;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** Bricks' rules: hit counts and score by kind and size, and the picture after hits. */
public class BricksTest {
	@Before
	public void board() {
		GameView.lineXWidth = 20;
		GameView.lineYHeight = 10;
		GameView.sideRadius = 4;
	}

	@Test
	public void hitCountAndScoreFollowKindAndSize() {
		for (int kind = 0; kind < 10; kind++) {
			for (int size = 1; size <= 3; size++) {
				Bricks brick = new Bricks(null, 2.5f, 3, kind, size, 1);
				assertEquals(kind / 2, brick.hitCount);
				// This is integer division: kind 9 at size 2 gives 300 / 2 = 150.
				assertEquals((kind + 1) * 30 / size, brick.score);
				assertEquals(size - 1, brick.sizeNumber);
				assertEquals(size * 10, brick.width);
			}
		}
	}

	@Test
	public void thePictureChangesWithEachHitUntilTheLast() {
		Bricks brick = new Bricks(null, 0, 1, 9, 2, 1);
		// Kind 9 starts with 4 hits, and these are the pictures it shows after each one.
		int[] pictures = {1, 2, 2, 3};
		for (int picture : pictures) {
			brick.collisionCountMinus();
			assertEquals(picture, brick.imagesIndex);
		}
		brick.collisionCountMinus();
		assertEquals(0, brick.hitCount);
		Bricks once = new Bricks(null, 0, 1, 2, 2, 1);
		once.collisionCountMinus();
		// Kind 2 starts with one hit, so a single hit jumps straight to picture 3.
		assertEquals(3, once.imagesIndex);
	}
}
