/*
 * Runs MigrateAccounts in a child JVM against a cimom.passwd in a temp folder and checks its exit
 * code, the MOF it writes and its backup log. Three runs share the folder. Two users give exit 0,
 * two CIM_Account instances and both user lines in the log. A file with only a comment gives exit
 * 1 and an empty MOF, and no file gives exit 4.
 */
package com.ibm.cimom.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itccli.utils.Coder;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** MigrateAccounts ends with System.exit, so it runs in a child JVM. */
public class MigrateAccountsTest {

  private static int migrate(File dir) throws Exception {
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), MigrateAccounts.class.getName(),
        new File(dir, "accounts.mof").getPath(), new File(dir, "backup.log").getPath())
        .redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
    // Output goes to out.txt in dir, and waitFor gives the child's exit code for the test to
    // compare.
    return p.waitFor();
  }

  private static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), "UTF-8");
  }

  @Test
  public void oneInstanceAndOneLogLinePerUser() throws Exception {
    File dir = Files.createTempDirectory("migrate").toFile();
    // Each line is name:Coder-encrypted password, and the backup log must hold these lines
    // unchanged without the comment line.
    String alice = "alice:" + Coder.encrypt("wonder");
    String bob = "bob:" + Coder.encrypt("builder");
    File passwd = new File(dir, "cimom.passwd");
    Files.write(passwd.toPath(), ("# users\n" + alice + "\n" + bob + "\n").getBytes("UTF-8"));
    assertEquals(0, migrate(dir));
    String mof = read(new File(dir, "accounts.mof"));
    // Splitting on the header gives one more piece than it has occurrences, hence the minus one;
    // two users give 3 pieces.
    assertEquals(mof, 2, mof.split("instance of CIM_Account").length - 1);
    assertTrue(mof, mof.contains("UserID = \"bob\";"));
    assertEquals(alice + "\n" + bob + "\n", read(new File(dir, "backup.log")));

    Files.write(passwd.toPath(), "# nobody yet\n".getBytes("UTF-8"));
    assertEquals(1, migrate(dir));
    assertEquals("", read(new File(dir, "accounts.mof")));

    passwd.delete();
    assertEquals(4, migrate(dir));
  }
}
