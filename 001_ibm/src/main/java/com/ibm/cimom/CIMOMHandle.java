/*
 * Declares the handle through which providers and the XML operations reach the object manager. It
 * has the same operations as CIMImplementation, but each declares only CIMException, so callers
 * never deal with java.rmi.RemoteException. It adds close and encryptData, which the server
 * interface lacks. HTTPWriter gives each XML operation a CIMOMHandleLocal for the request's
 * namespace, and CIMProvider.initialize receives a handle of this type.
 */
package com.ibm.cimom;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMQualifierType;
import com.ibm.cim.CIMValue;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The operations of a CIM Object Manager as seen by providers and the XML operation classes.
 * CIMOMHandleGeneric implements them by passing each call to the server.
 */
public interface CIMOMHandle
{
   /**
    * Unlike CIMImplementation.authenticate, a refusal here can only come as a CIMException, since
    * nothing is returned.
    */
   public void authenticate(String username, String password) throws CIMException;

   public void createNameSpace(CIMNameSpace cim_ns) throws CIMException;

   /**
    * Belongs to this handle only; CIMImplementation has no matching call.
    */
   public void close() throws CIMException;

   public void deleteNameSpace(CIMNameSpace cim_ns) throws CIMException;

   public void deleteClass(CIMObjectPath cop) throws CIMException;

   public void deleteInstance(CIMObjectPath cop) throws CIMException;

   public void deleteQualifierType(CIMObjectPath cop) throws CIMException;

   public Enumeration enumNameSpace(CIMObjectPath cop, boolean deep) throws CIMException;

   public Enumeration enumClass(CIMObjectPath cop, boolean deep, boolean localOnly) throws CIMException;

   public Enumeration enumClass(CIMObjectPath cop, boolean deep) throws CIMException;

   public Enumeration enumInstances(CIMObjectPath cop, boolean deep) throws CIMException;

   public Enumeration enumInstances(CIMObjectPath cop, boolean deep, boolean localOnly) throws CIMException;

   public Enumeration enumQualifierTypes(CIMObjectPath cop) throws CIMException;

   public CIMClass getClass(CIMObjectPath name, boolean localOnly) throws CIMException;

   public CIMInstance getInstance(CIMObjectPath name, boolean localOnly) throws CIMException;

   /**
    * outParams is passed in to receive output values; the CIMValue is the method's own return
    * value.
    */
   public CIMValue invokeMethod(CIMObjectPath name, String methodName, Vector inParams, Vector outParams) throws CIMException;

   public CIMQualifierType getQualifierType(CIMObjectPath name) throws CIMException;

   public void createQualifierType(CIMObjectPath name, CIMQualifierType qt) throws CIMException;

   public void setQualifierType(CIMObjectPath name, CIMQualifierType qt) throws CIMException;

   public void createClass(CIMObjectPath name, CIMClass cc) throws CIMException;

   public void setClass(CIMObjectPath name, CIMClass cc) throws CIMException;

   /**
    * Returns the new instance's path; this is the only create call with a result.
    */
   public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance ci) throws CIMException;

   public void setInstance(CIMObjectPath cop, CIMInstance ci) throws CIMException;

   public CIMValue getProperty(CIMObjectPath name, String propertyName) throws CIMException;

   public void setProperty(CIMObjectPath name, String propertyName, CIMValue newValue) throws CIMException;

   public Enumeration associatorNames(CIMObjectPath path, String assocClass, String resultClass, String role, String resultRole) throws CIMException;

   public Enumeration associators(CIMObjectPath path, String assocClass, String resultClass, String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException;

   public Enumeration referenceNames(CIMObjectPath path, String resultClass, String role) throws CIMException;

   public Enumeration references(CIMObjectPath path, String resultClass, String role, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException;

   /**
    * Takes and returns a String; like close, it has no counterpart in CIMImplementation.
    */
   public String encryptData(String data) throws CIMException;

   /**
    * The same query call as CIMImplementation.execQuery, here with its language code named level.
    */
   public Enumeration execQuery(CIMObjectPath cop, String query, int level) throws CIMException;
}
