package com.ibm.xml;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.cimom.util.SimpleEnum;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class will process the <IMETHODCALL> for associatorNames.
 */
public class XMLAssociatorNames extends XMLClass {

   // Define the method name
   static String commandName = "AssociatorNames";

	public XMLAssociatorNames() {
	   super();
	} // end constructor
   
   
   
	// This routine will do the work of getting the associator names.
	public void execute(
	   HTTPWriter pw,
	   XMLNode node,
	   CIMObjectPath path,
	   CIMOMHandle hdl)
		throws CIMException, MalformedURLException {
		
		// Parms for calling the associator Names
		String role =
			node.extractParameterValue(XMLParameters.XMLP_ROLE, null);
		String resultRole =
			node.extractParameterValue(XMLParameters.XMLP_RESULTROLE, null);
		
		// Scans node and its siblings for the ObjectName IPARAMVALUE. A CLASSNAME child replaces
		// path with a class path in the same namespace. An INSTANCENAME child is passed to
		// getInstanceName. Any other child ends the search.
		XMLNode tmpNode = node;
		
		while (tmpNode != null) {
			
			if (tmpNode.getToken()
				== XMLNode.XML_ELEMENT_IPARAMVALUE) {
				String attr =
					tmpNode.getAttribute(XMLParameters.paramName);
				if (attr != null) {
					if (attr.equalsIgnoreCase(XMLParameters.XMLP_OBJECTNAME)) {
						tmpNode = tmpNode.getChild();
						if (tmpNode != null) {
							int token = tmpNode.getToken();
							
							if (token
								== XMLNode.XML_ELEMENT_CLASSNAME) {
								path =
									new CIMObjectPath(
										tmpNode.mustGetAttribute(
											"NAME"),
										path.getNameSpace());
								break;
							} else if(token == XMLNode.XML_ELEMENT_INSTANCENAME){
								getInstanceName(tmpNode,path);
								break;
							} else {
								break;
							}
						} else {
							throw new CIMException(CIMException.CIM_ERR_FAILED,
								"Needed a child for <IPARAMVALUE> when handling AssociatorNames");
						}
					}
				}
			}
			// If no ObjectName parameter is found, path stays as the caller passed it.
			tmpNode = tmpNode.getNext();
		}

		//XML has resultClass, assocClass as well as objectname - all of which get set on an CIMObjectPath
		String resultClass = node.extractParameterValueAttr(XMLParameters.XMLP_RESULTCLASS, XMLNode.XML_ELEMENT_CLASSNAME,XMLParameters.paramName);
		String assocClass = node.extractParameterValueAttr(XMLParameters.XMLP_ASSOCCLASS, XMLNode.XML_ELEMENT_CLASSNAME,XMLParameters.paramName);


		Enumeration enumeration =
			// can throw here
			hdl.associatorNames(
				path,
				assocClass,
				resultClass,
				role,
				resultRole);

		if (enumeration != null) {
		
			while (enumeration.hasMoreElements()) {
		
				CIMObjectPath cop = (CIMObjectPath) enumeration.nextElement();
				// Spit out the namespace command
				CIMNameSpace ns = cop.getFullNameSpace();
				// A path without a namespace lies in the namespace of the request.
				if (ns == null)
					ns = path.getFullNameSpace();

				// A namespace without a host is written as LOCALINSTANCEPATH with the local form
				// of the namespace. Otherwise INSTANCEPATH is written with the full namespace.
				if (ns != null && ns.getHost() == null) {
					pw.println(
						"<OBJECTPATH><LOCALINSTANCEPATH>"
							+ ns.toXml(true)
							+ cop.toXml()
							+ "</LOCALINSTANCEPATH></OBJECTPATH>");
				} else {
					pw.println(
						"<OBJECTPATH><INSTANCEPATH>"					
							+ ns.toXml(false)
							+ cop.toXml()
							+ "</INSTANCEPATH></OBJECTPATH>");
				}
			}
		}
	}

