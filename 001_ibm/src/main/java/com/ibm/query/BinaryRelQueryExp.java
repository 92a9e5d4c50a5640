/*
 * Binary comparison node of a query tree, holding an operator code and two operands. Each apply
 * variant first resolves attribute operands to values for the given element, then applyOp compares
 * the results according to their kinds: numbers, strings with LIKE patterns, datetimes and
 * booleans, plus an IS test against a null literal. Any pairing of kinds or operator code that no
 * branch handles ends at false, and so does a CIMException raised while resolving.
 */
package com.ibm.query;

import com.ibm.cim.CIMDateTime;
import com.ibm.cim.CIMElement;
import com.ibm.cim.CIMException;

import java.math.BigInteger;
import java.util.Hashtable;

class BinaryRelQueryExp extends QueryExp {
	/**
	 * Operator code read by applyOp and printed through QueryTokenizer.getRelCode; lval and rval
	 * are either attributes still to be resolved or literal values.
	 */
	int op = 0;
	ValueExp lval;
	ValueExp rval;

	public BinaryRelQueryExp(int op, ValueExp lv, ValueExp rv) {
		type = 0;
		this.op = op;
		lval = lv;
		rval = rv;
	}

	public String toString() {
		return "(" + ((lval != null)?lval.toString():"null") + " " +
				QueryTokenizer.getRelCode(op) + " " +
				((rval != null)?rval.toString():"null") + ")";
	   }

	public int getOperator() {
		return op;
	}

	public ValueExp getLeftValue() {
		return lval;
	}

	public ValueExp getRightValue() {
		return rval;
	}

	public BinaryRelQueryExp negate() {
		// Builds a new relation with the same operands and the operator taken from
		// QueryTokenizer.negOps at index op minus 65.
		return new BinaryRelQueryExp(QueryTokenizer.negOps[op - 65], lval, rval);
	}

	public boolean apply(PropertyAccessor ce) {
		// Delegates with a null table, so qualified attribute operands are resolved without one.
		return apply(ce, null);
	}

	public boolean apply(CIMElement ce) {
		ValueExp el = null;
		ValueExp er = null;
		try {
			// Qualified attributes resolve themselves, plain attributes read the property from the
			// instance, and any other operand is already a value and is used as is.
			if (lval instanceof QualifiedAttributeExp) {
				el = ((QualifiedAttributeExp) lval).apply(ce);
			} else if (lval instanceof AttributeExp) {
				el = ((AttributeExp) lval).apply(ce);
				// For operator codes 71 and 72 a missing attribute value is replaced by the
				// attribute's own name as a string, so the comparison still has a string operand.
				if (el == null && (op == 71 || op == 72)) {
					el = new StringValueExp(lval.toString());
				}
			} else {
				el = lval;
			}
			if (rval instanceof QualifiedAttributeExp) {
				er = ((QualifiedAttributeExp) rval).apply(ce);
			} else if (rval instanceof AttributeExp) {
				er = ((AttributeExp) rval).apply(ce);
				if (er == null && (op == 71 || op == 72)) {
					er = new StringValueExp(rval.toString());
				}
			} else {
				er = rval;
			}
		} catch (CIMException ex) {
			System.err.println("--- Bin problem: " + ex);
			ex.printStackTrace();
			return false;
		}
		return applyOp(el,  er);
	}

	public boolean apply(PropertyAccessor ce, Hashtable qht) {
		ValueExp el = null;
		ValueExp er = null;
		try {
			if (lval instanceof QualifiedAttributeExp) {
				el = ((QualifiedAttributeExp) lval).apply(ce, qht);
			} else if (lval instanceof AttributeExp) {
				// Unqualified attributes are read through the accessor's getValue; only qualified
				// ones receive the table qht.
				el = ((AttributeExp) lval).apply(ce);
				if (el == null && (op == 71 || op == 72)) {
					el = new StringValueExp(lval.toString());
				}
			} else {
				el = lval;
			}
			if (rval instanceof QualifiedAttributeExp) {
				er = ((QualifiedAttributeExp) rval).apply(ce, qht);
			} else if (rval instanceof AttributeExp) {
				er = ((AttributeExp) rval).apply(ce);
				if (er == null && (op == 71 || op == 72)) {
					er = new StringValueExp(rval.toString());
				}
			} else {
				er = rval;
			}
		} catch (CIMException ex) {
			System.err.println("--- Bin problem: " + ex);
			ex.printStackTrace();
			return false;
		}
		return applyOp(el,  er);
	}

