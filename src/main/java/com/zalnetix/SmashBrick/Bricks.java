/*
 * Bricks places one brick on the grid from column x and row y. It derives score, durability and a
 * random item drop from brickNumber, and keeps two collision rectangles widened by sideRadius.
 * collisionCountMinus counts hits down and picks the image index.
 */
package com.zalnetix.SmashBrick;

import android.content.Context;
import android.graphics.Rect;

import java.util.Random;

public class Bricks {
	public int x1;
	public int y1;
	public int x2;
	public int y2;
	public int width;
	public int height;
	public int imagesIndex = 0;
	public Rect rect[] = new Rect[2];
	private int totalHitCount;
	public int hitCount = 0;
	public int score;
	public int itemNumber = -1;
	public int brickNumber = 0;
	public int sizeNumber = 0;
	
	public Bricks(Context context, float x, int y, int brickNumber, int sizeNumber, int topStageNumber) {
		this.brickNumber = brickNumber;
		this.sizeNumber = sizeNumber - 1;
		// Width is sizeNumber half-columns. x1 is offset by half a column plus xSpace, and rows
		// start one line below ySpace.
		float w = (float) GameView.lineXWidth / 2;
		this.width = (int)(sizeNumber * w);
		this.height = GameView.lineYHeight;
		this.x1 = (int) (Math.round(GameView.lineXWidth)*x + w + GameView.xSpace);
		this.y1 = this.height * (y + 1) + GameView.ySpace; 
	
		this.x2 = this.x1 + this.width;
		this.y2 = this.y1 + this.height;		
		
		// For example, brickNumber 3 with size 2 scores 4*30/2 = 60.
		score = (brickNumber + 1) * 30 / sizeNumber;
		
		// rect[0] is stretched vertically and rect[1] horizontally, each by sideRadius.
		rect[0] = new Rect(this.x1, this.y1 - GameView.sideRadius, this.x2, this.y2 + GameView.sideRadius); 
		rect[1] = new Rect(this.x1 - GameView.sideRadius, this.y1, this.x2 + GameView.sideRadius, this.y2);
		
		setHitCount(brickNumber);
	
		setItems(brickNumber);
	}
	
	private void setItems(int brickNumber) {
		//아이템 셋팅
		Random rand = new Random();
		// The drop chance is 1 in (6 - brickNumber/2), so brickNumber 0 gives 1/6 and brickNumber
		// 9 gives 1/2. The item split is 30%, 26.5%, 17%, 13%, 12%, 0.5% and 1% for items 0 to 6.
		if(rand.nextInt((6 - (brickNumber / 2))) == 0) { // 높은 단계의 벽돌일수록 아이템이 나올 확률이 높다.
			int r = rand.nextInt(1000) + 1;
			if(r <= 300){
				itemNumber = 0;
			} else if(r <= 565){
				itemNumber = 1;
			} else if(r <= 735){
				itemNumber = 2;
			} else if(r <= 865){
				itemNumber = 3;
			} else if(r <= 985){
				itemNumber = 4;
			} else if(r <= 990){
				itemNumber = 5;
			} else{
				itemNumber = 6;
			}
		}
	}

	private void setHitCount(int brickNumber) {
		//충돌 횟수 셋팅
		switch(brickNumber)
		{
		case 0:
		case 1:
			// hitCount equals brickNumber/2, and unlisted values keep 0. totalHitCount remembers
			// the starting count.
			this.hitCount = 0;
			break;
		case 2:
		case 3:
			this.hitCount = 1;
			break;
		case 4:
		case 5:
			this.hitCount = 2;
			break;
		case 6:
		case 7:
			this.hitCount = 3;
			break;
		case 8:
		case 9:
			this.hitCount = 4;
			break;
		}
		totalHitCount = hitCount;
	}
	
	/**
	 * The index is 3 once no hits remain and 1 right after the first hit.
	 */
	public void imagesIndex(){ 
		//출력 이미지 셋팅
		if(hitCount == 0)
			imagesIndex = 3;
		else if(totalHitCount - 1 == hitCount)
			imagesIndex = 1;
		else if(totalHitCount - 3 == hitCount)
			imagesIndex = 2;
		else
			imagesIndex = 2;
	}
	
	public void collisionCountMinus() {
		if(hitCount > 0){
			--hitCount;
			imagesIndex();
		}
	}
}
