/*
 * Serves association traversal. Each call gets the same tid as beginTransaction, the association
 * class path assocName and the source path pathName, and returns a Vector. The Names forms lack
 * the qualifier, class-origin and property-list options. references and referenceNames filter by
 * role alone.
 */
package com.ibm.provider;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;

import java.util.Vector;

/**
 * A provider that serves the associations of its association classes.
 */
public interface AssociatorProvider extends CIMProvider
{
   public Vector associators(long tid, CIMObjectPath assocName, CIMObjectPath pathName, String resultClass, String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException;

   public Vector associatorNames(long tid, CIMObjectPath assocName, CIMObjectPath pathName, String resultClass, String role, String resultRole) throws CIMException;

   public Vector references(long tid, CIMObjectPath assocName, CIMObjectPath pathName, String role, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException;

   public Vector referenceNames(long tid, CIMObjectPath assocName, CIMObjectPath pathName, String role) throws CIMException;
}
