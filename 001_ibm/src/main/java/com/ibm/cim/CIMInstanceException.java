/*
 * Defines the key-related CIM instance errors as pairs of a string name and a numeric id (38 to
 * 41). A static block registers each id with CIMException against
 * XMLError.XML_ERR_INVALID_PARAMETER, so all four share that one XML error. The constructors add
 * no state or logic of their own: each passes its arguments unchanged to the matching
 * CIMSemanticException constructor.
 */
package com.ibm.cim;

import com.ibm.xml.XMLError;

/**
 * Semantic CIM XML errors.  CIM Instance errors.
 */

public class CIMInstanceException extends CIMSemanticException {

  ////////////////////////////////////////////////////////////////////////////////
  //
  // The CIMInstance has a missing key property.
  //
  ////////////////////////////////////////////////////////////////////////////////

  static public final String ECIM_ERR_MISSING_KEY = "CIM_ERR_MISSING_KEY";
  /**
   * Each numeric id pairs with the string name declared just above it, and the four errors here
   * use ids 38, 39, 40 and 41, one each; a new error in this class must not reuse any of these
   * ids.
   */
  static public final int CIM_ERR_MISSING_KEY = 38;


  ////////////////////////////////////////////////////////////////////////////////
  //
  // A request is made to modify the key property for a CIMInstance.
  //
  ////////////////////////////////////////////////////////////////////////////////

  static public final String ECIM_ERR_KEY_CANNOT_MODIFY = "CIM_ERR_KEY_CANNOT_MODIFY";
  static public final int CIM_ERR_KEY_CANNOT_MODIFY = 39;

  ////////////////////////////////////////////////////////////////////////////////
  //
  // The class has no keys defined.
  //
  ////////////////////////////////////////////////////////////////////////////////

  static public final String ECIM_ERR_NO_KEYS = "CIM_ERR_NO_KEYS";
  static public final int CIM_ERR_NO_KEYS = 40;

  ////////////////////////////////////////////////////////////////////////////////
  //
  // The key values are not unique.
  //
  ////////////////////////////////////////////////////////////////////////////////

  static public final String ECIM_ERR_KEYS_NOT_UNIQUE = "CIM_ERR_KEYS_NOT_UNIQUE";
    static public final int CIM_ERR_KEYS_NOT_UNIQUE = 41;

  static {
    // Runs once, when the JVM first initializes this class, so the registrations happen before any
    // constructor of this class can run.
    CIMException.addErrorMap(CIM_ERR_MISSING_KEY, XMLError.XML_ERR_INVALID_PARAMETER);
    CIMException.addErrorMap(CIM_ERR_KEY_CANNOT_MODIFY, XMLError.XML_ERR_INVALID_PARAMETER);
    CIMException.addErrorMap(CIM_ERR_NO_KEYS, XMLError.XML_ERR_INVALID_PARAMETER);
    CIMException.addErrorMap(CIM_ERR_KEYS_NOT_UNIQUE, XMLError.XML_ERR_INVALID_PARAMETER);
  }

  /**
   * The no-argument form always passes the fixed id 7 to the superclass, not one of the four ids
   * declared above.
   */
  public CIMInstanceException() {
    super(7);
  }

  /**
   * The remaining overloads come in three families: message-based, id-based, and language plus id.
   * Each family takes no extra arguments, one, two or three separate arguments, or an Object
   * array, and forwards them in the same order.
   */
  public CIMInstanceException(String message) {
    super(message);
  }

  public CIMInstanceException(int id) {
    super(id);
  }

  public CIMInstanceException(String language, int id) {
    super(language,id);
  }

  public CIMInstanceException(String message, Object detail) {
    super(message,detail);
  }

  public CIMInstanceException(int id, Object arg1) {
    super(id,arg1);
  }

  public CIMInstanceException(String language, int id, Object arg1) {
    super(language,id,arg1);
  }

  public CIMInstanceException(String message, Object arg1, Object arg2) {
    super(message,arg1,arg2);
  }

  public CIMInstanceException(int id, Object arg1, Object arg2) {
    super(id,arg1,arg2);
  }

  public CIMInstanceException(String language, int id, Object arg1, Object arg2) {
    super(language,id,arg1,arg2);
  }

  public CIMInstanceException(String message, Object arg1, Object arg2, Object arg3) {
    super(message,arg1,arg2,arg3);
  }

  public CIMInstanceException(int id, Object arg1, Object arg2, Object arg3) {
    super(id,arg1,arg2,arg3);
  }

  public CIMInstanceException(String language, int id, Object arg1, Object arg2, Object arg3) {
    super(language,id,arg1,arg2, arg3);
  }

  public CIMInstanceException(String message, Object args[]) {
    super(message,args);
  }

  public CIMInstanceException(int id, Object args[]) {
    super(id,args);
  }

  public CIMInstanceException(String language, int id, Object args[]) {
    super(language,id,args);
  }
}
