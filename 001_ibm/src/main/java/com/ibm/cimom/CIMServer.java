/*
 * CIMServer keeps one process-wide list of ServerNameSpace objects and routes each CIM request to
 * the namespace named in the request's object path. Each public operation follows the same path:
 * it calls permit with an ID from buildID, resolves the namespace with findNameSpace, and passes
 * the call on to that ServerNameSpace. Namespace names are matched ignoring case, after '/' and
 * '\' in the requested name are turned into File.separatorChar. The nameSpaces vector and
 * localServer are static, so they are shared by every CIMServer instance. Static synchronized
 * methods lock the class, while instance synchronized methods lock only their own object.
 * Instances of __Namespace are not stored; enumNameSpace builds them from the list on each call.
 */
package com.ibm.cimom;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMQualifier;
import com.ibm.cim.CIMQualifierType;
import com.ibm.cim.CIMValue;
import com.ibm.http.TransactionThread;
import com.ibm.provider.CIMProvider;

import java.io.File;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * CIMServer
 */

public class CIMServer implements CIMImplementation {
	
	/**
	 * Set only by createLocalServer and initializeServer; until one of them runs, CIMServerLocate
	 * returns null.
	 */
	private static CIMServer localServer;
	
	// List of cimom namespaces
	private static Vector nameSpaces = new Vector();

	public static String url = "/cimom";
	public static final String defaultNamespace = "\\root\\ibm";
	public static final String baseNameSpace = "\\";
	private String userName;
	private String password;

	/*
	 * Locate the local CIMOM.
	 */ 
	public static synchronized CIMServer CIMServerLocate() throws CIMException {
		// Returns null if neither createLocalServer nor initializeServer has run yet.
		return localServer;
	}
	
	/*
	 * Get the Namespaces of the CIMOM as a vector of Strings
	 */ 
	public static synchronized Vector CIMServerGetNameSpaces() {
		// Builds a fresh vector of name strings, so callers can walk it while the shared list
		// changes; removeNameSpace depends on this when it removes children during its scan.
		Vector ret = new Vector();
		for (int j = 0; j < nameSpaces.size(); j++) {
			ServerNameSpace sns = (ServerNameSpace)nameSpaces.elementAt(j);
			ret.addElement(sns.getNameSpace());
		}
		return ret;
	}
	
	/*
	 * Given a CIMObject Path, retrieve the ServerNameSpace for
	 * the Namespace specified by the Path.
	 */
	private static synchronized ServerNameSpace findNameSpace(CIMObjectPath name)
								throws CIMException {
		// Only the requested name is normalized; stored names are compared as getNameSpace returns
		// them. For example, on Windows "/root/ibm" becomes "\root\ibm" and matches a stored
		// "\ROOT\IBM", since case is ignored.
		String namespace = name.getNameSpace().replace ('/', File.separatorChar);
		namespace = namespace.replace ('\\', File.separatorChar);

		for (int i = 0; i < nameSpaces.size(); i++) {
			String ns = ((ServerNameSpace) nameSpaces.elementAt (i)).getNameSpace ();
			if (ns.equalsIgnoreCase(namespace))
				return (ServerNameSpace) nameSpaces.elementAt (i);
		}
		// The error carries the normalized name, not the name as the caller sent it.
		throw new CIMException(CIMException.CIM_ERR_NAMESPACE_NOT_IN_MANAGER, namespace);
	}
	
	/*
	 * Given a CIMNameSpace, retrieve the matching ServerNameSpace.
	 * Since it is not static, it is accessed via the CIMServer.
	 */
	public synchronized ServerNameSpace findNameSpace(CIMNameSpace ns)
								throws CIMException {
		// Same lookup as the static overload, but this method locks this CIMServer object rather
		// than the class, so it does not exclude the static synchronized methods.
		String namespace = ns.getNameSpace ();

		namespace = namespace.replace ('/', File.separatorChar);
		namespace = namespace.replace ('\\', File.separatorChar);

		for (int i = 0; i < nameSpaces.size(); i++) {
			String str = ((ServerNameSpace) nameSpaces.elementAt (i)).getNameSpace ();

			if (str.equalsIgnoreCase(namespace))
				return (ServerNameSpace) nameSpaces.elementAt(i);
		}
		throw new CIMException(CIMException.CIM_ERR_NAMESPACE_NOT_IN_MANAGER, namespace);
	}

