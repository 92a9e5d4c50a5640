package com.ibm.cim;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a CIM data type.
 *
 */
public class CIMDataType implements Serializable {

	public static final int SIZE_SINGLE = 0;
	public static final int SIZE_UNLIMITED = 1;
	/**
	 * Only the sized-array constructor sets this value. toMOF relies on it to print the element
	 * count.
	 */
	private static final int SIZE_LIMITED = 2;

	// use these as an enum, using offset of x14 and x28 for array/special types

	private static final int ENUM_DT_SINGLE_BASE	= 0x00;
	/**
	 * The single, array and special ranges must not overlap. Singles use 1..14, arrays 21..34
	 * (0x14 = 20 plus 1..14), and specials 41..44 (0x28 = 40 plus 1..4). A new simple type needs a
	 * value below 20 so its array twin stays below 40.
	 */
	private static final int ENUM_DT_ARRAY_BASE	= 0x14;
	private static final int ENUM_DT_SPECIAL_BASE	= 0x28;

	public static final int INVALID	= ENUM_DT_SINGLE_BASE + 0;

	public static final int UINT8	= ENUM_DT_SINGLE_BASE + 1;
	public static final int SINT8	= ENUM_DT_SINGLE_BASE + 2;
	public static final int UINT16	= ENUM_DT_SINGLE_BASE + 3;
	public static final int SINT16	= ENUM_DT_SINGLE_BASE + 4;
	public static final int UINT32	= ENUM_DT_SINGLE_BASE + 5;
	public static final int SINT32	= ENUM_DT_SINGLE_BASE + 6;
	public static final int UINT64	= ENUM_DT_SINGLE_BASE + 7;
	public static final int SINT64	= ENUM_DT_SINGLE_BASE + 8;
	public static final int STRING	= ENUM_DT_SINGLE_BASE + 9;
	public static final int BOOLEAN	= ENUM_DT_SINGLE_BASE + 0x0a;
	public static final int REAL32	= ENUM_DT_SINGLE_BASE + 0x0b;
	public static final int REAL64	= ENUM_DT_SINGLE_BASE + 0x0c;
	public static final int DATETIME	= ENUM_DT_SINGLE_BASE + 0x0d;
	public static final int CHAR16	= ENUM_DT_SINGLE_BASE + 0x0e;

	public static final int UINT8_ARRAY	= ENUM_DT_ARRAY_BASE + UINT8;
	public static final int SINT8_ARRAY	= ENUM_DT_ARRAY_BASE + SINT8;
	public static final int UINT16_ARRAY	= ENUM_DT_ARRAY_BASE + UINT16;
	public static final int SINT16_ARRAY	= ENUM_DT_ARRAY_BASE + SINT16;
	public static final int UINT32_ARRAY	= ENUM_DT_ARRAY_BASE + UINT32;
	public static final int SINT32_ARRAY	= ENUM_DT_ARRAY_BASE + SINT32;
	public static final int UINT64_ARRAY	= ENUM_DT_ARRAY_BASE + UINT64;
	public static final int SINT64_ARRAY	= ENUM_DT_ARRAY_BASE + SINT64;
	public static final int STRING_ARRAY	= ENUM_DT_ARRAY_BASE + STRING;
	public static final int BOOLEAN_ARRAY	= ENUM_DT_ARRAY_BASE + BOOLEAN;
	public static final int REAL32_ARRAY	= ENUM_DT_ARRAY_BASE + REAL32;
	public static final int REAL64_ARRAY	= ENUM_DT_ARRAY_BASE + REAL64;
	public static final int DATETIME_ARRAY	= ENUM_DT_ARRAY_BASE + DATETIME;
	public static final int CHAR16_ARRAY	= ENUM_DT_ARRAY_BASE + CHAR16;

	public static final int REFERENCE	= ENUM_DT_SPECIAL_BASE + 1;
	public static final int CLASS	= ENUM_DT_SPECIAL_BASE + 2;
	public static final int OBJECT	= ENUM_DT_SPECIAL_BASE + 3;
	public static final int NULL	= ENUM_DT_SPECIAL_BASE + 4;
	

	private static final int ENUM_DT_SINGLE_FIRST	= UINT8;
	private static final int ENUM_DT_SINGLE_LAST	= CHAR16;
	private static final int ENUM_DT_ARRAY_FIRST	= UINT8_ARRAY;
	private static final int ENUM_DT_ARRAY_LAST		= CHAR16_ARRAY;
	private static final int ENUM_DT_SPECIAL_FIRST	= REFERENCE;
	private static final int ENUM_DT_SPECIAL_LAST	= NULL;
	/**
	 * All lookup arrays are sized ENUM_DT_LAST+1 = 45 and indexed directly by type constant.
	 */
	private static final int ENUM_DT_LAST			= ENUM_DT_SPECIAL_LAST;

