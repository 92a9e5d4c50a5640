/*
 * Drives console lines through Console.run, which returns everything a line printed, and checks
 * both that text and the side effects. The commands covered are help, refusal of unknown input,
 * usage for -h and bad options, wait timing, batch order, exec in synchronous and asynchronous
 * modes, build with a compiler script and its buildMOF.log, and exit in a separate JVM. Scripts
 * are written into a per-test TemporaryFolder and run under /bin/sh. Hangs are caught by bounding
 * elapsed time and by polling for a marker file that an asynchronous script writes as its last
 * step.
 */
package com.ibm.cimom.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The console commands that need no CIMOM: help, build, batch, exec, wait and exit. */
public class CommandTest {

  /**
   * A fresh folder is created before each test and deleted after it, so scripts, markers and
   * repositories never carry over between tests.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Overwrites the file with text in the platform default encoding and returns the same file, so
   * calls can be chained.
   */
  private File write(File file, String text) throws Exception {
    FileWriter w = new FileWriter(file);
    w.write(text);
    w.close();
    return file;
  }

  private File script(String name, String body) throws Exception {
    File f = write(tmp.newFile(name), "#!/bin/sh\n" + body);
    // The #!/bin/sh line together with the execute bit lets exec and build run the file by its
    // path alone.
    f.setExecutable(true);
    return f;
  }

  @Test
  public void helpListsTheCommands() {
    String out = Console.run("help");
    assertTrue(out, out.contains("The commands supported are:"));
    assertTrue(out, out.contains("1.build") && out.contains("5.test"));
  }

  @Test
  public void unknownCommandIsRefused() {
    // Leading, trailing and doubled spaces around an unknown word still give the refusal; trim
    // drops the line end.
    assertEquals("Not a valid command!", Console.run("  launch  now ").trim());
  }

  @Test
  public void eachCommandGivesItsHelpForHAndForABadOption() {
    String[] names = {"build", "copy", "mine", "test", "batch", "exec", "wait", "exit"};
    for (int i = 0; i < names.length; i++) {
      String help = Console.run(names[i] + " -h");
      // The usage line has two spaces between the command name and -h.
      assertTrue(help, help.startsWith("Usage: " + names[i] + "  -h"));
      String bad = Console.run(names[i] + " -z");
      assertTrue(bad, bad.startsWith(names[i] + ": Incorrect usage for option -z."));
      assertTrue(bad, bad.contains("Usage: " + names[i] + "  -h"));
    }
    String pair = Console.run("build -m x -q y");
    // An option another command knows but build does not gets a different message than a malformed
    // one, and building never starts.
    assertTrue(pair, pair.startsWith("build: Incorrect for option -q.") && !pair.contains("Building"));
    String value = Console.run("wait -t 5s");
    // A non-numeric value is refused before any waiting begins.
    assertTrue(value, value.startsWith("wait: Incorrect value '5s' for option -t.") && !value.contains("Waiting"));
  }

  @Test
  public void waitSleeps() {
    long start = System.currentTimeMillis();
    String out = Console.run("wait -t 200");
    assertTrue(System.currentTimeMillis() - start >= 200);
    // Removing \r makes the exact comparison hold where println ends lines with \r\n.
    assertEquals("Waiting...\nWaiting is end!\n", out.replace("\r", ""));
    assertTrue(Console.run("wait -t 0").contains("Time to wait should be bigger than Zero!"));
  }

  @Test
  public void batchRunsEachLine() throws Exception {
    // The invalid middle line must not stop the batch; help still runs after it.
    File batch = write(tmp.newFile("commands.txt"), "wait -t 10\nnonsense\nhelp\n");
    String out = Console.run("batch -l " + batch.getPath());
    int waited = out.indexOf("Waiting is end!");
    int refused = out.indexOf("Not a valid command!");
    int help = out.indexOf("The commands supported are:");
    assertTrue(out, out.startsWith("Executing batch file: " + batch.getPath()));
    // Comparing indexOf results checks that the lines ran in file order, each after the header.
    assertTrue(out, 0 < waited && waited < refused && refused < help);
    assertTrue(out, out.trim().endsWith("Batch file is completed!"));
    assertTrue(Console.run("batch -l " + new File(tmp.getRoot(), "none.txt")).contains("The url is not correctly set by:"));
  }

