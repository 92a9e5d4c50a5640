package com.ibm.cim;

import com.ibm.http.TransactionThread;
import com.ibm.xml.XMLError;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class holds information about an Exception occurring on a CIM Operation
 * on a CIM Server.
 */

public class CIMException extends Exception {
     private ResourceBundle currentBundle;
     /**
      * Overwritten on every getLocale() call, so it holds the locale of the most recent lookup.
      */
     private Locale currentLocale;
     /**
      * Base name passed to ResourceBundle.getBundle. Keys in the bundle are decimal error numbers,
      * so CIM_ERR_NOT_FOUND (6) is looked up as "6".
      */
     private String bundleName = "com.ibm.cim.CimomMessages";

    /**
     * Default Id is 'DEFAULT'. It applies when Error translation is not
     * successful.
     */
    public final static String DEFAULT = "DEFAULT";

    /**
     * An unspecified error occurred. Corresponding Exception in XML is
     * XML_ERR_FAILED.
     */
    public final static String ECIM_ERR_FAILED = "CIM_ERR_FAILED";
    /**
     * Each mapped int code is also the index into cimErrors and xmlErrors and the bundle key, so
     * changing a value moves its table slot and its message.
     */
    public final static int CIM_ERR_FAILED = 1;

    /**
     * The requested operation is not supported. Corresponding
     * Exception in XML is XML_ERR_NOT_SUPPORTED.
     */
    public final static String ECIM_ERR_NOT_SUPPORTED =
        "CIM_ERR_NOT_SUPPORTED";
    public final static int CIM_ERR_NOT_SUPPORTED = 7;

    /**
     * Some part of the request to the server is invalid. Corresponding
     * Exception in XML is XML_ERR_INVALID_PARAMETER.
     */
    public final static String ECIM_ERR_INVALID_PARAMETER =
        "CIM_ERR_INVALID_PARAMETER";
    public final static int CIM_ERR_INVALID_PARAMETER = 4;

    /**
     * The namespace does not exist. Corresponding Exception in XML is
     * XML_ERR_INVALID_NAMESPACE.
     */
    public final static String ECIM_ERR_INVALID_NAMESPACE =
        "CIM_ERR_INVALID_NAMESPACE";
    public final static int CIM_ERR_INVALID_NAMESPACE = 3;

    /**
     * The class does not exist. Corresponding Exception in XML is
     * XML_ERR_INVALID_CLASS.
     */
    public final static String ECIM_ERR_INVALID_CLASS = "CIM_ERR_INVALID_CLASS";
    public final static int CIM_ERR_INVALID_CLASS = 5;

    /**
     * The requested object cannot be found. Corresponding Exception in XML is
     * XML_ERR_NOT_FOUND.
     */
    public final static String ECIM_ERR_NOT_FOUND = "CIM_ERR_NOT_FOUND";
    public final static int CIM_ERR_NOT_FOUND = 6;

    /**
     * The named instance or class already exist. Corresponding Exception in XML
     * is XML_ERR_ALREADY_EXISTS.
     */
    public final static String ECIM_ERR_ALREADY_EXISTS =
        "CIM_ERR_ALREADY_EXISTS";
    public final static int CIM_ERR_ALREADY_EXISTS = 11;

    /**
     * The Class has Children. Cannot delete it. Corresponding Exception in XML
     * is XML_ERR_CLASS_HAS_CHILDREN.
     */
    public final static String ECIM_ERR_CLASS_HAS_CHILDREN =
        "CIM_ERR_CLASS_HAS_CHILDREN";
    public final static int CIM_ERR_CLASS_HAS_CHILDREN = 8;

    /**
     * The Class has Instances. Cannot delete it. Corresponding Exception in XML
     * is XML_ERR_CLASS_HAS_INSTANCES.
     */
    public final static String ECIM_ERR_CLASS_HAS_INSTANCES =
        "CIM_ERR_CLASS_HAS_INSTANCES";
    public final static int CIM_ERR_CLASS_HAS_INSTANCES = 9;

