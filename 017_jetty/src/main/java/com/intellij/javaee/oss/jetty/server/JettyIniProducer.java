package com.intellij.javaee.oss.jetty.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Produces the new lines of start.ini for a set of active config files. Comments, blank lines, options and parameters
 * are kept as they are; what becomes of path and module lines is up to the version's subclass, which adds lines with
 * {@link #addIniLine}.
 */
public abstract class JettyIniProducer extends JettyIniProcessor {
  private final Set<String> myConfigFiles;
  private final List<String> myIniLines = new ArrayList<String>();

  public JettyIniProducer(String home, Set<String> configFiles) {
    super(home);
    myConfigFiles = configFiles;
  }

  public Set<String> getConfigFiles() {
    return myConfigFiles;
  }

  protected void addIniLine(String line) {
    myIniLines.add(line);
  }

  protected void processParameter(String paramName, String paramValue) {
    addIniLine(paramName + "=" + paramValue);
  }

  protected void processOtherLine(String line) {
    addIniLine(line);
  }

  public Collection<String> getProducedIniLines() {
    myIniLines.clear();
    process();
    return new ArrayList<String>(myIniLines);
  }
}
