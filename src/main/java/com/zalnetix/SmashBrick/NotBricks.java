/*
 * Builds the pixel bounds of one grid-aligned block from a column, a row and a size counted in
 * half columns, then keeps two hit rectangles: one stretched up and down by sideRadius, one
 * stretched left and right.
 */
package com.zalnetix.SmashBrick;

import android.content.Context;
import android.graphics.Rect;

class NotBricks
{
  public int x1, x2;
  public int y1, y2;
  
  public int width, height;//너비와 높이
  public int sizeNumber = 0;//각형에 따른 사이즈
  public Rect[] rect = new Rect[2];///히트판을 2가지 방법으로 했다
  
  public NotBricks(Context c, float x, int y, int size)
  {
    sizeNumber = size - 1;
    float halfWidth = (float)GameView.lineXWidth / 2;//반 폭을 구한다
    // Width is size half columns, so size 2 gives exactly one full column.
    width = (int)(size * halfWidth);//가로길이를 구한다
    height = GameView.lineYHeight;//높이

    x1 = (int)(halfWidth + GameView.xSpace + (Math.round(GameView.lineXWidth) * x));
    // Row y sits one row lower than ySpace plus y rows, because of the y + 1.
    y1 = GameView.ySpace + (height * (y + 1));
    
    x2 = x1 + width;
    y2 = y1 + height;

    rect[0] = new Rect(x1, y1 - GameView.sideRadius, x2, y2 + GameView.sideRadius);
    rect[1] = new Rect(x1 - GameView.sideRadius, y1, x2 + GameView.sideRadius, y2);
  }
}
