package com.ibm.query;

/**
 * A FROM clause; NonJoinExp is the only kind.
 */
public abstract class FromExp {
}
