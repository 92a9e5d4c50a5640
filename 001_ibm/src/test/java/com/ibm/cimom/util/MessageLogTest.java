/*
 * Builds a FileHandler writing through LogFormatter to a temp file and a LevelLogger reading the
 * CIMOM message bundle, logs four messages, and expects three lines. Each line must end in the
 * level and the resolved text.
 */
package com.ibm.cimom.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.log.FileHandler;
import com.ibm.log.Level;
import com.ibm.log.LevelLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * Message keys written the way LogHelper writes them: through a logger whose message file is the
 * CIMOM's bundle, to a file laid out by LogFormatter.
 */
public class MessageLogTest {

  @Test
  public void knownKeyTakesItsTextAndInsertsUnknownKeyPrintsItself() throws Exception {
    File file = File.createTempFile("cimom", ".log");
    file.deleteOnExit();
    FileHandler handler = new FileHandler("message.file");
    handler.setFileName(file.getPath());
    handler.setEncoding("UTF8");
    // Not appending, so the file holds only this test's lines.
    handler.setAppending(false);
    handler.setFormatter(new LogFormatter());
    LevelLogger logger = new LevelLogger();
    logger.setMessageFile(GlobalParms.logMessages);
    logger.addLogEventListener(handler);

    logger.message(Level.INFO, "HTTP_STARTUP", "5988");
    logger.message(Level.WARN, "NOTAUTHORIZEDPROP", new Object[] {"bob", "Name", "CIM_Disk"});
    // NO_SUCH_KEY has no text in the bundle, so its line ends in the key itself and the insert
    // 5988 does not show.
    logger.message(Level.ERROR, "NO_SUCH_KEY", "5988");
    // DEBUG_MID lies below the logger's level and writes nothing, which is why three lines and not
    // four are expected.
    logger.message(Level.DEBUG_MID, "HTTP_STARTUP", "below the logger's level");

    List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    assertEquals(3, lines.size());
    // Only the tail is checked, since LogFormatter puts a prefix before the level.
    assertTrue(lines.get(0), lines.get(0).endsWith(" INFO HTTP server listening on port 5988"));
    assertTrue(lines.get(1), lines.get(1).endsWith(" WARN User bob is not authorized to access property Name of CIM_Disk"));
    assertTrue(lines.get(2), lines.get(2).endsWith(" ERROR NO_SUCH_KEY"));
  }
}
