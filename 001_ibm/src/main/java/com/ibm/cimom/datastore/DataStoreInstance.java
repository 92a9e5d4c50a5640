package com.ibm.cimom.datastore;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

//==========================================================================
//This Class is used to manage the Instances associated with each Class
//Basically this class maps Key Values to a CIM Instance
//==========================================================================

class DataStoreInstance implements Serializable{

	private static int INSTANCE_TABLE_SIZE = 8192;
	
	private String owning_cimClassName;
	private Hashtable instanceTable = new Hashtable(INSTANCE_TABLE_SIZE);
	
	DataStoreInstance(String className) {
		this.owning_cimClassName = className;
	}

	//Get the CIM Class Name
	String getClassName() {
		return owning_cimClassName;
	}

	//Return the number of instances
	int getInstanceCount() {
		return instanceTable.size();
	}

	//Return an enumeration of all the instances for the given class
	Enumeration getAllInstances() {
		return instanceTable.elements();
	}

	//Return an enumeration of all the Instance IDs for the given class
	Enumeration getAllInstanceIDs() {
		return instanceTable.keys();
	}
	
	//Get the CIM Instance for this instanceID
	CIMInstance getInstance(String instanceID) throws CIMException {
		if(instanceTable.containsKey(instanceID)) {
			return (CIMInstance) instanceTable.get(instanceID);
		} else {
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,instanceID);
		}
	}
	
	//Add an Instance under the supplied Instance ID; instances of other classes are ignored
	void addInstance(String instanceID,CIMInstance ci) throws CIMException {
		if(owning_cimClassName.equals(ci.getClassName())) {
			if(instanceTable.containsKey(instanceID)){
				throw new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS,instanceID);
			} else {
				instanceTable.put(instanceID,ci);
			}
		}
	}
	
	//Remove the Instance given the Instance ID
	void removeInstance(String instanceID) throws CIMException {
		if(instanceTable.containsKey(instanceID)) {
			instanceTable.remove(instanceID);
		} else {
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,instanceID);
		}
	}
	
	//Remove all Instances
	void removeAllInstances() {
		instanceTable.clear();
	}
	
	
}