	/*
	 * Remove a Namespace and all its sub-Namespaces from the CIMOM.
	 */
	public synchronized static void removeNameSpace(CIMNameSpace ns)
								throws CIMException {
		// Unlike findNameSpace, this method compares the given name without normalizing its
		// separators.
		String namespace=ns.getNameSpace ();

		permit("config", "delete", "removeNameSpace(" + namespace + ")");
		for (int i = 0; i < nameSpaces.size(); i++) {
			String str = ((ServerNameSpace) nameSpaces.elementAt (i)).getNameSpace ();
			if (str.equalsIgnoreCase (namespace)) {
				// Remove Namespace from list
				nameSpaces.removeElementAt (i);
				// Now remove all sub-Namespaces (children recursively)
				String parentNameSpace = ns.getNameSpace ();
				// A child is any listed name that is longer than the parent, starts with it
				// ignoring case, and has a separator right after it. With parent "\root" (length
				// 5), "\root\ibm" has '\' at index 5 and is removed; "\rootx" has 'x' there and is
				// kept.
				int len = parentNameSpace.length ();
				Vector paths;
				int j;
				// Each recursive removal changes the shared list, which makes the snapshot stale.
				// The inner loop therefore breaks after one removal and a new snapshot is taken.
				// The loop ends when a full pass finds no child, leaving j equal to the snapshot
				// size.
				do {
					paths = CIMServerGetNameSpaces ();
					for (j = 0; j < paths.size (); j++) {
						String childSpace = (String) paths.elementAt (j);
						if ((childSpace.length ()) > len) {
							if ((childSpace.substring(0, len)).equalsIgnoreCase (parentNameSpace)) {
								if (childSpace.charAt (len) == File.separatorChar) {
									CIMNameSpace childNameSpace = new CIMNameSpace(ns.getHost (), childSpace);
									// The recursive call takes the class lock again, which Java's
									// reentrant monitors allow. It removes the child together with
									// its own descendants and calls permit again for each one.
									removeNameSpace(childNameSpace);
									break;
								}
							}
						}
					}
				} while (j != paths.size ());
				return;
			}
		}
		// Reached only when no listed name matches exactly; children are never removed without
		// their parent.
		throw new CIMException(CIMException.CIM_ERR_NAMESPACE_NOT_IN_MANAGER, namespace);
	}

	/*
	 * Build the __Namespace class in memory.
	 */
	private static CIMClass create_Namespace() {
		
		// Builds a new class object on every call and registers it nowhere; addNameSpace and
		// enumNameSpace each use their own copy.
		CIMClass cimClass = new CIMClass();
		cimClass.setName("__Namespace");
		// add provider qualifier
		CIMQualifier cimQualifier = new CIMQualifier("provider");
		// The provider qualifier's value is the provider's class name, stored as a plain string.
		cimQualifier.setValue(new CIMValue("com.ibm.provider.namespace.__Namespace",
				CIMDataType.getPredefinedType(CIMDataType.STRING)));
		// add key qualifier
			CIMQualifier cimQualifierKey = new CIMQualifier("key");
			// Attached to the Name property below, this key qualifier makes Name the key of
			// __Namespace, which enumNameSpace relies on when it sets only Name.
			cimQualifierKey.setValue(new CIMValue("true", CIMDataType.getPredefinedType(CIMDataType.STRING)));

		// add property name
			// String
		CIMProperty cimProp = new CIMProperty();
			cimProp.setType(CIMDataType.getPredefinedType (CIMDataType.STRING));
			cimProp.setName("Name");
			cimProp.addQualifier(cimQualifierKey);

		cimClass.addQualifier(cimQualifier);
		cimClass.addProperty(cimProp);
		
		return cimClass;
	}

	/*
	 * Add a Namespace to the CIMOM
	 */
	public synchronized static void addNameSpace(CIMNameSpace ns)
								throws CIMException {
		// The ServerNameSpace is built before the duplicate check. Duplicates are therefore
		// detected by the name as ServerNameSpace reports it, and an object is built even when the
		// namespace already exists.
		ServerNameSpace cns = new ServerNameSpace(ns);
		String namespace = cns.getNameSpace();

		// check create permission
		permit("config", "create", "addNameSpace(" + namespace + ")");

		for (int i = 0; i < nameSpaces.size(); i++) {
			String str = ((ServerNameSpace) nameSpaces.elementAt (i)).getNameSpace ();
			// A duplicate returns quietly, without an error and without rebuilding its __Namespace
			// class.
			if (str.equalsIgnoreCase(namespace))
				return;
		}
		// The namespace is listed before its class is installed. If addCIMClass or makeHandle
		// throws, the namespace stays registered.
		nameSpaces.addElement(cns);

		// create the __Namespace class in memory, replacing any existing one
		CIMClass cimClass = create_Namespace();

		// The class path uses the caller's name as given, not the form ServerNameSpace reports.
		CIMObjectPath classObjPath = 
				new CIMObjectPath("__Namespace", ns.getNameSpace());
		// Errors from deleting are ignored, so a namespace with no existing __Namespace class
		// still gets one added.
		try {
			cns.deleteClass(classObjPath);
		} catch (CIMException ce) {
		}
		cns.addCIMClass(classObjPath, cimClass);
		cns.makeHandle();
	}

