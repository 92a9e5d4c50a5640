package com.ibm.provider;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMValue;

import java.util.Vector;

/**
 * A provider that carries out the extrinsic methods of its classes; inParams and outParams hold
 * CIMProperty objects named as the method's parameters.
 */
public interface MethodProvider extends CIMProvider
{
   public CIMValue invokeMethod(long tid, CIMObjectPath op, String methodName, Vector inParams, Vector outParams) throws CIMException;
}
