/*
 * Handles extrinsic method calls in both directions. The server side, extrinsicMethod, reads a
 * LOCALCLASSPATH or LOCALINSTANCEPATH and opens a local handle on its namespace. It then resolves
 * the class and method, casts each incoming PARAMVALUE to its declared parameter type through
 * getParameters, and invokes the method. It writes the return value and the out parameters. The
 * client side, methodCall, builds the path XML, fetches the class definition so the declared
 * parameters are known, appends the in parameters and sends the request. It collects the out
 * parameters through getOutParameters and returns the result as a STRING value.
 */
package com.ibm.xml;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMMethod;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMOMCast;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMParameter;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMQualifier;
import com.ibm.cim.CIMValue;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.cimom.CIMOMHandleLocal;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;

import java.net.MalformedURLException;
import java.util.Vector;

/**
 * Trivial Command Processor.
 */
public class XMLMethodCall extends XMLClass
{
  static int[] allowedElements = {
    XMLNode.XML_ELEMENT_PARAMVALUE
  };
  
  static Vector allowedAttrs = new Vector();
  
  static 
  {
    allowedAttrs.addElement( 
	  new XMLAttribute( XMLParameters.paramName, XMLParameters.XMLP_PROPERTYNAME ));
  }

  /**
   * Walks node and its siblings. For each PARAMVALUE that has a child value and a NAME matching a
   * declared parameter (ignoring case), it casts the value to the declared type and adds a
   * CIMProperty to params. Undeclared names and empty PARAMVALUEs are skipped, and a missing NAME
   * throws. The loop only stops at null, so the returned node is null whenever the method returns.
   */
  private static 
  XMLNode getParameters(XMLNode node, String namespace, Vector paramlist, Vector params)
    throws CIMException
  {
    
    for(;node != null ; node = node.getNext()) { 
      
      if (node.getToken() == XMLNode.XML_ELEMENT_PARAMVALUE) {
        // checks name and type of parameter
	
	String parameterName;
	
	parameterName = node.getAttribute(XMLParameters.paramName);
	if (parameterName == null) 
	  throw new CIMException("can't find parameterName Name");

	
	XMLNode childNode;
	CIMValue value;
	
	childNode = node.getChild();
	if (childNode != null) {
	  value = new CIMValue(childNode);
	  for(int i = 0; i < paramlist.size(); i++) {
	    CIMParameter cpa;
	    
	    cpa = (CIMParameter)paramlist.elementAt(i);
	    if (cpa.getName().equalsIgnoreCase(parameterName)) {
	      // There is a match in the name
	      // Cast the value and fill in a missing namespace on references
	      
	      CIMValue castValue = CIMOMCast.castDataType(value,cpa.getType());
	      Object propObj = castValue.getValue();
	      // A reference with no namespace or an empty one is given the namespace of the target
	      // path.
	      if (propObj instanceof CIMObjectPath) {
		String ns = ((CIMObjectPath)propObj).getNameSpace();
		if (ns == null || ns.equals(""))
		  ((CIMObjectPath)propObj).setNameSpace(namespace);
	      }
	      params.addElement(new CIMProperty(parameterName,castValue));
	      break;
	    }
	  }	
	}
      }
    }
    
    return node;
  }

  public 
  void execute(HTTPWriter pw, XMLNode node, CIMObjectPath path, CIMOMHandle hdl)
    throws CIMException, MalformedURLException
  {
    // Always throws CIM_ERR_NOT_SUPPORTED.
    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
  }

