/*
 * Immutable row and column pair; PatternView stores one per selected cell, in order, and hands the
 * list to its listener.
 */
package com.dalsafen.customview;

/**
 * One cell of the 3x3 lock grid: i is its row and j its column, each 0 to 2.
 */
public class PatternPoint {
	private final int cellI;
	private final int cellJ;

	public PatternPoint(int i, int j) {
		cellI = i;
		cellJ = j;
	}

	public int getCellI() {
		return cellI;
	}

	public int getCellJ() {
		return cellJ;
	}
}
