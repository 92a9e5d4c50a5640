package com.ibm.query;

/**
 * A parsed SELECT statement.
 */
public class SelectExp {
	SelectList sl;
	FromExp fe;
	QueryExp qe;

	public SelectExp(SelectList s, FromExp f, QueryExp q) {
		sl = s;
		fe = f;
		qe = q;
	}
}
