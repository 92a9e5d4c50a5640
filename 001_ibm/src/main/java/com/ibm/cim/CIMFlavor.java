/*
 * Represents one of the five qualifier flavor codes, 0 to 4, as an immutable value that renders
 * itself as MOF and XML keywords. A static table holds one shared instance per code, which
 * getFlavor returns. The public constructor also accepts any valid code, so callers should compare
 * with equals rather than identity.
 */
package com.ibm.cim;

import java.io.Serializable;
import java.net.MalformedURLException;

/**
 * An instance of this CIMFlavor class defines a
 * CIM Flavor of a CIM Property or method.
 * This object is immutable.
 */

public class CIMFlavor implements Serializable {
    public static final int ENABLEOVERRIDE = 0;
    public static final int DISABLEOVERRIDE = 1;
    public static final int TOSUBCLASS = 2;
    public static final int RESTRICTED = 3;
    public static final int TRANSLATE = 4;


    private int flavor;
    /**
     * Indexed by the flavor code itself; the static block below fills all five slots through the
     * constructor.
     */
    private static CIMFlavor[] cimFlavors = new CIMFlavor[5];
 
    static {
      cimFlavors[ENABLEOVERRIDE] = new CIMFlavor(ENABLEOVERRIDE);
      cimFlavors[DISABLEOVERRIDE] = new CIMFlavor(DISABLEOVERRIDE);
      cimFlavors[TOSUBCLASS] = new CIMFlavor(TOSUBCLASS);
      cimFlavors[RESTRICTED] = new CIMFlavor(RESTRICTED);
      cimFlavors[TRANSLATE] = new CIMFlavor(TRANSLATE);
    }

    public CIMFlavor(int flavor) {
        if (!isValidFlavor(flavor)) throw new IllegalArgumentException();

        this.flavor = flavor;
    }

    /**
     * The range is checked before indexing, so a code such as 5 or -1 raises
     * IllegalArgumentException rather than an array index error; getFlavor(2) returns the cached
     * TOSUBCLASS instance.
     */
    public static CIMFlavor getFlavor(int flavor) {
       if (flavor >= ENABLEOVERRIDE && flavor <= TRANSLATE) {
           return cimFlavors[flavor];
       } else {
           throw new IllegalArgumentException();
       }
    }

    public int getFlavor() {
        return flavor;
    }

    private boolean isValidFlavor(int flavor) {
        if (flavor < ENABLEOVERRIDE || flavor > TRANSLATE)
             return false;
        else 
             return true;
    }

    /**
     * Equality depends only on the code, and hashCode returns that code, so two separately built
     * instances of code 3 are equal and both hash to 3.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof CIMFlavor)) {
            return false;
        }

        CIMFlavor cf = (CIMFlavor)obj;
        if (cf.flavor == this.flavor) {
            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        return flavor;
    }

    public String toString() {
        return "FLAVOR(" + toMOF() + ")";
    }

    public String toMOF() {
        if (flavor == ENABLEOVERRIDE)
            return "ENABLEOVERRIDE";
        else if (flavor == DISABLEOVERRIDE)
            return "DISABLEOVERRIDE";
        else if (flavor == RESTRICTED)
            return "RESTRICTED";
        else if (flavor == TOSUBCLASS)
            return "TOSUBCLASS";
        else if (flavor == RESTRICTED)
            return "RESTRICTED";
        else if (flavor == TRANSLATE)
            return "TRANSLATE";
        else
            return "BAD FLAVOR";
    }

    /**
     * Get the curent Flavor as an XML string
     *
     * @return String
     */
    public String toXml() throws MalformedURLException {
        // Codes 0 and 1 both yield OVERRIDABLE, so the XML string alone does not tell them apart.
        if (flavor == ENABLEOVERRIDE)
            return "OVERRIDABLE";
        else if (flavor == DISABLEOVERRIDE)
            return "OVERRIDABLE";
        else if (flavor == TOSUBCLASS)
            return "TOSUBCLASS";
        else if (flavor == RESTRICTED)
            return "RESTRICTED";
        else if (flavor == TRANSLATE)
            return "TRANSLATABLE";
        else
            throw new MalformedURLException("No such flavor");
    }
}
