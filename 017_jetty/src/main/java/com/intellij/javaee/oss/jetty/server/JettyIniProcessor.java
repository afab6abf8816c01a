package com.intellij.javaee.oss.jetty.server;

import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;

/**
 * Walks a Jetty ini file (start.ini or a start.d/*.ini) line by line: config file paths, "--module=" lines (also
 * commented ones, "#--module="), and "name=value" parameters go to their hooks; comments, blank lines and other
 * options go to {@link #processOtherLine}. A missing file has no lines.
 */
public class JettyIniProcessor {
  private static final Logger LOG = Logger.getInstance("#" + JettyIniProcessor.class.getName());

  @NonNls public static final String INI_FILE_NAME = "start.ini";
  private static final Pattern MODULE_LINE = Pattern.compile("(#\\s*)?--module=(.*)");

  private final File myIniFile;

  public JettyIniProcessor(String home) {
    this(new File(home, INI_FILE_NAME));
  }

  public JettyIniProcessor(File iniFile) {
    myIniFile = iniFile;
  }

  public File getIniFile() {
    return myIniFile;
  }

  public void process() {
    if (!myIniFile.isFile()) {
      return;
    }
    try {
      for (String line : Files.readAllLines(myIniFile.toPath(), Charset.defaultCharset())) {
        processLine(line);
      }
    }
    catch (IOException e) {
      LOG.debug(e);
    }
  }

  protected void processLine(String line) {
    final String text = line.trim();
    final Matcher moduleMatcher = MODULE_LINE.matcher(text);
    if (moduleMatcher.matches()) {
      // "--module=a,b" names two modules
      for (String moduleName : moduleMatcher.group(2).split(",")) {
        if (!moduleName.trim().isEmpty()) {
          processModuleLine(moduleName.trim(), moduleMatcher.group(1) != null);
        }
      }
    }
    else if (isPathOrParameterLine(text)) {
      final int eq = text.indexOf('=');
      if (eq > 0) {
        processParameter(text.substring(0, eq).trim(), text.substring(eq + 1).trim());
      }
      else {
        processPathLine(text);
      }
    }
    else {
      processOtherLine(line);
    }
  }

  /**
   * True for lines that are neither blank, nor comments, nor options ("-..."), nor module lines.
   */
  protected static boolean isPathOrParameterLine(String text) {
    return !text.isEmpty() && !text.startsWith("#") && !text.startsWith("-");
  }

  protected void processPathLine(String path) {
  }

  protected void processModuleLine(String moduleName, boolean isCommented) {
  }

  protected void processParameter(String paramName, String paramValue) {
  }

  protected void processOtherLine(String line) {
  }
}
