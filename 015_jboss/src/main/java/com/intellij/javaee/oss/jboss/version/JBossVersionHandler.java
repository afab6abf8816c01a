package com.intellij.javaee.oss.jboss.version;

import com.intellij.javaee.oss.server.JavaeeServerVersionDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Knows one generation of JBoss server homes: checks a home and reads its version.
 */
public interface JBossVersionHandler {
  String getId();

  /**
   * @throws IOException when the home is not one of this generation
   */
  void validate() throws IOException;

  JavaeeServerVersionDescriptor detect() throws IOException;

  /**
   * The XML schemas the server ships; null when none are known.
   */
  List<File> getSchemas();

  /**
   * The jars of the Java EE API the home holds.
   */
  List<File> getLibraries();
}
