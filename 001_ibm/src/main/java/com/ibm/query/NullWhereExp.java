package com.ibm.query;

import com.ibm.cim.CIMElement;

import java.util.Hashtable;

/**
 * Stands for a missing WHERE clause: every element matches.
 */
class NullWhereExp extends QueryExp {

	public boolean apply(PropertyAccessor ce) {
		return true;
	}

	public boolean apply(CIMElement ce) {
		return true;
	}

	public boolean apply(PropertyAccessor ce, Hashtable qht) {
		return true;
	}
}
