package com.intellij.javaee.oss.jboss.server;

import com.intellij.packaging.artifacts.ArtifactType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NonNls;

/**
 * The file extensions JBoss deploys per kind of artifact: it tells the kind of a deployment by its name, so a WAR (archive or
 * folder) must end with ".war", an EAR with ".ear", an EJB jar with ".jar". Kinds not named here are not checked.
 */
public class JBossExtensions {
  private static final JBossExtensions INSTANCE = new JBossExtensions();

  private final Map<String, String> myExtensions = new HashMap<String, String>();

  private JBossExtensions() {
    add("war", "war");
    add("exploded-war", "war");
    add("ear", "ear");
    add("exploded-ear", "ear");
    add("ejb", "jar");
    add("exploded-ejb", "jar");
  }

  private void add(@NonNls String artifactTypeId, @NonNls String extension) {
    myExtensions.put(artifactTypeId, extension);
  }

  public static JBossExtensions getInstance() {
    return INSTANCE;
  }

  public boolean isValidExtension(ArtifactType artifactType, String extension) {
    String expected = myExtensions.get(artifactType.getId());
    return expected == null || expected.equalsIgnoreCase(extension);
  }
}
