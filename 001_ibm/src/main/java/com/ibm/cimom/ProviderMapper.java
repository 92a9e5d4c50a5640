package com.ibm.cimom;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMQualifier;
import com.ibm.provider.CIMProvider;

import java.io.Serializable;
import java.util.Vector;

/*
 * ProviderMapper is a class that loads each of the
 * classes with their instance providers
 * 
 */
class ProviderMapper
implements Serializable {
	
	class ProviderAndInstance {
		String provider;
		CIMProvider instance;

		ProviderAndInstance(String iprovider, CIMProvider iinstance)
		{
			provider = iprovider;
			instance = iinstance;
		}
		
       CIMProvider getInstance()
       {
          return instance;
       }
       
       String getProvider()
       {
          return provider;
       }
	}


	Vector mappings;

	ProviderMapper() {
		mappings = new Vector();
	}

	private CIMProvider addInstance(CIMOMHandle hdl, String classToLoad)
	throws CIMException  {
		String origClassToLoad = classToLoad;
		CIMProvider provider;
		try {
			if (classToLoad.charAt(0) == '"' && classToLoad.charAt(classToLoad.length()-1) =='"')
				classToLoad = classToLoad.substring(1,classToLoad.length()-1);

			Class providerClass = Class.forName(classToLoad);
			if (providerClass == null) throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,
										classToLoad);
			provider = (CIMProvider) providerClass.newInstance();
			provider.initialize(hdl);
		} catch (InstantiationException ie) {
			throw new CIMException(CIMException.CIM_ERR_INSTANTIATE_FAILED, ie);
		} catch (IllegalAccessException iae) {
			throw new CIMException(CIMException.CIM_ERR_INSTANTIATE_FAILED, iae);
		} catch (ClassNotFoundException cfe) {
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, classToLoad);
		}
		ProviderAndInstance pai = new ProviderAndInstance(origClassToLoad, provider);
	    mappings.addElement(pai);
		return pai.getInstance();
	}
	
    public Vector getAllProviders() {
    	Vector allProviders = new Vector();
        for (int i=0; i<mappings.size(); i++)
        {
        	ProviderAndInstance iap = (ProviderAndInstance) mappings.elementAt(i);
        	allProviders.add(iap.getInstance());
        }
    	return allProviders;
    }

public CIMProvider getProvider(CIMOMHandle hdl, CIMQualifier cq)	
throws CIMException {
	
	String classToLoad = cq.getValue().toString();
	return getProvider(hdl, classToLoad);
}
	
public CIMProvider getProvider(CIMOMHandle hdl,String classToLoad)
throws CIMException {

	    for (int i = 0; i < mappings.size(); i++) {
	        ProviderAndInstance  iap = (ProviderAndInstance ) mappings.elementAt(i);
            if (iap.getProvider().equals(classToLoad))
                return iap.getInstance();
        }

	return addInstance(hdl,classToLoad);
}

	/**
	 * Get the provider name for the passed CIMQualifier
	 * @param cq the CIMQualifier
	 * @return name of the provider
	 * @throws CIMException
	 */
	public String getProviderName(CIMQualifier cq) throws CIMException
	{
		String classToLoad = cq.getValue().toString();

		// This is a weak check, we won't know if the qualifier refers to
		// a valid provider until we call newInstance on it. Having the qualifier
		// in the mapping table just means that we used a provider of that name
		    for (int i = 0; i < mappings.size(); i++) {
		        ProviderAndInstance  iap = (ProviderAndInstance ) mappings.elementAt(i);
	            if (iap.getProvider().equals(classToLoad))
		            return iap.getProvider();
	    }

		// we don't have this provider in our cache so can't return provider name
		return classToLoad;
	}
}