	// number of defined datatypes (not maintained)
	private static int maxDefined = 0; 

	// maps string reps of data types to CDT objects
	// Internal service utilities for converting between enumerated key, string rep, CDT object and class name
	// population takes place when class is static initialized
	private static Map s_mapDTStringToCDT = new HashMap( 89 );

	// maps Java class names to CDT objects
	private static Map s_mapJavaClassNameToCDT = new HashMap( 29 );

	// maps the predefined CDT objects to their standard representation classes
	private static Map s_mapCDTToJavaClass = new HashMap( 29 );

	// maps simple to array type enumerated values and vice versa
	// (array look ups directly by index)
	private static int[] s_arrayDTEquivalentTypeEnum =
		new int[CIMDataType.ENUM_DT_LAST+1];
	
	private static String[] s_arrayDTString =
		new String[CIMDataType.ENUM_DT_LAST+1];
		
	private static CIMDataType[] s_arrayDTPredefinedObject =
		new CIMDataType[CIMDataType.ENUM_DT_LAST+1];


	// Beware of the static initialization of this class as a single source of initialization. It is not
	// just the values of the array that should be initialized. Any other CDT data attributes should be
	// initialized here too.

	// call utility when class is initialized
	static {
		// Static initializers run in textual order, so the maps and tables declared above already
		// exist here. The flag and the cached Class fields are declared further down with no
		// initializer, so they keep the values set here. Giving any of them an initializer would
		// reset it after this block runs.
		isClassDataInitialized = false;
		initialize();
		isClassDataInitialized = true;
	}	

