package com.ibm.cim;

import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.Vector;

/** 
 * This CIMOMCast is used for dynamically casting data type to another data type
 * which much be expected by a operation in process.
 * 
 */
public class CIMOMCast
{
	public static CIMValue castDataType(CIMValue propValue, CIMDataType propertyDataType)
		throws CIMException
	{
	
		if (propValue == null || propValue.getValue() ==null)
			return null;

		if (propertyDataType == null)
			return propValue;

		// values of type 43 or 42 are kept unchanged for string (9) targets
		if (propValue.getType().getType() == 43 &&
			propertyDataType.getType() == 9 )
			return propValue;

		if (propValue.getType().getType() == 42 &&
			propertyDataType.getType() == 9 )
			return propValue;

		boolean isarray1 = propValue.getType().isArrayType();
		boolean isarray2 = propertyDataType.isArrayType();
		boolean isref1 = propValue.getType().isReferenceType();
		boolean isref2 = propertyDataType.isReferenceType();

		if ((isarray1 && !isarray2) ||
			(isref1 && !isref2) ||
			(!isarray1 && !isref1) && (isarray2 || isref2))
			throw new CIMException(4, "Property value type mismatch");

		Object inValue = propValue.getValue();

		//Array Type
		if (isarray1)
		{
			Object result;
			Vector retval = new Vector();
			int sType1 = propertyDataType.getType();
			int dataType = CIMDataType.findSimpleType(sType1);
			if (inValue.getClass().isArray())
			{
				int size = Array.getLength(inValue);
				for (int i=0; i<size; i++)
				{
					Object element = Array.get(inValue, i);
					result = castObjectToDataType(element, dataType);
					// for null value , the object target will null
					retval.addElement(result);
				}
			}
			else // Vector
			{
				Vector v = (Vector)inValue;
				int size = v.size();
				for (int i=0; i<size; i++)
				{
					Object element = v.elementAt(i);
					result = castObjectToDataType(element, dataType);
					// for null value , the object target will null
					retval.addElement(result);
				}
			}
			return new CIMValue(retval, propertyDataType);
		}
		else //Simple Type
		{
			Object result = castObjectToDataType(inValue, propertyDataType.getType()); 
			return new CIMValue(result, propertyDataType);
		}
	}

	private static Object castObjectToDataType(Object inValue, int inType)
		throws CIMException
	{
		if (inValue == null)
			return null;

		String value = inValue.toString();

		if (value.equals("NULL"))
			return null;

		value = value.trim();

		Object o = null;

		try
		{

			if (inType == 41)
			{
				o = inValue;
			}
			else
			if (inType == 1)
			{
				BigInteger constant = getIntegerConstant(value);
				o = (UnsignedInt8)new UnsignedInt8(constant.shortValue()); 
			}
			else
			if (inType == 2)
			{
				BigInteger constant = getIntegerConstant(value);
				o = (Byte)new Byte(constant.byteValue()); 
			}
			else
			if (inType == 3)
			{
				BigInteger constant = getIntegerConstant(value);
				o = (UnsignedInt16)(new UnsignedInt16(constant.intValue())); 
			}
			else
			if (inType == 4)
			{
				BigInteger constant = getIntegerConstant(value);
				o = (Short)new Short(constant.shortValue()); 
			}
			else
			if (inType == 5)
			{
				BigInteger constant = getIntegerConstant(value);
				o = (UnsignedInt32)(new UnsignedInt32(constant.longValue())); 
			}
			else
			if (inType == 6)
			{
				BigInteger constant = getIntegerConstant(value);
				o = (Integer)new Integer(constant.intValue()); 
			}
			else
			if (inType == 7)
			{
				BigInteger constant = getIntegerConstant(value);
				o = (UnsignedInt64)new UnsignedInt64(constant); 
			}
			else
			if (inType == 8)
			{
				BigInteger constant = getIntegerConstant(value);
				o = new Long(constant.longValue()); 
			}
			else
			if (inType == 12)
			{
				o = new Double(value);
			}
			else
			if (inType == 11)
			{
				o = new Float(value);
			}
			else
			if(inType==14)
			{
				o = getCharacterConstant(value);
			}
			else
			if (inType == 9)
			{
				o = value;
			}
			else
			if (inType == 10)
			{
				o = new Boolean(value);
			}
			else
			if (inType == 13)
			{
				o = new CIMDateTime(value);
			}
			else
			{
				throw new CIMException(4,
					"(1)Property value cast error, need type "+inType+" from String '"+value+"' val="+value+" len="+value.length()); 
			}
		}
		catch(IllegalArgumentException iea)
		{
			throw new CIMException(4,
				"(2)Property value cast error, need type "+inType+" from String '"+value+"' val="+value+" len="+value.length()); 
		}

		return o;
	}

	private static BigInteger getIntegerConstant(String value)
	{
		if (value.equals(""))
			return new BigInteger("0");

		boolean negative = false;

		if(value.charAt(0) == '+')
		{
			value = value.substring(1);
		}
		else if(value.charAt(0) == '-')
		{
			value = value.substring(1);
			negative = true;
		}

		int radix = 10;
		if(value.startsWith("0x") || value.startsWith("0X"))
		{
			value = value.substring(2);
			radix = 16;
		}
		else
		{
			int index = -1;
			if ((index = value.indexOf('b'))>=0 ||
			    (index = value.indexOf('B'))>=0)
			{
				value = value.substring(0,index);
				radix = 2;
			}
			else if(value.startsWith("0"))
			{
				radix = 8;
			}
		}

		if(negative)
		{
			value = "-" + value;
		}

		return new BigInteger(value, radix);
	}

	private static Character getCharacterConstant(String value)
	{
		if (value.charAt(0) != '\\')
			return new Character(value.charAt(0));
		if(value.equalsIgnoreCase("\\b"))
		{
			return new Character('\b');
		}
		else if(value.equalsIgnoreCase("\\t"))
		{
			return new Character('\t');
		}
		else if(value.equalsIgnoreCase("\\n"))
		{
			return new Character('\n');
		}
		else if(value.equalsIgnoreCase("\\f"))
		{
			return new Character('\f');
		}
		else if(value.equalsIgnoreCase("\\r"))
		{
			return new Character('\r');
		}
		else if(value.equalsIgnoreCase("\\\""))
		{
			return new Character('"');
		}
		else if(value.equalsIgnoreCase("\\'"))
		{
			return new Character('\'');
		}
		else if(value.equalsIgnoreCase("\\\\"))
		{
			return new Character('\\');
		}
		else
		{
			return new Character(value.charAt(0));
		}
	}
}