	/**
	 * Stores the credentials only; nothing here checks them.
	 */
	public void authenticate(String iuserName, String ipassword)
									throws java.rmi.RemoteException, CIMException {
		userName = iuserName;
		password = ipassword;
	}

	/*
	 * Constructors
	 */
	public CIMServer() throws CIMException,RemoteException {
	}

	/**
	 * Registers the namespace in the shared static list and does not set localServer.
	 */
	public CIMServer(CIMNameSpace name) throws CIMException,RemoteException {
		addNameSpace(name);
	}

	public CIMServer(CIMNameSpace name, String userName, String passwd)
						throws CIMException,RemoteException {
		addNameSpace(name);
	}

	public CIMServer(CIMNameSpace name, String userName, String passwd
							, int protocol) throws CIMException,RemoteException {
	}

	/*
	 * Remote CIMOM interface methods
	 */
	public synchronized void createNameSpace(CIMNameSpace ns)
								throws java.rmi.RemoteException, CIMException {
		// Duplicate namespaces are ignored, not reported, because addNameSpace returns early for
		// them.
		addNameSpace(ns);
	}

	/**
	 * Removes only the exact match; its child namespaces stay, unlike with removeNameSpace. The
	 * name is compared without normalizing separators.
	 */
	public synchronized void deleteNameSpace(CIMNameSpace cns)
								throws java.rmi.RemoteException, CIMException {
		String namespace = cns.getNameSpace ();

		permit("config", "delete", "deleteNameSpace(" + namespace + ")");

		for (int i = 0; i < nameSpaces.size(); i++) {
			String ns = ((ServerNameSpace) nameSpaces.elementAt(i)).getNameSpace ();
			if (ns.equalsIgnoreCase (namespace)) {
				nameSpaces.removeElementAt (i);
				return;
			} 
		}
		throw new CIMException(CIMException.CIM_ERR_NAMESPACE_NOT_IN_MANAGER, namespace);
	}

	/**
	 * Not synchronized; only the namespace lookup runs under the class lock, and the delete itself
	 * runs inside ServerNameSpace.
	 */
	public void deleteClass(CIMObjectPath path) throws java.rmi.RemoteException,
															CIMException {
		permit(buildID("class", path,null), "delete",
			"deleteClass(" + path.getObjectName() + ")");
		ServerNameSpace sns = findNameSpace(path);
		sns.deleteClass(path);
	}

	public void deleteInstance(CIMObjectPath path)
								throws java.rmi.RemoteException, CIMException {
		permit(buildID("instance", path, null), "delete",
				"deleteInstance(" + path.getObjectName() + ")");
		ServerNameSpace sns = findNameSpace(path);
		sns.deleteInstance(path);
	}
	
	public synchronized void deleteQualifierType(CIMObjectPath path)
								throws java.rmi.RemoteException, CIMException {
		permit(buildID("qualifier", path, null), "delete",
			"deleteQualifier(" + path.getObjectName() + ")");
		findNameSpace(path).deleteQualifierType(path);
	}

