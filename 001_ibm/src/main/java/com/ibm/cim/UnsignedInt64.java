/*
 * Wraps a BigInteger held between 0 and 2^64-1. Both constructors assign value before checking
 * range, because the check calls compareTo(BigInteger), which reads value. Overloads taking
 * UnsignedInt64 wrap their result in a new instance, so an out-of-range result throws
 * NumberFormatException. BigInteger overloads return raw, unchecked results.
 */
package com.ibm.cim;

import java.io.Serializable;
import java.math.BigInteger;

public class UnsignedInt64 extends Number implements Serializable, Comparable
{

	public static final BigInteger MAX_VALUE = new BigInteger("18446744073709551615");
	public static final BigInteger MIN_VALUE = new BigInteger("0");
	private BigInteger value;

	public UnsignedInt64(BigInteger y)
	{
		value = new BigInteger(y.toByteArray());
		// MIN_VALUE and MAX_VALUE select compareTo(BigInteger), which compares the new value
		// against each bound.
		if (!(compareTo(MIN_VALUE) >= 0) || !(compareTo(MAX_VALUE) <= 0))
			throw new NumberFormatException("Not an unsigned 64 bit integer");
		else
			return;
	}

	public UnsignedInt64(String y) throws NumberFormatException
	{
		value = new BigInteger(y);
		if (!(compareTo(MIN_VALUE) >= 0) || !(compareTo(MAX_VALUE) <= 0))
		{
			throw new NumberFormatException("Not an unsigned 64 bit integer");
		} else
		{
			value = value.and(new BigInteger("ffffffffffffffff", 16));
			return;
		}
	}

	public BigInteger abs()
	{
		return value.abs();
	}

	public BigInteger add(BigInteger y)
	{
		return value.add(y);
	}

	public UnsignedInt64 add(UnsignedInt64 y)
	{
		// The sum is range-checked by the constructor, so MAX_VALUE plus 1 throws
		// NumberFormatException.
		return new UnsignedInt64(value.add(y.bigIntValue()));
	}

	public BigInteger and(BigInteger y)
	{
		return value.and(y);
	}

	public UnsignedInt64 and(UnsignedInt64 y)
	{
		return new UnsignedInt64(value.and(y.bigIntValue()));
	}

	public int compareTo(BigInteger y)
	{
		return value.compareTo(y);
	}

	public int compareTo(UnsignedInt64 y)
	{
		return value.compareTo(y.bigIntValue());
	}

	public int compareTo(Object y)
	{
		if (y instanceof UnsignedInt64)
		{
			return compareTo((UnsignedInt64) y);
		} else
		{
			// Non-UnsignedInt64 arguments go to BigInteger's own compareTo, which throws
			// ClassCastException unless y is a BigInteger.
			return ((Comparable) value).compareTo(y);
		}
	}

	public double doubleValue()
	{
		return value.doubleValue();
	}

	public boolean equals(Object y)
	{
		if (y instanceof UnsignedInt64)
		{
			return value.equals(((UnsignedInt64) y).value);
		} else
		{
			return false;
		}
	}

	public float floatValue()
	{
		return value.floatValue();
	}

	public int hashCode()
	{
		return value.hashCode();
	}

	public int intValue()
	{
		// Keeps only the low 32 bits, so 4294967296 gives 0.
		return value.intValue();
	}

	public long longValue()
	{
		// Values above Long.MAX_VALUE wrap negative, so MAX_VALUE gives -1.
		return value.longValue();
	}

	public BigInteger max(BigInteger y)
	{
		return value.max(y);
	}

	public UnsignedInt64 max(UnsignedInt64 y)
	{
		return new UnsignedInt64(value.max(y.bigIntValue()));
	}

	public BigInteger min(BigInteger y)
	{
		return value.min(y);
	}

	public UnsignedInt64 min(UnsignedInt64 y)
	{
		return new UnsignedInt64(value.min(y.bigIntValue()));
	}

	public byte[] toByteArray()
	{
		return value.toByteArray();
	}

	public String toString()
	{
		return value.toString();
	}

	public static BigInteger valueOf(long y)
	{
		return BigInteger.valueOf(y);
	}

	public BigInteger bigIntValue()
	{
		return value;
	}
}
