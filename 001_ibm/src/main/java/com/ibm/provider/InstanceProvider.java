/*
 * Instance operations of a provider, each taking the transaction id first. enumInstances,
 * getInstance and execQuery also receive the target's CIMClass; create, set and delete do not. The
 * four-argument enumInstances lacks localOnly, and __Namespace serves it as the paths of its full
 * enumeration.
 */
package com.ibm.provider;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMObjectPath;

import java.util.Vector;

/**
 * A provider that serves the instances of its classes.
 */
public interface InstanceProvider extends CIMProvider
{
   public Vector enumInstances(long tid, CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException;

   public Vector enumInstances(long tid, CIMObjectPath cop, boolean deep, CIMClass cimClass, boolean localOnly) throws CIMException;

   public CIMInstance getInstance(long tid, CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException;

   public CIMObjectPath createInstance(long tid, CIMObjectPath cop, CIMInstance cimInstance) throws CIMException;

   public void setInstance(long tid, CIMObjectPath cop, CIMInstance cimInstance) throws CIMException;

   public void deleteInstance(long tid, CIMObjectPath cop) throws CIMException;

   public Vector execQuery(long tid, CIMObjectPath op, String queryStatement, int ql, CIMClass cimClass) throws CIMException;
}