	/**
	 * Builds __Namespace instances from the list of names and does not call permit itself; the
	 * enumInstances overloads check permission before calling it.
	 */
	public Enumeration enumNameSpace(CIMObjectPath path, boolean deep)
								throws CIMException {
		String nameSpace = path.getNameSpace ().replace('/', File.separatorChar);
		nameSpace = nameSpace.replace('\\', File.separatorChar);
		Vector nsList = CIMServerGetNameSpaces ();
		int index = -1;
		Vector nsci = new Vector ();

		// First pass: find the requested namespace in the snapshot, or fail with
		// NAMESPACE_NOT_IN_MANAGER if it is missing.
		for (int i=0; i< nsList.size(); i++) {
			String listNS = (String) nsList.elementAt(i);
			listNS = listNS.replace('/', File.separatorChar);
			listNS = listNS.replace('\\', File.separatorChar);
			if (listNS.equalsIgnoreCase (nameSpace)) {
				index = i;
				break;
			}
		}
		if (index == -1)
			throw new CIMException(CIMException.CIM_ERR_NAMESPACE_NOT_IN_MANAGER, nameSpace);
		// Adds a trailing separator so that "\root" does not match "\rootx". A name that already
		// ends with a separator, such as the base "\", is kept unchanged.
		String parent = nameSpace.endsWith(File.separator) ? nameSpace : nameSpace + File.separator;
		// add the found namespace and its sub-namespaces to the "enumeration":
		// all of them when deep, else only its direct children.
		for (int i=0; i<nsList.size(); i++) {
			String listNS = (String) nsList.elementAt(i);
			listNS = listNS.replace('/', File.separatorChar);
			listNS = listNS.replace('\\', File.separatorChar);
			// The found entry is always kept. Other entries are kept only if they extend parent
			// (ignoring case) and, when deep is false, contain no further separator. With parent
			// "\root\", shallow keeps "\root\ibm" but skips "\root\ibm\x", while deep keeps both.
			// With parent "\", shallow keeps "\root" only.
			if (i != index && !(listNS.length() > parent.length()
					&& listNS.regionMatches(true, 0, parent, 0, parent.length())
					&& (deep || listNS.indexOf(File.separatorChar, parent.length()) == -1)))
				continue;
			// assume the classname is "__Namespace";
			CIMClass cimClass = create_Namespace();
			// Name is set to the normalized form of the listed name, so it may differ in
			// separators from the stored entry.
			CIMInstance ci = cimClass.newInstance();
			ci.setProperty("CreationClassName", new CIMValue(new String("__Namespace"),
				new CIMDataType(CIMDataType.STRING)));
			// the following assumes that the key of __Namespace is the "Name" 
			// property
			ci.setProperty("Name", new CIMValue(new String(listNS),
				new CIMDataType(CIMDataType.STRING)));
			nsci.addElement(ci);
		}
		return nsci.elements();
	}

	public Enumeration enumClass(CIMObjectPath path, boolean deep
			, boolean localOnly) throws java.rmi.RemoteException, CIMException {
		permit(buildID("class", path, null), "read", "enumerateClass(" +
							path.getObjectName() + ")");
		return findNameSpace (path).enumClass(path, deep, localOnly);
	}

	public Enumeration enumClass(CIMObjectPath path, boolean deep)
								throws java.rmi.RemoteException, CIMException {
		permit(buildID("class", path, null), "read", "enumerateClass(" +
					path.getObjectName() + ")");
		return findNameSpace(path).enumClass(path, deep);
	}

	public Enumeration enumInstances(CIMObjectPath path, boolean deep)
								throws java.rmi.RemoteException, CIMException {
		permit(buildID("instance", path, null), "read",
					"enumerateInstance(" + path.getObjectName() + ")");
		// The object name is compared ignoring case here. This overload turns the synthesized
		// instances into object paths, while the three-argument overload returns the instances
		// themselves.
		if (path.getObjectName().equalsIgnoreCase("__Namespace")) {
			Enumeration nsInstances = enumNameSpace(path, deep);

			// convert to vector of object paths
			Vector nsCops = new Vector();
			while (nsInstances.hasMoreElements()) {
				CIMInstance ci = (CIMInstance) nsInstances.nextElement();
				nsCops.add(new CIMObjectPath(ci));
			}
			return nsCops.elements ();
		}
		return findNameSpace(path).enumInstances(path, deep);
	}

	public Enumeration enumInstances(CIMObjectPath path, boolean deep
			, boolean localOnly) throws java.rmi.RemoteException, CIMException {
		permit (buildID("instance", path, null), "read",
			"enumerateInstance(" + path.getObjectName() + ")");
		// Unlike the two-argument overload, this check is case-sensitive, so "__namespace" falls
		// through to the ServerNameSpace lookup.
		if (path.getObjectName().equals("__Namespace")) {
			return enumNameSpace(path, deep);
		} else {
			return findNameSpace(path).enumInstances(path, deep, localOnly);
		}
	}

	public Enumeration enumQualifierTypes(CIMObjectPath path)
								throws java.rmi.RemoteException, CIMException {
		permit(buildID("qualifier", path, null), "read",
					"enumerateQualifiers(" + path.getNameSpace() + ")");
		return findNameSpace(path).enumQualifierTypes();
	}

