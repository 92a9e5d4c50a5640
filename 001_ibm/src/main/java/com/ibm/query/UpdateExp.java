package com.ibm.query;

import java.util.Vector;

/**
 * A parsed UPDATE statement: class name, WHERE clause, property names and their CIMValues.
 */
class UpdateExp {
	String className;
	QueryExp qe;
	Vector props;
	Vector vals;

	public UpdateExp(String cn, QueryExp q, Vector p, Vector v) {
		className = cn;
		qe = q;
		props = p;
		vals = v;
	}
}
