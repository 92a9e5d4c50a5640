package com.ibm.query;

import com.ibm.cim.CIMElement;
import com.ibm.cim.CIMInstance;

import java.util.Vector;

/**
 * The select list: '*' alone, or the names of the properties to keep.
 */
public class SelectList {
	Vector attrs = new Vector();

	void addAttr(AttributeExp ae) {
		attrs.addElement(ae);
	}

	/**
	 * The element must be a CIMInstance; with '*' it is returned as it is, otherwise a copy
	 * holding only the selected properties.
	 */
	public CIMElement apply(CIMElement ce) {
		if (attrs.size() == 1 && "*".equals(((AttributeExp) attrs.elementAt(0)).getAttributeName())) {
			return ce;
		}
		String[] names = new String[attrs.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((AttributeExp) attrs.elementAt(i)).getAttributeName();
		}
		return ((CIMInstance) ce).filterProperties(names, true, true);
	}
}