	public Enumeration execQuery(CIMObjectPath path, String query,
								int queryLanguage) throws CIMException {
		// The permission ID ends with the fixed text "query", not with the query string.
		permit(buildID("query", path, "query"), "execute",
			"execQuery" + path.getObjectName() + "." + query + "()");
		return findNameSpace(path).execQuery(path, query, queryLanguage);
	}

	public CIMClass getClass(CIMObjectPath path, boolean localOnly)
								throws java.rmi.RemoteException, CIMException {
		permit(buildID("class", path, null), "read",
				"getClass(" + path.getObjectName() + ")");
		// With localOnly true, the stored class is fetched and then reduced by localElements().
		if (localOnly == true) {
			return findNameSpace(path).getCIMClass(path).localElements();
		} else {
			return findNameSpace(path).getCIMClass(path);
		}
	}

	public CIMInstance getInstance(CIMObjectPath path, boolean localOnly)
								throws java.rmi.RemoteException, CIMException {
		permit(buildID("instance", path, null), "read",
					"getInstance(" + path.getObjectName() + ")");
		ServerNameSpace sns = findNameSpace(path);
		return sns.getInstance(path, localOnly);
	}

	public CIMValue invokeMethod(CIMObjectPath path, String methodName
						, Vector in, Vector out)
						throws java.rmi.RemoteException, CIMException {
		permit(buildID("method", path, "methodName"), "execute",
				"invokeMethod" + path.getObjectName() + "."+ methodName + "()");
		return findNameSpace(path).invokeMethod(path, methodName, in, out);
	}

	public CIMQualifierType getQualifierType(CIMObjectPath path)
								throws java.rmi.RemoteException, CIMException {
		permit(buildID("qualifier", path, null), "read",
				"getQualifierType(" + path.getObjectName() + ")");
		return findNameSpace(path).getQualifierType(path);
	}

	public void createQualifierType(CIMObjectPath path, CIMQualifierType qt)
								throws java.rmi.RemoteException, CIMException {
		permit (buildID("qualifier", path, null), "create",
			"createQualifierType(" + qt.getName() + ")!");
		findNameSpace(path).createQualifierType(path, qt);
	}

	public void setQualifierType(CIMObjectPath path, CIMQualifierType qt)
								throws java.rmi.RemoteException, CIMException {
		permit(buildID("qualifier", path, null), "write",
			"setQualifierType(" + qt.getName() + ")");
		findNameSpace (path).setQualifierType(path, qt);
	}

	public void createClass(CIMObjectPath path, CIMClass cc)
								throws java.rmi.RemoteException, CIMException {
		permit(buildID("class", path, null), "create",
					"createClass(" + cc.getName() + ")");
		findNameSpace(path).addCIMClass(path, cc);
	}

	public void setClass(CIMObjectPath path, CIMClass cc)
								throws java.rmi.RemoteException, CIMException {
		permit(buildID("class", path, null), "write",
				"setClass(" + cc.getName() + ")");
		findNameSpace(path).setCIMClass(path, cc);
	}

