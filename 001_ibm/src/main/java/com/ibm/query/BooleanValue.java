/*
 * Query value holding a boolean, built from either a primitive or a Boolean object.
 */
package com.ibm.query;

public class BooleanValue extends ValueExp {
	boolean val;

	public BooleanValue(boolean v) {
		val = v;
	}

	public boolean getValue() {
		return val;
	}

	public BooleanValue(java.lang.Boolean v) {
		val = v.booleanValue();
	}

	public String toString() {
		return String.valueOf(val);

	}
}