    /**
     * The query is invalid. Corresponding Exception in XML is
     * XML_ERR_INVALID_QUERY.
     *
     */
    public final static String ECIM_ERR_INVALID_QUERY = "CIM_ERR_INVALID_QUERY";
    public final static int CIM_ERR_INVALID_QUERY = 15;

    /**
     * the provider encountered an "out of memory" exception
     *
     */
    public final static String ECIM_ERR_LOW_ON_MEMORY =
        "CIM_ERR_LOW_ON_MEMORY";
    public final static int CIM_ERR_LOW_ON_MEMORY = 20;

    /**
     * String for XML specific errors
     *
     */
    public final static String EXMLERROR = "XMLERROR";
    public final static int XMLERROR = 21;
    /**
     * Codes 18 to 22 get no addErrorMap call, so their slots in both tables stay null and
     * getXmlCode(int) skips them.
     */
    public final static int CIM_ERR_LISTNER_ALREADY_DEFINED = 22;
    public final static int CIM_ERR_INDICATION_NOT_COLLECTED = 23;
    public final static int CIM_ERR_NO_METHOD_NAME = 24;
    public final static int CIM_ERR_INVALID_QUALIFIER_DATATYPE = 25;
    public final static int CIM_ERR_NAMESPACE_NOT_IN_MANAGER = 26;
    public final static int CIM_ERR_INSTANTIATE_FAILED = 27;
    public final static int CIM_ERR_FAILED_TO_LOCATE_INDICATION_HANDLER = 28;
    public final static int CIM_ERR_IO_EXCEPTION = 29;
    public final static int CIM_ERR_COULD_NOT_DELETE_FILE = 30;
    public final static int CIM_ERR_SET_CLASS_NOT_SUPPORTED = 100;
    public final static int CIM_ERR_SET_INSTANCE_NOT_SUPPORTED = 101;
    public final static int CIM_ERR_QUALIFIER_NOT_FOUND = 102;
    public final static int CIM_ERR_QUALIFIERTYPE_NOT_FOUND = 103;
    public final static int CIM_ERR_CONNECTION_FAILURE = 104;
    public final static int CIM_ERR_FAIL_TO_WRITE_TO_SERVER = 105;
    public final static int CIM_ERR_SERVER_NOT_SPECIFIED = 106;
    public final static int CIM_ERR_INDICATION_ERROR = 107;
    public final static int CIM_ERR_FAIL_TO_WRITE_TO_CIMOM = 108;
    public final static int CIM_ERR_SUBSCRIPTION_EXISTS = 109;
    public final static int CIM_ERR_INVALID_SUBSCRIPTION_DEST = 110;
    public final static int CIM_ERR_INVALID_FILTER_PATH = 111;
    public final static int CIM_ERR_INVALID_HANDLER_PATH = 112;
    public final static int CIM_ERR_NO_FILTER_INSTANCE = 113;
    public final static int CIM_ERR_NO_HANDLER_INSTANCE = 114;
    public final static int CIM_ERR_UNSUPPPORTED_FILTER = 115;
    public final static int CIM_ERR_INVALID_TRUSTSTORE = 116;
    public final static int CIM_ERR_ALREADY_CONNECTED = 117;
    public final static int CIM_ERR_UNKNOWN_SERVER = 118;
    public final static int CIM_ERR_INVALID_CERTIFICATE = 119;
    public final static int CIM_ERR_PROVIDER_SPECIFIC = 120;

    public final static String ECIM_ERR_ACCESS_DENIED = "CIM_ERR_ACCESS_DENIED";
    public final static int CIM_ERR_ACCESS_DENIED = 2;

    public final static String ECIM_ERR_INVALID_SUPERCLASS =
        "CIM_ERR_INVALID_SUPERCLASS";
    public final static int CIM_ERR_INVALID_SUPERCLASS = 10;

    public final static String ECIM_ERR_NO_SUCH_PROPERTY =
        "CIM_ERR_NO_SUCH_PROPERTY";
    public final static int CIM_ERR_NO_SUCH_PROPERTY = 12;

    public final static String ECIM_ERR_TYPE_MISMATCH = "CIM_ERR_TYPE_MISMATCH";
    public final static int CIM_ERR_TYPE_MISMATCH = 13;

