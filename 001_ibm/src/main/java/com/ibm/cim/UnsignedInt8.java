package com.ibm.cim;

import java.io.Serializable;

/**
 * The UnsignedInt8 class wraps a unsigned 8 bit value of type short in an
 * instance of UnsignedInt8.
 *  
 */
public class UnsignedInt8 extends Number implements Serializable
{
	public static final short		MIN_VALUE	= 0;
	public static final short		MAX_VALUE	= 0xff;

	private short			value;

	/**
	 * Constructor
	 * 
	 * @param val short value
	 * @exception NumberFormatException value out of range
	 */
	public UnsignedInt8(short val)
	{
		// A short can hold more than this, so values outside 0..255 must be refused here.
		if (val < MIN_VALUE || val > MAX_VALUE)
		{
			throw new NumberFormatException("Not an unsigned 8 bit integer");
		}

		value = val;
	}

	/**
	 * Constructor
	 * 
	 * @param str string containing the value. Usual base 10 conversion is
	 *            performed.
	 * @exception NumberFormatException string contents invalid
	 */
	public UnsignedInt8(String str) throws NumberFormatException
	{
		// Text outside the short range fails here. "300" parses and is then refused by the range
		// check below.
		Short s = new Short(str);
		short val = s.shortValue();

		if (val < MIN_VALUE || val > MAX_VALUE)
		{
			throw new NumberFormatException("Not an unsigned 8 bit integer");
		}

		value = (short) (val & 0xff);
	}

	public String toString()
	{
		Short s = new Short(value);
		return s.toString();
	}

	public int hashCode()
	{
		// Because value is 0..255, the hash is simply the value.
		return (value & 0xff);
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof UnsignedInt8))
		{
			return false;
		}
		else
		{
			UnsignedInt8 u8 = (UnsignedInt8)obj;
			if (u8.value == value)
				{
					return true;
				}
			else
				{
					return false;
				}
		}
	}

	public int intValue()
	{
		return (value);
	}

	public long longValue()
	{
		return (value);
	}

	public float floatValue()
	{
		return ((float) value);
	}

	public double doubleValue()
	{
		return ((double) value);
	}

	public byte byteValue()
	{
		// Keeps the low 8 bits, so values above 127 come out negative, e.g. 200 gives -56.
		return ((byte) value);
	}

	public short shortValue()
	{
		return (value);
	}
}
