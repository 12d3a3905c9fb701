/*
 * Plain record of a row id, score and brick count, all starting at zero.
 */
package com.zalnetix.SmashBrick;

class ScoreList
{
  public int rowId, score, brick;

  public ScoreList()
  {
    rowId = 0;
    score = 0;
    brick = 0;
  }
}
