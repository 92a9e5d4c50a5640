package com.ibm.cim;

/**
 * A service provider named by "serviceprovider=" in cimclient.properties: the CIMOM creates it
 * at start and registers its service with SLP in the language and with the attributes it gives.
 */
public interface CIMOMServiceProvider
{
   public void initialize();

   public String getLang();

   public String getAttr();
}