  @Test
  public void execRunsAProgramSynchronouslyOrNot() throws Exception {
    File sync = script("sync.sh", "echo first line\necho second line\n");
    assertEquals("Executing: " + sync.getPath() + "\nfirst line\nsecond line\n",
        Console.run("exec -A F -l " + sync.getPath()).replace("\r", ""));

    File marker = new File(tmp.getRoot(), "marker");
    File async = script("async.sh", "sleep 1\necho never shown\necho done > " + marker.getPath() + "\n");
    long start = System.currentTimeMillis();
    // With -A T only the header is printed; the exact match also proves "never shown" did not
    // reach the console.
    assertEquals("Executing: " + async.getPath() + "\n", Console.run("exec -A T -l " + async.getPath()).replace("\r", ""));
    // The script sleeps 1 s, so returning sooner shows exec did not wait for it.
    assertTrue(System.currentTimeMillis() - start < 1000);
    // Polls at most 100 times 100 ms, giving the script up to 10 s to write the marker.
    for (int i = 0; i < 100 && !marker.exists(); i++) {
      Thread.sleep(100);
    }
    assertTrue("the asynchronous program did not run", marker.exists());
  }

  /** A script printing 2000 numbered lines of 96 bytes (192 KB) to its standard output. */
  private File much() throws Exception {
    return script("much.sh", "i=1000\nwhile [ $i -lt 3000 ]; do echo \"line $i: ninety-six bytes, again and again and again and again and again and again and again\"; i=$((i+1)); done\n");
  }

  /** Much error output (192 KB, stopped after 10 s if blocked) is echoed; an asynchronous program is not blocked by its output. */
  @Test
  public void execDoesNotHangOnMuchOutput() throws Exception {
    File much = much();
    // timeout 10 kills the writer if its error output is never drained, so a hang becomes a time
    // failure rather than a stuck test.
    File sync = script("loud.sh", "timeout 10 " + much + " >&2\necho last line\n");
    long start = System.currentTimeMillis();
    String out = Console.run("exec -A F -l " + sync.getPath()).replace("\r", "");
    assertTrue(System.currentTimeMillis() - start < 10000);
    // More than 190000 characters means nearly all of the error output arrived, and it must come
    // before the last standard output line.
    assertTrue(out.length() > 190000 && out.endsWith("line 2999: ninety-six bytes, again and again and again and again and again and again and again\nlast line\n"));

    File marker = new File(tmp.getRoot(), "loud-marker");
    // Floods standard output and then standard error; the marker is written only if neither stream
    // blocks the script.
    File async = script("loud-async.sh", much + "\n" + much + " >&2\necho done > " + marker.getPath() + "\n");
    Console.run("exec -A T -l " + async.getPath());
    for (int i = 0; i < 100 && !marker.exists(); i++) {
      Thread.sleep(100);
    }
    assertTrue("the asynchronous program was blocked", marker.exists());
  }

  /** The compiler's error output (192 KB, stopped after 10 s if blocked) is echoed and kept in buildMOF.log. */
  @Test
  public void buildDoesNotHangOnMuchErrorOutput() throws Exception {
    File dir = tmp.newFolder("loud");
    // $4 is the header path: the arguments are -aEV, -n<namespace>, -R<repository> and then the
    // file, as the command line checked below shows.
    File compiler = script("loudmofl.sh", "echo compiling $4\ntimeout 5 " + much() + " >&2\necho done\n");
    long start = System.currentTimeMillis();
    String out = Console.run("build -m " + compiler + " -r " + tmp.getRoot() + " -n root/sim -d " + dir).replace("\r", "");
    assertTrue(System.currentTimeMillis() - start < 10000);
    String log = new String(Files.readAllBytes(new File(dir, "buildMOF.log").toPath()));
    // The log begins with the script's standard output line followed by its first error line, so
    // both streams are kept in order.
    assertTrue(log.startsWith("compiling " + dir + "/cimEngineHeader.mof\nline 1000: ") && log.length() > 190000);
    assertTrue(log.endsWith("line 2999: ninety-six bytes, again and again and again and again and again and again and again\ndone\n"));
    assertTrue(out.contains(log));
  }

