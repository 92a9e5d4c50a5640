/*
 * Holds static pre-checks that the command classes call before doing any work; each returns
 * quietly on success and throws a plain Exception with a readable message otherwise.
 */
package com.ibm.cimom;

import java.io.File;

import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMClient;

public class Util {

  /**
   * check whether the cimom is available
   * @throws Exception
   */
  public static void checkCIMOM(String usr, String pwd, String namespace, String url) throws Exception {
    // Builds a client and lists class names as a connection probe; any exception from these steps
    // is replaced by one message that names the user, namespace and url but masks the password as
    // ****.
    try {
      CIMNameSpace ns = new CIMNameSpace(url, namespace);
      CIMClient cimClient = new CIMClient(ns, usr, pwd);
      cimClient.enumClassNames(new CIMObjectPath((String) null, ns.getNameSpace()), false);
    } catch (Exception e) {
      throw new Exception("The CIMOM connection is not established by:" + usr + "," + "****" + "," + namespace + "," + url);
    }
  }

  /**
   * check whether the qualifier file is available
   * @throws Exception
   */
  public static void checkQualifierFile(String qualifierDir, String qualifierMOFFile) throws Exception {
    // Both parts must be given; the path is joined with a forward slash, so /pegasus and
    // qualifiers.mof give /pegasus/qualifiers.mof.
    if ((qualifierDir != null) && (qualifierMOFFile != null)) {
      File file = new File(qualifierDir + "/" + qualifierMOFFile);
      if (!file.exists()) {
        throw new Exception("The qualifier file doesn't exist in:" + qualifierDir);
      }
    } else {
      throw new Exception("The qualifier file needs to be set!");
    }
  }

  /**
   * check whether the app is available
   * @throws Exception
   */
  public static void checkAppExistence(String appUrl) throws Exception {
    if (appUrl != null) {
      File file = new File(appUrl);
      // A directory is refused as well as a missing path, so the location must name a file.
      if ((!file.exists()) || (file.isDirectory())) {
        throw new Exception("The url is not correctly set by:" + appUrl);
      }
    } else {
      throw new Exception("The url needs to be set!");
    }
  }
}
