package com.ibm.cim;

import java.io.Serializable;

/**
 * The CIMElement Class
 */
public class CIMElement implements Serializable {
protected String name;
protected String identifier;

/** Default Constructor */
public CIMElement() {
    name = ""; //$NON-NLS-1$
    identifier = ""; //$NON-NLS-1$
}

/** Constructor with the name of the element */
public CIMElement(String cimElementName) {
    name = cimElementName;
    // identifier always mirrors name, and setName keeps the two in step.
    identifier = cimElementName;
}

/** Copy Constructor */
public CIMElement(CIMElement element) {
    name = element.getName();
    identifier = element.getIdentifier();
}

/**
 * getName - Gets the name of class property or value that is associated
 * with this object
 *
 * @return the name of the element
 */
public String getName() {
    return name;
}

/**
 * setName - Sets the value of name for class/property/value represented
 * by the object
 *
 * @param elemName
 */
public void setName(String elemName) {
    name = elemName;
    identifier = elemName;
}

/**
 * getIdentifier - This function returns the identifier of the class
 *
 * @return the identifier of the class
 */
public String getIdentifier() {
    return identifier;
}

/**
 * toString ()- Converts the CIM Element to a string
 *
 * @return a String with the value of the Element
 */
    @Override
    public String toString() {
    return name;
}

/**
 * equals - this function will test that this CIM Element is equal to the
 * rhs CIM Element
 *
 * @param rhs the right hand side of the equation
 * @return true if they are equal or false otherwise
 */
// use the lowest level identifier, which in this case is the same
// as the name
    @Override
    public boolean equals(Object rhs) {
    if (!(rhs instanceof CIMElement)) return false;
    CIMElement other = (CIMElement) rhs;
    // An element with a null identifier equals nothing, not even itself.
    if (identifier == null || other.identifier == null) return false;
    return other.identifier.equals(identifier);
}

    @Override
    public int hashCode() {
    return identifier == null ? 0 : identifier.hashCode();
}

/**
 * assign - assigns the value of the rhs to this CIM Element
 *
 * @param rhs the CIM Element to copy from
 * @return this CIM Element
 */
public CIMElement assign(CIMElement rhs) {
    name = rhs.name;
    identifier = rhs.identifier;
    return this;
}

/**
 * lessthan - tests if this CIMElement are less than the right hand side
 * value
 *
 * @param rhs the right hand side of the equation
 * @return true if This element is less than the rhs
 */
public boolean lessThan(CIMElement rhs) {
    // Ordering uses String.compareTo, so it is case-sensitive.
    if (identifier.compareTo(rhs.identifier) < 0) return true;
    return false;
}
}
