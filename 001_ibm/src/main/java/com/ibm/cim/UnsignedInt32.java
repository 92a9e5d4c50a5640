package com.ibm.cim;

/**
 * The UnsignedInt32 class wraps a unsigned 32 bit value of type long in an
 * instance of UnsignedInt32.
 *  
 */
public class UnsignedInt32 extends Number
{
	public static final long		MIN_VALUE	= 0;
	public static final long		MAX_VALUE	= 4294967295L;

	private long			value;

	/**
	 * Constructor
	 * 
	 * @param val long value
	 * @exception NumberFormatException value out of range
	 */
	public UnsignedInt32(long val)
	{
		// Rejects negatives and anything above 2^32-1, so value always fits in 32 unsigned bits.
		if (val < MIN_VALUE || val > MAX_VALUE)
		{
			throw new NumberFormatException("Not an unsigned 32 bit integer");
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
	public UnsignedInt32(String str) throws NumberFormatException
	{
		// Non-numeric text fails here with NumberFormatException, before the range check runs.
		Long l = new Long(str);
		long val = l.longValue();

		if (val < MIN_VALUE || val > MAX_VALUE)
		{
			throw new NumberFormatException("Not an unsigned 32 bit integer");
		}

		value = val & 0xffffffff;
	}

	public String toString()
	{
		Long l = new Long(value);
		return l.toString();
	}

	public int hashCode()
	{
		// Drops bit 31, so 5 and 2147483653 both hash to 5; this is still consistent with equals.
		return ((int) value & 0x7fffffff);
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof UnsignedInt32))
		{
			return false;
		}
		else
		{
			UnsignedInt32 u32 = (UnsignedInt32)obj;
			if (u32.value == value)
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
		// Bit 31 is cleared rather than kept, so 4294967295 gives 2147483647, not -1.
		return ((int) value & 0x7fffffff);
	}

	public long longValue()
	{
		return value;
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
		// Keeps only the low 7 bits, e.g. 200 & 0x7f = 72.
		return ((byte) (value & 0x7f));
	}

	public short shortValue()
	{
		return ((short) (value & 0x7fff));
	}
}
