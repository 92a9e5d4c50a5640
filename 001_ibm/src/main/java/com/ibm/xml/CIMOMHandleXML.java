/*
 * Sends CIM operations as CIM-XML requests over one shared HTTPClient. The namespace constructor
 * copies the namespace's language, authentication, HTTP/1.1, SSL and trust settings into that
 * client and gives it the credentials. When the namespace asks for indications, the constructor
 * also starts a daemon indication server that shares the same client and a new listener manager.
 * Apart from the two namespace create/delete calls, which always fail, and enumNameSpace, each
 * operation passes its arguments plus output to a static helper of a matching XML class. That
 * helper sends the request and parses the reply.
 */
package com.ibm.xml;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMListenerMgr;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMQualifierType;
import com.ibm.cim.CIMValue;
import com.ibm.cimom.util.SimpleEnum;
import com.ibm.http.HTTPClient;
import com.ibm.http.HTTPIndServer;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class CIMOMHandleXML {

   /**
    * Used by every forwarding method and, when indications are on, also by the indication server;
    * close shuts it down.
    */
   public HTTPClient output = null;
   /**
    * Both this and lmgr stay null unless the namespace constructor ran with indications enabled.
    */
   public HTTPIndServer indServer = null;
   public CIMListenerMgr lmgr = null;
   /**
    * Set only by the namespace constructor; the no-argument constructor leaves it false, so close
    * then skips the indication server.
    */
   public boolean indications = false;
   
   
   public CIMOMHandleXML(
      CIMNameSpace ns,
      String userName,
      String password)
      throws CIMException {
      
      String langTags = ns.getLanguage();
      boolean digest = ns.getAuthentication();
      boolean http11 = ns.isHttp11();
      boolean isSSL = ns.isSSL();
   	indications = ns.getIndications();

      // The client is built once here and reused for every later request; the handle keeps no
      // reference to ns, so later changes to the namespace are not seen.
      output =
         new HTTPClient(
            langTags,
            digest,
            http11,
            ns.getHost(),
            ns.getPort(),
            isSSL,
            ns.getTrustStore(),
            ns.getTrustPassword(),
            ns.getServerAuthentication(),
            ns.isSunProvider());
      // Pass the credentials to the client
      output.setCredentials(
         userName,
         password);
      
      // Set flag to close connection after single request/response
      if (ns.getCloseConnections()) {
         output.singleRequestsOnly();
      }

      if (indications) {
         // Create the indication manager
         lmgr = new CIMListenerMgr();
         // The indication server gets the same client and the new listener manager, listens on the
         // namespace's indication port, and uses SSL if the namespace asks for it.
         indServer = new HTTPIndServer(output, lmgr, ns.getIndPort(), ns.isIndSSL());
         // Marked daemon before start, as Java requires, so this listener thread does not by
         // itself keep the JVM running.
         indServer.setDaemon(true);
         indServer.start();
      }
   }

	/**
	 * Constructor for the CIMOMHandleXML
	 */
	public CIMOMHandleXML() {
		super();

		// No connection settings or credentials are passed to this client and indications stay
		// off, so no indication server exists for this handle.
		output = new HTTPClient();
   }
   
   /**
    * Closes the client first, then interrupts the indication server and waits at most 10 seconds
    * for it to end; the reference is dropped whether or not it finished.
    */
   public void close() throws Exception {
      output.close();
		if (indications) {
	      indServer.interrupt();
	      indServer.join(10000);
	      indServer = null;
		}
   }

   public void createNameSpace(CIMNameSpace ns) throws CIMException {
      // Namespace creation and deletion are not offered through this handle; both calls always
      // throw CIM_ERR_NOT_SUPPORTED.
      throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
   }

   public void deleteNameSpace(CIMNameSpace cns) throws CIMException {
      throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
   }

   /**
    * Lists namespaces by enumerating instance names of the __Namespace class inside the namespace
    * of path, then taking the value of each name's Name key.
    */
   public Enumeration enumNameSpace(CIMObjectPath path, boolean deep)
      throws CIMException {
         
      // Namespaces are found by enumerating the __Namespace class

      CIMObjectPath cop = new CIMObjectPath("__Namespace", path.getNameSpace());
      
      SimpleEnum se = new SimpleEnum();

      // Enumerate the register name spaces
      Enumeration e = XMLEnumerateInstanceNames.enumInstances(output, cop);
      CIMProperty cp = null;
      
      // Go through the name spaces
      while (e.hasMoreElements()) {
         
         // Each element is an instance path whose keys are searched, ignoring case, for the Name
         // property.
         cop = (CIMObjectPath)e.nextElement();
         Vector keys = cop.getKeys();
         
         // Find the name key 
         for (int i=0; i < keys.size(); i++) {
            cp = (CIMProperty)keys.elementAt(i);
            
            if (cp.getName().equalsIgnoreCase("Name")) {
               break;
            }
            
            // Reset after each miss, so a key list whose last entry checked is not Name leaves cp
            // null and the whole call fails below.
            cp = null;
         }
         
         if (cp == null) {
            throw new CIMException(
               CIMException.CIM_ERR_FAILED,
               "Name of namespace not found"
               );
         }
            
         CIMValue cv = cp.getValue();

         // The Name key must hold a String; any other value type fails here with
         // ClassCastException.
         String ns = (String)cv.getValue();

         // Replace slash          
         ns.replace('/', File.separatorChar);
         ns.replace('\\', File.separatorChar);
         
         // Add to the enumeration
         se.addElement(ns);
      }
      
      // All names are gathered into the SimpleEnum before it is returned to the caller.
      return se;
   }

   public void deleteClass(CIMObjectPath path) throws CIMException {
      XMLDeleteClass.deleteClass(output, path);
   }

   public void deleteInstance(CIMObjectPath path) throws CIMException {
      XMLDeleteInstance.deleteInstance(output, path);
   }

   public void deleteQualifierType(CIMObjectPath path) throws CIMException {
      XMLDeleteQualifier.deleteQualifier(output, path);
   }

   
   public Enumeration enumClass(
      CIMObjectPath path,
      boolean deep,
      boolean localOnly)
      throws CIMException {
      // Returns full class definitions; the two-argument overload below requests class names only.
      return XMLEnumerateClasses.enumClass(output, path, deep, localOnly);
   }

   public Enumeration enumClass(CIMObjectPath path, boolean deep)
      throws CIMException {
	      return XMLEnumerateClassNames.enumClass(output, path, deep);
   }

   public Enumeration enumInstances(CIMObjectPath path, boolean deep)
      throws CIMException {
      // This overload returns instance paths from an EnumerateInstanceNames request, not
      // instances; deep is not passed on.
      return XMLEnumerateInstanceNames.enumInstances(output, path);
   }

   public Enumeration enumInstances(
      CIMObjectPath path,
      boolean deep,
      boolean localOnly)
      throws CIMException {
      // Qualifiers are always left out in this overload; the four-argument form lets the caller
      // request them.
      return XMLEnumerateInstances.enumInstances(
         output,
         path,
         deep,
         localOnly,
         false);
   }

   public Enumeration enumInstances(
      CIMObjectPath path,
      boolean deep,
      boolean localOnly,
      boolean includeQualifiers)
      throws CIMException {
      return XMLEnumerateInstances.enumInstances(
         output,
         path,
         deep,
         localOnly,
         includeQualifiers);
   }

   public Enumeration enumQualifierTypes(CIMObjectPath path)
      throws CIMException {
      return XMLEnumerateQualifiers.enumQualifierTypes(output, path);
   }

   public CIMClass getClass(CIMObjectPath path, boolean localOnly)
      throws CIMException {
      return XMLGetClass.getClass(output, path, localOnly);
   }

   public CIMInstance getInstance(
      CIMObjectPath path,
      boolean localOnly,
      boolean includeQualifiers)
      throws CIMException {
      return XMLGetInstance.getInstance(output, path, localOnly, includeQualifiers);
   }

   public CIMValue invokeMethod(CIMObjectPath path, String methodName, Vector inParams, Vector outParams)
      throws CIMException {
	      return XMLMethodCall.methodCall(output, path, methodName, inParams, outParams);
   }

   public CIMQualifierType getQualifierType(CIMObjectPath path)
      throws CIMException {
      return XMLGetQualifier.getQualifier(output, path);
   }

   public void createQualifierType(CIMObjectPath path, CIMQualifierType qt)
      throws CIMException {
   	  // Creating and replacing a qualifier type send the same SetQualifier request, so both calls
   	  // behave the same here.
   	  XMLSetQualifier.setQualifier(output, path, qt);
   }

   public void setQualifierType(CIMObjectPath path, CIMQualifierType qt)
	      throws CIMException {
	  XMLSetQualifier.setQualifier(output, path, qt);
   }

   public void createClass(CIMObjectPath path, CIMClass cc)
      throws CIMException {
      XMLCreateClass.createClass(output, path, cc);
   }

   public void setClass(CIMObjectPath path, CIMClass cc)
      throws CIMException {
      // Unlike qualifier types, class creation and modification go through separate request
      // classes.
      XMLModifyClass.modifyClass(output, path, cc);
   }

   public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance ci)
      throws CIMException {
      return XMLCreateInstance.createInstance(output, path, ci);
   }

   public void setInstance(CIMObjectPath path, CIMInstance ci)
      throws CIMException {
      XMLModifyInstance.modifyInstance(output, path, ci);
   }

   public CIMValue getProperty(CIMObjectPath path, String propertyName)
      throws CIMException {
      return XMLGetProperty.getProperty(output, path, propertyName);
   }

   public void setProperty(
      CIMObjectPath path,
      String propertyName,
      CIMValue newValue)
      throws CIMException {
   	XMLSetProperty.setProperty(output, path, propertyName, newValue);
   }

   public Enumeration associatorNames(
      CIMObjectPath path,
      String assocClass,
      String resultClass,
      String role,
      String resultRole)
      throws CIMException {
   		return XMLAssociatorNames.getNames(
            output,
         	path,
           	assocClass,
           	resultClass,
           	role,
           	resultRole);
   }

   public Enumeration associators(
      CIMObjectPath path,
      String assocClass,
      String resultClass,
      String role,
      String resultRole,
      boolean includeQualifiers,
      boolean includeClassOrigin,
      String[] propertyList)
      throws CIMException {
      return XMLAssociators.associators(
         output,
         path,
         assocClass,
         resultClass,
         role,
         resultRole,
         includeQualifiers,
         includeClassOrigin,
         propertyList);
   }

   public Enumeration referenceNames(
      CIMObjectPath path,
      String resultClass,
      String role)
      throws CIMException {
      return XMLReferenceNames.getNames(output, path, resultClass, role);
   }

   public Enumeration references(
      CIMObjectPath path,
      String resultClass,
      String role,
      boolean includeQualifiers,
      boolean includeClassOrigin,
      String[] propertyList)
      throws CIMException {
      return XMLReferences.references(
         output,
         path,
         resultClass,
         role,
         includeQualifiers,
         includeClassOrigin,
         propertyList);
   }

   public Enumeration execQuery(CIMObjectPath cop, String query, int ql) throws CIMException {

      // ql is passed on unchanged as the query language selector for the server.
      return XMLExecQuery.execQuery(output, cop, query, ql);
   }
   
}
