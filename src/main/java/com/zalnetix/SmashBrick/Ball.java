/*
 * Ball moves one ball by elapsed time. move(time) scales timeSpeed by the milliseconds since the
 * previous call, turns the angle into moveX and moveY through setSpeed, and bounces the ball off
 * the left, right and top edges. It returns false once the ball has passed the bottom edge. pause
 * and resume shift moveTime so the paused gap is not counted as movement, and speedUp and
 * speedDown keep timeSpeed between minSpeed and maxSpeed.
 */
package com.zalnetix.SmashBrick;

import java.util.Random;

public class Ball {	
	public float x;
	public float y;
	public float moveX;
	public float moveY;
	public float speed;
	public float timeSpeed;
	public float maxSpeed;
	public float minSpeed;
	public float range;	
	public float angles = 0;	//각도
	public boolean isMove = false;	
	private boolean isPause = false;	
	public int width;
	public int height;
	public int ballNumber = 0;
	public long moveTime;
	public double radian;
	private long pauseTime;
	private Random random = new Random();
	
	public Ball(float x, float y, boolean isMove)
	{
		this.width = GameView.ballRadius * 2;
		this.height = GameView.ballRadius * 2;
		this.x = x;
		this.y = y;
		this.isMove = isMove;		
		
		// timeSpeed is distance per second and grows with screen area; the limits are timeSpeed
		// times 1.3 and timeSpeed divided by 1.3.
		timeSpeed = (GameView.width * GameView.height)/1400.0f;
		maxSpeed = timeSpeed * 1.3f;
		minSpeed = timeSpeed / 1.3f;	
		range = timeSpeed / 5.2f;
		
		angle(0);
	}
	
	public void pause(long pauseTime) {
		if(isMove){
			isPause = true;
			this.pauseTime = pauseTime;
		}
	}
	
	public void resume(long resumeTime) {
		if(isMove){
			if(isPause){
				isPause = false;
				moveTime += (resumeTime - pauseTime);
			}
		}
	}
		
	private void setSpeed() {
		// angles is measured from vertical, so sin gives the horizontal step; moveY keeps its
		// current sign. When moveY is zero, as on the constructor's call, the ball is sent upward.
		double radian = (angles*Math.PI) / 180.0;
		this.moveX = (float) (Math.sin(radian) * this.speed);		
		
		if(moveY > 0)
			this.moveY = (float) (Math.cos(radian) * this.speed);
		else
			this.moveY = -(float) (Math.cos(radian) * this.speed);
	}
	
	public boolean move(long time) {
		if(isMove && !isPause){
			if(y >= GameView.height + GameView.ballRadius)
				return false;
			
			// A gap of 1000 ms or more skips movement but still resets moveTime. For example,
			// timeSpeed 600 and a 16 ms gap give a step of 600/(1000/16) = 9.6 px, capped below
			// ballRadius.
			float delayTime = time - moveTime;
			if(delayTime < 1000)
			{
				this.speed = timeSpeed / (1000f / delayTime);
				
				float max = GameView.ballRadius - 1;
				if(this.speed > max)
					this.speed = max;
				setSpeed();
				
				x += moveX;
				if(x <= GameView.ballRadius) {
					x = GameView.ballRadius;
					// Negating the angle flips the sign of sin, which reverses the horizontal
					// direction.
					angles = -angles;
				}
				
				if(x >= GameView.width - GameView.ballRadius) {
					x = GameView.width - GameView.ballRadius;
					angles = -angles;
				}
				
				y += moveY;
				
				if(y <= GameView.ballRadius) {
					y = GameView.ballRadius;
					// Flipping moveY here lasts, because setSpeed keeps whatever sign moveY
					// already has.
					moveY = -moveY;
				}
			}
			moveTime = time;
		}
		return true;
	}
	
	public void anglePlus(float setAngle) {
		angles += setAngle;
		// A sum of exactly zero is replaced by a random angle of plus or minus 1 to 3 degrees, so
		// the ball never travels straight up or down. The result is then clamped to plus or minus
		// 85.
		if(angles == 0) {
			int r = random.nextInt(2);
			if(r == 0)
				angles = 0 + (random.nextInt(3) + 1);
			else
				angles = 0 - (random.nextInt(3) + 1);
		}
		
		if(angles < -85)
			angles = -85;
		if(angles > 85)
			angles = 85;
				
		setSpeed();
	}
	
	public void angle(float setAngle) {
		angles = setAngle;
		setSpeed();
	}
	
	public boolean speedUp(float setSpeed) {
		// At the cap, speedUp slows the ball instead, and speedDown mirrors this at the floor.
		if(timeSpeed >= maxSpeed) {
			speedDown(setSpeed);
			return false;
		} else {
			timeSpeed = timeSpeed + setSpeed > maxSpeed ? maxSpeed : timeSpeed + setSpeed;
			return true;
		}
	}
	
	public boolean speedDown(float setSpeed) {
		if(timeSpeed <= minSpeed)
		{
			speedUp(setSpeed);
			return false;
		} else {
			timeSpeed = timeSpeed - setSpeed < minSpeed ? minSpeed : timeSpeed - setSpeed;
			return true;
		}
	}
}
