/*
 * Signals semantic errors about CIM qualifiers, such as a bad name, a missing value, an override
 * or a wrong scope or type. The class adds no behaviour: each constructor forwards to the
 * CIMException overload with the same arguments. Those arguments are a message or a numeric id,
 * with an optional language and zero to three detail objects or an array.
 */
package com.ibm.cim;

public class CIMSemanticException extends CIMException{

         /**
          * Each error has a string name and an int id, for example TYPE_ERROR pairs with 24; the
          * fields are package-private and not final.
          */
         static String EINVALID_QUALIFIER_NAME = "INVALID_QUALIFIER_NAME";
         static int INVALID_QUALIFIER_NAME = 18;

         static String ENO_QUALIFIER_VALUE = "NO_QUALIFIER_VALUE";
         static int NO_QUALIFIER_VALUE = 19;

         static String ENO_SUCH_QUALIFIER1 = "NO_SUCH_QUALIFIER1";
         static int NO_SUCH_QUALIFIER1 = 20; 

         static String ENO_SUCH_QUALIFIER2 = "NO_SUCH_QUALIFIER2";
         static int NO_SUCH_QUALIFIER2 = 21;

         static String EQUALIFIER_UNOVERRIDABLE = "QUALIFIER_UNOVERRIDABLE";
         static int QUALIFIER_UNOVERRIDABLE = 22;

         static String ESCOPE_ERROR = "SCOPE_ERROR";
         static int SCOPE_ERROR = 23;

         static String ETYPE_ERROR = "TYPE_ERROR";
         static int TYPE_ERROR = 24;

    /**
     * Package-private no-argument form that passes the fixed id 7 to CIMException(int).
     */
    CIMSemanticException() { super(7); }
    /**
     * Message-based forms pass text directly, while the id-based forms below take a numeric id
     * instead.
     */
    public CIMSemanticException(String message)
        { super(message); }
    public CIMSemanticException(int id)
        { super(id); }
    public CIMSemanticException(String language, int id)
        { super(language,id); }
    public CIMSemanticException(String message, Object detail)
        { super(message, detail); }
    public CIMSemanticException(int id, Object detail)
        { super(id, detail); }
    public CIMSemanticException(String language, int id, Object detail)
        { super(language, id, detail); }
    public CIMSemanticException(String message, Object arg1, Object arg2)
        { super(message, arg1, arg2); }
    public CIMSemanticException(int id, Object arg1, Object arg2)
        { super(id, arg1, arg2); }
    public CIMSemanticException(String language, int id, Object arg1, Object arg2)
        { super(language, id, arg1, arg2); }
    public CIMSemanticException(String message, Object arg1, Object arg2, Object arg3)
        { super(message, arg1, arg2, arg3); }
    public CIMSemanticException(int id, Object arg1, Object arg2, Object arg3)
        { super(id, arg1, arg2, arg3); }
    public CIMSemanticException(String language, int id, Object arg1, Object arg2, Object arg3)
        { super(language, id, arg1, arg2, arg3); }
    public CIMSemanticException(String message, Object args[])
        { super(message, args); }
    public CIMSemanticException(int id, Object args[])
        { super(id, args); }
    public CIMSemanticException(String language, int id, Object args[])
        { super(language, id, args); }
  }
