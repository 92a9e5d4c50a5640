/*
 * Serves __Namespace from CIMServer's namespace list instead of a store. Enumeration passes
 * through to the server's enumNameSpace. Lookup compares the Name key, with its slashes made
 * platform-style, against CIMServerGetNameSpaces without regard to case. The provider keeps no
 * state, so its lifecycle and security-scope methods do nothing or return null.
 */
package com.ibm.provider.namespace;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMValue;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.cimom.CIMServer;
import com.ibm.cimom.util.Utils;
import com.ibm.provider.InstanceProvider;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Provider of the class __Namespace (named by CIMServer): one instance, keyed by Name, for each
 * namespace the CIMOM holds. The server makes its namespaces itself, so instances cannot be
 * created, changed or deleted here.
 */
public class __Namespace implements InstanceProvider
{
   public void initialize(CIMOMHandle ch) throws CIMException
   {
   }

   public void cleanup() throws CIMException
   {
   }

   /**
    * Returns null, so no reply language is chosen here.
    */
   public String beginTransaction(long tid, String langTags, String userName, String userPW, int pwEncoding)
   {
      return null;
   }

   public void endTransaction(long tid)
   {
   }

   public String getSecurityScope(CIMObjectPath cop)
   {
      return null;
   }

   public CIMObjectPath getSecurityScopeCOP(String scope)
   {
      return null;
   }

   /**
    * The namespaces as CIMServer lists them for the namespace of cop.
    */
   public Vector enumInstances(long tid, CIMObjectPath cop, boolean deep, CIMClass cimClass, boolean localOnly) throws CIMException
   {
      // cimClass and localOnly are unused; whatever the server enumerates is copied into the
      // Vector unchanged.
      Vector v = new Vector();
      Enumeration e = CIMServer.CIMServerLocate().enumNameSpace(cop, deep);
      while (e.hasMoreElements())
         v.addElement(e.nextElement());
      return v;
   }

   public Vector enumInstances(long tid, CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException
   {
      // Builds the names form from the full one, replacing each instance in place with its
      // CIMObjectPath in cop's namespace.
      Vector v = enumInstances(tid, cop, deep, cimClass, false);
      for (int i = 0; i < v.size(); i++)
         v.setElementAt(new CIMObjectPath((CIMInstance)v.elementAt(i), cop.getNameSpace()), i);
      return v;
   }

   /**
    * The namespace whose name is the Name key, with either slash kind; NOT_FOUND when the server
    * holds no such namespace.
    */
   public CIMInstance getInstance(long tid, CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException
   {
      Vector keys = cop.getKeys();
      for (int i = 0; i < keys.size(); i++) {
         CIMProperty key = (CIMProperty)keys.elementAt(i);
         // Keys other than Name, and a Name key with no value, are skipped; if several Name keys
         // appear, the first that matches wins.
         if (!key.getName().equalsIgnoreCase("Name") || key.getValue() == null)
            continue;
         // On a '/' platform, "ROOT\ibm" becomes "ROOT/ibm", which then matches a held "root/ibm"
         // ignoring case.
         String name = Utils.parseFileSeparator(key.getValue().getValue().toString());
         Vector nameSpaces = CIMServer.CIMServerGetNameSpaces();
         for (int j = 0; j < nameSpaces.size(); j++) {
            if (name.equalsIgnoreCase((String)nameSpaces.elementAt(j))) {
               // cimClass must be non-null here; Name takes the server's spelling, so the example
               // above returns "root/ibm", not "ROOT/ibm".
               CIMInstance ci = cimClass.newInstance();
               ci.setProperty("Name", new CIMValue(nameSpaces.elementAt(j), new CIMDataType(CIMDataType.STRING)));
               return ci;
            }
         }
      }
      // Reached when no key names a held namespace, including a path with no keys at all.
      throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop.toString());
   }

   public CIMObjectPath createInstance(long tid, CIMObjectPath cop, CIMInstance cimInstance) throws CIMException
   {
      // All three write calls refuse with NOT_SUPPORTED and leave the server's namespaces
      // unchanged.
      throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
   }

   public void setInstance(long tid, CIMObjectPath cop, CIMInstance cimInstance) throws CIMException
   {
      throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
   }

   public void deleteInstance(long tid, CIMObjectPath cop) throws CIMException
   {
      throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
   }

   public Vector execQuery(long tid, CIMObjectPath op, String queryStatement, int ql, CIMClass cimClass) throws CIMException
   {
      return null; // not implemented
   }
}
