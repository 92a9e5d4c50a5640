package com.ibm.query;

import com.ibm.cim.CIMException;

/**
 * Gives the value of a named property to the query nodes, for elements that are not instances.
 */
public interface PropertyAccessor {
	public ValueExp getValue(String name) throws CIMException;
}
