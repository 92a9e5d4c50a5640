package com.ibm.itccli.cimom;

import com.ibm.itccli.utils.Coder;
import com.ibm.itccli.utils.EncryptionException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
* User Reader for Password Files.
 */
public class UserReader {

  private String fileName;
  private String comment = "#";

  private void setComment(String comm) {
    this.comment = comm;
  }

  public UserReader(String fileName) {
    this.fileName = fileName;
    setComment("#");
  }

  /**
   * Returns one String[] per non-blank line. A comment line becomes a one-element array holding
   * the whole line, and a user line becomes {uid, pwd}. Any other line throws IOException.
   */
  private Vector getFileContent(String fileName, boolean decryptedPwd)
      throws IOException, EncryptionException {

    Vector v = new Vector();
    String ln;
    int i = 0;

    BufferedReader br = new BufferedReader(new FileReader(fileName));
    while ((ln = br.readLine()) != null) {
      if (ln.trim().length() <= 0) {
        continue;
      }

      // Found a comment line
      if ((comment != null) && (comment.length() > 0) && (ln.startsWith(comment))) {
        v.addElement(new String[] {ln});
        continue;
      }

      // Try to find the separator within the user/password line
      int j = ln.indexOf(":");
      // The separator ':' must exist
      if (j >= 0) {
        String uid = ln.substring(0, j).trim();
        String pwd = ln.substring(j + 1).trim();

        if (decryptedPwd) {
          pwd = Coder.decrypt(pwd);
        }

        v.addElement(new String[] {uid, pwd});
        ++i;
      } else {
        // All other types of strings are invalid
        throw new IOException("Error: " + fileName + " has invalid file structure.");
      }
    }
    br.close();
    return v;
  }

  /**
   * Get a list of user/password strings.
   * Comment lines will be ignored.
   */
  public String[] getUsers(boolean decryptedPwd) throws IOException, EncryptionException,
      FileNotFoundException {

    Vector v = getFileContent(this.fileName, decryptedPwd);
    int length = v.size();
    String user[] = new String[length];
    int j = 0;
    for (int i = 0; i < length; ++i) {
      String[] ss = (String[]) v.elementAt(i);
      if (ss.length == 2) {
        user[j++] = ss[0] + ":" + ss[1];
      }
    }

    // Comment entries leave unused slots at the end, so the result is cut down to the j user
    // entries.
    if (j != length) {
      String rez[] = new String[j];
      System.arraycopy(user, 0, rez, 0, j);
      user = rez;
    }

    return user;
  }


  // Returns an array of user:password - comment lines are not included
  public String[] getUsers() throws IOException, EncryptionException {
    return getUsers(true);
  }

  /*
   * Returns the user : password String. If not found returns null
   */
  public String getUserPwd(String user, boolean decryptedPwd) throws IOException,
      EncryptionException {
    // Reads raw values so that only the matched entry is decrypted, not every line.
    Vector v = getFileContent(this.fileName, false);
    for (int i = 0; i < v.size(); ++i) {
      String[] ss = (String[]) v.elementAt(i);
      if (ss.length == 2) {
        // This is an exact, case-sensitive match on the trimmed uid, and the first match wins.
        if (user.equals(ss[0])) {
          // Coded password
          String pwd = ss[1];
          if (decryptedPwd) {
            pwd = Coder.decrypt(pwd);
          }

          return user + ':' + pwd;
        }
      }
    }
    return null;
  }


  public String getUserPwd(String user) throws IOException, EncryptionException {
    return getUserPwd(user, true);
  }


  /*
   * Returns the password or null if user doesn't exists.
   */
  public String getPwd(String user) throws IOException, EncryptionException {
    String s = getUserPwd(user, true);
    if (s != null) {
      // Because the uid never contains ':', cutting at the first colon keeps any colons inside the
      // password.
      s = s.substring(s.indexOf(":") + 1);
    }
    return s;
  }

}