	public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance ci)
								throws java.rmi.RemoteException, CIMException {
		permit(buildID("instance", path, null), "create",
				"createInstance(" + ci.getName() + ")");
		return findNameSpace(path).addCIMInstance(path, ci);
	}
	
	public void setInstance(CIMObjectPath path, CIMInstance ci)
								throws java.rmi.RemoteException, CIMException {
		permit(buildID("instance", path, null), "write",
			"setInstance(" + ci.getName() + ")");
		findNameSpace(path).setInstance(path, ci);
	}

	public CIMValue getProperty(CIMObjectPath path, String propertyName)
								throws java.rmi.RemoteException, CIMException {
		permit(buildID("property", path, propertyName), "read",
			"getProperty("+ path.getObjectName()+","+propertyName+")");
		return findNameSpace(path).getProperty(path, propertyName);
	}

	public void setProperty(CIMObjectPath path, String propertyName
								, CIMValue newValue) throws java.rmi.RemoteException,
																CIMException {
		permit(buildID("property", path, propertyName), "write",
			"setProperty(" + path.getObjectName() + "," + propertyName + ")");
		findNameSpace(path). setProperty(path, propertyName, newValue);
	}

	public Enumeration associatorNames(CIMObjectPath path, String assocClass
										, String resultClass, String role
										, String resultRole) throws CIMException {
		permit(buildID("instance" , path, null), "read",
			"associatorNames(" + path.getObjectName() + ")");
		return findNameSpace(path).associatorNames(path, assocClass, resultClass,
																role, resultRole);
	}

	public Enumeration associators(CIMObjectPath path, String assocClass
						, String resultClass, String role, String resultRole
						, boolean includeQualifiers, boolean includeClassOrigin
						, String[] propertyList) throws CIMException {
		permit(buildID("instance", path, null), "read",
			"associators(" + path.getObjectName() + ")");
		return findNameSpace(path).associators(path, assocClass, resultClass,
				role, resultRole, includeQualifiers, includeClassOrigin, propertyList);
	}

	public Enumeration referenceNames(CIMObjectPath path, String resultClass
								, String role) throws CIMException {
		permit(buildID("instance", path, null), "read",
					"referenceNames(" + path.getObjectName() + ")");
		return findNameSpace(path).referenceNames(path, resultClass, role);
	}

	public Enumeration references(CIMObjectPath path, String resultClass
						, String role, boolean includeQualifiers
						, boolean includeClassOrigin, String[] propertyList)
						throws CIMException {
		permit(buildID("instance", path, null), "read",
				"references(" + path.getObjectName() + ")");
		return findNameSpace(path).references(path, resultClass, role,
					includeQualifiers, includeClassOrigin, propertyList);
	}

	/*
	 * Creates the local server and adds the given namespace.
	 */
	public static void createLocalServer(CIMNameSpace cns) throws CIMException,RemoteException {
		// Replaces any earlier local server; namespaces added before stay in the shared static
		// list.
		localServer = new CIMServer ();
		addNameSpace(cns);
	}
	
	/* Create the base, ROOT and ROOT\IBM namespaces.
	 *
	 */
	public static CIMServer initializeServer() throws Exception {
		// Creates the namespaces parent first: base, then root, then root\ibm. Any that already
		// exist are ignored, and a host name that cannot be resolved ends the call with an
		// exception.
		localServer = new CIMServer();
		localServer.createNameSpace(new CIMNameSpace(
					InetAddress.getLocalHost().getHostName(),"\\"));
		localServer.createNameSpace(new CIMNameSpace(
					InetAddress.getLocalHost().getHostName(),"\\root"));
		localServer.createNameSpace(new CIMNameSpace(
					InetAddress.getLocalHost().getHostName(), "\\root\\ibm"));
		// Logging is skipped when no log has been set up.
		if (TransactionThread.log != null)
			TransactionThread.log.writeLog(
						"CIMServer: Namespace \\root\\ibm initialized" );
		return localServer;
	}
	
	/*
	 * Security built on CIM Objects. All security IDs are built generically through buildID
	 * and are checked through the permit method.
	 */
	
	static String buildID(String objType, CIMObjectPath op, String extType)  {
		// A null or empty type gives an empty ID. Otherwise the parts nest: the object name is
		// appended only when a namespace is present, and the extra part only when an object name
		// is present. For example, ("class", path in "\root\ibm" naming "Foo", null) gives
		// "class:\root\ibm:Foo", and adding extType "query" gives "class:\root\ibm:Foo:query".
		if ((objType == null) || (objType.length() <= 0))
			return new String("");
		StringBuffer sbuf = new StringBuffer(objType);

		if (op != null) {
			if (op.getNameSpace() != null) {
				sbuf.append(":" + op.getNameSpace());
				if (op.getObjectName() != null) {
					sbuf.append(":" + op.getObjectName());
					if (extType != null)
						sbuf.append(":" + extType);
				}
			}
		}
		return sbuf.toString();
	}

	/*
	 * Permission checks are currently not enforced.
	 */
	static void permit(String resource, String operation, String operationVerbose)
						throws CIMException {
	}

	/*
	 * cleanup cleans up all running providers 
	 */
	public synchronized static void cleanup() {
		  // Loop through all name spaces:
		for (int i =0; i< nameSpaces.size(); i++) {
			// Walks every namespace and every provider it reports, asking each provider to clean
			// up.
			ServerNameSpace ns = (ServerNameSpace)nameSpaces.elementAt(i);
			// Loop through all providers:
			Vector allProvidersInNS = ns.getAllProviders();
			for(int p=0; p<allProvidersInNS.size(); p++) {
				CIMProvider prov = (CIMProvider)allProvidersInNS.elementAt(p);
				try{
					// Only CIMException is caught, so one provider that fails this way does not
					// stop the rest. Other exceptions end the loop.
					prov.cleanup();
				} catch (CIMException e) {
					TransactionThread.log.debug ("Provider "+prov+" could not be shutdown.");
				}
			}
		}
	}
}