    public final static String ECIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED =
        "CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED";
    public final static int CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED = 14;

    /**
    * The specified extrinsic Method could not be invoked.
    *
    */
   public final static String ECIM_ERR_METHOD_NOT_AVAILABLE =
               "CIM_ERR_METHOD_NOT_AVAILABLE";
   public final static int CIM_ERR_METHOD_NOT_AVAILABLE = 16;

   /**
   * The extrinsic Method could not be found
   *
   */
  public final static String ECIM_ERR_METHOD_NOT_FOUND =
              "CIM_ERR_METHOD_NOT_FOUND";
  public final static int CIM_ERR_METHOD_NOT_FOUND = 17;



    /**
     * Localized message text for the error, or DEFAULT when no bundle or no text was found.
     */
    private String localId = null;
    /**
     * Stays XML_ERR_FAILED unless the id has a mapped slot in the table, as checked by isValidXml.
     */
    private int xmlId = XMLError.XML_ERR_FAILED;
    private Object[] params = null;

    /**
     * These must be declared above the static block, because static initializers run in source
     * order and addErrorMap needs the vectors to exist. Both vectors always have the same size
     * because addErrorMap grows them together.
     */
    static Vector cimErrors = new Vector();
    static Vector xmlErrors = new Vector();
    static {
        // This is a mapping between Cim and XML errors, indexed by the Cim
        // error. Cim errors start at 1, so slot 0 stays empty.
        addErrorMap(CIM_ERR_FAILED, XMLError.XML_ERR_FAILED);
        addErrorMap(CIM_ERR_ACCESS_DENIED, XMLError.XML_ERR_ACCESS_DENIED);
        addErrorMap(CIM_ERR_INVALID_NAMESPACE,
                    XMLError.XML_ERR_INVALID_NAMESPACE);
        addErrorMap(CIM_ERR_INVALID_PARAMETER,
                    XMLError.XML_ERR_INVALID_PARAMETER);
        addErrorMap(CIM_ERR_INVALID_CLASS, XMLError.XML_ERR_INVALID_CLASS);
        addErrorMap(CIM_ERR_NOT_FOUND, XMLError.XML_ERR_NOT_FOUND);
        addErrorMap(CIM_ERR_NOT_SUPPORTED, XMLError.XML_ERR_NOT_SUPPORTED);
        addErrorMap(CIM_ERR_CLASS_HAS_CHILDREN,
                    XMLError.XML_ERR_CLASS_HAS_CHILDREN);
        addErrorMap(CIM_ERR_CLASS_HAS_INSTANCES,
                    XMLError.XML_ERR_CLASS_HAS_INSTANCES);
        addErrorMap(CIM_ERR_INVALID_SUPERCLASS,
                    XMLError.XML_ERR_INVALID_SUPERCLASS);
        addErrorMap(CIM_ERR_ALREADY_EXISTS, XMLError.XML_ERR_ALREADY_EXISTS);
        addErrorMap(CIM_ERR_NO_SUCH_PROPERTY,
                    XMLError.XML_ERR_NO_SUCH_PROPERTY);
        addErrorMap(CIM_ERR_TYPE_MISMATCH, XMLError.XML_ERR_TYPE_MISMATCH);
        addErrorMap(CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED,
                    XMLError.XML_ERR_QUERY_LANGUAGE_NOT_SUPPORTED);
        addErrorMap(CIM_ERR_INVALID_QUERY, XMLError.XML_ERR_INVALID_QUERY);
        addErrorMap(CIM_ERR_METHOD_NOT_AVAILABLE,
        		XMLError.XML_ERR_METHOD_NOT_AVAILABLE);
        addErrorMap(CIM_ERR_METHOD_NOT_FOUND,
        		XMLError.XML_ERR_METHOD_NOT_FOUND);
        addErrorMap(CIM_ERR_INDICATION_NOT_COLLECTED,
                    XMLError.XML_ERR_INDICATION_NOT_COLLECTED);
        addErrorMap(CIM_ERR_NO_METHOD_NAME, XMLError.XML_ERR_NO_METHOD_NAME);
        addErrorMap(CIM_ERR_INVALID_QUALIFIER_DATATYPE,
                    XMLError.XML_ERR_INVALID_QUALIFIER_DATATYPE);
        addErrorMap(CIM_ERR_NAMESPACE_NOT_IN_MANAGER,
                    XMLError.XML_ERR_NAMESPACE_NOT_IN_MANAGER);
        addErrorMap(CIM_ERR_INSTANTIATE_FAILED,
                    XMLError.XML_ERR_INSTANTIATE_FAILED);
        addErrorMap(CIM_ERR_FAILED_TO_LOCATE_INDICATION_HANDLER,
                    XMLError.XML_ERR_FAILED_TO_LOCATE_INDICATION_HANDLER);
        addErrorMap(CIM_ERR_IO_EXCEPTION, XMLError.XML_ERR_IO_EXCEPTION);
        addErrorMap(CIM_ERR_COULD_NOT_DELETE_FILE,
                    XMLError.XML_ERR_COULD_NOT_DELETE_FILE);
        addErrorMap(CIM_ERR_SET_CLASS_NOT_SUPPORTED,
                    XMLError.XML_ERR_SET_CLASS_NOT_SUPPORTED);
        addErrorMap(CIM_ERR_SET_INSTANCE_NOT_SUPPORTED,
                    XMLError.XML_ERR_SET_INSTANCE_NOT_SUPPORTED);
        addErrorMap(CIM_ERR_QUALIFIER_NOT_FOUND,
                    XMLError.XML_ERR_QUALIFIER_NOT_FOUND);
        addErrorMap(CIM_ERR_QUALIFIERTYPE_NOT_FOUND,
                    XMLError.XML_ERR_QUALIFIERTYPE_NOT_FOUND);
        addErrorMap(CIM_ERR_CONNECTION_FAILURE,
                    XMLError.XML_ERR_CONNECTION_FAILURE);
        addErrorMap(CIM_ERR_FAIL_TO_WRITE_TO_SERVER,
                    XMLError.XML_ERR_FAIL_TO_WRITE_TO_SERVER);
        addErrorMap(CIM_ERR_SERVER_NOT_SPECIFIED,
                    XMLError.XML_ERR_SERVER_NOT_SPECIFIED);
        addErrorMap(CIM_ERR_INDICATION_ERROR,
                    XMLError.XML_ERR_INDICATION_ERROR);
        addErrorMap(CIM_ERR_FAIL_TO_WRITE_TO_CIMOM,
                    XMLError.XML_ERR_FAIL_TO_WRITE_TO_CIMOM);
        addErrorMap(CIM_ERR_SUBSCRIPTION_EXISTS,
                    XMLError.XML_ERR_SUBSCRIPTION_EXISTS);
        addErrorMap(CIM_ERR_INVALID_SUBSCRIPTION_DEST,
                    XMLError.XML_ERR_INVALID_SUBSCRIPTION_DEST);
        addErrorMap(CIM_ERR_INVALID_FILTER_PATH,
                    XMLError.XML_ERR_INVALID_FILTER_PATH);
        addErrorMap(CIM_ERR_INVALID_HANDLER_PATH,
                    XMLError.XML_ERR_INVALID_HANDLER_PATH);
        addErrorMap(CIM_ERR_NO_FILTER_INSTANCE,
                    XMLError.XML_ERR_NO_FILTER_INSTANCE);
        addErrorMap(CIM_ERR_NO_HANDLER_INSTANCE,
                    XMLError.XML_ERR_NO_HANDLER_INSTANCE);
        addErrorMap(CIM_ERR_UNSUPPPORTED_FILTER,
                    XMLError.XML_ERR_UNSUPPPORTED_FILTER);
        addErrorMap(CIM_ERR_INVALID_TRUSTSTORE,
                XMLError.XML_ERR_INVALID_TRUSTSTORE);
        addErrorMap(CIM_ERR_ALREADY_CONNECTED,
                XMLError.XML_ERR_ALREADY_CONNECTED);
        addErrorMap(CIM_ERR_UNKNOWN_SERVER,
                XMLError.XML_ERR_UNKNOWN_SERVER);
        addErrorMap(CIM_ERR_INVALID_CERTIFICATE,
                XMLError.XML_ERR_INVALID_CERTIFICATE);

    }

