/*
 * Authenticates a user against the cimom.passwd file and grants the admin role on success.
 * getAuthRole delegates to isAuthenticated. That method reads the stored password through
 * UserReader, MD5-encodes it when the client sent a digest, and compares it exactly with what the
 * client sent. Every failure path is logged and produces no role.
 */
package com.ibm.cimom;

import com.ibm.http.HTTPUtilities;
import com.ibm.http.TransactionThread;
import com.ibm.itccli.cimom.UserReader;
import com.ibm.itccli.utils.EncryptionException;

import java.io.File;
import java.io.IOException;

/*
 * A default authentication module that uses a flat file containing userids and passwords
 * as its 'database' store for user information, and returns ADMIN_ROLE if the user
 * successfully authenticates.
 */
public class DefaultAuthModule
implements AuthModule {

	/**
	 * This is a relative path, so it is resolved against the process's working directory.
	 */
	private static final String passwdFile  = "cimom.passwd";

	public void init()
	{
	}

	/**
	 * Returns null, not a lesser role, when authentication fails, so callers must treat null as
	 * denied.
	 */
	public UserRole getAuthRole(String requestAddr, String userid,
						   String password, int passwordFormat)
	{
		if (isAuthenticated(requestAddr, userid, password, passwordFormat))
			return new UserRole(RoleLevel.ADMIN_ROLE);
		else
			return null;
	}

	/**
	 * A missing file is reported and rejected before any read is attempted.
	 */
	private boolean isAuthenticated(String remoteClient, String user, String pass, int pwEncoding)
	{
		if (!(new File(passwdFile)).exists())
		{
			TransactionThread.debugger.Debug("HTTPAuthenticate: The cimom.passwd file does NOT exist");
			TransactionThread.log.error("NOPASSWD");
			return(false);
		}

		try
		{
			UserReader userReader = new UserReader(passwdFile);
			String userPasswd = userReader.getPwd(user);
			// encoding 1: the client sent an MD5 digest of the password
			if (userPasswd != null && pwEncoding == 1)
				userPasswd = (new HTTPUtilities()).encodeMD5(userPasswd);
			// An unknown user has no stored password and fails here. A null pass raises an
			// exception that the generic handler below turns into false.
			if ((userPasswd != null)  && pass.equals(userPasswd))
			{
				TransactionThread.debugger.Debug("HTTPAuthenticate: User "+
									   user +" Authenticated");
				TransactionThread.log.message("AUTHENTICATED", new Object[]{user, remoteClient});
				return(true);
			}

			TransactionThread.debugger.Debug("HTTPAuthenticate: User "+user+" Could not be  Authenticated");
			TransactionThread.log.error("NOTAUTHENTICATED", new Object[]{user, remoteClient});
			return (false);
		}
		catch(IOException  ie)
		{
			TransactionThread.debugger.Debug("HTTPAuthenticate: IOException "+ie.toString());
			TransactionThread.log.fatal("IO_ERR", ie.toString());
		}
		catch(EncryptionException ee)
		{
			TransactionThread.debugger.Debug("HTTPAuthenticate: EncryptionException "+ee.toString());
			TransactionThread.log.fatal("ENCRYPT_ERR", ee.toString());
		}
		catch(Exception e)
		{
			TransactionThread.debugger.Debug("HTTPAuthenticate: Exception "+e.toString());
			TransactionThread.log.fatal("GEN_ERR", e.toString());
		}

		// This is reached only after one of the exceptions above has been logged as fatal.
		return (false);
	}
}
