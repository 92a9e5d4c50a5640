package com.ibm.query;

import com.ibm.cim.CIMElement;

import java.util.Hashtable;

/**
 * A node of a WHERE clause; apply tells whether an element satisfies it.
 */
public abstract class QueryExp {
	int type;

	public abstract boolean apply(CIMElement ce);

	public abstract boolean apply(PropertyAccessor ce);

	public abstract boolean apply(PropertyAccessor ce, Hashtable qht);
}
