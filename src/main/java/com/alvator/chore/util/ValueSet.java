/*
 * Pairs an int value with a position, both set directly.
 */
package com.alvator.chore.util;

class ValueSet {
	public int value;
	public int pos;
}
