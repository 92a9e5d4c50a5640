package com.ibm.query;

import com.ibm.cim.CIMElement;

import java.util.Hashtable;

/**
 * Disjunction node with type tag 42; the right operand is not evaluated when the left is true.
 */
class OrQueryExp extends QueryExp {
	QueryExp lexp = null;
	QueryExp rexp = null;

	public OrQueryExp(QueryExp lExp, QueryExp rExp) {
		type = 42;
		lexp = lExp;
		rexp = rExp;
	}

	public String toString() {
		return "(" + lexp.toString() + " OR " + rexp.toString() + ")";
	}

	public boolean apply(PropertyAccessor ce) {
		return lexp.apply(ce) || rexp.apply(ce);
	}

	public boolean apply(CIMElement ce) {
		return lexp.apply(ce) || rexp.apply(ce);
	}

	public boolean apply(PropertyAccessor ce, Hashtable qht) {
		return lexp.apply(ce, qht) || rexp.apply(ce, qht);
	}
}
