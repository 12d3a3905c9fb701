package com.zalnetix.SmashBrick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Items {
	public Bitmap images;
	public int number;
	public int x1;
	public int y1;
	public int x2;
	public int y2;
	public long moveTime;
	public float speed;
	public int radius;
	
	private Bitmap[] animationImages=new Bitmap[6];
	private int imgNum=0;
	private int loop=0;
	private float timeSpeed;
	
	public Items(Context context, int x, int y, int number, float speed) {
		// timeSpeed is in pixels per second. With height 800 and speed 2 it is 400, so the item
		// crosses half the screen each second.
		timeSpeed=GameView.height/speed;
		radius=(int)((GameView.lineYHeight/2.5f));
		this.number=number;
		x1=x;
		y1=y;
		x2=x1+GameView.lineYHeight;
		y2=y1+GameView.lineYHeight;
		// item images are consecutive drawable resources from i0, indexed by item number
		int id=R.drawable.i0+number;
		BitmapFactory.Options options=new BitmapFactory.Options();
		// ARGB_4444 uses half the memory of ARGB_8888 per frame.
		options.inPreferredConfig=Bitmap.Config.ARGB_4444;
		images=BitmapFactory.decodeResource(context.getResources(), id, options);
		if(images!=null) {
			// Four frames grow by 2 px each. With radius 10 their sizes are 20, 22, 24 and 26.
			for(int i=0; i<=3; i++) {
						animationImages[i]=Bitmap.createScaledBitmap(images, radius*2+(i*2), radius*2+(i*2), false);
			}
			// Slots 4 and 5 reuse frames 2 and 1, so the cycle 0,1,2,3,2,1 pulses in and out.
			animationImages[4]=animationImages[2];
			animationImages[5]=animationImages[1];
			images=animationImages[0];
		}
	}
	
	public boolean move(long currentTime) {
		if(y1<GameView.height) {
			loop++;
			// The frame advances on every third move call.
			if(loop%3==0) {
				imgNum++;
				if(imgNum>5){
					imgNum=0;
				}
				images=animationImages[imgNum];
			}
			
			final float delta=currentTime-moveTime;
			// Gaps of one second or more, such as the first call or after a pause, move nothing.
			// The time is still updated.
			if(delta<1000.0f) {
				// This is timeSpeed*delta/1000. With 400 px/s and delta 16 the step is 6.4, which
				// truncates to 6 when added to the int y1. A step under one pixel returns before
				// the time is updated, so the time adds up until a whole pixel is due.
				speed=timeSpeed/(1000/delta);
				if(speed<1)return true;
				// The step is capped at ballRadius-1.
				if(speed>GameView.ballRadius-1)speed=GameView.ballRadius-1;
				y1+=speed;
				y2=y1+GameView.lineYHeight;
			}
			moveTime=currentTime;
			// The return value is false once the item's top reaches the screen height.
			return true;
		} else
			return false;
	}
	
	public void recycle() {
		for(int i=0; i<animationImages.length; i++) {
			animationImages[i].recycle();
		}
		images.recycle();
	}
}