    /**
     * Keeps the invariant that index N holds code N. Example: after code 17 the size is 18. Adding
     * 23 pads slots 18 to 22 with null, then sets index 23, so the size becomes 24. A code below
     * the current size (CIMInstanceException's 38 to 41) fills its own slot.
     */
    protected static void addErrorMap(int cimError, int xmlError) {
        if (cimErrors.size() <= cimError) {
            cimErrors.setSize(cimError + 1);
            xmlErrors.setSize(cimError + 1);
        }
        // Both ints are autoboxed to Integer.
        cimErrors.setElementAt(cimError, cimError);
        xmlErrors.setElementAt(xmlError, cimError);
    }

    /**
     * Creates a new CIMException using default values. Use of this constructor is discouraged.
     */
    public CIMException() {
        // Only this constructor passes a message to Exception. The others call super(), so
        // getMessage() is null for them and the text is available through getID() and toString().
        super(CIMException.DEFAULT);

        localId = CIMException.DEFAULT;
    }

    /**
     * Creates a new CIMException with the CIM_ERR_FAILED error and the
     * given ID as its only insert object.
     */
    public CIMException(String id) {
        // Delegates to the (int, Object) constructor, so the string becomes params[0] and the
        // message text comes from bundle key "1".
        this(CIM_ERR_FAILED, id);
    }

