package com.ibm.cimom.tools;

import com.ibm.cimom.util.GlobalParms;

/**
 * The SSL settings of cimclient.properties (truststore, trustpassword, serverauthentication)
 * as the HTTP servers and clients read them.
 */
public class SecurityProvider
{
   public String getTrustStore()
   {
      return GlobalParms.trustStore;
   }

   public String getPassWord()
   {
      return GlobalParms.trustPassword;
   }

   public boolean isServerAuthNeeded()
   {
      return GlobalParms.serverAuthentication;
   }
}
