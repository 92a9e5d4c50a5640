/*
 * Serves one CIM namespace on the server: it owns the namespace's class store and qualifier store,
 * and it routes instance, property, method, association and query requests to providers. A class's
 * provider is found by walking from the class up its superclass chain to the first class that
 * carries a "provider" qualifier, falling back to the internal provider; most of these lookups are
 * cached until a class is added, changed or deleted. Most request methods check role-based
 * authorization through isAuthorized, open a transaction on the calling TransactionThread through
 * beginTransaction, call the provider and then filter what it returns. Before a class is stored it
 * gets origin classes, inherited members and a key flag from its parent, and its strings are
 * shared through intern tables; changing a class rebuilds its whole subclass tree. The constructor
 * publishes the newest instance in the static serverNameSpace field.
 */
package com.ibm.cimom;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMElement;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMInstanceException;
import com.ibm.cim.CIMMethod;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMQualifier;
import com.ibm.cim.CIMQualifierType;
import com.ibm.cim.CIMValue;
import com.ibm.cimom.datastore.CIMOMClassStore;
import com.ibm.cimom.datastore.CIMOMQualifierStore;
import com.ibm.cimom.util.GlobalParms;
import com.ibm.cimom.util.SimpleEnum;
import com.ibm.http.TransactionThread;
import com.ibm.indication.IndicationHandler;
import com.ibm.indication.IndicationProcessor;
import com.ibm.provider.AssociatorProvider;
import com.ibm.provider.CIMProvider;
import com.ibm.provider.EventProvider;
import com.ibm.provider.InstanceProvider;
import com.ibm.provider.MethodProvider;
import com.ibm.provider.PropertyProvider;
import com.ibm.xml.XMLError;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class ServerNameSpace extends UtilNormalize {

	/**
	 * Assigned by the constructor, so it refers to whichever namespace object was built last.
	 */
	public static ServerNameSpace serverNameSpace = null;

	public static IndicationProcessor irh = null;

	/**
	 * The key used when finding providers in the class store.
	 */
	private static String PROVIDER_NAME = "provider";

	/**
	 * The initial capacity of the string store.
	 */
	private static int STRING_TABLE = 4096;

	/**
	 * The initial capacity of the data type store.
	 */
	private static int DATATYPE_TABLE = 256;

	/**
	 * The namespace that this representation relates to.
	 */
	private CIMNameSpace cimNameSpace;

	/**
	 * The mapping of providerNames to java objects.
	 */
	private ProviderMapper pmap;

	/**
	 * Intern table that maps each string to the first instance seen with that value, so equal
	 * names share one object. The compress methods lock this table itself rather than this object,
	 * so they also work from callers that do not hold the object's monitor.
	 */
	private Hashtable stringStore;

	/**
	 * Intern table for data types, keyed by data type equality; compressCIMDataType returns the
	 * stored instance in place of an equal one.
	 */
	private Hashtable dataTypeStore;

	/**
	 * The CIMOM handle used for this namespace.
	 */
	public CIMOMHandle cimomHdl = null;

	/**
	 * The store of the classes contained in this namespace.
	 */
	private CIMOMClassStore classStore;

	/**
	 * Holds the namespace's qualifier types; isAuthorized also reads default role values from it.
	 */
	private CIMOMQualifierStore qualifierStore;

	/**
	 * The cache of the providers for instances in this namespace.
	 */
	private Hashtable instanceProvider;

	/**
	 * The cache of the providers for methods in this namespace.
	 */
	private Hashtable methodProvider;

	/**
	 * The cache of the providers for properties in this namespace.
	 */
	private Hashtable propertyProvider;

	/**
	 * Maps a class name to a Vector of the distinct instance providers for that class and all its
	 * descendants, built by addInstanceProviders.
	 */
	private Hashtable instanceProviders;

	/**
	 * Same shape as instanceProviders, but for associator providers; the key "$$$ALL-ASSOC$$$"
	 * holds the list used when no association class is named.
	 */
	private Hashtable assocProviders;

	/**
	 * Caches event providers by class name; filled by getEventProvider and cleared by
	 * flushProviderCache.
	 */
	private Hashtable eventProvider;

	/**
	 * Caches indication handlers by class name; flushProviderCache does not clear this table.
	 */
	private Hashtable indicationHandler;

	/**
	 * Maps a base class name, with the empty string for a null base, to the HashSet of its direct
	 * child class names.
	 */
	private Hashtable childClassNames;

	/**
	 * Maps each provider implementation class name to its EventProvider object; it is built once
	 * by getAllEventProviders and rebuilt after a flush.
	 */
	private Hashtable allEventProviders;

	/**
	 * Fallback provider taken from the local CIMOM handle; a class is given it when no class in
	 * its chain names a provider, and filterProviderInstances filters only this provider's
	 * results.
	 */
	public InstanceProvider internalProvider;

	/**
	 * Static, so it is shared by every namespace: it maps a qualifier type name to its default
	 * role string, and only non-null defaults are stored.
	 */
	private static Hashtable defaultRoles = new Hashtable();

	/**
	 * Returns the shared instance equal to name, registering name itself when it is the first of
	 * its value. For example, two separate String objects both holding "Name" both come back as
	 * the first one. A null name is passed through without touching the table.
	 */
	private String addString(String name) {
		if (name == null) {
			return name;
		}
		String existingName;
		synchronized (stringStore) {
			existingName = (String) stringStore.get(name);
			if (existingName == null) {
				stringStore.put(name, name);
				return name;
			}
		}
		return existingName;
	}

	/**
	 * When the name is new it is registered and the element keeps it, since it already holds the
	 * shared instance; otherwise the element's name is replaced. The element must have a non-null
	 * name, because Hashtable rejects null keys.
	 */
	private void compressCIMElement(CIMElement cimElement) {
		String name = cimElement.getName();
		String existingName;
		synchronized (stringStore) {
			existingName = (String) stringStore.get(name);
			if (existingName == null) {
				stringStore.put(name, name);
				return;
			}
		}
		cimElement.setName(existingName);
	}

	private CIMDataType compressCIMDataType(CIMDataType dt) {
		synchronized (dataTypeStore) {
			CIMDataType cdt = (CIMDataType) dataTypeStore.get(dt);
			if (cdt == null) {
				dataTypeStore.put(dt, dt);
				return dt;
			}
			return cdt;
		}
	}

	/**
	 * Builds a new CIMValue whenever the type is non-null or the value is a String; the original
	 * cv is returned only when the type is null and the value is not a String. For example, a
	 * String value "abc" with a string type becomes a new CIMValue that holds the shared "abc" and
	 * the shared type.
	 */
	private CIMValue compressCIMValue(CIMValue cv) {
		boolean buildagain = false;
		if (cv == null) {
			return null;
		}
		CIMDataType dt = cv.getType();
		if (dt != null) {
			dt = compressCIMDataType(dt);
			buildagain = true;
		}
		Object value = cv.getValue();
		// String payloads are interned as well; non-String payloads, arrays among them, are kept
		// as the same object.
		if (value instanceof String) {
			String name = (String) value;
			String existingName;
			synchronized (stringStore) {
				existingName = (String) stringStore.get(name);
				if (existingName == null) {
					stringStore.put(name, name);
					return new CIMValue(name, dt);
				}
				return new CIMValue(existingName, dt);
			}
		}
		if (buildagain) {
			return new CIMValue(value, dt);
		}
		return cv;
	}

	/**
	 * Works in place: the property's name, value, origin class, overriding property and each
	 * qualifier are replaced by shared instances.
	 */
	private void compressCIMProperty(CIMProperty cp) {
		compressCIMElement(cp);
		CIMValue cv = cp.getValue();
		cv = compressCIMValue(cv);
		cp.setValue(cv);
		String oClass = cp.getOriginClass();
		if (oClass != null) {
			cp.setOriginClass(addString(oClass));
		}
		String oProp = cp.getOverridingProperty();
		if (oProp != null) {
			cp.setOverridingProperty(addString(oProp));
		}

		Vector qualifiers = cp.getQualifiers();

		if (qualifiers != null) {
			int tsize = qualifiers.size();
			for (int i = 0; i < tsize; i++) {
				CIMQualifier q = (CIMQualifier) qualifiers.elementAt(i);
				compressCIMQualifier(q);
			}
		}

	}

	/**
	 * Only the method's name and its qualifiers are interned; nothing else on the method is
	 * touched.
	 */
	private void compressCIMMethod(CIMMethod m) {
		compressCIMElement(m);
		Vector qualifiers = m.getQualifiers();

		if (qualifiers != null) {
			int tsize = qualifiers.size();
			for (int i = 0; i < tsize; i++) {
				CIMQualifier q = (CIMQualifier) qualifiers.elementAt(i);
				compressCIMQualifier(q);
			}
		}
	}

	/**
	 * Interns the qualifier name and its value and writes the value back into the qualifier.
	 */
	private void compressCIMQualifier(CIMQualifier q) {
		compressCIMElement(q);
		CIMValue cv = q.getValue();
		cv = compressCIMValue(cv);
		q.setValue(cv);
	}

	/**
	 * Replaces the names and string values of the class, its properties,
	 * methods and qualifiers with shared instances from the string store to
	 * reduce the space used. Callers must take care of thread locking.
	 */
	private void compressCIMClass(CIMClass cimClass) {
		compressCIMElement(cimClass);
		String superClass = cimClass.getSuperClass();
		if (superClass != null) {
			// An empty superclass string is left as it is rather than interned; only non-empty
			// parent names go through addString.
			if (superClass.length() != 0) {
				cimClass.setSuperClass(addString(superClass));
			}
		}
		Vector cimProperties = cimClass.getAllProperties();
		if (cimProperties != null) {
			int tsize = cimProperties.size();
			for (int i = 0; i < tsize; i++) {
				CIMProperty cp = (CIMProperty) cimProperties.elementAt(i);
				compressCIMProperty(cp);
			}
		}

		Vector cimMethods = cimClass.getAllMethods();
		if (cimMethods != null) {
			int tsize = cimMethods.size();
			for (int i = 0; i < tsize; i++) {
				CIMMethod m = (CIMMethod) cimMethods.elementAt(i);
				compressCIMMethod(m);
			}
		}
		
		Vector qualifiers = cimClass.getQualifiers();
		if (qualifiers != null) {
			int tsize = qualifiers.size();
			for (int i = 0; i < tsize; i++) {
				CIMQualifier q = (CIMQualifier) qualifiers.elementAt(i);
				compressCIMQualifier(q);
			}
		}

	}

	/**
	 * Uses only the class name from the path; keys and namespace play no part in choosing the
	 * provider.
	 */
	private InstanceProvider getInstanceProvider(CIMObjectPath cop)
			throws CIMException {
		return getInstanceProvider(cop.getObjectName());
	}

	/**
	 * On a cache miss it walks from className up through each superclass until a class carries the
	 * "provider" qualifier, then asks pmap for the provider that qualifier names. If no class in
	 * the chain has one, the internal provider is used. For example, if class B extends A and only
	 * A names provider P, then B resolves to P. The answer is cached under the original class
	 * name. The method is synchronized on this object, like the other cache accessors.
	 */
	private synchronized InstanceProvider getInstanceProvider(String className)
			throws CIMException {

		if (instanceProvider == null)
			instanceProvider = new Hashtable();
		InstanceProvider instancep = (InstanceProvider) instanceProvider
				.get(className);
		if (instancep == null) {
			String cls = className;
			// The walk stops when a class has no superclass, whether that is reported as null or
			// as an empty string.
			while (cls != null && cls.length() != 0) {
				CIMClass cc = classStore.getCIMClass(cls);
				
				CIMQualifier cq = cc.getQualifier(PROVIDER_NAME);
				
				if (cq != null) {
					instancep = (InstanceProvider) pmap.getProvider(cimomHdl,
							cq);

					break;
				}
				cls = cc.getSuperClass();
			}

			if (instancep == null) {

				instancep = internalProvider;
			}
			// The fallback is cached too, so later calls skip the class walk until
			// flushProviderCache clears the table.
			instanceProvider.put(className, instancep);
			return instancep;
		}
		return instancep;
	}

	protected Enumeration getInstanceProviders(CIMObjectPath cop)
			throws CIMException {
		return getInstanceProviders(cop.getObjectName());
	}

	/**
	 * Each class's provider list is built once and then reused; every returned enumeration runs
	 * over the same cached Vector.
	 */
	private synchronized Enumeration getInstanceProviders(String className)
			throws CIMException {
		
		if (instanceProviders == null) {
			instanceProviders = new Hashtable();
		}
		Vector ips = (Vector) instanceProviders.get(className);

		if (ips == null) {
			ips = new Vector();
			addInstanceProviders(className, ips);
			instanceProviders.put(className, ips);
		}

		return ips.elements();
	}

	/**
	 * Walks the class subtree depth first and inserts each class's provider at the front only if
	 * it is not already in the list, so each provider appears once. For example, A to P1, its
	 * child B to P2, and B's child C to P1 gives [P2, P1]: A adds P1, B puts P2 in front, and C
	 * finds P1 already present.
	 */
	private void addInstanceProviders(String className, Vector providerList)
			throws CIMException {
		
		InstanceProvider ip = getInstanceProvider(className);
		
		if (!providerList.contains(ip)) {
			providerList.insertElementAt(ip, 0);
		}
		Enumeration classChildren = classStore.getClassChildren(className)
				.elements();

		while (classChildren.hasMoreElements()) {
			String ccName = (String) classChildren.nextElement();
			addInstanceProviders(ccName, providerList);
		}
	}

	/**
	 * Reuses instance provider resolution and casts the result. A ClassCastException or
	 * CIMException is swallowed, so any failure ends as
	 * CIM_ERR_FAILED_TO_LOCATE_INDICATION_HANDLER. A successful result is cached by class name.
	 */
	public synchronized IndicationHandler getIndicationHandler(String className)
			throws CIMException {

		if (indicationHandler == null)
			indicationHandler = new Hashtable();
		IndicationHandler indhp = (IndicationHandler) indicationHandler
				.get(className);
		if (indhp == null) {
			try {
				indhp = (IndicationHandler) getInstanceProvider(new CIMObjectPath(
						className));
			} catch (ClassCastException cce) {
			} catch (CIMException ce) {
			}
			if(indhp == null) {
				throw new CIMException(CIMException.CIM_ERR_FAILED_TO_LOCATE_INDICATION_HANDLER);
			}
			indicationHandler.put(className, indhp);
		}
		return indhp;
	}

	public synchronized EventProvider getEventProvider(String className) {
		/*
		 * Callers must not assume that there is a provider defined, NULL may
		 * be returned. No exception is thrown if no event provider is found.
		 */
		getAllEventProviders();

		// The cache is filled from the instance provider of the class when that provider is an
		// EventProvider, and from the internal provider otherwise.
		if (eventProvider == null)
			eventProvider = new Hashtable();
		EventProvider eventp = (EventProvider) eventProvider.get(className);
		if (eventp == null) {
			try {
				eventp = (EventProvider) getInstanceProvider(new CIMObjectPath(
						className));
			} catch (ClassCastException cce) {
			} catch (CIMException ce) {
			}
			if(eventp == null) {
				eventp = (EventProvider) internalProvider;
			}
			eventProvider.put(className, eventp);
		}
		return eventp;
	}

	/**
	 * Scans every class once. For each class with a provider qualifier it loads the named
	 * implementation through the system class loader without running its static initializers, and
	 * registers it when one of its directly declared interfaces has a name ending in
	 * ".EventProvider". Errors on one class are printed and that class is skipped. If the class
	 * store cannot be enumerated, null is returned, and the empty table assigned just before stays
	 * cached for later calls until a flush.
	 */
	public synchronized Hashtable getAllEventProviders() {
		if (allEventProviders != null)
			return allEventProviders;
		allEventProviders = new Hashtable();
		Enumeration allClasses = null;
		try {
			allClasses = classStore.getAllClasses();
		} catch (Exception e) {
			return null;
		}
		while (allClasses.hasMoreElements()) {
			CIMClass cc = (CIMClass) allClasses.nextElement();
			CIMQualifier cq = cc.getQualifier(PROVIDER_NAME);
			ClassLoader clsl = ClassLoader.getSystemClassLoader();
			if (cq != null) {
				try {
					String epn = (String) cq.getValue().getValue();
					// Class.getInterfaces lists only the interfaces the class itself declares, so
					// a class that gets EventProvider only through a superclass is not matched
					// here.
					Class cls = Class.forName(epn, false, clsl);
					Class[] ifs = cls.getInterfaces();
					int s = ifs.length;

					for (int i = 0; i < s; i++) {
						if (ifs[i].getName().endsWith(".EventProvider")) {
							EventProvider eventp = (EventProvider) pmap
									.getProvider(cimomHdl, cq);
							allEventProviders.put(epn, eventp);
							break;
						}
					}
				} catch (Exception ex) {
					// Just catch it and report it.
					ex.printStackTrace();
					continue;
				}
			}
		}
		return allEventProviders;
	}

	/**
	 * Walks from the requested class up its superclasses; each class in turn must define
	 * methodName, and the first class whose method carries a provider qualifier decides the
	 * result. It returns null as soon as a class lacks the method, or when the chain ends with no
	 * qualifier.
	 */
	private synchronized MethodProvider getMethodProvider(CIMObjectPath cop,
			String methodName) throws CIMException {

		if (methodProvider == null)
			methodProvider = new Hashtable();
		String className = cop.getObjectName();
		MethodProvider methodp = (MethodProvider) methodProvider
				.get(className);
		if (methodp == null) {
			// We don't know which class has the method provider so we must search for it.
			String cls = className;
			while (cls != null && cls.length() != 0) {
				CIMClass cc = classStore.getCIMClass(cls);
				CIMMethod cm = cc.getMethod(methodName);
				if(cm == null) {
					return null;
				}
				CIMQualifier cq = cm.getQualifier(PROVIDER_NAME);
				if (cq != null) {
					methodp = (MethodProvider) pmap.getProvider(cimomHdl, cq);

					return methodp;
				}
				cls = cc.getSuperClass();
			}
			return methodp;
		}
		return methodp;
	}

	/**
	 * Same walk as getMethodProvider, but it reads the provider qualifier on the named property of
	 * each class in the chain; a class without the property ends the search with null.
	 */
	private synchronized PropertyProvider getPropertyProvider(
			CIMObjectPath cop, String propertyName) throws CIMException {

		if (propertyProvider == null)
			propertyProvider = new Hashtable();
		String className = cop.getObjectName();
		PropertyProvider propertyp = (PropertyProvider) propertyProvider
				.get(className);
		if (propertyp == null) {

			// We don't know which class has the property provider so we must
			// search for it.

			String cls = className;
			while (cls != null && cls.length() != 0) {
				CIMClass cc = classStore.getCIMClass(cls);
				CIMProperty cp = cc.getProperty(propertyName);
				if (cp == null) {
					// Property does not exist in the cim class.
					return null;
				}
				CIMQualifier cq = cp.getQualifier(PROVIDER_NAME);
				if (cq != null) {
					propertyp = (PropertyProvider) pmap.getProvider(cimomHdl,
							cq);
					return propertyp;
				}
				cls = cc.getSuperClass();
			}
			return propertyp;
		}
		return propertyp;
	}

	/**
	 * When a provider request is made, the providers are cached in the local
	 * memory in case the provider is needed again. This drops those caches.
	 */

	private synchronized void flushProviderCache() {
		// Each table is rebuilt lazily by its getter, so setting it to null is enough to force
		// fresh lookups against the changed class hierarchy.
		instanceProvider = null;
		methodProvider = null;
		propertyProvider = null;
		instanceProviders = null;
		assocProviders = null;
		eventProvider = null;
		childClassNames = null;

		allEventProviders = null;

	}

	/**
	 * Delegates to the provider mapper while holding this object's lock.
	 */
	public synchronized Vector getAllProviders() {
		return pmap.getAllProviders();
	}

	/**
	 * A null base is looked up as the empty string. The set holds the direct children the class
	 * store reports and is sized one above that count. The cached set object itself is returned,
	 * so changes a caller makes to it alter the cache.
	 */
	public synchronized HashSet getChildClassNames(String base)
			throws CIMException {
		HashSet chSet = null;
		String baseClass = "";
		if (childClassNames == null)
			childClassNames = new Hashtable();
		if (base != null)
			baseClass = base;
		chSet = (HashSet) childClassNames.get(baseClass);
		if (chSet == null) {
			Vector children = classStore.getClassChildren(baseClass);
			int s = children.size();
			chSet = new HashSet(s + 1);
			for (int i = 0; i < s; i++)
				chSet.add(children.elementAt(i));
			childClassNames.put(baseClass, chSet);
			return chSet;
		} else {
			return chSet;
		}
	}

	/**
	 * Requires at least one key in the path. Authorization uses the class-level create qualifier
	 * together with the security scope the class's provider reports for this path. Only then is a
	 * transaction opened and the provider asked to create the instance; the provider's returned
	 * path is passed back.
	 */
	public CIMObjectPath addCIMInstance(CIMObjectPath path, CIMInstance ci)
			throws CIMException {

		Vector keys = path.getKeys();
		if (keys == null || keys.size() == 0) {
			throw new CIMInstanceException(CIMInstanceException.CIM_ERR_NO_KEYS);
		}

		CIMClass cc = classStore.getCIMClass(path.getObjectName());
		CIMQualifier qual = cc.getQualifier(RoleLevel.CREATE_QUAL);
		String scope = getInstanceProvider(path).getSecurityScope(path);
		if (!isAuthorized(qual, RoleLevel.CREATE_QUAL, scope)) {
			throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
		}

		InstanceProvider ip = getInstanceProvider(path);
		long tid = beginTransaction(ip);
		return ip.createInstance(tid, path, ci);
	}

	
	/**
	 * For the two class names listed, compared without regard to case, it returns without any
	 * action; every other class gets CIM_ERR_NOT_SUPPORTED. The fallback in setProperty comes
	 * through here.
	 */
	public void setInstance(CIMObjectPath path, CIMInstance cimInstance)
			throws CIMException {
		if (path.getObjectName().equalsIgnoreCase("CIM_StorageSetting")
				|| path.getObjectName().equalsIgnoreCase(
						"IBMTSESS_StorageSetting")) {
			return;
		}
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}

	/**
	 * getInstance returns the named instance from its provider, filtered by
	 * the caller's authorization.
	 * 
	 * @param cop
	 *            The path of the instance of interest.
	 * @param localOnly
	 *            Whether only local elements are wanted.
	 * @throws CIMException
	 *             If access is denied or the provider fails.
	 */
	public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly)
			throws CIMException {
		System.gc();

		InstanceProvider ip = getInstanceProvider(cop);
		long tid = beginTransaction(ip);
		// The instance is fetched first and authorization checked afterwards, against the access
		// qualifier on the returned instance rather than on the class. Read-restricted properties
		// are then removed. A null instance returns null with no check.
		CIMInstance ci = ip.getInstance(tid, cop, classStore.getCIMClass(cop
				.getObjectName()), localOnly);
		if (ci != null) {
			CIMQualifier qual = ci.getQualifier(RoleLevel.ACCESS_QUAL);
			String scope = getInstanceProvider(cop).getSecurityScope(cop);
			if (!isAuthorized(qual, RoleLevel.ACCESS_QUAL, scope)) {
				throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
			}
			return filterUnauthorizedProperties(ci, RoleLevel.READ_QUAL, scope);
		}
		return null;
	}

	/**
	 * Deletes the named instance through its provider, if the caller is
	 * authorized to do so.
	 */
	public void deleteInstance(CIMObjectPath path) throws CIMException {

		// The delete qualifier is taken from the class, and the check runs before the provider is
		// reached, so an unauthorized caller never gets to the provider's deleteInstance.
		CIMClass cc = classStore.getCIMClass(path.getObjectName());
		CIMQualifier qual = cc.getQualifier(RoleLevel.DELETE_QUAL);
		String scope = getInstanceProvider(path).getSecurityScope(path);
		if (!isAuthorized(qual, RoleLevel.DELETE_QUAL, scope)) {
			throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
		}
		
		InstanceProvider ip = getInstanceProvider(path);
		long tid = beginTransaction(ip);
		ip.deleteInstance(tid, path);
	}

	/**
	 * Returns the paths of all instances of a class and all instances of its
	 * subclasses.
	 */
	public Enumeration enumInstances(CIMObjectPath path, boolean deep)
			throws CIMException {
		System.gc();

		SimpleEnum se = new SimpleEnum();
		// Every distinct provider in the class's subtree is asked for paths of the requested
		// class. Results from the internal provider are first filtered for classes that name a
		// provider, and each remaining path is then checked for access against its own class.
		Enumeration ips = getInstanceProviders(path);
		while (ips.hasMoreElements()) {
			InstanceProvider ip = (InstanceProvider) ips.nextElement();
			long tid = beginTransaction(ip);
			Enumeration e = ip.enumInstances(tid, path, deep,
					classStore.getCIMClass(path.getObjectName())).elements();
			

			Vector filtered = filterProviderInstances(e, ip, true);
			for (int i = 0; i < filtered.size(); i++) {
				CIMObjectPath cop = (CIMObjectPath)filtered.elementAt(i);
				CIMClass cc = getCIMClass(cop);
				boolean authorized = true;
				// An association path is kept only if every object referenced by its keys is
				// accessible. For example, if the class of the Dependent reference denies access,
				// the path is dropped even when the Antecedent is allowed. The keys are assumed to
				// hold reference values.
				if (cc.getQualifier("Association") != null) {
					// For association class instances, make sure the user
					// is authorized to access all instances referenced
					// by the association rather than the association itself.
					Vector references = cop.getKeys();
					for (int j = 0; j < references.size(); j++) {
						CIMProperty cp = (CIMProperty) references.elementAt(j);
						CIMObjectPath refcop = (CIMObjectPath) cp.getValue()
								.getValue();
						CIMClass refcc = getCIMClass(refcop);
						CIMQualifier qual = refcc
								.getQualifier(RoleLevel.ACCESS_QUAL);
						String scope = getInstanceProvider(refcop)
								.getSecurityScope(refcop);
						if (!isAuthorized(qual, RoleLevel.ACCESS_QUAL, scope)) {
							authorized = false;
						}
					}
				} else {
					CIMQualifier qual = cc
							.getQualifier(RoleLevel.ACCESS_QUAL);
					String scope = getInstanceProvider(cop)
							.getSecurityScope(cop);
					if (!isAuthorized(qual, RoleLevel.ACCESS_QUAL, scope)) {
						authorized = false;
					}
				}
				if(authorized) {
					se.addElement(cop);
				}
			}
		}
		System.gc();
		return se;
	}

	public Enumeration enumInstances(CIMObjectPath path, boolean deep,
			boolean localOnly) throws CIMException {
		System.gc();

		SimpleEnum se = new SimpleEnum();
		Enumeration ips = getInstanceProviders(path);
		// This variant looks up the requested class once and uses its qualifiers for every
		// returned instance, while the path-only variant looks up each path's own class.
		CIMClass cc = classStore.getCIMClass(path.getObjectName());

		while (ips.hasMoreElements()) {
			InstanceProvider ip = (InstanceProvider) ips.nextElement();
			long tid = beginTransaction(ip);
			Enumeration e = ip.enumInstances(tid, path, deep, cc, localOnly)
					.elements();
			Vector filtered = filterProviderInstances(e, ip, false);

			for (int i = 0; i < filtered.size(); i++) {
				CIMInstance ci = (CIMInstance)filtered.elementAt(i);
				// The instance's keys and the request's namespace are used to build a path, so
				// that the security scope can be asked for.
				CIMObjectPath cop = new CIMObjectPath(ci, path.getNameSpace());
				boolean authorized = true;
				if (cc.getQualifier("Association") != null) {
					/*
					 * For association class instances, make sure the user is
					 * authorized to access all instances referenced by the
					 * association rather than the association itself.
					 */
					Vector references = cop.getKeys();
					for (int j = 0; j < references.size(); j++) {
						CIMProperty cp = (CIMProperty) references.elementAt(j);
						CIMObjectPath refcop = (CIMObjectPath) cp.getValue()
								.getValue();
						CIMClass refcc = getCIMClass(refcop);
						CIMQualifier qual = refcc
								.getQualifier(RoleLevel.ACCESS_QUAL);
						String scope = getInstanceProvider(refcop)
								.getSecurityScope(refcop);
						if (!isAuthorized(qual, RoleLevel.ACCESS_QUAL,
								scope)) {
							authorized = false;
						}
					}
				} else {
					CIMQualifier qual = cc
							.getQualifier(RoleLevel.ACCESS_QUAL);
					String scope = getInstanceProvider(cop)
							.getSecurityScope(cop);
					if (!isAuthorized(qual, RoleLevel.ACCESS_QUAL, scope)) {
						authorized = false;
					}
				}

				// Property-level read filtering runs only on instances that passed the access
				// check; the scope is fetched again for this instance's path.
				if (authorized) {
					String scope = getInstanceProvider(cop)
							.getSecurityScope(cop);
					ci = filterUnauthorizedProperties(ci, RoleLevel.READ_QUAL,
							scope);
					se.addElement(ci);
				}
			}
		}
		System.gc();
		return se;
	}

	/**
	 * Executes a method on the object named by the path, passing the call to
	 * the appropriate provider.
	 */
	public CIMValue invokeMethod(CIMObjectPath path, String name,
			Vector in, Vector out) throws CIMException {
		
		// The method must be defined on the requested class itself, as the class store returns it,
		// and its execute qualifier decides authorization. A refused call is logged with the
		// thread's user name, or "-" outside a request thread, before access is denied.
		CIMClass cc = classStore.getCIMClass(path.getObjectName());
		CIMMethod method = cc.getMethod(name);
		if (method == null) {
			throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_FOUND, name);
		}
		CIMQualifier qual = method.getQualifier(RoleLevel.EXECUTE_QUAL);
		
		if (!isAuthorized(qual, RoleLevel.EXECUTE_QUAL, getInstanceProvider(
				path).getSecurityScope(path))) {
			String userName;
			if (Thread.currentThread() instanceof TransactionThread) {
				TransactionThread tx = (TransactionThread) Thread
						.currentThread();
				userName = tx.userName;
			} else
				userName = "-";
			TransactionThread.log.securityWarning("NOTAUTHORIZEDMETHOD",
					new String[] { userName, name, path.toString() });
			throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
		}
		// A provider named on the method in the class chain takes priority. Otherwise the class's
		// instance provider must also implement MethodProvider. The try also covers
		// beginTransaction and the provider call, so any ClassCastException raised there is
		// reported as CIM_ERR_FAILED as well.
		MethodProvider methodp = getMethodProvider(path, name);
		if (methodp == null) {
			try {
				methodp = (MethodProvider) getInstanceProvider(path);
				long tid = beginTransaction(methodp);
				return methodp.invokeMethod(tid, path, name, in, out);
			} catch (ClassCastException ce) {
				throw new CIMException(CIMException.CIM_ERR_FAILED,
						"No method provider");
			}
		}
		long tid = beginTransaction(methodp);
		return methodp.invokeMethod(tid, path, name, in, out);
	}

	/**
	 * Retrieves the value of the property named by the callers propertyName.
	 */
	public CIMValue getProperty(CIMObjectPath path,
			String propertyName) throws CIMException {
		// A null path or property name is reported as CIM_ERR_NO_SUCH_PROPERTY. The property must
		// exist in the class, and the read qualifier on it decides access; a refusal is logged
		// with "<unknown>" when no request thread is present.
		if (path != null && propertyName != null) {
			CIMClass cc = classStore.getCIMClass(path.getObjectName());
			CIMProperty cp = cc.getProperty(propertyName);
			if (cp == null) {
				throw new CIMException(CIMException.CIM_ERR_NO_SUCH_PROPERTY,
						propertyName);
			}

			CIMQualifier qual = cp.getQualifier(RoleLevel.READ_QUAL);
			if (!isAuthorized(qual, RoleLevel.READ_QUAL, getInstanceProvider(
					path).getSecurityScope(path))) {
				String userName;
				if (Thread.currentThread() instanceof TransactionThread) {
					TransactionThread tx = (TransactionThread) Thread
							.currentThread();
					userName = tx.userName;
				} else
					userName = "<unknown>";
				TransactionThread.log.securityWarning("NOTAUTHORIZEDPROP",
						new String[] { userName, propertyName,
								path.toString() });
				throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
			}
			PropertyProvider pp = getPropertyProvider(path, propertyName);
			// With no property provider, the whole instance is read through getInstance, which
			// runs its own access check and property filtering, and the one value is taken from
			// it.
			if (pp == null) {
				
				CIMInstance ci = getInstance(path, false);
				return ci.getProperty(propertyName).getValue();
			}
			long tid = beginTransaction(pp);
			return pp.getPropertyValue(tid, path, path
					.getObjectName(), propertyName);
		} else {
			throw new CIMException(CIMException.CIM_ERR_NO_SUCH_PROPERTY,
					propertyName);
		}
	}

	/**
	 * Sets the value of the property named by the callers propertyName.
	 */
	public void setProperty(CIMObjectPath path, String propertyName,
			CIMValue newValue) throws CIMException {
		// Same lookup and authorization steps as getProperty, but using the write qualifier; a
		// refused write is logged under the same message key as a refused read.
		if (path != null && propertyName != null) {
			CIMClass cc = classStore.getCIMClass(path.getObjectName());
			CIMProperty cp = cc.getProperty(propertyName);
			if (cp == null) {				
				throw new CIMException(CIMException.CIM_ERR_NO_SUCH_PROPERTY,
						propertyName);
			}
			CIMQualifier qual = cp.getQualifier(RoleLevel.WRITE_QUAL);
			if (!isAuthorized(qual, RoleLevel.WRITE_QUAL, getInstanceProvider(
					path).getSecurityScope(path))) {
				String userName;
				if (Thread.currentThread() instanceof TransactionThread) {
					TransactionThread tx = (TransactionThread) Thread
							.currentThread();
					userName = tx.userName;
				} else
					userName = "<unknown>";
				TransactionThread.log.securityWarning("NOTAUTHORIZEDPROP",
						new String[] { userName, propertyName,
								path.toString() });
				throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
			}
			// Key properties cannot be changed.
			if (cp.getQualifier("KEY") != null) {
				CIMValue cv1 = getProperty(path, propertyName);
				if (!cv1.equals(newValue)) {
					throw new CIMInstanceException(CIMInstanceException.CIM_ERR_KEY_CANNOT_MODIFY);
				}
			} else {
			
				PropertyProvider pp = getPropertyProvider(path, propertyName);
				if (pp == null) {					
					// Without a property provider, a fresh instance is built from the class, given
					// a copy of the fetched property list and the new value, and passed to
					// setInstance. Vector.clone copies only the list; the property objects are the
					// same ones the fetched instance holds.
					CIMInstance ci = getInstance(path, false);
					CIMInstance ciClone = cc.newInstance();
					Vector v1 = ci.getProperties();
					Vector v2 = (Vector)v1.clone();
					ciClone.setProperties(v2);
					ciClone.setProperty(propertyName, newValue);
					setInstance(path, ciClone);
				} else {
					long tid = beginTransaction(pp);
					pp.setPropertyValue(tid, path, path
							.getObjectName(), propertyName, newValue);
				}
			}
		} else {
			throw new CIMException(CIMException.CIM_ERR_NO_SUCH_PROPERTY,
					propertyName);
		}
	}

	/**
	 * Same superclass walk as getInstanceProvider but not cached. A CIMException from the mapper
	 * is swallowed, so the walk moves on to the superclass; if nothing is found, the internal
	 * provider is cast to AssociatorProvider.
	 */
	private AssociatorProvider getAssociatorProvider(String className)
			throws CIMException {
		
		AssociatorProvider associationp = null;
		String cls = className;
		while (cls != null && cls.length() != 0) {
			CIMClass cc = classStore.getCIMClass(cls);
			CIMQualifier cq = cc.getQualifier(PROVIDER_NAME);
			if (cq != null) {
				try {
				associationp = (AssociatorProvider) pmap.getProvider(cimomHdl,
						cq);
				break;
				} catch (CIMException ce) {}
			}
			cls = cc.getSuperClass();
			
		}
		if(associationp == null) {
			associationp = (AssociatorProvider)internalProvider;
		}

		return associationp;

	}

	private Enumeration getAssociatorProviders(CIMObjectPath cop)
			throws CIMException {

		String className;
		// A null path selects the sentinel key, meaning the providers of every root association
		// class in the namespace.
		if (cop == null) {
			className = "$$$ALL-ASSOC$$$";
		} else {
			className = cop.getObjectName();
		}

		if (assocProviders == null) {
			assocProviders = new Hashtable();
		}
		Vector aps = (Vector) assocProviders.get(className);

		if (aps == null) {
			aps = new Vector();
			addAssociatorProviders(className, aps);
			assocProviders.put(className, aps);
		}

		return aps.elements();
	}

	/**
	 * For the sentinel key no provider is added for the key itself; the recursion starts from the
	 * root association classes. Any other name adds its own provider at the front, when not
	 * already present, and then recurses into its children, as in addInstanceProviders.
	 */
	private void addAssociatorProviders(String className, Vector providerList)
			throws CIMException {
		
		Enumeration classChildren;

		if (!className.equals("$$$ALL-ASSOC$$$")) {
			AssociatorProvider ap = getAssociatorProvider(className);
			
			if (!providerList.contains(ap)) {				
				providerList.insertElementAt(ap, 0);
			}
			classChildren = classStore.getClassChildren(className).elements();
		} else {
			classChildren = associationClassNames();
		}

		while (classChildren.hasMoreElements()) {
			String ccName = (String) classChildren.nextElement();
			addAssociatorProviders(ccName, providerList);
		}
	}

	/**
	 * Only root classes, with no superclass or an empty one, that carry the "association"
	 * qualifier are listed; their subclasses are reached later through the recursion in
	 * addAssociatorProviders.
	 */
	private Enumeration associationClassNames() throws CIMException {
		Enumeration allClasses = classStore.getAllClasses();
		SimpleEnum assocNames = new SimpleEnum();
		while (allClasses.hasMoreElements()) {
			CIMClass cc = (CIMClass) allClasses.nextElement();
			if (cc.getSuperClass() == null || cc.getSuperClass().length() == 0) {
				if (cc.getQualifier("association") != null) {
					assocNames.addElement(cc.getName());
				}
			}
		}
		return assocNames;
	}

	public Enumeration associatorNames(CIMObjectPath path,
			String assocClass, String resultClass, String role,
			String resultRole) throws CIMException {

		System.gc();

		// The filter strings are trimmed, so names padded with spaces still match; null filters
		// stay null and mean no filter.
		if (assocClass != null) {
			assocClass = assocClass.trim();
		}
		if (resultClass != null) {
			resultClass = resultClass.trim();
		}
		if (role != null) {
			role = role.trim();
		}
		if (resultRole != null) {
			resultRole = resultRole.trim();
		}

		SimpleEnum se = new SimpleEnum();

		CIMObjectPath assocPath = null;
		if (assocClass != null) {
			assocPath = new CIMObjectPath(assocClass, path.getNameSpace());
		}

		// A named association class limits the query to the providers of that class's subtree;
		// with none, every association provider is asked. Each returned path is kept if its own
		// class's access qualifier allows the caller.
		Enumeration aps = getAssociatorProviders(assocPath);
		while (aps.hasMoreElements()) {
			AssociatorProvider ap = (AssociatorProvider) aps.nextElement();
			long tid = beginTransaction(ap);
			Enumeration e = ap.associatorNames(tid, assocPath, path,
					resultClass, role, resultRole).elements();
			while (e.hasMoreElements()) {
				CIMObjectPath cop = (CIMObjectPath) e.nextElement();

				CIMClass cc = getCIMClass(cop);

				CIMQualifier qual = cc
						.getQualifier(RoleLevel.ACCESS_QUAL);

				String scope = getInstanceProvider(cop).getSecurityScope(cop);
				if (isAuthorized(qual, RoleLevel.ACCESS_QUAL, scope)) {
					se.addElement(cop);
				}
			}
		}

		return se;
	}

	public Enumeration associators(CIMObjectPath path,
			String assocClass, String resultClass, String role,
			String resultRole, boolean includeQualifiers,
			boolean includeClassOrigin, String[] propertyList)
			throws CIMException {
		System.gc();

		if (assocClass != null) {
			assocClass = assocClass.trim();
		}
		if (resultClass != null) {
			resultClass = resultClass.trim();
		}
		if (role != null) {
			role = role.trim();
		}
		if (resultRole != null) {
			resultRole = resultRole.trim();
		}

		SimpleEnum se = new SimpleEnum();

		CIMObjectPath assocPath = null;
		if (assocClass != null) {
			assocPath = new CIMObjectPath(assocClass, path.getNameSpace());
		}

		Enumeration aps = getAssociatorProviders(assocPath);
		while (aps.hasMoreElements()) {
			AssociatorProvider ap = (AssociatorProvider) aps.nextElement();
			long tid = beginTransaction(ap);
			// Read-restricted properties are removed before the access check, and that check then
			// uses the access qualifier found on the returned instance.
			Enumeration e = ap.associators(tid, assocPath, path, resultClass,
					role, resultRole, includeQualifiers, includeClassOrigin,
					propertyList).elements();
			while (e.hasMoreElements()) {
				CIMInstance ci = (CIMInstance) e.nextElement();
				CIMObjectPath cop = new CIMObjectPath(ci, path.getNameSpace());
				String scope = getInstanceProvider(cop).getSecurityScope(cop);
				ci = filterUnauthorizedProperties(ci, RoleLevel.READ_QUAL,
						scope);
				CIMQualifier qual = ci.getQualifier(RoleLevel.ACCESS_QUAL);
				if (isAuthorized(qual, RoleLevel.ACCESS_QUAL, scope)) {
					se.addElement(ci);
				}
			}
		}

		return se;
	}

	public Enumeration referenceNames(CIMObjectPath path, String resultClass, String role) throws CIMException {
		System.gc();

		if (resultClass != null) {
			resultClass = resultClass.trim();
		}
		if (role != null) {
			role = role.trim();
		}

		SimpleEnum se = new SimpleEnum();

		// Here resultClass names the association class and so chooses which providers are asked;
		// it is also passed to each provider as the association path.
		CIMObjectPath assocPath = null;
		if (resultClass != null) {
			assocPath = new CIMObjectPath(resultClass, path.getNameSpace());
		}

		Enumeration aps = getAssociatorProviders(assocPath);
		while (aps.hasMoreElements()) {
			AssociatorProvider ap = (AssociatorProvider) aps.nextElement();
			long tid = beginTransaction(ap);
			Enumeration e = ap.referenceNames(tid, assocPath, path, role)
					.elements();
			while (e.hasMoreElements()) {
				CIMObjectPath cop = (CIMObjectPath) e.nextElement();
				// A reference path is kept only when every object its keys refer to is accessible,
				// the same rule enumInstances applies to association paths.
				Vector references = cop.getKeys();
				boolean authorized = true;
				for (int j = 0; j < references.size(); j++) {
					CIMProperty cp = (CIMProperty) references.elementAt(j);
					CIMObjectPath refcop = (CIMObjectPath) cp.getValue()
							.getValue();
					CIMClass refcc = getCIMClass(refcop);
					CIMQualifier qual = refcc
							.getQualifier(RoleLevel.ACCESS_QUAL);
					String scope = getInstanceProvider(refcop)
							.getSecurityScope(refcop);
					if (!isAuthorized(qual, RoleLevel.ACCESS_QUAL, scope)) {
						authorized = false;
					}
				}
				if (authorized) {
					se.addElement(cop);
				}
			}
		}

		return se;
	}

	public Enumeration references(CIMObjectPath path, String resultClass, String role, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException {
		System.gc();

		if (resultClass != null) {
			resultClass = resultClass.trim();
		}
		if (role != null) {
			role = role.trim();
		}

		SimpleEnum se = new SimpleEnum();

		CIMObjectPath assocPath = null;
		if (resultClass != null) {
			assocPath = new CIMObjectPath(resultClass, path.getNameSpace());
		}

		Enumeration aps = getAssociatorProviders(assocPath);
		while (aps.hasMoreElements()) {
			AssociatorProvider ap = (AssociatorProvider) aps.nextElement();
			long tid = beginTransaction(ap);
			Enumeration e = ap.references(tid, assocPath, path, role,
					includeQualifiers, includeClassOrigin, propertyList)
					.elements();
			while (e.hasMoreElements()) {
				CIMInstance ci = (CIMInstance) e.nextElement();
				CIMObjectPath cop = new CIMObjectPath(ci, path.getNameSpace());
				// Properties are filtered using the reference instance's own scope; the scope
				// variable is then reused for each referenced object's access check.
				String scope = getInstanceProvider(cop).getSecurityScope(cop);
				ci = filterUnauthorizedProperties(ci, RoleLevel.READ_QUAL,
						scope);
				Vector references = cop.getKeys();
				boolean authorized = true;
				for (int j = 0; j < references.size(); j++) {
					CIMProperty cp = (CIMProperty) references.elementAt(j);
					CIMObjectPath refcop = (CIMObjectPath) cp.getValue()
							.getValue();
					CIMClass refcc = getCIMClass(refcop);
					CIMQualifier qual = refcc
							.getQualifier(RoleLevel.ACCESS_QUAL);
					scope = getInstanceProvider(refcop).getSecurityScope(refcop);
					if (!isAuthorized(qual, RoleLevel.ACCESS_QUAL, scope)) {
						authorized = false;
					}
				}
				if (authorized) {
					se.addElement(ci);
				}
			}
		}

		return se;
	}

	public Enumeration execQuery(CIMObjectPath path, String query,
			int queryLanguage) throws CIMException {
		
		// Every distinct provider of the class subtree is offered the query. Providers returning
		// null are skipped, and results from the others are merged after internal-provider
		// filtering, read filtering and an access check on each instance.
		Enumeration ips = getInstanceProviders(path);
		CIMClass cc = classStore.getCIMClass(path.getObjectName());
		// stays null when no provider answers the query itself
		SimpleEnum se = null;
		
		while (ips.hasMoreElements()) {
			InstanceProvider ip = (InstanceProvider) ips.nextElement();

			long tid = beginTransaction(ip);
			Vector vec = ip.execQuery(tid, path, query, queryLanguage, cc);
			if (vec != null) {
				
				Vector filtered = filterProviderInstances(vec.elements(), ip, false);
				if (se == null)
					se = new SimpleEnum();
				for (int i = 0; i < filtered.size(); i++) {
					CIMInstance ci = (CIMInstance) filtered.elementAt(i);
					CIMObjectPath cop = new CIMObjectPath(ci, path.getNameSpace());
					String scope = getInstanceProvider(cop).getSecurityScope(cop);
					ci = filterUnauthorizedProperties(ci, RoleLevel.READ_QUAL,
							scope);
					CIMQualifier qual = ci.getQualifier(RoleLevel.ACCESS_QUAL);
					if (isAuthorized(qual, RoleLevel.ACCESS_QUAL, scope)) {
						se.addElement(ci);
					}
				}
			}
		}
		return se;
	}
	
	public synchronized Enumeration enumQualifierTypes() throws CIMException {
		return qualifierStore.getQualifiers();
	}

	/**
	 * Only qt is handed to the store; the path argument is not used by this method or by
	 * setQualifierType.
	 */
	public synchronized void createQualifierType(CIMObjectPath path,
			CIMQualifierType qt) throws CIMException {
		qualifierStore.createQualifier(qt);
	}

	public synchronized void setQualifierType(CIMObjectPath path,
			CIMQualifierType qt) throws CIMException {
		qualifierStore.setQualifier(qt);
	}

	public synchronized CIMQualifierType getQualifierType(CIMObjectPath path)
			throws CIMException {
		return qualifierStore.getQualifier(path);
	}

	public synchronized void deleteQualifierType(CIMObjectPath path)
			throws CIMException {
		qualifierStore.deleteQualifier(path);
	}

	/**
	 * Sets the keyed flag as soon as any property in the class's list is a key. The flag is never
	 * cleared here, so a class already marked keyed stays keyed.
	 */
	private void fixKeys(CIMClass cc) {
		Vector properties = cc.getAllProperties();
		int psize = properties.size();
		for (int i = 0; i < psize; i++) {
			CIMProperty p = (CIMProperty) properties.elementAt(i);
			if (p.isKey()) {
				cc.setIsKeyed(true);
				break;
			}
		}
	}

	/**
	 * Returns true when any method in cc's list is equal to cimMethod according to
	 * CIMMethod.equals; a class with no method list gives false.
	 */
	private boolean methodDefined(CIMClass cc, CIMMethod cimMethod) {
		Vector methods = cc.getAllMethods();
		if (methods != null) {
			int msize = methods.size();
			for (int i = 0; i < msize; i++) {
				CIMMethod mp = (CIMMethod) methods.elementAt(i);
				if (cimMethod.equals(mp)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Merges the parent into the child. A property or method the child lacks is added as the
	 * parent's own object. One the child redefines keeps its own qualifiers and gains only those
	 * it lacks. For example, a parent property Size with Units and Description, overridden in the
	 * child with only Description, ends up with the child's Description plus the parent's Units.
	 */
	private void prepareFullClass(CIMClass parentClass, CIMClass child)
			throws CIMException {
		Vector properties = parentClass.getAllProperties();
		if (properties != null) {

			int psize = properties.size();
			for (int i = 0; i < psize; i++) {
				CIMProperty cp = (CIMProperty) properties.elementAt(i);
				CIMProperty childProp = child.getProperty(cp.getName());
				if (childProp == null) {					
					child.addProperty(cp);
				} else {
					Vector qualifiers = cp.getQualifiers();
					if (qualifiers != null) {
						int qualSize = qualifiers.size();
						for (int qi = 0; qi < qualSize; qi++) {
							CIMQualifier qual = (CIMQualifier) qualifiers
									.elementAt(qi);
							CIMQualifier childQual = childProp.getQualifier(qual.getName());
							if (childQual == null) {
								childProp.addQualifier(qual);
							}
						}
					}
				}
			}
		}
		Vector methods = parentClass.getAllMethods();
		if (methods != null) {
			int msize = methods.size();
			for (int i = 0; i < msize; i++) {
				CIMMethod cm = (CIMMethod) methods.elementAt(i);
				CIMMethod childMethod = child.getMethod(cm.getName());
				if (childMethod == null) {
					child.addMethod(cm);
				} else {
					Vector qualifiers = cm.getQualifiers();
					// Method qualifiers are collected in a copy of the child's list and then set
					// back, while property qualifiers are added to the child property in place.
					Vector newQualifiers = (Vector) childMethod.getQualifiers().clone();
					if (qualifiers != null) {
						int qualSize = qualifiers.size();
						for (int qi = 0; qi < qualSize; qi++) {
							CIMQualifier qual = (CIMQualifier) qualifiers
									.elementAt(qi);
							CIMQualifier childQual = childMethod.getQualifier(qual.getName());
							if (childQual == null) {
								newQualifiers.addElement(qual);
							}
						}
						childMethod.setQualifiers(newQualifiers);
					}
				}
			}
		}
	}

	/**
	 * This method sets the origin class to the class itself for all of the
	 * properties and methods of a class that have no origin class yet.
	 */
	private void setOriginClass(CIMClass cimClass) throws CIMException {
		String name = cimClass.getName();
		Vector properties = cimClass.getAllProperties();
		if (properties != null) {
			int psize = properties.size();
			for (int i = 0; i < psize; i++) {
				CIMProperty cp = (CIMProperty) properties.elementAt(i);
				// For properties only null counts as unset; an empty origin string is kept.
				if(cp.getOriginClass() == null) {
					cp.setOriginClass(name);
				}
			}
		}
		Vector methods = cimClass.getAllMethods();
		if (methods != null) {
			int msize = methods.size();
			for (int i = 0; i < msize; i++) {
				CIMMethod cm = (CIMMethod)methods.elementAt(i);
				// a method without an origin holds "", never null
				if (cm.getOriginClass() == null || cm.getOriginClass().length() == 0) {
					cm.setOriginClass(name);
				}
			}
		}
	}

	/**
	 * createClass will install a new class into the cim repository. If newClass
	 * supplies a superClass, that super class must exist in the cim repository;
	 * its properties and methods are merged into the new class.
	 */
	public synchronized void addCIMClass(CIMObjectPath name, CIMClass cc)
			throws CIMException {
		// Caches are dropped first, because provider resolution follows the class hierarchy, which
		// this call changes. The parent named by the superclass must already be stored.
		flushProviderCache();		
		String parentName = normalizeClassPath(cc.getSuperClass());

		CIMClass parentClass = null;
		// This runs before prepareFullClass, so the class's own members get its name as origin
		// while members copied in from the parent keep the parent's origin; reworkChildClass later
		// relies on that split.
		setOriginClass(cc);
		if (parentName != null && parentName.length() > 0) {
			parentClass = classStore.getCIMClass(parentName);
			// A keyed parent makes the child keyed whatever its own properties are; otherwise the
			// child's own properties decide.
			if(parentClass.isKeyed()) {
				cc.setIsKeyed(true);
			} else {
				fixKeys(cc);
			}
			prepareFullClass(parentClass, cc);
		} else {
			fixKeys(cc);
		}
		// Strings are shared before storing, so the stored class uses the intern table's
		// instances; this method's lock is held, and the table has its own lock as well.
		compressCIMClass(cc);
		classStore.createClass(cc);
	}

	public synchronized void setCIMClass(CIMObjectPath name, CIMClass cc)
			throws CIMException {
		flushProviderCache();

		String parentName = normalizeClassPath(cc.getSuperClass());

		CIMClass parentClass = null;
		setOriginClass(cc);
		
		if (parentName != null && parentName.length() != 0) {			
			parentClass = classStore.getCIMClass(parentName);
			if(parentClass.isKeyed()) {
				cc.setIsKeyed(true);
			} else {
				fixKeys(cc);
			}		
			prepareFullClass(parentClass, cc);
		} else {
			fixKeys(cc);
		}
		compressCIMClass(cc);
		// The child list is read before the new definition replaces the old one, and each child is
		// then rebuilt against the new parent.
		Vector origChildren = classStore.getClassChildren(cc.getName());
		classStore.setClass(cc);
		if (origChildren != null) {
			int childSize = origChildren.size();
			for (int i = 0; i < childSize; i++) {
				String childName = (String) origChildren.elementAt(i);
				CIMClass childClass = classStore.getCIMClass(childName);
				reworkChildClass(cc, childClass);
			}
		}
	}

	/**
	 * Strips what the child inherited, keeping only properties and methods whose origin equals the
	 * child's name (case ignored) or is blank. It then merges the current parent back in, stores
	 * the child, and repeats for each grandchild with the rebuilt child as parent. For example, if
	 * parent P drops X, child C loses its inherited X and keeps its own Y.
	 */
	private void reworkChildClass(CIMClass parentClass, CIMClass childClass)
			throws CIMException {
		String className = childClass.getName();
		Vector properties = childClass.getAllProperties();
		Vector newProperties = new Vector();
		if (properties != null) {
			int psize = properties.size();
			for (int i = 0; i < psize; i++) {
				CIMProperty cp = (CIMProperty) properties
						.elementAt(i);
				String oClass = cp.getOriginClass();
				if (oClass != null && oClass.trim().length() != 0) {
					if (oClass.equalsIgnoreCase(className)) {
						newProperties.addElement(cp);
					}
				} else {
					newProperties.addElement(cp);
				}
			}
		}
		Vector methods = childClass.getAllMethods();
		Vector newMethods = new Vector();
		if (methods != null) {
			int msize = methods.size();
			for (int i = 0; i < msize; i++) {
				CIMMethod cm = (CIMMethod) methods.elementAt(i);
				String oClass = cm.getOriginClass();
				if (oClass != null && oClass.trim().length() != 0) {
					if (oClass.equalsIgnoreCase(className)) {
						newMethods.addElement(cm);
					}
				} else {
					newMethods.addElement(cm);
				}
			}
		}
		childClass.setProperties(newProperties);
		childClass.setMethods(newMethods);
		if (parentClass != null) {
			prepareFullClass(parentClass, childClass);
		}
		classStore.setClass(childClass);
		Vector childList = classStore.getClassChildren(childClass.getName());
		int childSize = childList.size();
		for (int i = 0; i < childSize; i++) {
			String childName = (String) childList.elementAt(i);
			CIMClass newChildClass = classStore.getCIMClass(childName);
			reworkChildClass(childClass, newChildClass);
		}
	}

	public synchronized void deleteClass(CIMObjectPath path) throws CIMException {
		String name = path.getObjectName();
		// Cached providers may have been resolved through this class, so they are dropped before
		// the store deletes it.
		flushProviderCache();
		
		classStore.deleteClass(name);
	}

	/**
	 * Both lookups go straight to the class store while holding this object's lock.
	 */
	public synchronized CIMClass getCIMClass(String className)
			throws CIMException {
		return classStore.getCIMClass(className);
	}

	public synchronized CIMClass getCIMClass(CIMObjectPath path)
			throws CIMException {
		return classStore.getCIMClass(path.getObjectName());
	}

	/**
	 * Adds the class and then, when deep, each descendant depth first. With localOnly each class
	 * is replaced by its localElements copy before being added. A CIMException while descending
	 * stops the remaining children at that level without reporting it.
	 */
	private void addClassAndChildren(SimpleEnum se, CIMClass cc,
			boolean deep, boolean localOnly) {
		if(localOnly) {
			cc = cc.localElements();
		}
		se.addElement(cc);
		if (deep) {
			try {
				Vector children = classStore.getClassChildren(cc.getName());				
				for (int i = 0; i < children.size(); i++) {					
					String childName = (String) children.elementAt(i);
					CIMClass childClass = classStore.getCIMClass(childName);
					addClassAndChildren(se, childClass, deep, localOnly);
				}
			} catch (CIMException e) {
			}
		}
	}
	
	public synchronized Enumeration enumClass(CIMObjectPath path, boolean deep, boolean localOnly)
			throws CIMException {
		SimpleEnum se = new SimpleEnum();
		String wantedClassName = null;
		if (path != null) {
			wantedClassName = path.getObjectName();
			// An empty name or the "$$Not$$Set$$" marker is treated like no name at all.
			if (wantedClassName != null && (wantedClassName.equals("") || wantedClassName.equals("$$Not$$Set$$"))) {
				wantedClassName = null;
			}
		}
		if (wantedClassName == null) {
			// With no class named, the store's full enumeration is returned directly, so deep and
			// localOnly have no effect here.
			return classStore.getAllClasses();
		}

		try {
			CIMClass cc = classStore.getCIMClass(wantedClassName);
			// An unknown class name yields an empty enumeration rather than an error.
			addClassAndChildren(se, cc, deep, localOnly);
		} catch (CIMException ce) {
		}
		return se;
	}
	
	/**
	 * Same depth-first walk as the other overload, but it adds a path in nameSpace for each class
	 * instead of the class itself.
	 */
	private void addClassAndChildren(SimpleEnum se, CIMClass cc,
			String nameSpace, boolean deep) {
		String className = cc.getName();
		CIMObjectPath cop = new CIMObjectPath(className, nameSpace);
		se.addElement(cop);
		if (deep) {
			try {
				Vector children = classStore.getClassChildren(className);
				for (int i = 0; i < children.size(); i++) {
					String childName = (String) children.elementAt(i);
					CIMClass childClass = classStore.getCIMClass(childName);
					addClassAndChildren(se, childClass, nameSpace, deep);
				}
			} catch (CIMException e) {
			}
		}
	}

	public synchronized Enumeration enumClass(CIMObjectPath path, boolean deep)
			throws CIMException {
		SimpleEnum se = new SimpleEnum();
		String wantedClassName = null;
		if (path != null) {
			wantedClassName = path.getObjectName();
			if (wantedClassName != null && (wantedClassName.equals("") || wantedClassName.equals("$$Not$$Set$$"))) {
				wantedClassName = null;
			}
		}
		if (wantedClassName == null) {
			Enumeration allClasses = classStore.getAllClasses();
			while (allClasses.hasMoreElements()) {
				CIMClass cc = (CIMClass) allClasses.nextElement();
				String className = cc.getName();
				// A null path falls back to this namespace's own name for the generated paths.
				CIMObjectPath cop = new CIMObjectPath(className,
						path != null ? path.getNameSpace() : getNameSpace());
				se.addElement(cop);
			}
			return se;
		}

		try {
			CIMClass cc = classStore.getCIMClass(wantedClassName);
			// Reaching this line means wantedClassName was taken from a non-null path, so
			// path.getNameSpace() is available.
			addClassAndChildren(se, cc, path.getNameSpace(), deep);
		} catch (CIMException ce) {
		}
		return se;
	}

	
	/**
	 * Package-private accessor for the name of the namespace this object serves.
	 */
	String getNameSpace() {
		return (cimNameSpace.getNameSpace());
	}

	/**
	 * Only the first provider used on a request thread has its beginTransaction called with the
	 * thread's language tags and credentials, and it is recorded in tx.provider. Later providers
	 * on the same thread just receive the same tid. For example, enumInstances over [P2, P1]
	 * begins the transaction on P2 only. Threads that are not TransactionThreads get -1.
	 */
	private long beginTransaction(CIMProvider cp) throws CIMException {
		if (Thread.currentThread() instanceof TransactionThread) {
			TransactionThread tx = (TransactionThread) Thread.currentThread();
			if (tx.provider == null) {
			
				tx.outLangTags = cp.beginTransaction(tx.tid, tx.langTags,
						tx.userName, tx.userPW, tx.pwEncoding);
				tx.provider = cp;
			}
			return tx.tid;
		}
		return -1;
	}

	/**
	 * Rebuilds the local handle and the internal provider from this namespace. On failure cimomHdl
	 * becomes null and internalProvider keeps its previous value.
	 */
	public void makeHandle() {

		try {
			cimomHdl = new CIMOMHandleLocal(cimNameSpace);
			internalProvider = ((CIMOMHandleLocal)cimomHdl).getInternalProvider();
		} catch (CIMException ce) {
			cimomHdl = null;
		}
	}

	/**
	 * Both stores are opened by namespace name, and the intern tables start at the capacities set
	 * in the static fields. A failure to build the local handle leaves cimomHdl null instead of
	 * failing construction.
	 */
	public ServerNameSpace(CIMNameSpace cns) {
		pmap = new ProviderMapper();
		stringStore = new Hashtable(STRING_TABLE);
		dataTypeStore = new Hashtable(DATATYPE_TABLE);
		cimNameSpace = cns;
		classStore = new CIMOMClassStore(cns.getNameSpace());
		qualifierStore = new CIMOMQualifierStore(cns.getNameSpace());
		try {
			cimomHdl = new CIMOMHandleLocal(cns);
			internalProvider = ((CIMOMHandleLocal)cimomHdl).getInternalProvider();
		} catch (CIMException ce) {
			cimomHdl = null;
		}
		serverNameSpace = this;
	}

	/**
	 * isAuthorized- returns <B>true</B> if the credential passed in has
	 * authorization for the element specified by <I>qual</I>. Default access is
	 * given to the role requested by <I>qualType</I>.
	 * 
	 * @param qual
	 *            Qualifier by which access to the element is restricted
	 * @param qualType
	 *            Qualifier type of the element, or instance security qualifier
	 * @param scope
	 *            System name which is used to retrieve the required system
	 *            role, or null for the global role.
	 * @throws CIMException
	 */
	private boolean isAuthorized(CIMQualifier qual, String qualType,
			String scope) throws CIMException {
		if (!GlobalParms.authorization)
			return true;

		// Get the role required from the element's qualifier. If no qualifier
		// is present on the element, then the role required is obtained from
		// the defaults.
		String roleRequired = null;
		// A qualifier on the element decides alone; if it carries no value, no role is required
		// and access is granted.
		if (qual != null) {
			CIMValue cv = qual.getValue();
			if (cv != null)
				roleRequired = (String) qual.getValue().getValue();
		} else {
			roleRequired = (String) defaultRoles.get(qualType);
			if (roleRequired == null) {
				try {
					CIMObjectPath cop = new CIMObjectPath(qualType);
					CIMQualifierType ct = getQualifierType(cop);
					CIMValue cv = ct.getDefaultValue();
					// a type without a default requires no role
					if (cv != null && cv.getValue() != null) {
						roleRequired = (String) cv.getValue();
						defaultRoles.put(qualType, roleRequired);
					}
				} catch (CIMException e) {
					// a store without this qualifier type requires no role; any
					// other failure to read the type denies access
					if (e.getXmlCode() != XMLError.XML_ERR_QUALIFIER_NOT_FOUND)
						return false;
				}
			}
		}
		if (roleRequired == null)
			return true;

		// Only request threads carry a user role; calls from any other thread are allowed.
		if (Thread.currentThread() instanceof TransactionThread) {
			TransactionThread tx = (TransactionThread) Thread.currentThread();
			UserRole userRole = tx.userRole;

			// A system role for the scope takes priority. When there is none, or the scope is
			// null, the user's global role is compared with the required role instead. For
			// example, a scope naming system S with no role for S falls back to the global role.
			if (scope == null || userRole.getSystemRole(scope) == null) {
				return RoleLevel.isAuthorized(userRole.getGlobalRole(),
						roleRequired);
			}

			return RoleLevel.isAuthorized(userRole.getSystemRole(scope),
					roleRequired);
		} else
			return true;

	}

	/**
	 * Each property is checked against its own qualifier of qualType, or that type's default role
	 * when it has none. Key properties are listed regardless, and the result keeps the class's
	 * property order.
	 */
	private String[] getAuthorizedProperties(CIMClass cimClass,
			String qualType, String scope) throws CIMException {
		Vector properties = cimClass.getAllProperties();
		Vector propListV = new Vector();
		for (int i = 0; i < properties.size(); i++) {
			CIMProperty property = (CIMProperty) properties.elementAt(i);
			CIMQualifier qual = property.getQualifier(qualType);
			if (property.isKey() || isAuthorized(qual, qualType, scope)) {
				propListV.add(property.getName());
			}
		}
		String[] propertyList = new String[propListV.size()];
		propListV.toArray(propertyList);
		return propertyList;
	}

	/**
	 * Returns <B>cimInstance</B> filtered such that only those properties
	 * authorized are returned. Note that key properties must always be
	 * returned.
	 */
	private CIMInstance filterUnauthorizedProperties(CIMInstance cimInstance,
			String qualType, String scope) throws CIMException {
		if (!GlobalParms.authorization || cimInstance == null) {
			return cimInstance;
		}
		
		// The authorized list comes from the instance's own class name, which may be a subclass of
		// the class the request named.
		CIMClass cc = classStore.getCIMClass(cimInstance.getClassName());
		String[] propertyList = getAuthorizedProperties(cc, qualType, scope);
		return cimInstance.filterProperties(propertyList, true, true);
	}
	
	/**
	 * Passes other providers' results through unchanged. For the internal provider, an object is
	 * dropped when the relevant qualifiers include "provider" (case ignored) with a value: the
	 * qualifiers are those of the object's class when pathOnly, else the instance's own.
	 */
	private Vector filterProviderInstances(Enumeration e, InstanceProvider ip, boolean pathOnly) throws CIMException {
	
		Vector filtered = new Vector();
		while (e.hasMoreElements()) {
			Object obj = e.nextElement();
			if(ip == internalProvider) {
				Vector qualifiers;
				if(pathOnly) {
					CIMClass cc = getCIMClass((CIMObjectPath)obj);
					qualifiers = cc.getQualifiers();					
				} else {
					qualifiers = ((CIMInstance)obj).getQualifiers();
				}	

			
				CIMQualifier cimQual = null;
				
				if (qualifiers != null && qualifiers.size() > 0) {
					for (int i = 0; i < qualifiers.size(); i++) {
						cimQual = (CIMQualifier) qualifiers.elementAt(i);
						if (cimQual.getName().equalsIgnoreCase("provider")) {
							CIMValue cv = cimQual.getValue();
							if(cv != null) {
								break;
							}
						}
						// The variable is reset after each non-matching qualifier, so it is
						// non-null after the loop only when the break found a provider qualifier
						// with a value.
						cimQual = null;									
					}									
				}
				// Objects served by a dedicated provider are skipped here.
				if(cimQual != null) {					
					continue;
				}
			}
			filtered.addElement(obj);
		}
		return filtered;
	}
}