    /**
     * Creates a new CIMException using the given
     * error ID.  The message ID is looked up for the current locale.
     * The valid IDs are:
     *
     * <p>CIMException.CIM_ERR_FAILED,
     *
     * <p>CIMException.CIM_ERR_ALREADY_EXISTS,
     *
     * <p>CIMException.CIM_ERR_ACCESS_DENIED,
     *
     * <p>CIMException.CIM_ERR_INVALID_NAMESPACE,
     *
     * <p>CIMException.CIM_ERR_INVALID_PARAMETER,
     *
     * <p>CIMException.CIM_ERR_INVALID_CLASS,
     *
     * <p>CIMException.CIM_ERR_NOT_FOUND,
     *
     * <p>CIMException.CIM_ERR_INVALID_SUPERCLASS,
     *
     * <p>CIMException.CIM_ERR_NOT_SUPPORTED
     */
    public CIMException(int id) {
        super();
        // Ids outside 1..size-1 leave xmlId at XML_ERR_FAILED.
        if (isValidXml(id)) {
            xmlId = ((Integer)xmlErrors.elementAt(id)).intValue();
        }

        // Uses the language of the current TransactionThread if there is one, and the default
        // locale otherwise.
        Locale currentLoc = getLocale();
        ResourceBundle resource = getBundle(bundleName,currentLoc);

        if (resource != null) {
           // A key absent from an existing bundle makes getString throw MissingResourceException
           // out of this constructor. The fallback below covers only an empty value.
           localId = resource.getString(Integer.toString(id));
        } else {
         localId = CIMException.DEFAULT;
        }

        if (localId == null || localId.length() == 0) {
            localId = CIMException.DEFAULT;
        }
    }

    /**
     * Creates a new CIMException with the given language
     * and given error ID.  The valid IDs are:
     *
     * <p>CIMException.CIM_ERR_FAILED,
     *
     * <p>CIMException.CIM_ERR_ALREADY_EXISTS,
     *
     * <p>CIMException.CIM_ERR_ACCESS_DENIED,
     *
     * <p>CIMException.CIM_ERR_INVALID_NAMESPACE,
     *
     * <p>CIMException.CIM_ERR_INVALID_PARAMETER,
     *
     * <p>CIMException.CIM_ERR_INVALID_CLASS,
     *
     * <p>CIMException.CIM_ERR_NOT_FOUND,
     *
     * <p>CIMException.CIM_ERR_INVALID_SUPERCLASS,
     *
     * <p>CIMException.CIM_ERR_NOT_SUPPORTED
     *
     * @param language is the language used to look up the message ID.
     */
    public CIMException(String language, int id) {
        super();
        if (isValidXml(id)) {
            xmlId = ((Integer)xmlErrors.elementAt(id)).intValue();
        }

        // Builds a language-only locale with an empty country. A null language makes the Locale
        // constructor throw NullPointerException.
        Locale currentLoc = new Locale(language,"");
        ResourceBundle resource = getBundle(bundleName,currentLoc);

        if (resource != null) {
           localId = resource.getString(Integer.toString(id));
        } else {
         localId = CIMException.DEFAULT;
        }

        if (localId == null || localId.length() == 0) {
            localId = CIMException.DEFAULT;
        }
    }

