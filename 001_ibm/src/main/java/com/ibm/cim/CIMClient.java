package com.ibm.cim;

import com.ibm.cimom.client.CIMClientSlp;
import com.ibm.xml.CIMOMHandleXML;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The CIMClient class defines an interface to a CIM compliant server. All code
 * written to this class is portable to any CIM Server. To connect to a CIM
 * server the CIMClient object must be instantiated with a CIMNameSpace object
 * that points to a remote CIM Server
 * 
 * @see CIMNameSpace
 */
@SuppressWarnings({"rawtypes"})
public class CIMClient {
		/**
		 * Do not perform a Deep Inheritance
		 */
	public static final boolean SHALLOW = false;
		/**
		 * Perform a Deep Inheritance
		 */
	public static final boolean DEEP = true;
		/**
		 * Query Language WQL TOP CQL
		 */
	public static final int WQL = 0;
		/**
		 * Query Language WQL LEVEL_1
		 */
	public static final int WQL1 = 1;
		/**
		 * Query Language WQL LEVEL_2
		 */
	public static final int WQL2 = 2;
/** Determines whether or not the connection should be closed after one transaction */
public boolean closeConnection = false;
/** Handle to the actual connection */
CIMOMHandleXML ch = null;
/** Namespace to which the client is connected. */
CIMNameSpace ns = null;

/**
 * Default Constructor for CIMClient
 */
public CIMClient()
    {
	// The handle is built with no name space or credentials. ns stays null, and only the
	// three-argument constructor sets it.
	ch = new CIMOMHandleXML();
	ns = null;
    }

/**
 * Creates a client connected to the CIM server given by the name space.
 *
 * @exception com.ibm.cim.CIMException No name space was given.
 * @param namespace name space of the CIM server
 * @param userName user name used to authenticate
 * @param password password used to authenticate
 */
public CIMClient(CIMNameSpace namespace, String userName, String password) throws CIMException
    {
	// The name space is checked before the handle is built, so no handle is ever opened without a
	// target. A missing one fails with CIM_ERR_INVALID_NAMESPACE.
	if (namespace == null || namespace.getNameSpace() == null) throw new CIMException(CIMException.CIM_ERR_INVALID_NAMESPACE);
	ns = namespace;
	ch = new CIMOMHandleXML(ns, userName, password);
    }

/**
 * Preforms a basic parameter validation and throws an Exception if anything
 * is missing.
 */
private void preCheck() throws CIMException
    {
	// close() sets ch to null, so every later call fails here with a CIMException instead of
	// reaching the handle.
	if (ch == null) throw new CIMException(CIMException.CIM_ERR_FAILED, "Not bound to a cimom");
    }

/**
 * Preforms a basic parameter validation and throws an Exception if anything is missing.
 * @param path - CIMObjectPath to validate
 */
private void preCheck(CIMObjectPath path) throws CIMException
    {
	if (ch == null || ns == null)
	    throw new CIMException(CIMException.CIM_ERR_FAILED, "Not bound to a cimom");
	// The client's name space is filled in only when the path has none or carries the
	// "$$Not$$Set$$" marker, so a name space set on the path wins.
	String curNameSpace = path.getNameSpace();
	if (curNameSpace == null || curNameSpace.equals("$$Not$$Set$$")) path.setNameSpace(ns.getNameSpace());
	// The host is always replaced by the connected server's host. The caller's path object is
	// changed in place, not copied.
	path.setHost(ns.getHost());
    }
	// routines to deal with name spaces

/**
 * Creates a name space named ns on the connected to CIMOM.  If the operation is not
 * allowed or fails a ERR_FAILED CIMException is thrown.
 *
 * @exception com.ibm.cim.CIMException Attempt to create a name space failed.
 * @param ns The name space to create.
 */
public void createNameSpace(CIMNameSpace ns) throws CIMException
    {
	preCheck();
	ch.createNameSpace(ns);
	// With closeConnection set, every operation drops the connection when it is done. The next
	// call on this client then fails in preCheck.
	if (closeConnection) close();
    }

/**
 * Closes a connection to the CIM Server
 */
public void close()
    {
	try
	    {
		// On a second close() ch is already null. The NullPointerException this throws is
		// swallowed, so close() can be repeated.
		ch.close();
	    }
	    catch (Exception e)
	    {
	    }
	// These are cleared even when closing the handle throws, so the client always ends up unbound.
	ch = null;
	ns = null;
    }

/**
 * Deletes a name space named ns on the connected to CIMOM.  If the operation is not
 * allowed or fails a ERR_FAILED CIMException is thrown.
 *
 * @exception com.ibm.cim.CIMException Attempt to delete a name space failed.
 * @param ns The name space to delete.
 */
public void deleteNameSpace(CIMNameSpace ns) throws CIMException
    {
	preCheck();
	ch.deleteNameSpace(ns);
	if (closeConnection) close();
    }

/**
 * Deletes the specified CIM class
 *
 * @exception com.ibm.cim.CIMException Attempt to delete a class failed
 * @param CIMObjectPath The path of the class
 */
public void deleteClass(CIMObjectPath path) throws CIMException
    {
	preCheck(path);
	ch.deleteClass(path);
	if (closeConnection) close();
    }

/**
 * Deletes the specified CIM instance
 *
 * @exception com.ibm.cim.CIMException Attempt to delete an instacne failed
 * @param CIMObjectPath The path of the instance
 */
public void deleteInstance(CIMObjectPath path) throws CIMException
    {
	preCheck(path);
	ch.deleteInstance(path);
	if (closeConnection) close();
    }

/**
 * Deletes the specified CIM qualifier type
 *
 * @exception com.ibm.cim.CIMException Attempt to delete a qualifier type failed
 * @param CIMObjectPath The path of the qualifier type
 */
public void deleteQualifierType(CIMObjectPath path) throws CIMException
    {
	preCheck(path);
	ch.deleteQualifierType(path);
	if (closeConnection) close();
    }

/**
 * Enumerates the current children(CIMNameSpace) of the specified parent
 * name space.
 * Example usage would be
 * try{
	Enumeration    names     =  cc.enumNameSpace(new CIMObjectPath("cim"), CIMClient.SHALLOW);
	 while (names != null && names.hasMoreElements()) {
	   CIMNameSpace parent     = new CIMNameSpace("cim", cc.getNameSpace().getHost());
	   System.out.println(new CIMNameSpace(parent.getNameSpace(), ((CIMInstance)names.nextElement()).getProperty("Name").getValue().toString()));
         }
}catch(Exception e){e.printStackTrace();}
 * @exception com.ibm.cim.CIMException Attempt to enumerate name spaces failed.
 * @param name  The start point which is used to enumerate the name space children.
 * @param deep determines whether you should walk the tree for children or just get the current node children.
 * @return an Enumeration of the children name spaces of the specified parent.
 * @see CIMClient
 */
public Enumeration enumNameSpace(CIMObjectPath path, boolean deep) throws CIMException
    {
	preCheck(path);
	Enumeration en = ch.enumNameSpace(path, deep);
	// The result is fetched before close(), so it is still returned when the connection is
	// dropped.
	if (closeConnection) close();
	return en;
    }

/**
 * Enumerates subclasses if baseclass is specified otherwise all classes in namespace
 * @param CIMObjectPath namesapce to enum from
 * @param boolean Level
 * @param boolean localOnly
 */
public synchronized Enumeration enumClass(CIMObjectPath path, boolean level, boolean
	localOnly)
	throws CIMException
    {
	preCheck(path);
	Enumeration en = ch.enumClass(path, level, localOnly);
	if (closeConnection) close();
	return en;
    }

/**
 * Enumerates subclass names if baseclass is specified otherwise all classes in namespace
 * @param CIMObjectPath namespace to enum from
 * @param boolean Level
 */
public synchronized Enumeration enumClassNames(CIMObjectPath path, boolean deep)
	throws CIMException
    {
	preCheck(path);
	// This is the two-argument handle call, which returns names rather than full classes.
	Enumeration en = ch.enumClass(path, deep);
	if (closeConnection) close();
	return en;
    }

public synchronized Enumeration enumClass(CIMObjectPath path, boolean deep)
	throws CIMException
    {
	// This overload returns class names, exactly as enumClassNames does.
	return enumClassNames(path, deep);
    }

/**
 * Enumerates the instance names of the specified class
 * @param CIMObjectPath class to enum instances from
 * @param boolean whether instances of subclasses are included (DEEP) or not (SHALLOW)
 */
public synchronized Enumeration enumInstanceNames(CIMObjectPath path, boolean deep)
	throws CIMException
    {
	preCheck(path);
	Enumeration en = ch.enumInstances(path, deep);
	if (closeConnection) close();
	return en;
    }

public synchronized Enumeration enumInstances(CIMObjectPath path, boolean deep)
	throws CIMException
    {
	// This overload returns instance names, exactly as enumInstanceNames does.
	return enumInstanceNames(path, deep);
    }

public synchronized Enumeration enumInstances(CIMObjectPath path, boolean deep, boolean
	localOnly)
	throws CIMException
    {
	// includeQualifiers defaults to false here, while getInstance(ref, localOnly) defaults it to
	// true.
	return enumInstances(path, deep, localOnly, false);
    }

public synchronized Enumeration enumInstances(CIMObjectPath path, boolean deep, boolean
	localOnly, boolean includeQualifiers)
    throws CIMException {
    preCheck(path);
    Enumeration en = ch.enumInstances(path, deep, localOnly, includeQualifiers);
    if (closeConnection)
	close();
    return en;
}

/**
 * Enumerates qualifiers if namespace is specified
 * @param CIMObjectPath namesapce to enum from
 */
public Enumeration enumQualifierTypes(CIMObjectPath path) throws CIMException {
    preCheck(path);
    Enumeration en = ch.enumQualifierTypes(path);
    if (closeConnection) close();
    return en;
}

/**
 * Gets a specified class
 * @param CIMObjectPath name of class to return
 */
public synchronized CIMClass getClass(CIMObjectPath ref, boolean localOnly)
    throws CIMException
    {
	preCheck(ref);
	CIMClass cc = ch.getClass(ref, localOnly);
	if (closeConnection) close();
	return cc;
    }

/**
 * Gets a specified instance of a class
 * @param CIMObjectPath name of instance to return
 */
public synchronized CIMInstance getInstance(CIMObjectPath ref, boolean localOnly)
    throws CIMException
    {
	// includeQualifiers defaults to true here, while enumInstances(path, deep, localOnly) defaults
	// it to false.
	return getInstance(ref, localOnly, true);
    }

/**
 * Gets the instance associated with the CIMObjectPath.
 *
 * @param ref The CIMObjectPath of the instance to retrieve
 * @param localOnly Only local properties should be returned
 * @param includeQualifiers Include qualifiers or not
 * @exception CIMException Thrown by the CIMOM if the specified instance does not exist
 * @exception CIMException Can additionaly be thrown in any number of client based error scenarios
 * @return CIMInstance containing the CIM instance specified
 */
public synchronized CIMInstance getInstance(CIMObjectPath ref, boolean localOnly,
	boolean includeQualifiers)
	throws CIMException
    {
	preCheck(ref);
	CIMInstance instance = ch.getInstance(ref, localOnly, includeQualifiers);
	if (closeConnection) close();
	return instance;
    }

/**
 * Invokes the specified method
 * @param path - CIMObjectPath name of instance to invoke
 */
public synchronized CIMValue invokeMethod(CIMObjectPath path, String
	methodName, Vector inParams, Vector outParams)
	throws CIMException
    {
	preCheck(path);
	CIMValue cv = ch.invokeMethod(path, methodName, inParams, outParams);
	if (closeConnection) close();
	return cv;
    }

/**
 * Get a define qualifier type
 * @param path - CIMObjectPath name of qualifier type to return
 */
public CIMQualifierType getQualifierType(CIMObjectPath path) throws CIMException {
    preCheck(path);
    CIMQualifierType cqt = ch.getQualifierType(path);
    if (closeConnection) close();
    return cqt;
}

/**
 * Creates a new qualifier type
 * @param path - CIMObjectPath name of qualifier type to create
 */
public void createQualifierType(CIMObjectPath path, CIMQualifierType qt) throws
	CIMException
    {
	preCheck(path);
	ch.createQualifierType(path, qt);
	if (closeConnection) close();
    }

/**
 * Sets a qualifier type
 * @param CIMObjectPath name of the qualifier type to set
 */
public void setQualifierType(CIMObjectPath path, CIMQualifierType qt) throws
	CIMException
    {
	preCheck(path);
	ch.setQualifierType(path, qt);
	if (closeConnection) close();
    }

/**
 * Creates a CIM Class
 * @param CIMObjectPath name of the class to create
 */
public void createClass(CIMObjectPath path, CIMClass cc) throws CIMException
    {
	preCheck(path);
	ch.createClass(path, cc);
	if (closeConnection) close();
    }

/**
 * Sets a CIM Class
 * @param CIMObjectPath name of the class to set
 */
public void setClass(CIMObjectPath path, CIMClass cc) throws CIMException
    {
	preCheck(path);
	ch.setClass(path, cc);
	if (closeConnection) close();
    }

/**
 * Creates a CIM Instance
 * @param CIMObjectPath name of the instance to create
 */
public synchronized CIMObjectPath createInstance(CIMObjectPath path, CIMInstance ci) throws
	CIMException
    {
	preCheck(path);
	CIMObjectPath cop = ch.createInstance(path, ci);
	if (closeConnection) close();
	return cop;
    }

/**
 * Sets properties for an instance of a class
 * @param CIMObjectPath name of instance to modify properties for
 */
public void setInstance(CIMObjectPath path, CIMInstance ci) throws CIMException
    {
	preCheck(path);
	ch.setInstance(path, ci);
	if (closeConnection) close();
    }

/**
 * Gets a specific property from a instance of a class
 * @param CIMObjectPath name of instance to return property from
 * @param propertyName the property to get
 */
public synchronized CIMValue getProperty(CIMObjectPath path, String propertyName) throws
	CIMException
    {
	preCheck(path);
	CIMValue cv = ch.getProperty(path, propertyName);
	if (closeConnection) close();
	return cv;
    }

/**
 * Sets a specific property of a instance of a class
 * @param CIMObjectPath name of instance to set the property on
 * @param propertyName the property to set
 * @param newValue the new value of the property
 */
public synchronized void setProperty(CIMObjectPath path, String propertyName, CIMValue
	newValue)
	throws CIMException
    {
	preCheck(path);
	ch.setProperty(path, propertyName, newValue);
	if (closeConnection) close();
    }

/**
 * Executes the specified Query
 * @param name space namesapce to enum from
 * @param query query to execute
 * @param queryLanguage Query language to use
 */
public synchronized Enumeration execQuery(CIMObjectPath path, String query, int queryLanguage)
	throws CIMException
    {
	preCheck(path);
	Enumeration en = ch.execQuery(path, query, queryLanguage);
	if (closeConnection) close();
	return en;
    }

/**
 * Enumerate instances that are associated to an instance
 *
 * @param objectName the target instance of the associated instances
 * @param assocClass the filter to the results only include instances of this class type
 * @param resultClass the filter to the results only include instances of this class type
 * @param role the filter to the results only include instances that are associated with the target object through a property with role
 * @param resultRole the filter to the results only include instances that are associated with the target object through a property with resultRole
 * @exception CIMException is thrown if anything goes wrong
 */
public synchronized Enumeration associatorNames(CIMObjectPath path, String assocClass,
	String resultClass, String role,
	String resultRole)
	throws CIMException
    {
	preCheck(path);
	Enumeration en = ch.associatorNames(path, assocClass, resultClass, role,
		resultRole);
	if (closeConnection) close();
	return en;
    }

/**
 * Enumerate instances that are associated to an instance
 *
 * @param objectName the target instances of the associated instances
 * @param searchCriteria can be passed if desired
 * @exception CIMException is thrown if anything goes wrong
 */
public synchronized Enumeration associators(CIMObjectPath path, String assocClass,
	String resultClass, String role,
	String resultRole, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList)
	throws CIMException
    {
	preCheck(path);
	Enumeration en = ch.associators(path, assocClass, resultClass, role,
		resultRole, includeQualifiers, includeClassOrigin,
		propertyList);
	if (closeConnection) close();
	return en;
    }

/**
 * Enumerate instances that are associated to an instance
 *
 * @param objectName the target instance of the associated instances
 * @param searchCriteria can be passed if desired
 * @exception CIMException is thrown if anything goes wrong
 */
public synchronized Enumeration referenceNames(CIMObjectPath path, String resultClass,
	String role)
	throws CIMException
    {
	preCheck(path);
	Enumeration en = ch.referenceNames(path, resultClass, role);
	if (closeConnection) close();
	return en;
    }

/**
 * Enumerate instances that are associated to an instance
 *
 * @param objectName the target instance of the associated instances
 * @param searchCriteria can be passed if desired
 * @exception CIMException is thrown if anything goes wrong
 */
public synchronized Enumeration references(CIMObjectPath path, String resultClass,
	String role, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList)
	throws CIMException
    {
	preCheck(path);
	Enumeration en = ch.references(path, resultClass, role, includeQualifiers,
		includeClassOrigin, propertyList);
	if (closeConnection) close();
	return en;
    }

/**
 * This mthod returns the current namespace
 * @return The Current Name Space
 */
public CIMNameSpace getNameSpace()
    {
	return ns;
    }

/**
 * Returns a list of CIMNameSp ace objects that can be used in the
 * constructor of the CIMClient class.
 *
 * @exception com.ibm.cim.CIMException is thrown if anything goes wrong
 * @return Vector of CIMNameSpace objects that contains all
 * know CIM services on the network.
 * @see CIMClient
 */
public static Vector getCIMOMServices() throws CIMException
    {
	CIMClientSlp client = new CIMClientSlp();
	return client.findCIMOMSrvAndAttrs();
    }

/**
 * Returns the CIM services known to the given directory agents, without duplicates.
 *
 * @param strDaAddresses comma separated addresses of the directory agents
 * @exception com.ibm.cim.CIMException is thrown if anything goes wrong
 */
public static Vector getCIMOMServices(String strDaAddresses) throws CIMException
    {
	// A null or empty list becomes one blank token, so the loop still runs once, with "" as the
	// address after trim().
	if (strDaAddresses == null || strDaAddresses.length() == 0) strDaAddresses = " ";
	StringTokenizer tok = new StringTokenizer(strDaAddresses, ",");
	Vector services = new Vector();
	CIMClientSlp slp = new CIMClientSlp();
	// This stops the local host from being preferred as directory agent, so only the listed
	// addresses are asked.
	slp.setSlpProperty("net.slp.preferLocalHostAsDA", "false");
	Vector agentServices = null;
	String strAddr = null;
	int i;
	while (tok.hasMoreTokens())
	    {
	    strAddr = tok.nextToken().trim();
	    // Each address is queried on its own. It is skipped when setting the property returns
	    // nonzero or the lookup returns null. contains() merges the results by equals(), so a
	    // service reported by several agents is kept once.
	    if (slp.setSlpProperty("net.slp.DAAddresses", strAddr) == 0)
		if ((agentServices = slp.findCIMOMSrvAndAttrs()) != null)
		    for (i = 0; i < agentServices.size(); i++)
		    if (!services.contains(agentServices.elementAt(i))) services.addElement(agentServices.elementAt(
				i));
	    }
	return services;
    }

/**
 * This method returns the options available on this CIMOM (internal class functions).
 */
public String getCIMOMOptions() throws CIMException
    {
	preCheck();
	// Returns null both when there is no output channel and when getOptions throws, so the two
	// cases look the same.
	if (ch.output != null)
	    try
	    {
		return ch.output.getOptions();
	    }
	    catch (Exception e)
	    {
	    }
	return null;
    }

/**
 * This method adds the indicated listener to this CIMClient object.
 */
public void addListener(CIMListener cl) throws CIMException
    {
	preCheck();
	// Listeners need indication support on the handle. Without it both add and remove fail with
	// CIM_ERR_INDICATION_NOT_COLLECTED.
	if (!ch.indications) throw new CIMException(CIMException.CIM_ERR_INDICATION_NOT_COLLECTED);
	ch.lmgr.addCIMListener(cl);
    }

/**
 * This method removes the indicated listener from this CIMClient object.
 */
public void removeListener(CIMListener cl) throws CIMException
    {
	preCheck();
	if (!ch.indications) throw new CIMException(CIMException.CIM_ERR_INDICATION_NOT_COLLECTED);
	ch.lmgr.removeCIMListener(cl);
    }
}