	// populates the static lookup tables; runs once during static initialization
	private static void initialize() {
	
		// initialize simple/array type mapping
		for (int i=ENUM_DT_SINGLE_FIRST; i<=ENUM_DT_SINGLE_LAST; i++) {
			// Both directions share one array because the ranges are disjoint. For example, SINT32
			// (6) maps to 26, and SINT32_ARRAY (26) maps back to 6.
			s_arrayDTEquivalentTypeEnum[i] = i + ENUM_DT_ARRAY_BASE;
		}
		for (int i=ENUM_DT_ARRAY_FIRST; i<=ENUM_DT_ARRAY_LAST; i++) {
			s_arrayDTEquivalentTypeEnum[i] = i - ENUM_DT_ARRAY_BASE;
		}
		
		// initialize simple string/enum mapping
		s_arrayDTString[UINT8]    = "uint8";
		s_arrayDTString[SINT8]    = "sint8";
		s_arrayDTString[UINT16]   = "uint16";
		s_arrayDTString[SINT16]   = "sint16";
		s_arrayDTString[UINT32]   = "uint32";
		s_arrayDTString[SINT32]   = "sint32";
		s_arrayDTString[UINT64]   = "uint64";
		s_arrayDTString[SINT64]   = "sint64";
		s_arrayDTString[STRING]   = "string";
		s_arrayDTString[BOOLEAN]  = "boolean";
		s_arrayDTString[REAL32]   = "real32";
		s_arrayDTString[REAL64]   = "real64";
		s_arrayDTString[DATETIME] = "datetime";
		s_arrayDTString[CHAR16]   = "char16";

		// initialize array type string
		for (int i=ENUM_DT_ARRAY_FIRST; i<=ENUM_DT_ARRAY_LAST; i++) {
			// This relies on the simple names being filled in first. An array type's name is the
			// same as its element type's name, and toMOF adds the brackets.
			s_arrayDTString[i] = new String(s_arrayDTString[s_arrayDTEquivalentTypeEnum[i]]);
		}
				        
		// reference, class, object, null
		s_arrayDTString[REFERENCE] = "reference";
		s_arrayDTString[CLASS]     = "class";
		s_arrayDTString[OBJECT]    = "object";
		s_arrayDTString[NULL]      = "null";
		
		// initialize predefined object arrays
		
		// simple types
		for (int i=ENUM_DT_SINGLE_FIRST; i<=ENUM_DT_SINGLE_LAST; i++) {
			// Constructing these calls validType while the flag is still false, so the range check
			// is used.
			s_arrayDTPredefinedObject[i] = new CIMDataType(i);
		}
	
		// array types
		for (int i=ENUM_DT_ARRAY_FIRST; i<=ENUM_DT_ARRAY_LAST; i++) {
			s_arrayDTPredefinedObject[i] = new CIMDataType(i);
		}

		// special types
		for (int i=ENUM_DT_SPECIAL_FIRST; i<=ENUM_DT_SPECIAL_LAST; i++) {
			s_arrayDTPredefinedObject[i] = new CIMDataType(i);
		}

		// map CIM datatype names to CDT objects
		for (int i=ENUM_DT_SINGLE_FIRST; i<=ENUM_DT_SINGLE_LAST; i++) {
			s_mapDTStringToCDT.put(s_arrayDTString[i], s_arrayDTPredefinedObject[i]);
			s_mapDTStringToCDT.put(s_arrayDTString[i].toUpperCase(), s_arrayDTPredefinedObject[i]);
		}

		// Array types are left out of the name map because their names equal the simple names;
		// adding them would replace the simple entries. Only all-lower and all-upper spellings are
		// keys, so a mixed-case name is not found.
		for (int i=ENUM_DT_SPECIAL_FIRST; i<=ENUM_DT_SPECIAL_LAST; i++) {
			s_mapDTStringToCDT.put(s_arrayDTString[i], s_arrayDTPredefinedObject[i]);
			s_mapDTStringToCDT.put(s_arrayDTString[i].toUpperCase(), s_arrayDTPredefinedObject[i]);
		}

		// map from Java primitive type names to CDT objects
		s_mapDTStringToCDT.put("int",		s_arrayDTPredefinedObject[SINT32]);
		s_mapDTStringToCDT.put("short",		s_arrayDTPredefinedObject[SINT16]);
		s_mapDTStringToCDT.put("long",		s_arrayDTPredefinedObject[SINT64]);
		s_mapDTStringToCDT.put("byte",		s_arrayDTPredefinedObject[SINT8]);
		s_mapDTStringToCDT.put("double",	s_arrayDTPredefinedObject[REAL64]);
		s_mapDTStringToCDT.put("float",		s_arrayDTPredefinedObject[REAL32]);
		s_mapDTStringToCDT.put("char",		s_arrayDTPredefinedObject[CHAR16]);

		// map from package qualified names to CDT objects
		s_mapJavaClassNameToCDT.put("java.lang.String",				s_arrayDTPredefinedObject[STRING]);
		s_mapJavaClassNameToCDT.put("java.lang.Integer",			s_arrayDTPredefinedObject[SINT32]);
		s_mapJavaClassNameToCDT.put("java.lang.Short",				s_arrayDTPredefinedObject[SINT16]);
		s_mapJavaClassNameToCDT.put("java.lang.Long",				s_arrayDTPredefinedObject[SINT64]);
		s_mapJavaClassNameToCDT.put("java.lang.Byte",				s_arrayDTPredefinedObject[SINT8]);
		s_mapJavaClassNameToCDT.put("java.lang.Double",				s_arrayDTPredefinedObject[REAL64]);
		s_mapJavaClassNameToCDT.put("java.lang.Float",				s_arrayDTPredefinedObject[REAL32]);
		s_mapJavaClassNameToCDT.put("java.lang.Character",			s_arrayDTPredefinedObject[CHAR16]);
		s_mapJavaClassNameToCDT.put("java.lang.Boolean",			s_arrayDTPredefinedObject[BOOLEAN]);
		s_mapJavaClassNameToCDT.put("com.ibm.cim.CIMObjectPath",	s_arrayDTPredefinedObject[REFERENCE]);
		s_mapJavaClassNameToCDT.put("com.ibm.cim.CIMDateTime",		s_arrayDTPredefinedObject[DATETIME]);
		s_mapJavaClassNameToCDT.put("com.ibm.cim.UnsignedInt8",	s_arrayDTPredefinedObject[UINT8]);
		s_mapJavaClassNameToCDT.put("com.ibm.cim.UnsignedInt16",	s_arrayDTPredefinedObject[UINT16]);
		s_mapJavaClassNameToCDT.put("com.ibm.cim.UnsignedInt32",	s_arrayDTPredefinedObject[UINT32]);
		s_mapJavaClassNameToCDT.put("com.ibm.cim.UnsignedInt64",	s_arrayDTPredefinedObject[UINT64]);
		s_mapJavaClassNameToCDT.put("com.ibm.cim.CIMClass",			s_arrayDTPredefinedObject[CLASS]);
		s_mapJavaClassNameToCDT.put("com.ibm.cim.CIMInstance",		s_arrayDTPredefinedObject[OBJECT]);
	
		// map from CDT objects to standard representation classes

		CIMDataType targetCDT;

		targetCDT = s_arrayDTPredefinedObject[STRING];
		// The cached Class fields are still null on first run, so each one is loaded once here. A
		// missing class surfaces as NoClassDefFoundError and makes class initialization fail.
		if (stringClass == null) try {stringClass = Class.forName("java.lang.String");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, stringClass);

		targetCDT = s_arrayDTPredefinedObject[SINT32];
		if (integerClass == null) try {integerClass = Class.forName("java.lang.Integer");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, integerClass);
									   
		targetCDT = s_arrayDTPredefinedObject[SINT16];
		if (shortClass == null) try {shortClass = Class.forName("java.lang.Short");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, shortClass);
									   
		targetCDT = s_arrayDTPredefinedObject[SINT64];
		if (longClass == null) try {longClass = Class.forName("java.lang.Long");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, longClass);
									   
		targetCDT = s_arrayDTPredefinedObject[SINT8];
		if (byteClass == null) try {byteClass = Class.forName("java.lang.Byte");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, byteClass);
									   
		targetCDT = s_arrayDTPredefinedObject[REAL64];
		if (doubleClass == null) try {doubleClass = Class.forName("java.lang.Double");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, doubleClass);
									   
		targetCDT = s_arrayDTPredefinedObject[REAL32];
		if (floatClass == null) try {floatClass = Class.forName("java.lang.Float");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, floatClass);
									   
		targetCDT = s_arrayDTPredefinedObject[CHAR16];
		if (characterClass == null) try {characterClass = Class.forName("java.lang.Character");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, characterClass);
									   
		targetCDT = s_arrayDTPredefinedObject[BOOLEAN];
		if (booleanClass == null) try {booleanClass = Class.forName("java.lang.Boolean");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, booleanClass);

		targetCDT = s_arrayDTPredefinedObject[REFERENCE];
		if (cimObjectPathClass == null) try {cimObjectPathClass = Class.forName("com.ibm.cim.CIMObjectPath");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, cimObjectPathClass);
									   
		targetCDT = s_arrayDTPredefinedObject[DATETIME];
		if (cimDateTimeClass == null) try {cimDateTimeClass = Class.forName("com.ibm.cim.CIMDateTime");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, cimDateTimeClass);

		targetCDT = s_arrayDTPredefinedObject[UINT8];
		if (unsignedInt8Class == null) try {unsignedInt8Class = Class.forName("com.ibm.cim.UnsignedInt8");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, unsignedInt8Class);
									   
		targetCDT = s_arrayDTPredefinedObject[UINT16];
		if (unsignedInt16Class == null) try {unsignedInt16Class = Class.forName("com.ibm.cim.UnsignedInt16");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, unsignedInt16Class);
									   
		targetCDT = s_arrayDTPredefinedObject[UINT32];
		if (unsignedInt32Class == null) try {unsignedInt32Class = Class.forName("com.ibm.cim.UnsignedInt32");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, unsignedInt32Class);
									   
		targetCDT = s_arrayDTPredefinedObject[UINT64];
		if (unsignedInt64Class == null) try {unsignedInt64Class = Class.forName("com.ibm.cim.UnsignedInt64");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, unsignedInt64Class);

		targetCDT = s_arrayDTPredefinedObject[CLASS];
		if (cimClassClass == null) try {cimClassClass = Class.forName("com.ibm.cim.CIMClass");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, cimClassClass);

		targetCDT = s_arrayDTPredefinedObject[OBJECT];
		if (cimInstanceClass == null) try {cimInstanceClass = Class.forName("com.ibm.cim.CIMInstance");} catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
		s_mapCDTToJavaClass.put(targetCDT, cimInstanceClass);

	}


