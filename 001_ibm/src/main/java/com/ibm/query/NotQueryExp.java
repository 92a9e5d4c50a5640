package com.ibm.query;

import com.ibm.cim.CIMElement;

import java.util.Hashtable;

/**
 * Negation node with type tag 36.
 */
class NotQueryExp extends QueryExp {
	QueryExp exp = null;

	public NotQueryExp(QueryExp e) {
		type = 36;
		exp = e;
	}

	public String toString() {
		return "(NOT " + exp.toString() + ")";
	}

	public boolean apply(PropertyAccessor ce) {
		return !exp.apply(ce);
	}

	public boolean apply(CIMElement ce) {
		return !exp.apply(ce);
	}

	public boolean apply(PropertyAccessor ce, Hashtable qht) {
		return !exp.apply(ce, qht);
	}
}
