/*
 * Serves CIM instances, associations and references from per-namespace instance stores held by
 * this provider. When an indication handler exists, it reports creates, modifications and deletes
 * to it. initialize must run before any request: it builds the store table, keeps the CIMOM handle
 * used for class lookups, and publishes this object in a static field. A namespace has a store
 * only after addNameSpace. Each store is locked while it is read or changed. Association queries
 * collect association instances, keep those that reference the target path, and reduce them to
 * references, reference names, associated objects or their names.
 */
package com.ibm.cimom;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMProperty;
import com.ibm.cimom.datastore.CIMOMInstanceStore;
import com.ibm.cimom.util.Utils;
import com.ibm.indication.IndicationProcessor;
import com.ibm.provider.AssociatorProvider;
import com.ibm.provider.EventProvider;
import com.ibm.provider.InstanceProvider;
import com.ibm.query.SelectExp;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class  InternalProvider implements InstanceProvider, AssociatorProvider, EventProvider { 

    /**
     * Holds whichever instance ran initialize most recently.
     */
    public static InternalProvider internalProvider = null;

    public InternalProvider(CIMOMHandle ch) throws CIMException {
        initialize( ch);
    }

public void initialize(CIMOMHandle ch) throws CIMException {
    // Replaces the store table, so stores added earlier are dropped.
    instanceStores =  new Hashtable();
    cimomHdl = ch;
    internalProvider = this;
}

/**
 * After cleanup the table and handle are null, so requests fail until initialize runs again.
 */
public void cleanup() throws CIMException {
    instanceStores = null;
    cimomHdl = null;
}
    
/**
 * The transaction hooks do nothing, and beginTransaction returns null.
 */
public String beginTransaction(long tid, String langTags, String userName, String userPW, int pwEncoding)
{
   return null;
}

public void endTransaction(long tid) { }

public String  getSecurityScope(CIMObjectPath cop) { return null; }
  
public CIMObjectPath getSecurityScopeCOP(String scope) { return null; }
  
/**
 * Fetches full instances through the five-argument overload with deep always true and localOnly
 * false, so the deep argument here is not consulted. Each result path is rebuilt from the class
 * name and key values and placed in the request's namespace.
 */
public Vector enumInstances(long tid, CIMObjectPath cop,boolean  deep,  CIMClass cimClass)
    throws CIMException  {
    Vector instances = enumInstances(tid, cop, true , cimClass, false);
    Vector paths = new Vector();
    for (int i=0;i<instances.size();i++) {
        CIMInstance ci = (CIMInstance)instances.elementAt(i);
        // could be more efficient 
        CIMObjectPath copInst = new CIMObjectPath(ci.getClassName(), ci.getKeyValuePairs());
        copInst.setNameSpace(cop.getNameSpace());
        paths.addElement(copInst);
    }
    return paths;
}

/**
 * A missing class raises CIM_ERR_INVALID_CLASS. When deep is false, the property list holds every
 * property of the requested class, and instances of subclasses are filtered down to those names.
 * When deep is true, a null list is passed. Qualifiers and class origin are always requested.
 */
public Vector enumInstances(long tid, CIMObjectPath cop,boolean  deep,  CIMClass cimClass, boolean localOnly ) 
    throws CIMException  {

    CIMClass cc = cimomHdl.getClass(cop,false);

    if (cc == null)
        throw( new CIMException(CIMException.CIM_ERR_INVALID_CLASS, cop.getObjectName()));

    Vector v = new Vector();
    String[] propertyList = null;

    // fill list of properties if not deep
    if (!deep) {
        Vector vProps = cc.getAllProperties();
        propertyList = new String[vProps.size()];
        for (int i=0;i<vProps.size();i++) {
            CIMProperty cp = (CIMProperty)vProps.elementAt(i);
            propertyList[i] = cp.getName();      
        }
    }
    getInstancesDeep(v, cop, localOnly , true, true, propertyList);
    return v;
}

/**
 * If the namespace has no store, iStore is null and the synchronized statement throws
 * NullPointerException. Both the lookup and the local-only trimming happen under the store's lock.
 */
public CIMInstance getInstance(long tid, CIMObjectPath cop,
    CIMClass cimClass, boolean localOnly) throws CIMException {

    CIMOMInstanceStore iStore = getStore(cop.getNameSpace());
    synchronized(  iStore ){
        if (localOnly) {
            CIMInstance ci = iStore.getCIMInstance(cop);
            ci = ci.localElements();
            return ci;
        } else {
            return iStore.getCIMInstance(cop);
        }
    }
}

/**
 * The store is changed under its lock, and the creation event is sent after the lock is released.
 * The caller's path is returned unchanged.
 */
public CIMObjectPath createInstance(long tid, CIMObjectPath cop,
    CIMInstance cimInstance) throws CIMException {

    CIMOMInstanceStore iStore = getStore(cop.getNameSpace());
                
            synchronized(  iStore ) {
            iStore.createInstance(cop,  cimInstance);
        }

    if (IndicationProcessor.irh != null)
        IndicationProcessor.irh.processCreation(cimInstance);     
    return cop;
}

/**
 * The old instance is read before the update, and only when a handler exists, so the modification
 * event can carry both the old and new versions.
 */
public void setInstance(long tid, CIMObjectPath cop,
    CIMInstance cimInstance) throws CIMException {

    CIMInstance origInstance = null;

    if (IndicationProcessor.irh != null) {
        origInstance =  getInstance( tid, cop ,
            cimomHdl.getClass(cop, false), false );
    }

    CIMOMInstanceStore iStore = getStore(cop.getNameSpace());
                
    synchronized(  iStore ){
         iStore.setInstance(cop,  cimInstance);
    }

    if (IndicationProcessor.irh != null)
        IndicationProcessor.irh.processModification(cimInstance, origInstance);     
}

/**
 * The deletion event goes out before the store removes the instance, so the handler is notified
 * even if the removal then fails.
 */
public void deleteInstance(long tid, CIMObjectPath cop)
    throws CIMException {

    if (IndicationProcessor.irh != null)
        IndicationProcessor.irh.processDeletion(cop);
    
    CIMOMInstanceStore iStore = getStore(cop.getNameSpace());
                
    synchronized(  iStore ){
         iStore.deleteInstance(cop);
    }
}

public Vector execQuery(long tid, CIMObjectPath op, String queryStatement, int ql, CIMClass cimClass)
    throws CIMException {

    return null; // not implemented
}

/**
 * Every filter is accepted, and mustPoll always answers false.
 */
public void authorizeFilter(SelectExp filter, String eventType, CIMObjectPath classPath, String owner)
throws CIMException { // no restrictions really
}

public boolean mustPoll(SelectExp filter, String eventType, CIMObjectPath classPath)
throws CIMException {
    return false;
}

public void activateFilter(SelectExp filter, String eventType, CIMObjectPath classPath,
    boolean firstActivation)
throws CIMException 
{}

public void deActivateFilter(SelectExp filter, String eventType, CIMObjectPath classPath,
    boolean lastActivation)
throws CIMException 
{}


/**
 * The four public association calls share enumRefs and differ only in the mode constant and the
 * filters they pass. The name variants pass true for qualifiers and class origin and no property
 * list.
 */
public Vector associators(long tid, CIMObjectPath assocName,
    CIMObjectPath pathName, String resultClass, String role,
    String resultRole, boolean includeQualifiers,  boolean includeClassOrigin,
    String[] propertyList) throws CIMException {

    return enumRefs( tid,  assocName,
    pathName,  resultClass,  role,
     resultRole,  includeQualifiers,   includeClassOrigin,
     propertyList,  ASSOC);
}

public Vector associatorNames(long tid, CIMObjectPath assocName,
    CIMObjectPath pathName, String resultClass, String role,
     String resultRole) throws CIMException {


    return enumRefs( tid,  assocName,
        pathName,  resultClass,  role,
        resultRole,  true,   true,
        null,  ASSOC_NAME);
}

public Vector 	references(long tid, CIMObjectPath assocName,
    CIMObjectPath  pathName, String role, boolean includeQualifiers,
     boolean includeClassOrigin,  String[] propertyList)
     throws CIMException 				{
    return enumRefs( tid,  assocName,
        pathName,  null,  role,
        null,  includeQualifiers,   includeClassOrigin,
        propertyList,  REF);
}

public Vector referenceNames(long tid, CIMObjectPath assocName,
    CIMObjectPath pathName, String role) throws CIMException {

    return enumRefs( tid,  assocName,
        pathName,  null,  role,
        null,  true,   true,
        null,  REF_NAME);
}

private Vector	enumRefs( long tid, CIMObjectPath assocName,
    CIMObjectPath pathName, String resultClass, String role,
    String resultRole, boolean includeQualifiers, boolean includeClassOrigin,
    String[] propertyList, int associatorFunction) throws CIMException {

    Vector references = new Vector();
    
    // the association instances are read whole, as their references are matched below; the
    // property list is applied where the objects are written out
    // if an association is no provided use all associations as the 
    // set of associations to search through
    if (assocName == null) {
        // With no association class named, every class in the namespace is enumerated deeply.
        // Instances are gathered for each class that is an association and has the role and
        // resultRole properties.
        Enumeration classNames = cimomHdl.enumClass(
            new CIMObjectPath((String)null, pathName.getNameSpace()), true);
        while (classNames.hasMoreElements()) {
            CIMObjectPath cop = (CIMObjectPath)classNames.nextElement();    
            if (assocForName(cop, role, resultRole) != null) {
                getInstances(  references,  cop, 
                    cop.getObjectName(),  false,
                     includeQualifiers,  includeClassOrigin, 
                    null);
            }
        }
    } else {             
        // if assocName is not an association explode
        if (assocForName(assocName, role, resultRole) == null) {
            // A named class that is not an association, or that lacks the requested role
            // properties, is rejected.
            throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, assocName);
        }
        getInstancesDeep(references, assocName, false, includeQualifiers, includeClassOrigin, null);
    }
    
    // The list is walked from the end so that removing an entry does not shift entries still to be
    // checked. For example, with 3 entries, index 2 is handled before index 1.
    if (role != null) {
        for (int i=references.size();i>0; i--) {
            CIMInstance ci = (CIMInstance)references.elementAt(i-1);
            if (!ci.getProperty(role).getValue().contains(pathName))
                references.remove(i-1);
        }
    } else {
        // Without a role, an instance is kept if any of its reference properties contains
        // pathName.
        for (int i=references.size();i>0; i--) {
            CIMInstance ci = (CIMInstance)references.elementAt(i-1);
            Vector properties = ci.getProperties();
            boolean matched = false;
            for (int j=0; j< properties.size(); j++) {
                CIMProperty cp = (CIMProperty)properties.elementAt(j);
                if (cp.getType().isReferenceType() && (cp.getValue().contains(pathName))) {
                    matched = true;
                    break;
                }
            }
            if (!matched)
                references.remove(i-1);
        }
    }
    
    if (associatorFunction == REF) {
        return references;
    } else if (associatorFunction == REF_NAME) {
        // Reference names are rebuilt from class name and keys, in pathName's namespace.
        Vector ref_names = new Vector();
        for (int i=0; i<references.size(); i++) {
            CIMInstance ci = (CIMInstance)references.elementAt(i);
            CIMObjectPath copRef = new CIMObjectPath(ci.getClassName(), ci.getKeyValuePairs());
            copRef.setNameSpace(pathName.getNameSpace());
            ref_names.addElement(copRef);
        }
        return ref_names; 
    }
    
    // Keyed by object path, so an object reached through several associations appears once. The
    // output order follows the hashtable, not the input.
    Hashtable associators = new Hashtable(); // used to filter dups
    for (int i=0; i<references.size(); i++) {
        CIMInstance ci = (CIMInstance)references.elementAt(i);

        // Every reference other than pathName itself that passes the result-class check is fetched
        // as a full instance through the handle, even in name mode.
        if (resultRole == null) {
            Vector properties = ci.getProperties();
            for (int j=0; j< properties.size(); j++) {
                CIMProperty cp = (CIMProperty)properties.elementAt(j);
                
                if (cp.getType().isReferenceType()) {
                    CIMObjectPath cop = (CIMObjectPath)cp.getValue().getValue();
                    // keep it if it does not equal pathName
                    // and is in result class
                    if (      !cop.equals(pathName)  
                              && isInstanceOf(cop, resultClass) ) {
                        associators.put(cop, cimomHdl.getInstance(cop, false));
                    }
                }
            }
        } else { // resultRole != null so only need to deal with single role
            CIMObjectPath cop = (CIMObjectPath)ci.getProperty(resultRole).getValue().getValue();
            // keep it if it does not equal pathName
            // and is in result class
            if (      !cop.equals(pathName)  
                      && isInstanceOf(cop, resultClass) ) {
                associators.put(cop, cimomHdl.getInstance(cop, false));
            }
        }
    }
    
    Enumeration ae;
    // ASSOC returns the fetched instances; ASSOC_NAME returns their paths.
    if (associatorFunction == ASSOC) {
        ae = associators.elements();
    } else {
        ae = associators.keys();
    }
    Vector assocs = new Vector();
    while (ae.hasMoreElements())
        assocs.addElement(ae.nextElement());
    return assocs; 
}