	// set by the static initializer once the lookup tables are populated
	private static boolean isClassDataInitialized;

	/**
	 * These defaults are the state of any object whose constructor rejects its type argument.
	 */
	private int dataType = INVALID;
	private int sizeRange = SIZE_SINGLE;	
	private int numberOfElements = 1;
	private String reference = null;
	private boolean isArray = false;
	private boolean isReference = false;


	// cached Class objects of the representation classes
	static Class stringClass;
	static Class integerClass;
	static Class shortClass;
	static Class longClass;
	static Class byteClass;
	static Class doubleClass;
	static Class floatClass;
	static Class characterClass;
	static Class booleanClass;
	static Class cimObjectPathClass;
	static Class cimDateTimeClass;
	static Class unsignedInt8Class;
	static Class unsignedInt16Class;
	static Class unsignedInt32Class;
	static Class unsignedInt64Class;
	static Class cimClassClass;
	static Class cimInstanceClass;


	/**
	 * Return the datatype for a given Java object.
	 * 
	 * The lookup uses the exact class name returned by getClass(), so subclasses of the
	 * mapped classes are not recognized.
	 *
	 * @param o an object to find the CIM datatype for
	 * @returns a CIM datatype constant, or INVALID
	 */
	public static final int findType(Object o) {
		int dt = INVALID;
		// o must be non-null, because getClass() on null throws NullPointerException. Array
		// objects and unmapped classes give INVALID.
		String className = o.getClass().getName();
		// mapping from names to CDTs avoids reflection
		CIMDataType CDTObject = (CIMDataType)s_mapJavaClassNameToCDT.get(className);
		if (CDTObject != null) {
			dt = CDTObject.getType();
		}
		return dt;
	}

