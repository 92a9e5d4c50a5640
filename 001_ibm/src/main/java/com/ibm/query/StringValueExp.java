package com.ibm.query;

public class StringValueExp extends ValueExp {
	String val;

	public StringValueExp(String v) {
		val = v;
	}

	public String getValue() {
		return val;
	}

	public String toString() {
		return "'" + val + "'";
	}
}
