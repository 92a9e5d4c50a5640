/*
 * Single-pass Enumeration over an internal Vector. Elements added during iteration are still
 * returned, offset never resets, and getVector exposes the live vector.
 */
package com.ibm.cimom.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class SimpleEnum implements Enumeration, Serializable {

    Vector vector = new Vector();
    int offset = 0;

    public SimpleEnum() {
    }

    public void addElement(Object obj) {
	vector.addElement(obj);
    }

    public boolean hasMoreElements() {
	if (offset < vector.size()) {
	    return true;
	}
	return false;
    }
    
    public Object nextElement() {
	// Past the end, Vector.elementAt throws ArrayIndexOutOfBoundsException.
	return vector.elementAt(offset++);
    }
    
    public Vector getVector() {
	return this.vector;
    }
}
