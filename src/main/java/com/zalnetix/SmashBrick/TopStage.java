/*
 * Record of one top-level stage, with its number, open and cleared flags, and its list of
 * sub-stages.
 */
package com.zalnetix.SmashBrick;

import java.util.ArrayList;

class TopStage
{
  public int number;
  public ArrayList<SubStage> SUBSTAGE;
  public boolean isOpen;
  public boolean isClear;
  
  public TopStage()
  {
    SUBSTAGE = new ArrayList<SubStage>();
    number = 0;
    isOpen = false;
    isClear = false;
  }
}
