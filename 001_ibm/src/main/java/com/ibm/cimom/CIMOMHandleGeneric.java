package com.ibm.cimom;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMQualifierType;
import com.ibm.cim.CIMValue;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Common implementation of the CIMOMHandle interface which passes the calls
 * through to the server implementation.
 *  
 */
public abstract class CIMOMHandleGeneric implements CIMOMHandle
{
	/**
	 * Assigned by subclasses and set to null by close(). Every pass-through below dereferences it,
	 * so after close() they throw NullPointerException.
	 */
	CIMImplementation cs;
	public static String CIMOMName = "OpenCIMOM";
	
	/**
	 * Leaves cs null; a subclass must assign it before any call, as CIMOMHandleLocal does in its
	 * constructor.
	 */
	public CIMOMHandleGeneric()
	{}

	/**
		 * Authenticate in to the CIMOM
		 */
	public void authenticate(String username, String password)
		throws CIMException
	{
		try
		{
			cs.authenticate(username, password);
		}
		catch (RemoteException re)
		{
			// Only RemoteException is translated, into code 1 with re.toString() as the message.
			// Anything else thrown by cs reaches the caller unchanged. The methods up to
			// references follow the same pattern.
			throw new CIMException(CIMException.CIM_ERR_FAILED, re.toString());
		}
	}

