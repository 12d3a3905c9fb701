package com.zalnetix.SmashBrick;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Message's rule: a new message cancels the old timeout and stays for its own full time. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	@Test
	public void theLatestMessageStaysForItsFullDelay() {
		Message message = new Message(RuntimeEnvironment.getApplication(), 100);
		message.setMessage("Stage 1 - 1", 30, 2000);
		Play.idle(1500);
		message.setMessage("Game Over!", 40, 1500);
		Play.idle(1000);
		assertTrue(message.isOutput);
		Play.idle(600);
		assertFalse(message.isOutput);
	}
}
