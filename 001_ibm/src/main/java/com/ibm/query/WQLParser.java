package com.ibm.query;

import com.ibm.cim.CIMException;

/**
 * Parses a WQL SELECT statement (not in filter mode) for ExecQuery.
 */
public class WQLParser extends QueryParser {

	WQLParser(String query) throws CIMException {
		super(query, false);
	}

	/**
	 * Any failure to parse, and a statement other than SELECT, is reported as
	 * QueryWqlParsingException (CIM_ERR_INVALID_QUERY).
	 */
	public static WQLParser make(String query) throws CIMException {
		WQLParser p = null;
		try {
			p = new WQLParser(query);
		} catch (QueryWqlParsingException e) {
			throw e;
		} catch (CIMException e) {
			throw new QueryWqlParsingException(e.toString());
		} catch (RuntimeException e) {
			throw new QueryWqlParsingException(e.toString());
		}
		if (p.getStmtType() != 1) {
			throw new QueryWqlParsingException("Select statement expected");
		}
		return p;
	}

	public SelectList getSelectList() {
		return selExp.sl;
	}

	public FromExp getFromClause() {
		return selExp.fe;
	}

	public QueryExp getWhereClause() {
		return selExp.qe;
	}
}
