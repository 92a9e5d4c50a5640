package com.ibm.cimom;

/**
 * Authentication module loaded by the HTTP server (the "authmodule" setting): it checks the
 * credentials of each request and gives the role of the user, or null when they are refused.
 * pwEncoding is 0 for a clear password (Basic) and 1 for its MD5 digest ("Digest").
 */
public interface AuthModule
{
   public void init();

   public UserRole getAuthRole(String requestAddr, String userid, String password, int pwEncoding);
}