  /**
   * Process an extrinsic method
   * @param pw    An output interface to which we will write
   * @param node  The node which we are working on up to the first element
   *              of the method
   * @param methodName The method Name
   */
  public
  void extrinsicMethod(HTTPWriter pw, XMLNode node, String methodName)
    throws CIMException, MalformedURLException
  {
    // inParams is filled from the request by getParameters, and outParams is handed to
    // invokeMethod for the handle to fill.
    Vector inParams = new Vector();
    Vector outParams = new Vector();
    CIMClass cc;
    CIMObjectPath instancePath  = null;
    CIMInstance instance = null;
    CIMOMHandle hdl = null;
    XMLNode pathNode;
    /* These path can be either a LOCALCLASSPATH or a LOCALINSTANCEPATH.
     * They look similar but are different */

    int token = node.getToken();
    // A class path resolves the class straight from its namespace and CLASSNAME.
    if (token == XMLNode.XML_ELEMENT_LOCALCLASSPATH) {
      cc = null;
      pathNode = node.getChild();
      if (pathNode == null)
	throw new CIMException(CIMException.CIM_ERR_FAILED, "no class path");
      
      pathNode.mustElement(XMLNode.XML_ELEMENT_LOCALNAMESPACEPATH);
      instancePath = new CIMObjectPath();
      instancePath.setNameSpace(getNameSpace(pathNode.getChild()));
      
      pathNode = pathNode.mustNextElement(XMLNode.XML_ELEMENT_CLASSNAME);
      // Rebuilt with the class name, keeping the namespace read into the temporary path just
      // above.
      instancePath = new CIMObjectPath(pathNode.mustGetAttribute("NAME"), instancePath.getNameSpace());       
      CIMNameSpace ns=new CIMNameSpace();
      ns.setNameSpace(instancePath.getNameSpace());
      hdl =new CIMOMHandleLocal(ns);
      cc = hdl.getClass(instancePath,false);
      // Moves past the path element so that parameter gathering starts at the first PARAMVALUE.
      node = node.getNext();
    }
    else if (token == XMLNode.XML_ELEMENT_LOCALINSTANCEPATH) {
      pathNode = node.getChild();
      if (pathNode == null)
	throw new CIMException(CIMException.CIM_ERR_FAILED, "no localinstance path");
      
      pathNode.mustElement(XMLNode.XML_ELEMENT_LOCALNAMESPACEPATH);
      instancePath = new CIMObjectPath();
      instancePath.setNameSpace(getNameSpace(pathNode.getChild()));
      
      pathNode = pathNode.mustNextElement(XMLNode.XML_ELEMENT_INSTANCENAME);
      getInstanceName(pathNode,instancePath);
      CIMNameSpace ns=new CIMNameSpace();
      ns.setNameSpace(instancePath.getNameSpace());
      hdl =new CIMOMHandleLocal(ns);
      instance = hdl.getInstance(instancePath,false);
      if (instance == null)
	throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Path="+instancePath);
      
      /* get the instance so we can find the correct class */
      CIMObjectPath classPath  = new CIMObjectPath(instance.getClassName(), instancePath.getNameSpace());
      cc = hdl.getClass(classPath,false);
      node = node.getNext();
    }
    else
      throw new CIMException(CIMException.CIM_ERR_FAILED, "Bad path for method invoke, found "+token);

    
    if (cc == null)
      throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Class was null");

    // The method's declared parameters supply the types used for casting and the out qualifiers
    // used when writing the reply.
    CIMMethod method = cc.getMethod(methodName);

    if (method == null) 
      throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_FOUND, "Looking for method "+methodName);
      // no such method
    Vector parameters = method.getParameters();
    
    /* Now gather the parameters */
    node = getParameters(node, instancePath.getNameSpace(), parameters, inParams);

    /* Now have them all, call the class */
    CIMValue cv = hdl.invokeMethod(instancePath, methodName, inParams, outParams);
    // The RETURNVALUE wrapper is written only when the method returned a non-null value.
    if (cv != null) {
      pw.println("<RETURNVALUE>");
      pw.println(cv.toXml());
      pw.println("</RETURNVALUE>");
    }
    
