package com.ibm.query;

import com.ibm.cim.CIMElement;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMProperty;

import java.util.Hashtable;

/**
 * A name, or qualifier.name in filter mode: the property name of the instance embedded in the
 * qualifier property (for example SourceInstance.Name). A FROM clause holds the class name here.
 */
public class QualifiedAttributeExp extends AttributeExp {
	String qual = null;

	public QualifiedAttributeExp(String a) {
		super(a);
	}

	public QualifiedAttributeExp(String q, String a) {
		super(a);
		qual = q;
	}

	public ValueExp apply(CIMElement e) throws CIMException {
		if (qual == null) {
			return super.apply(e);
		}
		CIMProperty cp = ((CIMInstance) e).getProperty(qual);
		if (cp == null || cp.getValue() == null || !(cp.getValue().getValue() instanceof CIMInstance)) {
			return null;
		}
		return super.apply((CIMInstance) cp.getValue().getValue());
	}

	/**
	 * qht maps a qualifier to the PropertyAccessor of its element; without an entry the
	 * accessor given is asked.
	 */
	public ValueExp apply(PropertyAccessor e, Hashtable qht) throws CIMException {
		if (qual != null && qht != null && qht.get(qual) != null) {
			return ((PropertyAccessor) qht.get(qual)).getValue(attr);
		}
		return e.getValue(attr);
	}

	public String toString() {
		return (qual != null)?qual + "." + attr:attr;
	}
}
