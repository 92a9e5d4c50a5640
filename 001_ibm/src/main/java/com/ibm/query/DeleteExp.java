package com.ibm.query;

/**
 * A parsed DELETE statement.
 */
class DeleteExp {
	FromExp fe;
	QueryExp qe;

	public DeleteExp(FromExp f, QueryExp q) {
		fe = f;
		qe = q;
	}
}
