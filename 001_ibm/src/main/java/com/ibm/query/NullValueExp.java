package com.ibm.query;

/**
 * The NULL literal.
 */
public class NullValueExp extends ValueExp {

	public String toString() {
		return "NULL";
	}
}
