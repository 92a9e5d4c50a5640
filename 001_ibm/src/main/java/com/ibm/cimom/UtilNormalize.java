package com.ibm.cimom;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstanceException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMValue;

import java.util.Vector;

/**
 * This class contains the methods used to normalize an object path or a class 
 * path so only those properties are there which are important to make it
 * unique. This class may be used for a repository which saves and retrieves
 * strings to compare strings.
 */
public class UtilNormalize {

	/**
	 * Normalizes a <code>CIMObjectPath</code> and returns a string that is the
	 * normalized object path.
	 *
	 * @param cop is the <code>CIMObjectPath</code>
	 * @return a string that is the normalized object path
	 */
	public static String normalizePath(CIMObjectPath cop) throws CIMException {
		Vector keys = cop.getKeys();
		UtilKeyVector outKeys = new UtilKeyVector();

		// A path without a key list is rejected with code 38 before anything else is checked.
		if ( keys == null )
			throw new CIMInstanceException(CIMInstanceException.CIM_ERR_MISSING_KEY);
		
		// every key must carry a value
		for (int i=0;i<keys.size();i++) {
			CIMProperty cp = (CIMProperty)keys.elementAt(i);
			CIMValue value = cp.getValue();
			// Every key must carry a non-null value; the first key without one fails the whole
			// path.
			if ((value == null) || (value.getValue() == null))
				throw new CIMInstanceException(CIMInstanceException.CIM_ERR_MISSING_KEY);
		}

		if ( cop == null ) {
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "No object path");
		}

		if ( cop.getObjectName() == null ) {
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "No class name in object path");
		}

		String ret = cop.getObjectName();
		if (ret == null) {
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "No class name in object path");
		}

		if ( keys == null ) {
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "No keys in object path");
		}

		// A single key is written as its value alone, without the property name: class "Cls" with
		// key id=42 gives "Cls.42".
		if ( keys.size() == 1 ) {
			CIMProperty cp = (CIMProperty)keys.elementAt(0);
			return ret.concat("." + cp.getValue().getValue().toString());
		}

		// Several keys are sorted by name so the result does not depend on their order in the
		// path, e.g. "Cls.a=1,b=2".
		for (int i=0;i<keys.size();i++) {
			outKeys.addElement((CIMProperty)keys.elementAt(i));
		}
		return outKeys.toString(ret);
	}

	/**
	 * Returns the normalized class path.
	 *
	 * @param path is the class path that needs to be normalized
	 * @return the normalized class path
	 */
	public static String normalizeClassPath(String path) {

		if(path == null) {
			return null;
		}

		// A class path is normalized as it is: the path is returned unchanged,
		// or null if path is null.

		return path;
	}

	/**
	 * Returns the normalized path of a qualifier from a <code>CIMObjectPath</code>.
	 *
	 * @param cop is the <code>CIMObjectPath</code>
	 * @return the normalized path of a qualifier
	 */
 	public static String normalizeQualPath(CIMObjectPath cop) {
		// cop must be non-null; a path without an object name returns null.
		String path = cop.getObjectName();

		// In this implementation, qualifiers are identified by just the path

		if(path == null) {
			return null;
		}
		else {
			return path;
		}
	}

	/**
	 * Returns the normalized qualifier path.
	 *
	 * @param path is the path of the qualifier to be normalized
	 * @return the normalized qualifier path
	 */
	public static String normalizeQualPath(String path) {
		// A qualifier path is normalized as it is.

		if(path == null) {
			return null;
		}

		return path;
	}
}