	/*
	 * Operator codes: 65 equal, 66 not equal, 67 less, 68 greater or equal,
	 * 69 greater, 70 less or equal, 73 is (null, or a truth value), 75 like, 76 not like.
	 */
	boolean applyOp(ValueExp el, ValueExp er) {
		// Numeric pairs compare as BigInteger when either side reports a big value, otherwise as
		// long. Operator codes outside 65 to 70, LIKE included, leave the switch and end at false.
		if (el instanceof NumericValue) {
			if (er instanceof NumericValue) {
				if (((NumericValue) el).isBigValue() || ((NumericValue) er).isBigValue()) {
					BigInteger bl = ((NumericValue) el).bigValue();
					BigInteger br = ((NumericValue) er).bigValue();
					int cv = bl.compareTo(br);
					switch (op) {
					case 65:
						if (cv == 0) { return true; } else { return false; }
					case 66:
						if (cv != 0) { return true; } else { return false; }
					case 67:
						if (cv < 0) { return true; } else { return false; }
					case 68:
						if (cv >= 0) { return true; } else { return false; }
					case 69:
						if (cv > 0) { return true; } else { return false; }
					case 70:
						if (cv <= 0) { return true; } else { return false; }
					}
				} else {
					long ll = ((NumericValue) el).longValue();
					long lr = ((NumericValue) er).longValue();
					switch (op) {
					case 65:
						// Example: 5 against 7 under code 67 checks 5 < 7 and gives true.
						if (ll == lr) { return true; } else { return false; }
					case 66:
						if (ll != lr) { return true; } else { return false; }
					case 67:
						if (ll < lr) { return true; } else { return false; }
					case 68:
						if (ll >= lr) { return true; } else { return false; }
					case 69:
						if (ll > lr) { return true;	} else { return false; }
					case 70:
						if (ll <= lr) { return true; } else { return false; }
					}
				}
			}
		} else
			if (el instanceof StringValueExp) {
				if (er instanceof StringValueExp) {
					// Strings compare lexicographically and case sensitively with compareTo; for
					// example, "abc" against "abd" under code 67 is true.
					String sl = ((StringValueExp) el).getValue();
					String sr = ((StringValueExp) er).getValue();
					switch (op) {
					case 65:
						if (sl.compareTo(sr) == 0) { return true; } else { return false; }
					case 66:
						if (sl.compareTo(sr) != 0) { return true; } else { return false; }
					case 67:
						if (sl.compareTo(sr) < 0) { return true; } else { return false; }
					case 68:
						if (sl.compareTo(sr) >= 0) { return true; } else { return false; }
					case 69:
						if (sl.compareTo(sr) > 0) { return true; } else { return false; }
					case 70:
						if (sl.compareTo(sr) <= 0) { return true; } else { return false; }
					case 75:
						return processLike(sl, sr);
					case 76:
						if (!processLike(sl, sr)) { return true; } else { return false; }
					}
				}
			} else
				if (el instanceof DateTimeExp && (er instanceof DateTimeExp || er instanceof StringValueExp)) {
					// A datetime left side accepts a datetime or a string on the right; codes 68
					// and 70 are built from after or before combined with equals.
					CIMDateTime cdtl = ((DateTimeExp) el).getValue();
					CIMDateTime cdtr = null;
					if (er instanceof DateTimeExp) {
						cdtr = ((DateTimeExp) er).getValue();
					} else {
						// A string right side is parsed as a CIM datetime string.
						cdtr = new CIMDateTime(((StringValueExp) er).getValue());
					}
					switch (op) {
					case 65:
						return cdtl.equals(cdtr);
					case 66:
						return !cdtl.equals(cdtr);
					case 67:
						return cdtl.before(cdtr);
					case 68:
						return (cdtl.after(cdtr) || cdtl.equals(cdtr));
					case 69:
						return cdtl.after(cdtr);
					case 70:
						return (cdtl.before(cdtr) || cdtl.equals(cdtr));
					}
				} else
					if (el instanceof BooleanValue) {
						// Booleans order false before true, so code 67 holds only for false
						// against true, and code 73 tests plain equality like 65. A boolean left
						// side returns here and never reaches the null test below.
						if (er instanceof BooleanValue) {
							boolean bl = ((BooleanValue) el).getValue();
							boolean br = ((BooleanValue) er).getValue();
							switch (op) {
							case 65:
							case 73:
								if (bl == br) { return true; } else { return false; }
							case 66:
								if (bl != br) { return true; } else { return false; }
							case 67:
								if (!bl && br) { return true; } else { return false; }
							case 68:
								if (!bl && br) { return false; } else { return true; }
							case 69:
								if (bl && !br) { return true; } else { return false; }
							case 70:
								if (bl && !br) { return false; } else { return true; }
							}
						}
						return false;
					} else
						if (er instanceof NullValueExp && op == 73) {
							// Reached only when the left value is none of the handled kinds; IS
							// against a null literal holds only if the left side resolved to null,
							// as happens for a missing attribute.
							return (el == null);
						}
		return false;
	}

	/**
	 * Matches sl against a pattern in which % stands for any run of characters. The text before
	 * the first % must be a prefix, each later segment is searched for in order after the previous
	 * match, and the text after the last % must be a suffix. Without any % the pattern must equal
	 * the string. Example: "abcdef" against "ab%ef" takes the prefix "ab", leaving idx at 2, and
	 * the tail "ef" fits in the remaining 4 characters, so it matches.
	 */
	boolean processLike(String sl, String sr) {
		boolean startsWith = true;
		int idx = 0;
		int start = 0;
		int s = sr.length();
		if (sr.charAt(0) == '%') {
			startsWith = false;
			start = 1;
		}
		for (int i = start; i < s; i++) {
			if (sr.charAt(i) == '%') {
				String ss = sr.substring(start, i);
				if (startsWith) {
					if (!sl.startsWith(ss)) {
						return false;
					}
					startsWith = false;
					if (i == s - 1) {
						return true;
					}
				} else {
					idx = sl.indexOf(ss, idx);
					if (idx == -1) {
						return false;
					}
					if (i == s - 1) {
						return true;
					}
				}
				start = i + 1;
				// idx moves past the segment just matched, so the next search and the final suffix
				// check start after it.
				idx += ss.length();
			}
		}
		if (startsWith) {
			return sl.equals(sr);
		} else {
			String ss = sr.substring(start);
			// Keeps the suffix from overlapping text already consumed: "abc" against "ab%bc" fails
			// here because only 1 character remains after idx 2, even though "abc" ends with "bc".
			if (sl.length() - idx < ss.length()) {
				return false;
			}
			return sl.endsWith(sr.substring(start));
		}
	}
}
