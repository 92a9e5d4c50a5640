package com.ibm.cimom;

import com.ibm.cim.CIMException;
import com.ibm.http.TransactionThread;

import java.util.HashMap;

/**
 * Manages the authorization roles within the CIMOM.  These roles are arranged in
 * a heirarchy.  I.e. ADMIN_ROLE includes OPERATOR_ROLE.
 */

public class RoleLevel {
	// role definitions...
	public static String CIMOM_ROLE = "CIMOM";
	public static String SUPPORT_ROLE = "Support";
	public static String ADMIN_ROLE = "Administrator";
	public static String SERVICE_ROLE = "Service";
	public static String OPERATOR_ROLE = "Operator";
	public static String BACKUP_ROLE = "Backup";
	public static String MONITOR_ROLE = "Monitor";
	public static String NO_ROLE = "None";

	// qualifier definitions...
	public static String READ_QUAL = "ReadRole";
	public static String WRITE_QUAL = "WriteRole";
	public static String EXECUTE_QUAL = "ExecuteRole";
	public static String ACCESS_QUAL = "AccessRole";
	public static String CREATE_QUAL = "CreateRole";
	public static String EDIT_QUAL = "EditRole";
	public static String DELETE_QUAL = "DeleteRole";
	
	private static HashMap roles = null;
	
	static {
		// A lower number means more privilege: CIMOM (0) is highest and None (7) is lowest.
		// compRoles and isAuthorized depend on this order.
		roles = new HashMap();
		roles.put(CIMOM_ROLE, new Integer(0));
		roles.put(SUPPORT_ROLE, new Integer(1));
		roles.put(ADMIN_ROLE, new Integer(2));
		roles.put(SERVICE_ROLE, new Integer(3));
		roles.put(OPERATOR_ROLE, new Integer(4));
		roles.put(BACKUP_ROLE, new Integer(5));
		roles.put(MONITOR_ROLE, new Integer(6));
		roles.put(NO_ROLE, new Integer(7));
	}


	/**
	 * Compares two roles and returns greater than zero if the first role
	 * includes the second, zero if the roles are the same and less than zero
	 * if the first role is excludes the second role.
	 *
	 * @param role1 the first role
	 * @param role2 the second role
	 * @returns int
	 */
	public static int compRoles(String role1, String role2) throws CIMException {
		Integer role1Val = (Integer)roles.get(role1);
		Integer role2Val = (Integer)roles.get(role2);
		
		if (role1Val == null) {
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Unknown role definition " + role1);
		}

		if (role2Val == null) {
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Unknown role definition " + role2);
		}
		else {
			// The comparison is reversed so that a more privileged role1 gives a positive result.
			// For example, compRoles(ADMIN_ROLE, OPERATOR_ROLE) compares 4 with 2 and returns a
			// positive value.
			return role2Val.compareTo(role1Val);
		}
	}
	
	public static boolean isValidRole(String role) {
		
		// Support is part of the hierarchy but is not accepted here, so the UserRole setters
		// cannot assign it. role must be non-null because equals is called on it.
		if (!role.equals(SUPPORT_ROLE) &&
			roles.get(role) != null)
			return true;

		return false;
	}

	// returns true if userRole includes roleRequired
	public static boolean isAuthorized(String userRole, String roleRequired) {
		int returnVal;
		
		// Unknown roles are logged and deny access instead of throwing, so callers only ever see
		// false.
		if (roles.get(userRole) == null) {
			TransactionThread.log.error("INV_ROLEDEF");
			return false;
		}

		if (roles.get(roleRequired) == null) {
			TransactionThread.log.fatal("INV_ROLEREQ",roleRequired);
			return false;
		}

		try {		
			returnVal = compRoles(userRole, roleRequired);
		} 
		catch (CIMException ce) {
			TransactionThread.log.fatal("AUTH_ERROR", ce.toString());
			return false;
		}

		// Equal roles count as authorized.
		if (returnVal >= 0)		
			return true;
		
		return false;
	}
}
