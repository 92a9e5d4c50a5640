/*
 * Conjunction node of a query expression tree that matches only when both its left and right
 * subexpressions match, for each of the three apply variants; toString renders both sides in
 * parentheses joined by AND.
 */
package com.ibm.query;

import com.ibm.cim.CIMElement;

import java.util.Hashtable;

class AndQueryExp extends QueryExp {
	QueryExp lexp = null;
	QueryExp rexp = null;

	public AndQueryExp(QueryExp lExp, QueryExp rExp) {
		type = 41;
		lexp = lExp;
		rexp = rExp;
	}

	public String toString() {
		return "(" + ((lexp != null)?lexp.toString():"null") + " AND " +
				((rexp != null)?rexp.toString():"null") + ")";
	   }

	public QueryExp getLeftExp() {
		return lexp;
	}

	public QueryExp getRightExp() {
		return rexp;
	}

	public boolean apply(PropertyAccessor ce) {
		// The && short-circuits, so rexp is not evaluated once lexp has already failed.
		if (lexp.apply(ce) && rexp.apply(ce)) {
			return true;
		}
		return false;
	}

	public boolean apply(CIMElement ce) {
		if (lexp.apply(ce) && rexp.apply(ce)) {
			return true;
		}
		return false;
	}

	public boolean apply(PropertyAccessor ce, Hashtable qht) {
		if (lexp.apply(ce, qht) && rexp.apply(ce, qht)) {
			return true;
		}
		return false;
	}
}
