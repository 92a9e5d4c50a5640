package com.ibm.query;

import java.util.Vector;

/**
 * A parsed INSERT statement: class name, property names and their CIMValues.
 */
class InsertExp {
	String className;
	Vector props;
	Vector vals;

	public InsertExp(String cn, Vector p, Vector v) {
		className = cn;
		props = p;
		vals = v;
	}
}
