/*
 * Holds the player paddle's position, its scaled bitmaps and its hit rectangles, all derived from
 * GameView grid sizes. x1 works as the paddle's centre. setBump lays every rectangle from x1 -
 * halfWidth to x2 - halfWidth. setSize and move both change geometry and then rebuild the
 * rectangles through setBump, so no caller has to refresh them.
 */
package com.zalnetix.SmashBrick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

public class Paddle
{
  private Context context;
  public int	x1, y1;//좌표
  public int	x2, y2;//좌표
  public int	width, height;//길이
  public int	halfWidth;//길이
  public int	size = 3;//사이즈 3부터시작
  
  /**
   * Offsets of seven equal slices, each width / 15 wide, measured in from either paddle edge.
   */
  private int[]	divideWidth = new int[7];//길이
  public Bitmap[]		images		= new Bitmap[2];//이미지
  public Rect[] rect = new Rect[3];
  /**
   * Fourteen bands along the top edge: seven from the left end inward and seven from the inner
   * side out to the right end.
   */
  public Rect[] rectRadius = new Rect[14];
  
  public int isHit = 0;
  
  /**
   * The context is stored before setSize runs, because setSize needs it to decode the bitmaps.
   */
  public Paddle(Context c)
  {
    context = c;

    x1 = GameView.width / 2;//x1길이를 구한다
    // The top edge sits two rows above the grid's row count, near the bottom of the play area.
    y1 = GameView.ySpace + (GameView.lineYHeight * (GameView.lineYCount - 2));//y1시작점을 구한다
    height = (GameView.lineYHeight);
    y2 = y1 + height;

    setSize(3);
    setBump();
  }

  /**
   * Moves the paddle back to its start point and size 3; setSize then recomputes x2 and the
   * rectangles.
   */
  public void initial() 
  {
    x1 = GameView.width / 2;
    y1 = GameView.ySpace + (GameView.lineYHeight * (GameView.lineYCount - 2));
    setSize(3);
  }

  public void setSize(int s) {
    size = s;
    // The width grows with size in row-height units. For example, size 3 with lineYHeight 30 gives
    // 5 * 30 = 150 and halfWidth 75.
    width = (GameView.lineYHeight*(size+2));
    halfWidth = width/2;
    
    // With width 150, div is 10 and the offsets run 10 to 70. The left bands then cover 0 to 70
    // and the right bands 80 to 150, leaving a middle strip that no band covers.
    int div = width/15;
    for(int i=0; i<7;i++)
    {
      divideWidth[i] = div*(i+1);
    }
 
    // x2 must follow the new width before setBump uses it.
    x2 = x1+width;
    
    // Both images are decoded again at each resize and scaled to the new width, using the
    // 4-bit-per-channel ARGB_4444 config.
    BitmapFactory.Options opt = new BitmapFactory.Options();
    opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
    images[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.paddle0, opt);//패들사진
    images[0] = Bitmap.createScaledBitmap(images[0], width, height, true);//사진 사이즈 재조정
    images[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.paddle1, opt);//패들사진
    images[1] = Bitmap.createScaledBitmap(images[1], width, height, true);//사진 사이즈 재조정
      
    setBump();
  }
    
  private void setBump()
  {
    // Shifting both ends left by halfWidth centres the paddle on x1.
    int _x1 =  x1 - halfWidth;//패들 x축의 절반
    int _x2 = x2 - halfWidth;//패들 x축의 절반
    
    // rect[0] reaches sideRadius beyond the top and bottom, rect[1] reaches beyond the sides, and
    // rect[2] is the exact body.
    rect[0] = new Rect(_x1, y1-GameView.sideRadius, _x2, y2+GameView.sideRadius);
    rect[1] = new Rect(_x1-GameView.sideRadius, y1, _x2+GameView.sideRadius, y2);
    rect[2] = new Rect(_x1, y1, _x2, y2);
    
    // Each band is 2 * sideRadius tall and centred on the top edge y1.
    rectRadius[0] = new Rect(_x1, y1-GameView.sideRadius, _x1+divideWidth[0], y1+GameView.sideRadius);
    rectRadius[1] = new Rect(_x1+divideWidth[0], y1-GameView.sideRadius, _x1+divideWidth[1], y1+GameView.sideRadius);
    rectRadius[2] = new Rect(_x1+divideWidth[1], y1-GameView.sideRadius, _x1+divideWidth[2], y1+GameView.sideRadius);
    rectRadius[3] = new Rect(_x1+divideWidth[2], y1-GameView.sideRadius, _x1+divideWidth[3], y1+GameView.sideRadius);
    rectRadius[4] = new Rect(_x1+divideWidth[3], y1-GameView.sideRadius, _x1+divideWidth[4], y1+GameView.sideRadius);
    rectRadius[5] = new Rect(_x1+divideWidth[4], y1-GameView.sideRadius, _x1+divideWidth[5], y1+GameView.sideRadius);
    rectRadius[6] = new Rect(_x1+divideWidth[5], y1-GameView.sideRadius, _x1+divideWidth[6], y1+GameView.sideRadius);
    
    // The right-hand bands mirror the left ones by measuring back from _x2.
    rectRadius[7] = new Rect(_x2-divideWidth[6], y1-GameView.sideRadius, _x2-divideWidth[5], y1+GameView.sideRadius);
    rectRadius[8] = new Rect(_x2-divideWidth[5], y1-GameView.sideRadius, _x2-divideWidth[4], y1+GameView.sideRadius);
    rectRadius[9] = new Rect(_x2-divideWidth[4], y1-GameView.sideRadius, _x2-divideWidth[3], y1+GameView.sideRadius);
    rectRadius[10] = new Rect(_x2-divideWidth[3], y1-GameView.sideRadius, _x2-divideWidth[2], y1+GameView.sideRadius);
    rectRadius[11] = new Rect(_x2-divideWidth[2], y1-GameView.sideRadius, _x2-divideWidth[1], y1+GameView.sideRadius);
    rectRadius[12] = new Rect(_x2-divideWidth[1], y1-GameView.sideRadius, _x2-divideWidth[0], y1+GameView.sideRadius);
    rectRadius[13] = new Rect(_x2-divideWidth[0], y1-GameView.sideRadius, _x2, y1+GameView.sideRadius);
  }

  /**
   * The given x becomes the new centre, and x2 and every rectangle follow it.
   */
  public void move(int _x1)
  {
    x1 = _x1;//터치된 x1길이를 구한다
    x2 = x1 + width;
    setBump();
  }
}
