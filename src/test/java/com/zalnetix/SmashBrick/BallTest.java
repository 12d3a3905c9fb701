/*
 * Checks Ball's timing, angle, speed and wall rules against static GameView fields that the
 * @Before method sets again for each test. Each test starts from launched, which returns a ball
 * whose clock already began at 1000 ms. Expected positions follow from 100 px a second, so every
 * 10 ms moves the ball 1 px.
 */
package com.zalnetix.SmashBrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Ball's rules on a 280 x 500 board with a 10 px radius: its speed is 100 px a second. */
public class BallTest {
	@Before
	public void board() {
		GameView.width = 280;
		GameView.height = 500;
		GameView.ballRadius = 10;
	}

	/** A launched ball whose clock has started at 1000 ms. */
	private static Ball launched(float x, float y, float angle) {
		Ball ball = new Ball(x, y, true);
		ball.angle(angle);
		ball.move(1000);
		return ball;
	}

	@Test
	public void aPauseDoesNotCountAsElapsedTime() {
		Ball ball = launched(140, 300, 0);
		ball.pause(1050);
		assertTrue(ball.move(1400));
		// While paused, move still returns true but leaves y at 300.
		assertEquals(300, ball.y, 0.001f);
		ball.resume(5050);
		ball.move(5050);
		// Only the 50 ms before the pause count, which is 5 px up from 300; the 4000 ms spent
		// paused add nothing.
		assertEquals(295, ball.y, 0.01f);
	}

	@Test
	public void stepsAreCappedAndLongGapsMoveNothing() {
		Ball ball = launched(140, 300, 0);
		ball.move(1200);
		// 200 ms would be 20 px, yet the ball rises only 9.
		assertEquals(291, ball.y, 0.01f);
		ball.move(2200);
		// A 1000 ms gap moves the ball not at all.
		assertEquals(291, ball.y, 0.01f);
	}

	@Test
	public void anglesStayWithin85AndNeverStayAtZero() {
		Ball ball = launched(140, 300, 80);
		ball.anglePlus(20);
		// 80 + 20 = 100 is held at 85, and 85 - 200 = -115 is held at -85.
		assertEquals(85, ball.angles, 0);
		ball.anglePlus(-200);
		assertEquals(-85, ball.angles, 0);
		ball.angle(-3);
		ball.anglePlus(3);
		// -3 + 3 would give 0, which the ball does not keep.
		assertTrue(ball.angles != 0 && Math.abs(ball.angles) <= 3);
	}

	@Test
	public void speedChangesTurnBackAtTheirLimits() {
		Ball ball = launched(140, 300, 0);
		assertTrue(ball.speedUp(20));
		assertTrue(ball.speedUp(20));
		// 130 is 100 × 1.3; one more step of 20 would pass it, so speedUp returns false and steps
		// back to 110.
		assertEquals(130, ball.timeSpeed, 0.01f);
		assertFalse(ball.speedUp(20));
		assertEquals(110, ball.timeSpeed, 0.01f);
		ball.speedDown(40);
		assertFalse(ball.speedDown(5));
		// The expected value is 100 / 1.3 + 5, about 81.92.
		assertEquals(100 / 1.3f + 5, ball.timeSpeed, 0.01f);
	}

	@Test
	public void wallsBounceTheBallAndTheBottomLosesIt() {
		Ball left = launched(12, 300, -45);
		left.move(1050);
		// 50 ms is 5 px along the diagonal; x stops at the radius, 10, and the angle's sign flips.
		assertEquals(10, left.x, 0);
		assertEquals(45, left.angles, 0);
		Ball right = launched(268, 300, 45);
		right.move(1050);
		// The right wall stands at 280 - 10 = 270.
		assertEquals(270, right.x, 0);
		assertEquals(-45, right.angles, 0);
		Ball top = launched(140, 12, 0);
		top.move(1050);
		assertEquals(10, top.y, 0);
		assertTrue(top.moveY > 0);
		// At the bottom, move returns true from 509 but false from 510, which is the height plus
		// the radius.
		assertTrue(launched(140, 509, 0).move(1050));
		assertFalse(launched(140, 510, 0).move(1050));
	}
}
