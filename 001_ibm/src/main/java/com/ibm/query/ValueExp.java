package com.ibm.query;

/**
 * An operand of a comparison: a property name or a literal.
 */
public abstract class ValueExp {
}