  @Test
  public void buildRunsTheCompilerStandInAndLogsItsOutput() throws Exception {
    // getCanonicalFile resolves the ".." so the printed command line matches the expected prefix
    // exactly.
    File cimmofl = new File(Console.moduleDir(), "../stubs/bin/cimmofl").getCanonicalFile();
    File dir = tmp.newFolder("mof");
    File repo = new File(tmp.getRoot(), "repository");
    write(new File(dir, "cimEngineHeader.mof"), "#pragma locale (\"en_US\")\n#pragma include (\"qualifiers.mof\")\n#pragma include (\"Sim_Disk.mof\")\n");
    write(new File(dir, "qualifiers.mof"), "Qualifier Key : boolean = false, Scope(property, reference), Flavor(DisableOverride, ToSubclass);\n");
    write(new File(dir, "Sim_Disk.mof"), "class Sim_Disk\n{\n    [Key]\n    string Name;\n};\n");

    String out = Console.run("build -m " + cimmofl + " -r " + repo + " -n root/sim -d " + dir).replace("\r", "");
    assertTrue(out, out.startsWith("Building is starting...\n" + cimmofl + " -aEV -nroot/sim -R" + repo + " " + dir + "/cimEngineHeader.mof\n"));
    assertTrue(out, out.contains("3 file(s) compiled into namespace root/sim"));
    assertTrue(out, out.endsWith("Building is finished, MOF files have been built into:<root/sim>!\n"));
    String log = new String(Files.readAllBytes(new File(dir, "buildMOF.log").toPath()));
    assertTrue(log, log.startsWith("Compiled " + dir + "/cimEngineHeader.mof") && out.contains(log));
    assertEquals(new String(Files.readAllBytes(new File(dir, "Sim_Disk.mof").toPath())),
        new String(Files.readAllBytes(new File(repo, "root/sim/Sim_Disk.mof").toPath())));

    // Deleting an included file makes the compiler exit with code 1.
    new File(dir, "Sim_Disk.mof").delete();
    File repo2 = new File(tmp.getRoot(), "repository2");
    out = Console.run("build -m " + cimmofl + " -r " + repo2 + " -n root/sim -d " + dir);
    assertTrue(out, out.contains("cimmofl: error: " + dir + "/Sim_Disk.mof: no such file"));
    // The failure surfaces as an exception printed on standard error, which Console.run captures,
    // and no finish message follows.
    assertTrue(out, out.contains("java.lang.Exception: The MOF compiler failed with exit code 1") && !out.contains("Building is finished"));
    // A failed build must not create the repository folder.
    assertFalse(repo2.exists());
    assertTrue(Console.run("build -m " + new File(tmp.getRoot(), "nocompiler") + " -d " + dir).contains("The url is not correctly set by:"));
  }

  /** exit ends the console: run from its start command with the lines piped in. */
  @Test
  public void exitEndsTheConsole() throws Exception {
    String java = new File(System.getProperty("java.home"), "bin/java").getPath();
    // Starts the console's main class in its own JVM with the test classpath, so calling exit
    // cannot end the test run.
    ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "com.ibm.cimom.SimuEngine");
    pb.directory(tmp.getRoot());
    pb.redirectErrorStream(true);
    Process p = pb.start();
    OutputStream in = p.getOutputStream();
    // "exit -h" only prints usage, "exit" must end the console, and the trailing "help" must never
    // run.
    in.write("exit -h\nexit\nhelp\n".getBytes());
    in.flush();
    assertTrue("the console did not end", p.waitFor(30, TimeUnit.SECONDS));
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    InputStream out = p.getInputStream();
    for (int c = out.read(); c != -1; c = out.read()) {
      buf.write(c);
    }
    // exit ends the process with status 0.
    assertEquals(0, p.exitValue());
    String text = buf.toString().replace("\r", "");
    assertTrue(text, text.startsWith("Welcome, you can use 'help' to list all commands!\nUsage: exit  -h"));
    assertFalse(text, text.contains("The commands supported are"));
  }
}