	/**
	 * Builds and sends an AssociatorNames request. Role and ResultRole go as plain parameters.
	 * ObjectName, AssocClass and ResultClass need CLASSNAME or path elements, so they are appended
	 * as raw XML in extra.
	 */
	public static Enumeration getNames(HTTPOutput output , CIMObjectPath path,
		String assocClass, String resultClass, String role,	String resultRole
		) throws CIMException {
		
		// Define variables
		Vector params = new Vector();

		output.setMethod(commandName);
		
		// Add the parms to the list
		if(role != null ){
			params.addElement(new Param(XMLParameters.XMLP_ROLE, role));
		}
		if(resultRole != null ){
			params.addElement(new Param(XMLParameters.XMLP_RESULTROLE, resultRole));
		}
		
		String extra = "";
		
      // Add in the object name
      if(path.getKeys() != null && path.getKeys().size() > 0){
          // A path with keys is sent as full path XML; a path without keys is sent as a class
          // name. A MalformedURLException from toXml becomes CIMException code 4.
          try {
             extra = "<IPARAMVALUE NAME=\"" + XMLParameters.XMLP_OBJECTNAME + "\">" +  path.toXml()  + "</IPARAMVALUE>";
          } catch( MalformedURLException mue){
            throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, mue);
          }
      } else { 		
         extra =
         	"<IPARAMVALUE NAME=\""
         		+ XMLParameters.XMLP_OBJECTNAME
         		+ "\">"
         		+ "<CLASSNAME NAME=\""
         		+ path.getObjectName()
         		+ "\"/></IPARAMVALUE>";
		}

		// Add in  assocClass, resultClass
		if (assocClass != null) {
			extra += "<IPARAMVALUE NAME=\""
				+ XMLParameters.XMLP_ASSOCCLASS
				+ "\">"
				+ "<CLASSNAME NAME=\""
				+ assocClass
				+ "\"/></IPARAMVALUE>";
		}
		if (resultClass != null) {
			extra += "<IPARAMVALUE NAME=\""
				+ XMLParameters.XMLP_RESULTCLASS
				+ "\">"
				+ "<CLASSNAME NAME=\""
				+ resultClass
				+ "\"/></IPARAMVALUE>";
		}

		XMLNode result = XMLOperationGeneric.intrinsicMethod(output,
			path, commandName, params, extra);

		SimpleEnum se = new SimpleEnum();

		// A null reply means there are no associated objects, so an empty enumeration is returned.
		if (result == null)
			return se;

		XMLNode tmp;
		
		//Responses may be object paths, instance paths, class names or instance names
		while(result !=  null){
			int token = result.getToken();
			CIMObjectPath cop;
			if(token == XMLNode.XML_ELEMENT_OBJECTPATH){
				tmp = result.getChild();
				// An OBJECTPATH element with no child is skipped rather than treated as an error.
				if( tmp == null){
					result = result.getNext();
					continue;
				}
				cop = new CIMObjectPath(tmp);
			} else if( token == XMLNode.XML_ELEMENT_INSTANCEPATH){
				cop = new CIMObjectPath(result);
			} else if(token == XMLNode.XML_ELEMENT_CLASSNAME ){//Process a CIMClass SO path is just name
				cop = new CIMObjectPath(result.mustGetAttribute("NAME"),path.getNameSpace());
			} else if(token == XMLNode.XML_ELEMENT_INSTANCENAME ){//Process a CIMClass SO path is an instanceName
            cop = new CIMObjectPath();
            cop.setNameSpace(path.getNameSpace());
	     		getInstanceName( result, cop);
			} else { //Datatype might be object or something else!?
				// Any other element type aborts the whole result with code 21, and paths already
				// collected are discarded.
				throw new CIMException(CIMException.XMLERROR,
					"XMLReferenceNames.getNames","Element cannot be used to extract a path");
			}			
			se.addElement(cop);
			result = result.getNext();
		}
		return se;
	}


}