    if (parameters == null) return;
    if (outParams.size() == 0) return;
    /* For each "Out" parameter in cc, find the corresponding "Out" property
     * by name and write it out
     */
    int outputCount = 0;
    // Writes a PARAMVALUE for each declared parameter whose out qualifier is present and not
    // Boolean.FALSE, matched by exact name in outParams. For example, with declared parameters A
    // (out=true) and B (no qualifier) and outParams holding A, only A is written.
    for(int i = 0; i < parameters.size(); i++) {
      CIMParameter cp = (CIMParameter)parameters.elementAt(i);
      CIMQualifier cq = cp.getQualifier("out");
      if (cq != null) {
	if (!cq.getValue().getValue().equals(Boolean.FALSE)) { 
	  //OK this is an output parameter. Now find it in the "out"
	  if (outputCount > parameters.size()) throw new CIMException(CIMException.CIM_ERR_FAILED, "More output Params found than in Out Vector");

	  for(int j = 0; j < outParams.size(); j++) {
	    /* Check the name */

	    Object o = outParams.elementAt(j);
	    if (cp.getName().equals(((CIMProperty)o).getName())) {
	      if (o instanceof CIMValue)
		
		pw.println(outputParameter(cp.getName(), (CIMValue)o));
	      else if (o instanceof CIMProperty)
		pw.println(outputParameter(cp.getName(), ((CIMProperty)o).getValue()));
	      else
		throw new CIMException(CIMException.CIM_ERR_FAILED, 
				       "Expected a CIMValue or CIMProperty instance but received "+o);
	      outputCount++;
	    }
            }
        }
    }
    }
  }

  
    
    /**
     * A path with keys is sent as a LOCALINSTANCEPATH carrying the keys; a path without keys is
     * sent as a LOCALCLASSPATH with a CLASSNAME. The class is fetched in both cases because its
     * method declaration is needed to read the out parameters. A MalformedURLException while
     * building the XML becomes a CIMException.
     */
    public static
    CIMValue methodCall(HTTPOutput output, CIMObjectPath path, String methodName,
            Vector inParams, Vector  outParams)
    throws CIMException
    {
         /* Now we need to build headers of the form 
        NAME=""
        PARAMTYPE=""
        */
       String pathText;
       CIMClass cl = null;
       
       try {
           if (path.getKeys() != null && path.getKeys().size() != 0) {
               pathText = "<LOCALINSTANCEPATH>"+
                       path.getFullNameSpace().toXml(true)+
                       instanceNameToKey(path,null)+
                       "</LOCALINSTANCEPATH>";
               cl = XMLGetClass.getClass(output,path,false);
           } else {
               cl = XMLGetClass.getClass(output,path,false);
               pathText = "<LOCALCLASSPATH>"+
                       path.getFullNameSpace().toXml(true)+
                       "<CLASSNAME NAME=\""+path.getObjectName()+"\"/>"+
                       "</LOCALCLASSPATH>";
           }
       } catch (MalformedURLException me) {
           throw  new CIMException("Failed to build request for execution");
       }
       if (cl == null)
           throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Class was null");
       // The method name, not a fixed command, is the operation name on the output.
       output.setMethod(methodName);
       
       // In parameters whose CIMValue or inner value is null are left out; the rest are appended
       // after the path as PARAMVALUE elements.
       if (inParams != null) {
           for(int i = 0; i < inParams.size(); i++) {
               CIMProperty cp = 
                       (CIMProperty)inParams.elementAt(i);
           if (cp.getValue() != null && cp.getValue().getValue() != null)
               pathText = pathText.concat(outputParameter(cp.getName(), cp.getValue()));
           }
       }  
       
       XMLNode result = XMLOperationGeneric.extrinsicMethod(output, path, methodName, pathText,cl, outParams);
       // This should be a VALUE element for the appropriate type
       CIMMethod method = cl.getMethod(methodName);
       if (method == null)
           throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_FOUND, "Looking for method "+methodName);
       
       Vector parameters = method.getParameters();
       
       // Out parameters are read from result and its siblings before result is checked to be a
       // VALUE element.
       getOutParameters(result, parameters, outParams);	       
       if (result == null || result.getToken() != XMLNode.XML_ELEMENT_VALUE)
           throw new CIMException(CIMException.CIM_ERR_FAILED);
       // The return text is wrapped as a STRING without a cast to the method's declared
       // return type.
       return new CIMValue(result.getUnescapeText(),
               CIMDataType.getPredefinedType(CIMDataType.STRING));
       
    }
	     
  /**
   * Works like getParameters, except that a PARAMVALUE with no child still yields a property: a
   * null value of the declared type. Reference namespaces are left as they arrive.
   */
  private static 
  XMLNode getOutParameters(XMLNode node, Vector paramlist, Vector params)
    throws CIMException
  {
    
    for(;node != null ; node = node.getNext()) { 
      
      if (node.getToken() == XMLNode.XML_ELEMENT_PARAMVALUE) {
        // checks name and type of parameter
	
	String parameterName;
	
	parameterName = node.getAttribute(XMLParameters.paramName);
	if (parameterName == null) 
	  throw new CIMException("can't find parameterName Name");

	
	XMLNode childNode;
	CIMValue value = null;
	
        // childNode could be an instance or reference....
	childNode = node.getChild();
	if (childNode != null) {
	  value = new CIMValue(childNode);
	}
	int cnt = 0;
	for(int i = 0; i < paramlist.size(); i++) {
	  CIMParameter cpa;
	  
	  cpa = (CIMParameter)paramlist.elementAt(i);
	  if (cpa.getName().equalsIgnoreCase(parameterName)) {
	    // There is a match in the name
	    
	    CIMValue castValue = (value != null? 
				  CIMOMCast.castDataType(value,cpa.getType()):
				  new CIMValue(null, cpa.getType()));

	    params.addElement(new CIMProperty(parameterName,castValue));
	    break;
	  }
	  else if (cpa.getQualifier("OUT") != null) {
	    cnt++;
	  }
	}	
      }
    }
    
    return node;
  }
  
  /**
   * Reference types are labelled PARAMTYPE="reference"; other types use their own XML type name. A
   * MalformedURLException from the value becomes CIM_ERR_FAILED.
   */
  private static
  String outputParameter(String paramName, CIMValue cv)
  throws CIMException
  {
      try {
      return "<PARAMVALUE NAME=\""+ paramName + "\" PARAMTYPE=\""
          + (cv.getType().isReferenceType()? "reference" : cv.getType().toXml())
          + "\">"
          + cv.toXml()
          + "</PARAMVALUE>";
      
      } catch(MalformedURLException e){
      throw new CIMException(CIMException.CIM_ERR_FAILED);
      }
      
  }  
  
}
