package com.ibm.query;

/**
 * A FROM clause naming a single class.
 */
public class NonJoinExp extends FromExp {
	QualifiedAttributeExp table;

	public NonJoinExp(QualifiedAttributeExp t) {
		table = t;
	}

	public String getTableName() {
		return table.getAttributeName();
	}
}
