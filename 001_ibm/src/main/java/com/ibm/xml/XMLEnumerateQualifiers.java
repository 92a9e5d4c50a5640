/*
 * Serves and issues the CIM-XML EnumerateQualifiers operation. execute prints every qualifier type
 * the CIMOMHandle returns for the request path. enumQualifierTypes sends a request without
 * parameters and reads each QUALIFIER.DECLARATION in the response into a CIMQualifierType.
 */
package com.ibm.xml;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMQualifierType;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.cimom.util.SimpleEnum;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.net.MalformedURLException;
import java.util.Enumeration;

public class XMLEnumerateQualifiers extends XMLQualifier {
	static String commandName = "EnumerateQualifiers";

	public void execute(HTTPWriter pw, XMLNode node, CIMObjectPath path, CIMOMHandle hdl)
		throws CIMException, MalformedURLException {

		Enumeration enumeration = hdl.enumQualifierTypes(path);

		while (enumeration.hasMoreElements()) {
			CIMQualifierType qual = (CIMQualifierType) enumeration.nextElement();
			pw.println(qual.toXml());
		}
	} // execute

	public static Enumeration enumQualifierTypes(HTTPOutput output, CIMObjectPath path)
		throws CIMException {

		path.getObjectName();
		XMLNode result;
		SimpleEnum se = new SimpleEnum();

		output.setMethod(commandName);

		// No parameters are sent; the null list is cast to String so that the String overload of
		// intrinsicMethod is chosen.
		result = XMLOperationGeneric.intrinsicMethod(output, path, commandName, (String)null);

		while (result != null) {
			result = result.findElement(XMLNode.XML_ELEMENT_QUALIFIER_DECLARATION);
			if (result == null) {
				break;
			}
			CIMQualifierType cqt = new CIMQualifierType();
			// processQualifierDecl fills cqt and returns the node where the next search starts,
			// which is how the loop moves through the declarations.
			result = processQualifierDecl(result, cqt);
			se.addElement(cqt);
		} // while
		return (se);
	}
} // XMLEnumerateQualifiers