    /**
     * Creates a new CIMException with the CIM_ERR_FAILED error and
     * one insert object.
     */
    public CIMException(String id, Object param1) {
        this(id);
        // Runs after the delegated constructor has finished, so the message lookup never sees the
        // inserts.
        params = new Object[1];
        params[0] = param1;
    }

    /**
     * Creates a new CIMException  with one insert object
     * using the given error ID.
     */
    public CIMException(int id, Object param1) {
        this(id);
        params = new Object[1];
        params[0] = param1;
    }

    /**
     * Creates a new CIMException with the given language,
     * one insert object and given error ID.
     *
     * @param language is the language used to look up the message ID.
     */
    public CIMException(String language, int id, Object param1) {
        this(language, id);
        params = new Object[1];
        params[0] = param1;
    }

    /**
     * Creates a new CIMException with the CIM_ERR_FAILED error and
     * two insert objects.
     */
    public CIMException(String id, Object param1, Object param2) {
        this(id);
        params = new Object[2];
        params[0] = param1;
        params[1] = param2;
    }

    /**
     * Creates a new CIMException with two insert objects using the given
     * error ID.
     */
    public CIMException(int id, Object param1, Object param2) {
        this(id);
        params = new Object[2];
        params[0] = param1;
        params[1] = param2;
    }

    /**
     * Creates a new CIMException with the given language,
     * two insert objects and given error ID.
     *
     * @param language is the language used to look up the message ID.
     */
    public CIMException(String language, int id, Object param1, Object param2) {
        this(language, id);
        params = new Object[2];
        params[0] = param1;
        params[1] = param2;
    }

    /**
     * Creates a new CIMException with the CIM_ERR_FAILED error and
     * three insert objects.
     */
    public CIMException(String id, Object param1, Object param2, Object param3) {
        this(id);
        params = new Object[3];
        params[0] = param1;
        params[1] = param2;
        params[2] = param3;
    }

    /**
     * Creates a new CIMException with three insert objects using the
     * error ID given.
     */
    public CIMException(int id, Object param1, Object param2, Object param3) {
        this(id);
        params = new Object[3];
        params[0] = param1;
        params[1] = param2;
        params[2] = param3;
    }

    /**
     * Creates a new CIMException with the given language,
     * three insert objects and given error ID.
     *
     * @param language is the language used to look up the message ID.
     */
    public CIMException(String language, int id, Object param1, Object param2,
                        Object param3) {
        this(language, id);
        params = new Object[3];
        params[0] = param1;
        params[1] = param2;
        params[2] = param3;
    }

    /**
     * Creates a new CIMException with the CIM_ERR_FAILED error and
     * the given insert objects.
     */
    public CIMException(String id, Object[] param) {
        this(id);
        // The caller's array is stored as given, not copied, so later changes to it show up in
        // toString() and getParams().
        params = param;
    }

    /**
     * Creates a new CIMException with many insert objects using the
     * error ID given.
     */
    public CIMException(int id, Object[] param) {
        this(id);
        params = param;
    }

    /**
     * Creates a new CIMException with the given language,
     * many inserts and given error ID.
     *
     * @param language is the language used to look up the message ID.
     */
    public CIMException(String language, int id, Object[] param) {
        this(language, id);
        params = param;
    }

    /**
     * Returns the language specific error ID
     */
    public String getID() {
        return localId;
    }

    /**
     * Returns the insert objects
     */
    public Object[] getParams() {
        return params;
    }

