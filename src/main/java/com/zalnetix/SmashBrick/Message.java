/*
 * Holds one on-screen text line with its paint and position, and hides it after a delay.
 * setMessage centres the text horizontally on GameView.width, sets isOutput and schedules a
 * handler message that clears it.
 */
package com.zalnetix.SmashBrick;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;

// Message
public class Message {
	private Context context;
	
	public Paint paint = new Paint();
	public String message = "";
	public int x;
	public int y;
	public boolean isOutput = false;

	public Message(Context context, int y) {
		this.context = context;
		this.y = y;
		
		paint.setAntiAlias(true);
		paint.setColor(0xBBFFFFFF);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setShadowLayer(4, 1, 1, Color.BLACK);
	}
	
	public void setMessage(String message, int size, long delayTime) {
		// Cancels any pending hide, so a newer message gets its full delayTime.
		removeMessageHandler.removeMessages(0);
		
		this.message = message;
		paint.setTextSize(DipToInt(size));
		int textWidth = (int)(paint.measureText(this.message));
		// For example, a width of 480 and text 200 px wide give x = 140.
		x = GameView.width / 2 - textWidth / 2;
		isOutput = true;
		
		removeMessageHandler.sendEmptyMessageDelayed(0, delayTime);
	}
	
	// Remove Message
    private Handler removeMessageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			isOutput = false;
		}
    };
	
	public int DipToInt(float number) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, context.getResources().getDisplayMetrics());
	}
}