	/**
	 * Returns the Java class for a given CIM datatype enumerated constant.
	 * @param dataType a CIM datatype constant
	 * @returns the Java class object which represents the CIM data type, or null
	 * if no class has been defined for it
	 */
	public static final Class findRep(int dataType) {
		// dataType must lie in 0..ENUM_DT_LAST. The map is keyed by the predefined instances
		// themselves, and array types, INVALID, NULL and the gaps have no entry, so they return
		// null.
		return (Class) s_mapCDTToJavaClass.get(s_arrayDTPredefinedObject[dataType]);
	}

	/**
	 * Return the datatype for a string constant.
	 * @param dtString datatype name
	 * @returns CDT object corresponding to given string
	 */
	public static CIMDataType getDataType( String dtString ) throws CIMException {
		// No point in doing anything else if we don't have a string to work with
		if (dtString == null) {
			return null;
		}

		// accept Java-qualified names: a wrapper or String class name maps to its CIM type, any
		// other name loses the "java.lang." prefix
		if (dtString.startsWith("java.lang.")) {
			if (s_mapJavaClassNameToCDT.containsKey(dtString)) return (CIMDataType)s_mapJavaClassNameToCDT.get(dtString);
			// 10 is the length of "java.lang.", so "java.lang.int" becomes "int".
			dtString = dtString.substring(10);
		}

		// map from CIM data type name (any) to CIMDataType object
		CIMDataType CDTObject = (CIMDataType)s_mapDTStringToCDT.get(dtString);
		if (CDTObject != null)  {
			return CDTObject;
		}

		// An unknown name throws; only a null argument yields null.
		throw new CIMException(1, "CIMDataType.getDataType()", "Unknown data type name \""+dtString+"\" specified." );
	}

	/**
	 * Find the equivalent array enum type for a given simple type
	 * 
	 * @param simpleType	Enumerated value to convert
	 *
	 * @returns Array enum code, or INVALID for a non-simple value
	 */
	public static final int findArrayType(int simpleType) {
		// Returns INVALID for special and array types, so the result can be compared directly
		// against INVALID.
		if (!validSingleType(simpleType)) {
			return INVALID;
		}
		return s_arrayDTEquivalentTypeEnum[simpleType];
	}
	
	/**
	 * Find the simple type enum equivalent for a given array type
	 * 
	 * @param arrayType	Enumerated value to convert
	 *
	 * @returns Simple enum code, or INVALID for a non-array value
	 */
	public static final int findSimpleType(int arrayType) {
		// Returns INVALID for anything outside the array range, including special types, rather
		// than indexing the table.
		if (!validArrayType(arrayType)) {
			return INVALID;
		}
		return s_arrayDTEquivalentTypeEnum[arrayType];
	}


	/**
	 * Return the datatype object for a given predefined datatype value.
	 * @param dataType	predefined datatype constant
	 * @returns predefined CDT object corresponding to type constant
	 */
	public static CIMDataType getPredefinedType(int dataType) {
		// A constant in a numbering gap, or INVALID, returns null from the table. A negative value
		// throws ArrayIndexOutOfBoundsException.
		if (dataType < s_arrayDTPredefinedObject.length)
			return s_arrayDTPredefinedObject[dataType];
		return null;
	}

	/**
	 * Return the string representation of a datatype.
	 * @param typeEnum the datatype to be converted
	 * @returns the CIM MOF representation of the data type
	 */
	private static String convertTypeEnumToString(int typeEnum) {
		// Gaps in the numbering fall through to "invalid"; the same bounds precondition as
		// validType applies.
		if (validType(typeEnum))
			return s_arrayDTString[typeEnum];
		return "invalid";
	}


//////////////////////
// PRIVATE METHODS

	// can be used to validate during 
	// normal static initialization or at runtime

	/**
	 * Return whether a data type is a valid, defined CIM MOF data type
	 * @param inType type to check
	 * @returns TRUE if inType is a defined single, array or special type, FALSE otherwise
	 */
	private static boolean validType(int inType) {
		// After initialization, the gaps in the numbering (0, 15–20, 35–40) have no string entry,
		// so they report false. A value below 0 or above ENUM_DT_LAST throws
		// ArrayIndexOutOfBoundsException rather than returning false.
		if (isClassDataInitialized) {
			if (s_arrayDTString[inType] != null)
				return true;
			else
				return false;
		}
		else {
			// During initialize() the string table may not be filled yet, because the predefined
			// objects are built through the constructor. The range check gives the same answer
			// without depending on the table.
			boolean result = false;
			if ( ( ( ENUM_DT_SINGLE_FIRST <= inType && inType <= ENUM_DT_SINGLE_LAST ) ||
			       ( ENUM_DT_ARRAY_FIRST <= inType && inType <=  ENUM_DT_ARRAY_LAST ) ||
			       ( ENUM_DT_SPECIAL_FIRST <= inType && inType <= ENUM_DT_SPECIAL_LAST ) ) ) {
				result = true;
			}
			return result;
		}
	}
	