    /**
     * Sets the insert objects for formatting.
     */
    public void setParams(Object[] param) {
       // Replaces the inserts by reference; passing null drops the parenthesised part from
       // toString().
       params = param;
    }

    /**
     * Returns the language specific CIMException as a string value.
     */
    public String toString() {
        // Example: localId "Not found" with params {"a", null} gives "Not found(a,null)". An empty
        // array gives "Not found()". The class name is not included.
        String ret = localId;
        if (params != null) {
            ret += "(";
            for (int i = 0; i < params.length; i++) {
                if (i > 0) ret += ",";
                if (params[i] != null) ret += params[i].toString();
                else ret += "null";
            }
            ret += ")";
            return ret;
        }

        return ret;
    }

    /**
     * Returns the XML error code for the exception ID
     *
     * @see XMLError
     */
    public int getXmlCode() {
        return xmlId;
    }

    /**
     * Returns the XML error code for the given CIMException ID
     *
     * @param id is a predefined ID in decimal, such as "6" for CIM_ERR_NOT_FOUND
     *
     * @see XMLError
     */
    public int getXmlCode(String id) {
        for (int i = 0; i < cimErrors.size(); i++) {
            Object code = cimErrors.elementAt(i);
            if ((code != null) && code.toString().equals(id)) {
                return ((Integer)xmlErrors.elementAt(i)).intValue();
            }
        }
        return -1;
    }
	    
    /**
     * Returns the XML error message for the given XML error code
     *
     * @param code is a XML error code
     *
     * @see XMLError
     */
    public String getXmlCode(int code) {
        // Searches by XML code value; the first matching slot wins and null padding slots are
        // skipped. Using cimErrors.size() as the bound works because both vectors always have the
        // same size.
        for (int i = 0; i < cimErrors.size(); i++) {
            Integer testCode = (Integer)xmlErrors.elementAt(i);
            if (testCode != null && testCode.intValue() == code) {
            	String localStr;           
            	Locale currentLoc = getLocale();
            	// The bundle key here is the XML code, not the Cim code.
            	ResourceBundle resource = getBundle(bundleName,currentLoc);

            	if (resource != null) {
            		localStr = resource.getString(Integer.toString(code));
            	} else {
            		localStr = CIMException.DEFAULT;
            	}
            	
            	if (localStr == null || localStr.length() == 0) {
            		localStr = CIMException.DEFAULT;
            	}
                return localStr;
            }
        }
        // An unknown code returns the constant name "CIM_ERR_FAILED" rather than localized text.
        return CIMException.ECIM_ERR_FAILED;
    }

    /**
     * Get the locale by looking at the language directive given to the trnsactionThread
     * then fall back to default locale
     */
    public Locale getLocale() {
        try {
          // Any thread that is not a TransactionThread throws ClassCastException here, and the
          // catch below falls back to the default locale.
          TransactionThread th = (TransactionThread) Thread.currentThread();
          String language = TransactionThread.getLanguage(th);
          if (language != null) {
             currentLocale = new Locale(language,"");
          } else {
             currentLocale = Locale.getDefault();
          }
        } catch (Exception e) {
          currentLocale = Locale.getDefault();
        }
        return currentLocale;
    }
    
    /**
     * Get the locale for the given language
     */
    public Locale getLocale(String language) {
        return new Locale(language,"");
    }
    
    /**
     * Gets the CimomMessages Resource Bundle if the bundle is not available return null.
     */
    private synchronized ResourceBundle getBundle(String bundle,Locale locale){
      ResourceBundle resBundle = null;
      try {
         resBundle = ResourceBundle.getBundle(bundle, locale);
      } catch (MissingResourceException mre) {
         // bundle not available
      } catch (NullPointerException npe) {
      }
      return resBundle;
    }
    
    /**
    * validate the XML code
    */
    private boolean isValidXml(int code){
      // With the current table the highest key is 119, so the size is 120 and valid codes are the
      // mapped ones from 1 to 119. Zero and the null padding slots (such as 18 to 22) are rejected.
      int xmlsize = xmlErrors.size();
      if (code > 0 && code < xmlsize && xmlErrors.elementAt(code) != null){
          return true;
      }
      return false;
    }
}
