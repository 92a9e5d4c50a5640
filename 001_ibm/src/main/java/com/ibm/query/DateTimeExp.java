/*
 * Query value wrapping a CIMDateTime, given directly or parsed from a CIM datetime string;
 * toString delegates to it.
 */
package com.ibm.query;

import com.ibm.cim.CIMDateTime;

class DateTimeExp extends ValueExp {
	CIMDateTime cdt = null;
	public DateTimeExp() { }
	public DateTimeExp(String dt) {
		cdt = new CIMDateTime(dt);
	}
	public DateTimeExp(CIMDateTime dt) {
		cdt = dt;
	}
	public CIMDateTime getValue() {
		return cdt;
	}

	public String toString() {
		return cdt.toString();
	}
}
