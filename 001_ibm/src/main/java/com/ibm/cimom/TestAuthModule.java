/*
 * Fixed in-memory authenticator: init fills one map of user names to passwords and another of user
 * names to roles, and getAuthRole reads both. getAuthRole must run after init, since the maps are
 * created there.
 */
package com.ibm.cimom;

import java.util.HashMap;

public class TestAuthModule implements AuthModule {
	HashMap m_users, m_roles;
	
	public void init() {
		m_users = new HashMap();
		m_roles = new HashMap();
		
		m_users.put("test", "test");
		m_users.put("admin", "test");
		m_users.put("operator", "test");
		m_users.put("backup", "test");
		m_users.put("monitor", "test");
		// "nouser" has a password but no role entry, so it logs in with NO_ROLE.
		m_users.put("nouser","test");
		m_roles.put("test", RoleLevel.ADMIN_ROLE);
		m_roles.put("admin", RoleLevel.ADMIN_ROLE);
		m_roles.put("operator", RoleLevel.OPERATOR_ROLE);
		m_roles.put("backup", RoleLevel.BACKUP_ROLE);		
		m_roles.put("monitor", RoleLevel.MONITOR_ROLE);
	}
	
	public UserRole getAuthRole(String client, String userName, String password, int pwEncoding) {
		// Any encoding other than 0 is refused with null.
		if(pwEncoding != 0) {
			System.out.println("TestAuthModule can only authenticate/authorize using basic authentication");
			return null;
		}
		
		String storedPW = (String)m_users.get(userName);
		String storedRole = (String)m_roles.get(userName);
		
		// An unknown user or a wrong password gives null.
		if(storedPW == null || !storedPW.equals(password))
			return null;
		
		if(storedRole != null)
			return new UserRole(storedRole);
		else
			return new UserRole(RoleLevel.NO_ROLE);
	}
		
}
