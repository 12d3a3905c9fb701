/*
 * BonusBall loads the ball image at 4 px less than one row height. It places the image at x = 2 on
 * the last grid row, lineYHeight*(lineYCount-1)+ySpace. recycle frees the bitmap, which must not
 * be drawn afterward.
 */
package com.zalnetix.SmashBrick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BonusBall {
	public Bitmap images;
	public float x;
	public float y;
	public int width;
	public int height;
	
	public BonusBall(Context context)
	{
		this.width = GameView.lineYHeight - 4;
		this.height = GameView.lineYHeight - 4;
		this.x = 2;
		this.y = GameView.lineYHeight * GameView.lineYCount - GameView.lineYHeight + GameView.ySpace;
		
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.ARGB_4444;
		// ARGB_4444 halves memory per pixel before the image is scaled to width by height.
		images = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball0,op);
		images = Bitmap.createScaledBitmap(images, width, height, true);
	}

	public void recycle() {
		images.recycle();
	}
}
