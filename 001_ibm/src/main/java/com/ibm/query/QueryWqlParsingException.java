package com.ibm.query;

import com.ibm.cim.CIMException;

/**
 * A statement that does not parse: CIM_ERR_INVALID_QUERY with the reason as its insert.
 */
public class QueryWqlParsingException extends CIMException {

	public QueryWqlParsingException(String reason) {
		super(CIM_ERR_INVALID_QUERY, reason);
	}
}