/**
 * A class qualifies only if it exists, carries the association qualifier, and has the role and
 * resultRole properties, with names trimmed first.
 */
private CIMClass assocForName(CIMObjectPath assocName, String role, String resultRole) throws CIMException {
    CIMClass cc = cimomHdl.getClass(assocName, false);
    if (cc != null && cc.getQualifier("association") != null 
            && (role == null || cc.getProperty(role.trim()) != null)
            && (resultRole == null || cc.getProperty(resultRole.trim()) != null))
        return cc;
    return null;
}

// returns all the instances of the classop and all its sub classes
private void getInstancesDeep(Vector v, CIMObjectPath cop, boolean localOnly, 
    boolean includeQualifiers,  boolean includeClassOrigin, String[] propertyList)
    throws CIMException {
    
    // getInstances runs once for each class path that the handle's deep enumeration yields for
    // cop.
    Enumeration classNames = cimomHdl.enumClass(cop, true);
    
    while (classNames.hasMoreElements()) {
        getInstances(v, cop, ((CIMObjectPath)classNames.nextElement()).getObjectName(), 
            localOnly, includeQualifiers, includeClassOrigin, propertyList);
    }
}

private void getInstances(Vector v, CIMObjectPath cop, String cls, boolean localOnly, 
    boolean includeQualifiers,  boolean includeClassOrigin, String[] propertyList )
