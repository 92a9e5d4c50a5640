package com.ibm.provider;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMValue;

/**
 * A provider that serves single property values of its classes' instances.
 */
public interface PropertyProvider extends CIMProvider
{
   public CIMValue getPropertyValue(long tid, CIMObjectPath op, String originClass, String propertyName) throws CIMException;

   public void setPropertyValue(long tid, CIMObjectPath op, String originClass, String propertyName, CIMValue cv) throws CIMException;
}