	/**
	 * Create a new namespace
	 */
	public void createNameSpace(CIMNameSpace cim_ns) throws CIMException
	{
		try
		{
			cs.createNameSpace(cim_ns);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, re.toString());
		}
	}
	
	/**
	 * Closes the CIMOMHandle
	 */
	public void close() throws CIMException
	{
		// Only drops the reference; nothing is sent to the server.
		cs = null;
	}

	/**
	 * Delete a namespace
	 */
	public void deleteNameSpace(CIMNameSpace cim_ns) throws CIMException
	{
		try
		{
			cs.deleteNameSpace(cim_ns);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, re.toString());
		}
	}

	/**
	 * Delete the class as specified by the object path
	 */
	public void deleteClass(CIMObjectPath cop) throws CIMException
	{
		try
		{
			cs.deleteClass(cop);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, re.toString());
		}
	}

	/**
	 * Delete the instance as specified by the object path
	 */
	public void deleteInstance(CIMObjectPath cop) throws CIMException
	{
		try
		{
			cs.deleteInstance(cop);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, re.toString());
		}
	}

	/**
		 * Delete the qualifier type as specified by the object path
		 */
	public void deleteQualifierType(CIMObjectPath cop) throws CIMException
	{
		try
		{
			cs.deleteQualifierType(cop);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, re.toString());
		}
	}

	/**
		 * Enumerates the namespaces at the level as specified in the object path
		 * The boolean determines if the enumeration should traverse the
		 * namespaces, from the top namespace on down
		 */
	public Enumeration enumNameSpace(CIMObjectPath cop, boolean deep)
		throws CIMException
	{
		try
		{
			// The deep flag is forwarded unchanged; this class does no traversal itself.
			return cs.enumNameSpace(cop, deep);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, re.toString());
		}
	}

	/**
		 * Enumerates the class names at the level as specified in the object path
		 * The first boolean determines if the enumeration should traverse the
		 * namespaces, from the top namespace on down The second boolean
		 * determines only the local class should be enumerated; without any
		 * subclasses.
		 */
	public Enumeration enumClass(CIMObjectPath cop, boolean deep, boolean localOnly)
		throws CIMException
	{
		try
		{
			// Both flags are forwarded unchanged; their meaning is decided by the server
			// implementation.
			return cs.enumClass(cop, deep, localOnly);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, re.toString());
		}
	}

	/**
		 * Enumerates the class names at the level as specified in the object path
		 */
	public Enumeration enumClass(CIMObjectPath cop, boolean deep)
		throws CIMException
	{
		try
		{
			return cs.enumClass(cop, deep);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, re.toString());
		}
	}

	/**
		 * Enumerates the instances at the level as specified in the object
		 * path.
		 */
	public Enumeration enumInstances(CIMObjectPath cop, boolean deep)
		throws CIMException
	{
		try
		{
			return cs.enumInstances(cop, deep);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, re.toString());
		}
	}

	/**
		 * Enumerates the instances at the level as specified in the object path
		 */
	public Enumeration enumInstances(CIMObjectPath cop, boolean deep, boolean localOnly)
		throws CIMException
	{
		try
		{
			return cs.enumInstances(cop, deep, localOnly);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, re.toString());
		}
	}

	/**
		 * Enumerates the qualifier types at the level as specified in the object
		 * path.
		 */
	public Enumeration enumQualifierTypes(CIMObjectPath cop) throws CIMException
	{
		try
		{
			return cs.enumQualifierTypes(cop);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, re.toString());
		}
	}

	/**
		 * Get the CIM class as specified in the object path. The local boolean
		 * determines if only the local class should be retrieved.
		 */
	public CIMClass getClass(CIMObjectPath name, boolean localOnly)
		throws CIMException
	{
		try
		{
			return cs.getClass(name, localOnly);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, re.toString());
		}
	}

	/**
		 * Get the CIM instance as specified in the object path. The local boolean
		 * determines if only the local class should be retrieved.
		 */
	public CIMInstance getInstance(CIMObjectPath name, boolean localOnly)
		throws CIMException
	{
		try
		{
			return cs.getInstance(name, localOnly);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, re.toString());
		}
	}

	/**
		 * Invoke a method as specified in the object path. The input and
		 * output parameters are provided.
		 */
	public CIMValue invokeMethod(CIMObjectPath name, String methodName,
		Vector inParams, Vector outParams) throws CIMException
	{
		try
		{
			return cs.invokeMethod(name, methodName, inParams, outParams);
		}
		catch (RemoteException re)
		{
			// From here on the message is "Error:" followed by re.toString(), while the methods
			// above use re.toString() alone. Callers matching on message text see both forms.
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Error:"+re);
		}
	}

	/**
		 * Get the qualifier as specified in the object path.
		 */
	public CIMQualifierType getQualifierType(CIMObjectPath name)
		throws CIMException
	{
		try
		{
			return cs.getQualifierType(name);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Error:"+re);
		}

	}

	/**
		 * Create a qualifier in the namespace as given by the object path
		 */
	public void createQualifierType(CIMObjectPath name, CIMQualifierType qt)
		throws CIMException
	{
		try
		{
			cs.createQualifierType(name, qt);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Error:"+re);
		}

	}

	/**
		 * Allows an existing qualifier definition to be modified
		 */
	public void setQualifierType(CIMObjectPath name, CIMQualifierType qt)
		throws CIMException
	{
		try
		{
			cs.setQualifierType(name, qt);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Error:"+re);
		}

	}

	/**
		 * Create a class as given by the object path and pass in the Class object
		 */
	public void createClass(CIMObjectPath name, CIMClass cc)
		throws CIMException
	{
		try
		{
			cs.createClass(name, cc);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Error:"+re);
		}

	}

	/**
		 * Allows an existing class to be modified
		 */
	public void setClass(CIMObjectPath name, CIMClass cc) throws CIMException
	{
		try
		{
			cs.setClass(name, cc);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Error:"+re);
		}

	}

	/**
		 * Create an instance and return with it the object path that resulted from
		 * that creation.
		 */
	public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance ci)
		throws CIMException
	{
		try
		{
			// The returned path comes from cs as is; this class does not build or check it.
			return cs.createInstance(name, ci);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Error:"+re);
		}
	}

	/**
		 * Set an instance as specified in the object path
		 */
	public void setInstance(CIMObjectPath cop, CIMInstance ci)
		throws CIMException
	{
		try
		{
			cs.setInstance(cop, ci);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Error:"+re);
		}

	}

	/**
		 * Get the value of a property for a given instance which is indicated by
		 * the object path.
		 */
	public CIMValue getProperty(CIMObjectPath name, String propertyName)
		throws CIMException
	{
		try
		{
			return cs.getProperty(name, propertyName);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Error:"+re);
		}

	}

	/**
		 * Set the value of a property for a given instance
		 */
	public void setProperty(CIMObjectPath name, String propertyName,
		CIMValue newValue) throws CIMException
	{
		try
		{
			cs.setProperty(name, propertyName, newValue);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Error:"+re);
		}

	}

	/**
		 * Enumerates through all the associators of the instance including any
		 * class that this instance is derived from The strings are used to help
		 * filter the results.
		 */
	public Enumeration associatorNames(CIMObjectPath path, String assocClass,
		String resultClass, String role, String resultRole)
		throws CIMException
	{
		try
		{
			// Filter strings are forwarded as given, including null; this class applies no
			// filtering.
			return cs.associatorNames(path,
				assocClass, resultClass, role, resultRole);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Error:"+re);
		}
	}

	/**
		 * Enumerates through all the associators of the instance including any
		 * class that this instance is derived from. The strings are used to help
		 * filter the results. The includeQualfiers determines, for instance, if
		 * qualifiers should be added to the results. The includeClassOrigin
		 * determines if the class of origin should be added to the results. The
		 * propertyList portion allows one to indicate which properties should be
		 * returned in the results.
		 */
	public Enumeration associators(CIMObjectPath path, String assocClass,
		String resultClass, String role, String resultRole,
		boolean includeQualifiers, boolean includeClassOrigin,
		String propertyList[]) throws CIMException
	{
		try
		{

			// propertyList and both include flags are forwarded unchanged; any trimming of the
			// results happens in cs.
			return cs.associators(path, assocClass,
				resultClass, role, resultRole, includeQualifiers,
				includeClassOrigin, propertyList);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Error:"+re);
		}
	}

	/**
		 * Enumerates through all the references of the instance including any
		 * class that this instance is derived from. The strings are used to help
		 * filter the results.
		 */
	public Enumeration referenceNames(CIMObjectPath path, String resultClass,
		String role) throws CIMException
	{
		try
		{
			return cs.referenceNames(path, resultClass,
				role);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Error:"+re);
		}
	}

	/**
		 * Enumerates through all the references of the instance including any
		 * class that this instance is derived from. The strings are used to help
		 * filter the results. The includeQualfiers determines, for instance, if
		 * qualifiers should be added to the results. The includeClassOrigin
		 * determines if the class of origin should be added to the results. The
		 * propertyList portion allows one to indicate which properties should be
		 * returned in the results.
		 */
	public Enumeration references(CIMObjectPath path, String resultClass,
		String role, boolean includeQualifiers, boolean includeClassOrigin,
		String propertyList[]) throws CIMException
	{
		try
		{
			// Same forwarding as associators, without the association class and result-role
			// filters.
			return cs.references(path, resultClass, role,
				includeQualifiers, includeClassOrigin, propertyList);
		}
		catch (RemoteException re)
		{
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Error:"+re);
		}
	}

	/**
		 * By default, this just returns the data passed in. This can be overriden
		 * in the subclass.
		 */
	public String encryptData(String data) throws CIMException
	{
		// Identity by default, so data travels as given unless a subclass overrides this.
		return data;
	}
	
	public Enumeration execQuery(CIMObjectPath cop, String query, int level) throws CIMException
	{
		// Unlike the other calls, nothing is wrapped here; whatever cs.execQuery throws reaches
		// the caller as thrown.
		return(cs.execQuery(cop,query,level));
	}
}
