/*
 * Converts a CIMValue to a requested CIMDataType by turning each value, or each array element,
 * into a trimmed string and parsing that string again for the target type. castDataType handles
 * null inputs, lets object and class values pass unchanged for string targets, and checks that
 * array and reference shapes match. It then hands each element to castObjectToDataType, which uses
 * getIntegerConstant for integer types and getCharacterConstant for char16. Parse failures are
 * reported as CIMException with CIM_ERR_INVALID_PARAMETER.
 */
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
	
		// A missing value or payload gives null rather than a typed empty value, and a null target
		// type returns the input unchanged.
		if (propValue == null || propValue.getValue() ==null)
			return null;

		if (propertyDataType == null)
			return propValue;

		// object and class values are kept unchanged for string targets
		if (propValue.getType().getType() == CIMDataType.OBJECT &&
			propertyDataType.getType() == CIMDataType.STRING )
			return propValue;

		if (propValue.getType().getType() == CIMDataType.CLASS &&
			propertyDataType.getType() == CIMDataType.STRING )
			return propValue;

		boolean valueIsArray = propValue.getType().isArrayType();
		boolean targetIsArray = propertyDataType.isArrayType();
		boolean valueIsRef = propValue.getType().isReferenceType();
		boolean targetIsRef = propertyDataType.isReferenceType();

		// Since && binds tighter than ||, the third clause reads "plain value and (array or
		// reference target)". So array values need an array target, reference values need a
		// reference target, and plain values may go to neither.
		if ((valueIsArray && !targetIsArray) ||
			(valueIsRef && !targetIsRef) ||
			(!valueIsArray && !valueIsRef) && (targetIsArray || targetIsRef))
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "Property value type mismatch");

		Object inValue = propValue.getValue();

		//Array Type
		if (valueIsArray)
		{
			Object result;
			Vector retval = new Vector();
			int arrayType = propertyDataType.getType();
			int elementType = CIMDataType.findSimpleType(arrayType);
			// The payload may be a Java array or a Vector. Either way it is copied into a new
			// Vector of the same length, and null elements stay null in their position.
			if (inValue.getClass().isArray())
			{
				int size = Array.getLength(inValue);
				for (int i=0; i<size; i++)
				{
					Object element = Array.get(inValue, i);
					result = castObjectToDataType(element, elementType);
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
					result = castObjectToDataType(element, elementType);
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

	private static Object castObjectToDataType(Object inValue, int targetType)
		throws CIMException
	{
		if (inValue == null)
			return null;

		// The "NULL" test runs before trimming, so the exact text NULL becomes a null result,
		// while " NULL" goes on to be parsed.
		String value = inValue.toString();

		if (value.equals("NULL"))
			return null;

		value = value.trim();

		Object o = null;

		try
		{

			if (targetType == CIMDataType.REFERENCE)
			{
				o = inValue;
			}
			else
			if (targetType == CIMDataType.UINT8)
			{
				BigInteger constant = getIntegerConstant(value);
				o = new UnsignedInt8(constant.shortValue()); 
			}
			else
			if (targetType == CIMDataType.SINT8)
			{
				// BigInteger narrowing keeps only the low-order bits, so out-of-range input wraps,
				// for example "300" becomes byteValue 44.
				BigInteger constant = getIntegerConstant(value);
				o = new Byte(constant.byteValue()); 
			}
			else
			if (targetType == CIMDataType.UINT16)
			{
				BigInteger constant = getIntegerConstant(value);
				o = new UnsignedInt16(constant.intValue()); 
			}
			else
			if (targetType == CIMDataType.SINT16)
			{
				BigInteger constant = getIntegerConstant(value);
				o = new Short(constant.shortValue()); 
			}
			else
			if (targetType == CIMDataType.UINT32)
			{
				BigInteger constant = getIntegerConstant(value);
				o = new UnsignedInt32(constant.longValue()); 
			}
			else
			if (targetType == CIMDataType.SINT32)
			{
				BigInteger constant = getIntegerConstant(value);
				o = new Integer(constant.intValue()); 
			}
			else
			if (targetType == CIMDataType.UINT64)
			{
				BigInteger constant = getIntegerConstant(value);
				o = new UnsignedInt64(constant); 
			}
			else
			if (targetType == CIMDataType.SINT64)
			{
				BigInteger constant = getIntegerConstant(value);
				o = new Long(constant.longValue()); 
			}
			else
			if (targetType == CIMDataType.REAL64)
			{
				// NumberFormatException from Double, Float and BigInteger is a subclass of
				// IllegalArgumentException, so the catch below reports it as a CIMException.
				o = new Double(value);
			}
			else
			if (targetType == CIMDataType.REAL32)
			{
				o = new Float(value);
			}
			else
			if(targetType==CIMDataType.CHAR16)
			{
				o = getCharacterConstant(value);
			}
			else
			if (targetType == CIMDataType.STRING)
			{
				o = value;
			}
			else
			if (targetType == CIMDataType.BOOLEAN)
			{
				// Only "true", in any letter case, gives true; any other text gives false without
				// throwing.
				o = new Boolean(value);
			}
			else
			if (targetType == CIMDataType.DATETIME)
			{
				o = new CIMDateTime(value);
			}
			else
			{
				throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
					"(1)Property value cast error, need type "+targetType+" from String '"+value+"' val="+value+" len="+value.length()); 
			}
		}
		catch(IllegalArgumentException iea)
		{
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
				"(2)Property value cast error, need type "+targetType+" from String '"+value+"' val="+value+" len="+value.length()); 
		}

		return o;
	}

	private static BigInteger getIntegerConstant(String value)
	{
		// Input is already trimmed, so a blank value parses as zero.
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
		// The sign is removed first and put back after the radix is chosen. Worked cases: "0x1F"
		// is hex 31, "-0x10" gives -16, "101b" is cut at the first 'b' and read in binary as 5,
		// and "017" is octal 15. "12b" is read in binary and fails.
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
		// Text without a leading backslash yields only its first character, so "abc" gives 'a'.
		// Escapes match regardless of letter case, so "\T" also gives a tab, and an unknown escape
		// returns the backslash itself.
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
