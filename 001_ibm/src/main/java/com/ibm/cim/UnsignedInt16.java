package com.ibm.cim;

import java.io.Serializable;

/**
 * Holds an int that is always within 0..65535; both constructors enforce the range.
 */
public class UnsignedInt16 extends Number implements Serializable 
{
    private int value;
    public static final int MAX_VALUE = 65535;
    public static final int MIN_VALUE = 0;
	
    public UnsignedInt16(int val) {
        if (val < MIN_VALUE || val > MAX_VALUE){
            throw new NumberFormatException("Not an unsigned 16 bit integer");
        }
        value = val;
    }
	
	public UnsignedInt16(String text) 
        throws NumberFormatException 
    {
        Integer i;
        int val;
        // Decimal parse: a non-numeric or null string throws NumberFormatException before the
        // range check runs.
        i = new Integer(text);

        // throws NumberFormatException if required
        val = i.intValue(); 

        if (val < MIN_VALUE || val > MAX_VALUE){
            throw new NumberFormatException("Not an unsigned 16 bit integer");
        }
        // After the range check the mask changes nothing: for example, 65535 & 0xFFFF is 65535.
        this.value = val & 0xFFFF;
    }
	
    /**
     * string representation of the value
     */
    public String toString() {
        Integer i;
        i = new Integer(value);
        return i.toString();		
    }
	
    /**
     * returns a semi-unique hashcode (0 to 65535)  
     * based on the current value
     */
    public int hashCode() {	
        // mask off for safety
        return this.value & 0xFFFF;		
    }
	
    /**
     * overloaded equals method
     */
    public boolean equals(Object o) {
        if (!(o instanceof UnsignedInt16)) {
            return false;
        }
        UnsignedInt16 comp = (UnsignedInt16)o;
        if (comp.value == this.value) {
            return true;
        }
        return false;
    }

    /**
     * re-implement method from the Number class
     */
    public int intValue() {
        return this.value;
    }

    /**
     * re-implement method from the Number class
     */
    public long longValue() {
        return (long)this.value;
    }
    
    /**
     * re-implement method from the Number class
     */
    public float floatValue() {
        return ((float) this.value); 
    }
    
    /**
     * re-implement method from the Number class
     */
    public double doubleValue() {
        return ((double) this.value); 
    }

    /**
     * re-implement method from the Number class
     */
    public byte byteValue() {
        if (this.value <= Byte.MAX_VALUE) {
            return (byte) this.value;
        } else {
            return (byte)(this.value & Byte.MAX_VALUE);
        }
    }
    
    /**
     * re-implement method from the Number class
     */
    public short shortValue() {
        if (this.value <= Short.MAX_VALUE) {
            return (short) this.value;
        } else {
            return (short)(this.value & Short.MAX_VALUE);
        }
    }
}