	/**
	 * Return whether a data type is a valid array type
	 * @param type type to check
	 * @returns TRUE if type is an array type
	 */
	private static boolean validArrayType(int type) {
		if (type >= ENUM_DT_ARRAY_FIRST && type <= ENUM_DT_ARRAY_LAST)
			return true;
		else
			return false;
	}
	
	/**
	 * Return whether a data type is a valid simple/single type
	 * @param type type to check
	 * @returns TRUE if type is a simple/single type
	 */
	private static boolean validSingleType(int type) {
		if (type >= ENUM_DT_SINGLE_FIRST && type <= ENUM_DT_SINGLE_LAST)
			return true;
		else
			return false;
	}
	
	/**
	 * Constructs a data type object for a type constant; an undefined constant yields
	 * an invalid data type. Also used for static initialization of the predefined type arrays.
	 */
	public CIMDataType(int type) {
		// An undefined constant leaves every field at its default, giving an INVALID
		// single-element type.
		if (validType(type)) {
			dataType=type;
			if (type >= ENUM_DT_SINGLE_FIRST && type <= ENUM_DT_SINGLE_LAST ) {
				// trivial
			}
			else if (type >= ENUM_DT_ARRAY_FIRST && type <= ENUM_DT_ARRAY_LAST) {
				sizeRange = SIZE_UNLIMITED;
				// -1 marks an unsized array; getSize() and equals() both see this value.
				numberOfElements = -1;
				isArray = true;
			}
			else if (type > ENUM_DT_SPECIAL_BASE && type == REFERENCE) {
				isReference = true;
				reference = null;
			}
		}
	}
	
	/**
	 * Constructor for array-typed data
	 */	
	public CIMDataType(int type, int size) {
		// A non-array type leaves the object INVALID with size 1. The size is stored as given,
		// without any range check.
		if (validArrayType(type)) {
			dataType = type; 
			sizeRange = SIZE_LIMITED;
			numberOfElements = size;
			isArray = true;
		}
	}
	
	/**
	 * Constructor for reference-typed data
	 */	
	public CIMDataType (String refClassName) {
		dataType = REFERENCE;
		// An empty class name is stored as null, so toMOF prints "reference" rather than " REF".
		reference = (refClassName != null && refClassName.length() > 0) ?
				refClassName : null;
		isReference = true;
	}

	/**
	 * Return whether the data represented by this class is an array type (fixed/dynamic length)
	 * @returns TRUE if the data type is an array, FALSE otherwise
	 */
	public boolean isArrayType() {
		return isArray;
	}

	/**
	 * Return whether a type constant represents an array type
	 * @returns TRUE if the type is an array, FALSE otherwise
	 */
	public static boolean isArrayType(int type) {
		if (type >= ENUM_DT_ARRAY_FIRST && type <= ENUM_DT_ARRAY_LAST)
			return true;
		return false;
	}

	/**
	 * Return whether the data represented by this class is a reference type 
	 * @returns TRUE if the data type is a reference, FALSE otherwise
	 */
	public boolean isReferenceType() {
		return isReference;
	}

// GETTERS
	/**
	 * Return the datatype code for the data represented by this class
	 * @returns type type constant
	 */	
	public int getType() {
		return dataType;
	}

	/** 
	 * Return the number of elements: the fixed length for sized arrays, -1 for
	 * unsized arrays, 1 for simple data
	 * @returns number of elements
	 */
	public int getSize() {
		// Returns 1 for single and special types, including references.
		return numberOfElements;
	}
	
	/**
	 * If the data is a reference, return the name of the referenced class 
	 * @returns the referenced class name, or null
	 */
	public String getRefClassName() {
		return reference;
	}

	/**
	 * Two data types are equal if they have the same type constant and the same
	 * number of elements.
	 *
	 * @returns TRUE if object equals this one, or FALSE
	 */

	public boolean equals(Object obj) {
		boolean result = false;
		if (this == obj) {
			result = true;
		}
		else if ((obj != null) && (obj instanceof CIMDataType)) {
			CIMDataType other = (CIMDataType) obj;
			// the referenced class name is not compared
			if (this.dataType == other.dataType && this.numberOfElements == other.numberOfElements) {
				result = true;
			}
		}
		return result;
	}


