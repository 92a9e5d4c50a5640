/*
 * Query operand that names a property and turns that property into a typed value expression for a
 * given element. Against a PropertyAccessor the lookup is delegated to the accessor. Against a CIM
 * instance, the Java type of the stored value chooses the value kind, and a missing property or
 * value yields null.
 */
package com.ibm.query;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMDateTime;
import com.ibm.cim.CIMElement;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMValue;
import com.ibm.cim.UnsignedInt64;

public class AttributeExp extends ValueExp {
	String attr;

	/**
	 * Leaves attr null.
	 */
	public AttributeExp() { }

	public AttributeExp(String v) {
		attr = v;
	}

	public String getAttributeName() {
		return attr;
	}

	public ValueExp apply(PropertyAccessor e) throws CIMException {
		return e.getValue(attr);
	}

	public ValueExp apply(CIMElement e) throws CIMException {

		// The element is cast to CIMInstance, so any other element kind throws ClassCastException.
		CIMInstance ci = (CIMInstance) e;
		CIMProperty cp = ci.getProperty(attr);
		if (cp == null) {
			return null;
		}
		CIMValue cv = cp.getValue();
		if (cv == null) {
			return null;
		}
		Object val = cv.getValue();
		if (val == null) {
			return null;
		}
		// UnsignedInt64 is a Number too, so it is tested first to keep values above Long.MAX_VALUE.
		if (val instanceof UnsignedInt64) {
			return new NumericValue((UnsignedInt64) val);
		} else if (val instanceof Number) {
			// Other Number types are reduced with longValue, so a fractional value such as 2.9
			// becomes 2.
			return new NumericValue(((Number) val).longValue());
		} else if (val instanceof String) {
			return new StringValueExp((String) val);
		} else if (val instanceof CIMDateTime) {
			return new DateTimeExp((CIMDateTime) val);
		} else if (val instanceof CIMInstance) {
			// Embedded instances and classes are compared by their class name only, not by their
			// contents.
			CIMInstance cc = (CIMInstance) val;
			return new StringValueExp(cc.getClassName());
		} else if (val instanceof CIMClass) {
			CIMClass cc = (CIMClass) val;
			return new StringValueExp(cc.getName());
		} else if (val instanceof java.lang.Boolean) {
			return new BooleanValue((java.lang.Boolean) val);
		}
		// The property's XML is put into the error message; if producing it fails, this
		// placeholder text is used instead.
		String propertyXml = "<Unknown>";
		try {
			propertyXml = cp.toXml();
		} catch (Exception x) { }
		throw new CIMException("--- AttributeExp(): Type not supported: " + propertyXml);
	}

	public String toString() {
		return attr;
	}
}
