/*
 * Plain record of one sub-stage's numbers and whether it is open or cleared.
 */
package com.zalnetix.SmashBrick;

class SubStage
{
  public int topStageNumber;
  public int number;
  public boolean isOpen;
  public boolean isClear;
  
  public SubStage()
  {
    topStageNumber = 0;
    number = 0;
    isOpen = false;
    isClear = false;
  }
}
