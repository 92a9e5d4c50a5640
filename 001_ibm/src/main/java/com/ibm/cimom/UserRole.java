/*
 * Holds one global role and a map of roles per system. The setters keep only roles
 * RoleLevel.isValidRole accepts and silently ignore others, while the constructor stores any
 * global role unchecked.
 */
package com.ibm.cimom;

import java.util.HashMap;

public class UserRole {
	private HashMap _roleMap;
	private String _globalRole;
	
	public UserRole() {
		_roleMap = new HashMap();
		_globalRole = null;
	}
	
	public UserRole(String aGlobalRole) {
		_roleMap = new HashMap();
		_globalRole = aGlobalRole;
	}
	
	public void addSystemRole(String aSystem, String aRole) {
		// For example, "Support" is rejected, so addSystemRole(sys, "Support") leaves the map
		// unchanged.
		if(RoleLevel.isValidRole(aRole)) {
			_roleMap.put(aSystem, aRole);
		}
	}
	
	public String getSystemRole(String aSystem) {
		String role = (String)_roleMap.get(aSystem);
		if(role == null) {
			return null;
		}
		else {
			return new String(role);
		}
	}
	
	public void setGlobalRole(String aRole) {
		if(RoleLevel.isValidRole(aRole)) {
			_globalRole = new String(aRole);
		}
	}
	
	public String getGlobalRole() {
		return _globalRole;
	}
}
