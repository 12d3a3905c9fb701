/*
 * Plain data holder for stage numbers, a size number and an x, y position.
 */
package com.zalnetix.SmashBrick;

class NotBrickData {
	public int topStageNumber;
	public int subStageNumber;
	public int sizeNumber;
	public float x;
	public int y;
}
