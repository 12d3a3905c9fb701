/*
 * Controller is a View that forwards each touch event to GameView.onTouch after sleeping 16 ms on
 * the calling thread, which spaces out touch handling.
 */
package com.zalnetix.SmashBrick;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class Controller extends View implements View.OnTouchListener {
	GameView gameView;
	
	public Controller(Context context, GameView gameView) {
		super(context);
		this.gameView = gameView;
		setOnTouchListener(this);
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
		}		
		return gameView.onTouch(event);
	}
}