throws CIMException {
       
    // Only obtaining the enumeration holds the store lock; the instances are walked after the lock
    // is released.
    CIMOMInstanceStore iStore = getStore(cop.getNameSpace());
    
    Enumeration e;
    synchronized(  iStore ) {
        e = getStore(cop.getNameSpace()).getCIMInstances(cls);
    }
    
    while (e.hasMoreElements()) {
        CIMInstance ci = (CIMInstance)e.nextElement();
        if (localOnly) {
            ci = ci.localElements();
        } 
        // Trimming to local elements comes before property filtering, so the filter sees only
        // local properties.
        v.addElement(ci.filterProperties(propertyList, includeQualifiers, includeClassOrigin));
    }
}

/**
 * A null class name matches anything, and an exact name matches. Otherwise the subclasses of
 * className are enumerated, and the result is true only if the instance's class is among them.
 */
private boolean isInstanceOf(CIMObjectPath instancePath, String className)
throws CIMException {
    if (className == null)
        return true;
    if (instancePath.getObjectName().equals(className))
        return true;
    
    CIMObjectPath classPath = new CIMObjectPath(className, instancePath.getNameSpace());
    
    Enumeration classes = cimomHdl.enumClass(classPath, true);
    
    while (classes.hasMoreElements()) {
        className = ((CIMObjectPath)classes.nextElement()).getObjectName();
        if (instancePath.getObjectName().equals(className))
            return true;
    }
    return false;
}

/**
 * The namespace is normalized the same way getStore normalizes it. An existing store is kept, so
 * repeated calls are harmless.
 */
public void addNameSpace(CIMNameSpace cns) {
    String namespace = Utils.parseFileSeparator(cns.getNameSpace());
    CIMOMInstanceStore instanceStore = getStore(namespace);
    
    if (instanceStore == null) {
        instanceStore = new CIMOMInstanceStore(namespace);
        instanceStores.put(namespace, instanceStore);
    }
}

private CIMOMInstanceStore getStore(String ns) {
    String namespace = Utils.parseFileSeparator(ns);
    return (CIMOMInstanceStore)instanceStores.get(namespace);
}
    
/**
 * Mode selectors for enumRefs.
 */
private static int ASSOC = 0;
private static int ASSOC_NAME = 1;
private static int REF = 2;
private static int REF_NAME = 3;
private Hashtable instanceStores;
private CIMOMHandle cimomHdl;
  
}
