/*
 * Gives each normalized instance path a sequential integer file ID and carries a dirty flag that
 * callers set and clear. IDs come from a counter that only increases, so IDs of removed paths are
 * never handed out again. The map, the counter and the flag are serialized together.
 */
package com.ibm.cimom;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * InstanceList is a class that maps normalized instance paths to file IDs.
 */

public class InstanceList
implements Serializable {
	Hashtable  instanceList;
	int 	   nextFileID;
	/**
	 * True after setDirty until setClean. Adding or removing entries does not change it.
	 */
	boolean	   state;
	
	public boolean  isDirty(){ return state; }
	
	public void setClean() { state = false; }
	
	public void setDirty() { state = true; }
	
	public boolean isEmpty() {
		return instanceList.isEmpty();
	}
	public Enumeration elements() {
		return instanceList.elements();
	}
	
	/**
	 * IDs start at 0, so the first two adds return 0 and 1. Adding a path that already exists
	 * replaces its ID with a new one.
	 */
	public int addInstance(String normalizedPath, CIMObjectPath path) {
		int fileID = nextFileID++;
		instanceList.put(normalizedPath,new Integer(fileID));
		return fileID;
	}
	
	public void removeInstance(String normalizedPath) {	instanceList.remove(normalizedPath); }
	
	public boolean instanceExists(String normalizedPath) { return instanceList.containsKey(normalizedPath); }
	
	/**
	 * An unknown path raises CIM_ERR_NOT_FOUND instead of returning null.
	 */
	public Integer getFileID(String normalizedPath) throws CIMException {
		Integer p = (Integer) instanceList.get(normalizedPath);
		if (p == null) throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Could not find "+normalizedPath);
		return p;
	}
	
	InstanceList(){
		instanceList 	= new Hashtable();
		nextFileID 		=	0;
		state			=	false;
	}
}
