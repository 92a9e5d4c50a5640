/*
 * Handles CreateInstance on both sides. execute parses the instance from the IPARAMVALUE child and
 * rejects any key property without a value. It then builds the instance's path from its class name
 * and keys in the request namespace, passes both to the handle and writes the resulting path as
 * the reply. createInstance sends an instance as NewInstance and reads the returned instance name
 * back into a new path.
 */
package com.ibm.xml;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMInstanceException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMProperty;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.util.Vector;

/**
 * Called to create instance of CIM class
 */

public class XMLCreateInstance extends XMLClass 
{
	static String commandName = "CreateInstance";

	public void execute(HTTPWriter pw, XMLNode node, CIMObjectPath path, CIMOMHandle hdl)
		throws CIMException, java.net.MalformedURLException
	{
		// Require the name attribute
		node.mustGetAttribute(XMLParameters.paramName);

		// read instance parameter
		node = node.getChild();
		if (node == null)
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "Could not find child on <IPARAMVALUE> element");

		CIMInstance cimInstance = new CIMInstance(node);

		Vector keys = cimInstance.getKeyValuePairs();
		CIMProperty key;

		// Every key property must carry a non-null value, checked both on the property and on the
		// value it wraps; otherwise CIM_ERR_MISSING_KEY is thrown before the handle is called.
		for ( int i = 0; i < keys.size(); i++ ) {
			key = (CIMProperty)keys.elementAt(i);
			if ( key.getValue() == null || key.getValue().getValue() == null )
				throw new CIMInstanceException( CIMInstanceException.CIM_ERR_MISSING_KEY, "Key must be provided!" );
		}

		CIMObjectPath realPath = new CIMObjectPath( cimInstance.getClassName(), cimInstance.getKeyValuePairs() );

		realPath.setNameSpace( path.getNameSpace() );
		hdl.createInstance(realPath, cimInstance );
		// The path is built again after the handle call, so the reply uses the keys the instance
		// holds at that point.
		CIMObjectPath newpath = new CIMObjectPath( cimInstance.getClassName(), cimInstance.getKeyValuePairs() );
		newpath.setNameSpace( path.getNameSpace() );
		pw.println( newpath.toXml() ) ;
	}

	/**
	 * This method will create an instance.
	 *
	 * @param output  the HTTPOutput
	 * @param path  the CIMObjectPath for the instance
	 * @param cimInstance  the instance
	 * @return  the CIMObjectPath for the instance
	 */
	public static CIMObjectPath createInstance(
		HTTPOutput output,
		
		CIMObjectPath path,
		CIMInstance cimInstance)
	throws CIMException
	{
		String xml;

		path.getObjectName();

		output.setMethod(commandName);

		Vector validKeys = path.getKeys();

		// On the client side, a path without keys is refused before any request is sent.
		if ( validKeys == null || validKeys.size() == 0 ) 
			throw new CIMException( CIMException.CIM_ERR_INVALID_PARAMETER,
					"The path (" + path + ") for the instance does not specify any keys" );

		try
		{
			xml = cimInstance.toXml(null);
		}
		catch (java.net.MalformedURLException url)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, url);
		}

		XMLNode result = intrinsicMethod(output, path, commandName, 
										"<IPARAMVALUE NAME=\"NewInstance\">" + xml +
										"</IPARAMVALUE>");

		if (result != null)
		{
			CIMObjectPath cimPath = new CIMObjectPath();
			// The reply is read as an instance name, and its namespace is then taken from the
			// request path.
			getInstanceName(result, cimPath);
			cimPath.setNameSpace(path.getNameSpace());
			return cimPath;
		}
		else
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Failed to create instance");
	}

}
