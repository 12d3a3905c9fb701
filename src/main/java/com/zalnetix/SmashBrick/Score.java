/*
 * Keeps the running brick count and score, plus the text and screen positions used to draw the
 * brick, score and stage labels with one white, shadowed paint from the bundled font.
 */
package com.zalnetix.SmashBrick;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class Score
{
  public Paint paint;

  //아래의 이것들은 현재 수치이다
  public int brick = 0;
  public int score = 0;
  
  /**
   * These strings are built once from the starting values and are only refreshed by the setters
   * below.
   */
  public String brickMessage = 	"Brick " + brick;
  public String scoreMessage = 	"Score " + score;
  public String stageMessage = 	"Stage 0-0";
  
  public int stageX, stageY;//좌표
  public int scoreX, scoreY;//좌표
  public int brickX, brickY;//좌표
  
  public Score(Context context)
  {
  	// The text size is a bit under half a column width.
  	int fontSize = (int)(GameView.lineXWidth/2.2F);//글자 크기
    
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(Color.WHITE);
    paint.setTextSize(fontSize);
    paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/04b_30.ttf"));
    paint.setShadowLayer(4, 1, 1, Color.BLACK);
    
    brickX = 3;//x, y좌표
    scoreX = (int)(GameView.width / 3.5F);
    // Right-aligns the stage label with a 3-pixel margin. It is measured with the final typeface,
    // so it must come after setTypeface.
    stageX = GameView.width - (int)(paint.measureText(stageMessage))-3;
    stageY = fontSize + 3;//x, y좌표
    scoreY = fontSize + 3;
    brickY = fontSize + 3;
  }

  public void setBrick()
  {
    // Pre-increment counts first, so brick 4 becomes "Brick 5".
    brickMessage = "Brick " + (++brick);
  }

  public void setScore(int s)
  {
    // s is added to the total, not assigned.
    score = score+s;
    scoreMessage = "Score " + score;
  }

  public void setStage(int topStage, int subStage)
  {
    stageMessage = "Stage " + topStage + "-" + subStage;
    // The label's width changes with its digits, so its x position is measured again.
    stageX = GameView.width - (int)(paint.measureText(stageMessage)) - 3;
  }
}
