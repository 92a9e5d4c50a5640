package com.ibm.provider;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;

/**
 * Base of every provider the CIMOM loads (by the class's "provider" qualifier) or holds itself.
 * beginTransaction is called once for each request thread that reaches the provider and returns
 * the language of the reply; endTransaction when the request is done.
 */
public interface CIMProvider
{
   public void initialize(CIMOMHandle ch) throws CIMException;

   public void cleanup() throws CIMException;

   public String beginTransaction(long tid, String langTags, String userName, String userPW, int pwEncoding);

   public void endTransaction(long tid);

   public String getSecurityScope(CIMObjectPath cop);

   public CIMObjectPath getSecurityScopeCOP(String scope);
}
