/*
 * Plain holder for one brick's grid position, type, stage numbers and size.
 */
package com.zalnetix.SmashBrick;

class BrickData {
	public int y;
	public float x;
	public int brickNumber;
	public int topStageNumber;
	public int subStageNumber;
	public int sizeNumber;
}
