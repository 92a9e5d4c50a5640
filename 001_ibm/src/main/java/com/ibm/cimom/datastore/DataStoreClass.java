/*
 * Pairs a CIMClass with its name and a list of child class names, serialized together; the list is
 * only created on the first addChild or getChildren call.
 */
package com.ibm.cimom.datastore;

import com.ibm.cim.CIMClass;

import java.io.Serializable;
import java.util.Vector;

//==========================================================================
//This Class is a thin wrapper to manage Classes
//==========================================================================

class DataStoreClass implements Serializable {
	String ClassID;
	CIMClass cimClass;
	Vector childClassNames = null;


	DataStoreClass(CIMClass cimClass) {
		this.ClassID = cimClass.getName();
		this.cimClass = cimClass;
	}

	void addChild(String className) {
		if(childClassNames == null)
			childClassNames = new Vector();
		// No duplicate check: adding a name twice stores it twice.
		childClassNames.addElement(className);
	}
	
	boolean remChild(String className) {
		if(childClassNames == null)
			return false;
		if(childClassNames.contains(className)) {
			// removeElement drops only the first match, so a name added twice stays listed once.
			childClassNames.removeElement(className);
			return true;		
		}
		return false;
	}
	
	Vector getChildren() {
		if(childClassNames == null)
			childClassNames = new Vector();
		return childClassNames;
	}
}
