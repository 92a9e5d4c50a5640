package com.ibm.query;

import com.ibm.cim.UnsignedInt64;

import java.math.BigInteger;

/**
 * An integer value; one made from an UnsignedInt64 keeps its full value as a BigInteger.
 */
public class NumericValue extends ValueExp {
	long val;
	BigInteger big = null;

	public NumericValue(long v) {
		val = v;
	}

	public NumericValue(UnsignedInt64 v) {
		big = v.bigIntValue();
		val = v.longValue();
	}

	public boolean isBigValue() {
		return big != null;
	}

	public BigInteger bigValue() {
		return (big != null)?big:BigInteger.valueOf(val);
	}

	public long longValue() {
		return val;
	}

	public String toString() {
		return (big != null)?big.toString():Long.toString(val);
	}
}
