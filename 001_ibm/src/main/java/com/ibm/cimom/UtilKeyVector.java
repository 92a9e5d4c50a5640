/*
 * Keeps key property names in sorted order, with their value strings in a parallel vector at the
 * same indexes, and renders them as "Class.name=value,name=value".
 */
package com.ibm.cimom;

import com.ibm.cim.CIMProperty;

import java.util.Vector;

class UtilKeyVector {
	Vector names = new Vector();
	Vector properties = new Vector();

	void addElement(CIMProperty cp) {
		String propName = cp.getName();
		
		for (int i=0; i<names.size(); i++) {
			String listName = (String)names.elementAt(i);
			// Inserts before the first name that is equal or greater (case-sensitive), so adding
			// "b" to [a, c] gives [a, b, c]; a duplicate name goes before the existing one.
			if (listName.compareTo(propName) >= 0) {
				names.insertElementAt(propName, i);
				properties.insertElementAt(cp.getValue().toString(), i);
				return;
			}
		}
		names.addElement(propName);
		properties.addElement(cp.getValue().toString());
		return;
	}

	String toString(String className) {
		String ret = className;

		for (int i=0; i<names.size(); i++) {
			String name = (String)names.elementAt(i);
			String prop = (String)properties.elementAt(i);

			// The first pair follows a ".", each later pair a ",".
			if (i == 0)
				ret = ret.concat("." + name + "=" + prop);
			else
				ret = ret.concat("," + name + "=" + prop);
		}
		return ret;
	}
}
