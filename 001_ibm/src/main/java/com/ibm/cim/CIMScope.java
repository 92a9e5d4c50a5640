/*
 * Represents one CIM scope code from 0 (SCHEMA) to 9 (ANY), and keeps one shared instance per code
 * in a static table. The constructor rejects codes outside that range, so every instance holds a
 * valid code. equals compares only the code, so a fresh instance equals the shared one for the
 * same code.
 */
package com.ibm.cim;

import java.io.Serializable;

public class CIMScope implements Serializable 
{
    // valid values
    public static final int SCHEMA      = 0;
    public static final int CLASS       = 1;
    public static final int ASSOCIATION = 2;
    public static final int INDICATION  = 3;
    public static final int PROPERTY    = 4;
    public static final int REFERENCE   = 5;
    public static final int METHOD      = 6;
    public static final int PARAMETER   = 7;
    public static final int INSTANCE    = 8;
    public static final int ANY         = 9;

    /**
     * The -1 is always overwritten, because the constructor either stores a valid code or throws.
     */
    private int cimScope = -1;

    /**
     * Indexed by code, with size 10 = ANY + 1, and filled once by the static block below.
     */
    private static CIMScope cimScopes[] = new CIMScope[10];

    static
    {
        cimScopes[CIMScope.SCHEMA]      = new CIMScope(CIMScope.SCHEMA);
        cimScopes[CIMScope.CLASS]       = new CIMScope(CIMScope.CLASS);
        cimScopes[CIMScope.ASSOCIATION] = new CIMScope(CIMScope.ASSOCIATION);
        cimScopes[CIMScope.INDICATION]  = new CIMScope(CIMScope.INDICATION);
        cimScopes[CIMScope.PROPERTY]    = new CIMScope(CIMScope.PROPERTY);
        cimScopes[CIMScope.REFERENCE]   = new CIMScope(CIMScope.REFERENCE);
        cimScopes[CIMScope.METHOD]      = new CIMScope(CIMScope.METHOD);
        cimScopes[CIMScope.PARAMETER]   = new CIMScope(CIMScope.PARAMETER);
        cimScopes[CIMScope.INSTANCE]    = new CIMScope(CIMScope.INSTANCE);
        cimScopes[CIMScope.ANY]         = new CIMScope(CIMScope.ANY);
    }

    public CIMScope(int scope)
    {
        if(isValidScope(scope))
        {
            this.cimScope = scope;
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns the shared instance, so getScope(6) yields the same METHOD object on every call; 10
     * or -1 throws IllegalArgumentException.
     */
    public static CIMScope getScope(int scope)
    {
        if((scope < CIMScope.SCHEMA) || (scope > CIMScope.ANY))
        {
            throw new IllegalArgumentException();
        }

        return CIMScope.cimScopes[scope];
    }

    public int getScope()
    {
        return cimScope;
    }

    private boolean isValidScope(int scope)
    {
        if((scope < SCHEMA) || (scope > ANY))
        {
            return false;
        }
        return true;
    }

    public boolean equals(Object obj)
    {
        if(!(obj instanceof CIMScope))
        {
            return false;
        }

        CIMScope scope = (CIMScope)obj;

        if(scope.cimScope == this.cimScope)
        {
            return true;
        }

        return false;        
    }
}