	/**
	 * Dump a printable representation of this data type
	 * @returns MOF representation of the type
	 */
	public String toString() { return toMOF(); }

	/**
	 * Returns "**invalid**" for INVALID and "BAD" for NULL, rather than throwing as toXml does.
	 */
	public String toMOF() {
		String ret; 
		if (dataType == INVALID)
		{
			ret = "**invalid**";
		}
		else if (dataType == NULL)
		{
			ret = "BAD";
		}
		else if ( isReferenceType() ) {
			// For example, new CIMDataType("CIMObjectPath") gives "CIMObjectPath REF".
			ret = (reference != null) ? reference + " REF" : s_arrayDTString[REFERENCE];
		}
		else if ( !isArrayType() ) {
			ret = s_arrayDTString[dataType] ;
		}
		else {
			// For example, STRING_ARRAY sized 5 gives "string[5]", while unsized gives "string[
			// ]".
			if (sizeRange == SIZE_LIMITED)
				ret = s_arrayDTString[dataType] + "[" + numberOfElements + "]";
			else
				ret = s_arrayDTString[dataType] + "[ ]";
		}
		return ret;
	}

	public String toXml() throws MalformedURLException {
		if ((dataType == INVALID) || (dataType == NULL))
			{
			// INVALID and NULL have no XML form and are rejected here; toMOF instead returns
			// placeholder text for them.
			throw (new MalformedURLException("not a valid datatype"));
			}
		else
			{
			String ret;
			if ( isReferenceType() ) {
				if (reference != null)
					ret = reference + " REF";
				else
					ret = s_arrayDTString[REFERENCE];
			}
			else
				ret = s_arrayDTString[dataType];
			return ret;
			}
	}


// DEBUG TEST DRIVER
	public static void main(String[] args) {
		try {
			
		CIMDataType cdtInvalid = new CIMDataType(INVALID);
		CIMDataType cdtSingleFirst = new CIMDataType(UINT8);
		CIMDataType cdtSingleLast = new CIMDataType(CHAR16);
		CIMDataType cdtArrayFirst = new CIMDataType(UINT8_ARRAY);
		CIMDataType cdtArrayLast = new CIMDataType(CHAR16_ARRAY);
		CIMDataType cdtRef = new CIMDataType(REFERENCE);
		CIMDataType cdtNull = new CIMDataType(NULL);

		// 20 and 40 fall in the numbering gaps, so both objects end up INVALID.
		CIMDataType cdtBad20 = new CIMDataType(CIMDataType.ENUM_DT_ARRAY_BASE + 0);
		CIMDataType cdtBad40 = new CIMDataType(CIMDataType.ENUM_DT_SPECIAL_BASE + 0);
		CIMDataType cdtUint32 = new CIMDataType(UINT32);
		CIMDataType cdtSint8 = new CIMDataType(SINT8);
		CIMDataType cdtString = new CIMDataType(STRING);
		CIMDataType cdtBoolean = new CIMDataType(BOOLEAN);
		CIMDataType cdtReal64 = new CIMDataType(REAL64);
		CIMDataType cdtDatetime = new CIMDataType(DATETIME);
		CIMDataType cdtUint8Array = new CIMDataType(UINT8_ARRAY);
		CIMDataType cdtSint32Array = new CIMDataType(SINT32_ARRAY);
		CIMDataType cdtStringArray = new CIMDataType(STRING_ARRAY);
		CIMDataType cdtBooleanArray = new CIMDataType(BOOLEAN_ARRAY);
		CIMDataType cdtReal32Array = new CIMDataType(REAL32_ARRAY);
		CIMDataType cdtDatetimeArray = new CIMDataType(DATETIME_ARRAY);
		CIMDataType cdtStringArraySized = new CIMDataType(STRING_ARRAY, 5);
		// STRING is not an array type, so this object stays INVALID.
		CIMDataType cdtBadStringArray = new CIMDataType(STRING, 5);
		CIMDataType cdtRefCIMObjectPath = new CIMDataType("CIMObjectPath");

		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtInvalid.getType()) + ": " + cdtInvalid.toMOF());
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtSingleFirst.getType()) + ": " + cdtSingleFirst.toMOF());
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtSingleLast.getType()) + ": " + cdtSingleLast.toMOF());
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtArrayFirst.getType()) + ", array: " + cdtArrayFirst.toMOF());
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtArrayLast.getType()) + ", array: " + cdtArrayLast.toMOF());
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtRef.getType()) + ": " + cdtRef.toMOF());
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtNull.getType()) + ": " + cdtNull.toMOF());

		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtBad20.getType()) + ": " + cdtBad20.toMOF());		
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtBad40.getType()) + ": " + cdtBad40.toMOF());		
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtUint32.getType()) + ": " + cdtUint32.toMOF());		
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtSint8.getType()) + ": " + cdtSint8.toMOF());		
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtString.getType()) + ": " + cdtString.toMOF());		
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtBoolean.getType()) + ": " + cdtBoolean.toMOF());		
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtReal64.getType()) + ": " + cdtReal64.toMOF());		
								
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtUint8Array.getType()) + ", array: " + cdtUint8Array.toMOF());		
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtSint32Array.getType()) + ", array: " + cdtSint32Array.toMOF());		
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtStringArray.getType()) + ", array: " + cdtStringArray.toMOF());		
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtBooleanArray.getType()) + ", array: " + cdtBooleanArray.toMOF());		
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtReal32Array.getType()) + ", array: " + cdtReal32Array.toMOF());		
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtDatetimeArray.getType()) + ", array: " + cdtDatetimeArray.toMOF());		
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtStringArraySized.getType()) + ", array, sized: " + cdtStringArraySized.toMOF());		
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtBadStringArray.getType()) + ", invalid array: " + cdtBadStringArray.toMOF());		
		System.out.println("toMof(), type=" + convertTypeEnumToString(cdtRefCIMObjectPath.getType()) + ": " + cdtRefCIMObjectPath.toMOF());		

		int result;

		// Each check prints only on a mismatch, so silent output means every mapping matched.
		if ((result = findType(new String("test")))!= CIMDataType.STRING)
			System.out.println("findType(String) returned " + result + " (= " + convertTypeEnumToString(result) + ").");

		if ((result = findType(new Integer(1)))!= CIMDataType.SINT32)
			System.out.println("findType(Integer) returned " + result + " (= " + convertTypeEnumToString(result) + ").");

		if ((result = findType(new Short((short)1)))!= CIMDataType.SINT16)
			System.out.println("findType(Short) returned " + result + " (= " + convertTypeEnumToString(result) + ").");

		if ((result = findType(new Long(1)))!= CIMDataType.SINT64)
			System.out.println("findType(Long) returned " + result + " (= " + convertTypeEnumToString(result) + ").");
		
		if ((result = findType(new Byte((byte)1)))!= CIMDataType.SINT8)
			System.out.println("findType(Byte) returned " + result + " (= " + convertTypeEnumToString(result) + ").");
		
		if ((result = findType(new Double(1)))!= CIMDataType.REAL64)
			System.out.println("findType(Double) returned " + result + " (= " + convertTypeEnumToString(result) + ").");
		
		if ((result = findType(new Float(1)))!= CIMDataType.REAL32)
			System.out.println("findType(Float) returned " + result + " (= " + convertTypeEnumToString(result) + ").");
		
		if ((result = findType(new Character('A')))!= CIMDataType.CHAR16)
			System.out.println("findType(Character) returned " + result + " (= " + convertTypeEnumToString(result) + ").");
		
		if ((result = findType(new Boolean(true)))!= CIMDataType.BOOLEAN)
			System.out.println("findType(Boolean) returned " + result + " (= " + convertTypeEnumToString(result) + ").");
		
		if ((result = findType(new CIMObjectPath("Win32_Share")))!= CIMDataType.REFERENCE)
			System.out.println("findType(CIMObjectPath) returned " + result + " (= " + convertTypeEnumToString(result) + ").");

		if ((result = findType(new CIMDateTime() ))!= CIMDataType.DATETIME)
			System.out.println("findType(CIMDateTime) returned " + result + " (= " + convertTypeEnumToString(result) + ").");

		if ((result = findType(new UnsignedInt8((short)1) ))!= CIMDataType.UINT8)
			System.out.println("findType(UnsignedInt8) returned " + result + " (= " + convertTypeEnumToString(result) + ").");

		if ((result = findType(new UnsignedInt16(1) ))!= CIMDataType.UINT16)
			System.out.println("findType(UnsignedInt16) returned " + result + " (= " + convertTypeEnumToString(result) + ").");

		if ((result = findType(new UnsignedInt32(1L) ))!= CIMDataType.UINT32)
			System.out.println("findType(UnsignedInt32) returned " + result + " (= " + convertTypeEnumToString(result) + ").");

		if ((result = findType(new UnsignedInt64("1") ))!= CIMDataType.UINT64)
			System.out.println("findType(UnsignedInt64) returned " + result + " (= " + convertTypeEnumToString(result) + ").");

		} catch (Exception e) { e.printStackTrace(); }

		// Exits even after a caught exception, so the exit status does not reflect the test
		// outcome.
		System.exit(0);
	}

}
