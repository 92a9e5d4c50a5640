/*
 * Lists the CIM operations the server carries out: namespace, class, instance and qualifier-type
 * management, property access, extrinsic methods, queries and association traversal. Every
 * operation except authenticate and the two namespace calls takes its target as a CIMObjectPath,
 * and each multi-valued result comes back as an Enumeration. Every method except execQuery
 * declares java.rmi.RemoteException beside CIMException, so callers must handle both kinds of
 * failure. The operations match CIMOMHandle one for one, apart from that handle's close and
 * encryptData.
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
 * The server side of a CIMOM handle: CIMServer implements these operations and
 * CIMOMHandleGeneric passes its calls to them.
 */
public interface CIMImplementation
{
   /**
    * Returns nothing, so a caller learns of a failed check only through the declared exceptions.
    */
   public void authenticate(String iuserName, String ipassword) throws java.rmi.RemoteException, CIMException;

   public void createNameSpace(CIMNameSpace ns) throws java.rmi.RemoteException, CIMException;

   public void deleteNameSpace(CIMNameSpace cns) throws java.rmi.RemoteException, CIMException;

   public void deleteClass(CIMObjectPath path) throws java.rmi.RemoteException, CIMException;

   public void deleteInstance(CIMObjectPath path) throws java.rmi.RemoteException, CIMException;

   public void deleteQualifierType(CIMObjectPath path) throws java.rmi.RemoteException, CIMException;

   /**
    * The elements are untyped here; the __Namespace provider casts the ones from CIMServer's
    * enumNameSpace to CIMInstance.
    */
   public Enumeration enumNameSpace(CIMObjectPath path, boolean deep) throws java.rmi.RemoteException, CIMException;

   public Enumeration enumClass(CIMObjectPath path, boolean deep, boolean localOnly) throws java.rmi.RemoteException, CIMException;

   /**
    * Overload without localOnly, beside the three-argument form above; enumInstances has the same
    * pair.
    */
   public Enumeration enumClass(CIMObjectPath path, boolean deep) throws java.rmi.RemoteException, CIMException;

   public Enumeration enumInstances(CIMObjectPath path, boolean deep) throws java.rmi.RemoteException, CIMException;

   public Enumeration enumInstances(CIMObjectPath path, boolean deep, boolean localOnly) throws java.rmi.RemoteException, CIMException;

   public Enumeration enumQualifierTypes(CIMObjectPath path) throws java.rmi.RemoteException, CIMException;

   /**
    * The only operation without RemoteException; queryLanguage is a plain int code whose values
    * this interface does not define.
    */
   public Enumeration execQuery(CIMObjectPath path, String query, int queryLanguage) throws CIMException;

   public CIMClass getClass(CIMObjectPath path, boolean localOnly) throws java.rmi.RemoteException, CIMException;

   public CIMInstance getInstance(CIMObjectPath path, boolean localOnly) throws java.rmi.RemoteException, CIMException;

   /**
    * out is handed in by the caller rather than returned, so any output parameters have to be
    * added to that Vector; the CIMValue is the method's own return value.
    */
   public CIMValue invokeMethod(CIMObjectPath path, String methodName, Vector in, Vector out) throws java.rmi.RemoteException, CIMException;

   public CIMQualifierType getQualifierType(CIMObjectPath path) throws java.rmi.RemoteException, CIMException;

   public void createQualifierType(CIMObjectPath path, CIMQualifierType qt) throws java.rmi.RemoteException, CIMException;

   public void setQualifierType(CIMObjectPath path, CIMQualifierType qt) throws java.rmi.RemoteException, CIMException;

   public void createClass(CIMObjectPath path, CIMClass cc) throws java.rmi.RemoteException, CIMException;

   public void setClass(CIMObjectPath path, CIMClass cc) throws java.rmi.RemoteException, CIMException;

   /**
    * The only create call with a result: a CIMObjectPath for the new instance.
    */
   public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance ci) throws java.rmi.RemoteException, CIMException;

   public void setInstance(CIMObjectPath path, CIMInstance ci) throws java.rmi.RemoteException, CIMException;

   public CIMValue getProperty(CIMObjectPath path, String propertyName) throws java.rmi.RemoteException, CIMException;

   public void setProperty(CIMObjectPath path, String propertyName, CIMValue newValue) throws java.rmi.RemoteException, CIMException;

   /**
    * Names form of associators, with none of its qualifier, class-origin or property-list options.
    */
   public Enumeration associatorNames(CIMObjectPath path, String assocClass, String resultClass, String role, String resultRole) throws java.rmi.RemoteException, CIMException;

   public Enumeration associators(CIMObjectPath path, String assocClass, String resultClass, String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws java.rmi.RemoteException, CIMException;

   /**
    * referenceNames and references drop assocClass and resultRole, filtering only by resultClass
    * and role.
    */
   public Enumeration referenceNames(CIMObjectPath path, String resultClass, String role) throws java.rmi.RemoteException, CIMException;

   public Enumeration references(CIMObjectPath path, String resultClass, String role, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws java.rmi.RemoteException, CIMException;
}
