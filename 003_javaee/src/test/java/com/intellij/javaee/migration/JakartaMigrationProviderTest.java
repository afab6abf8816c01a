/*
 * Starts the host and finds the JakartaMigrationProvider registered for predefined migrations. It
 * checks the provider's description and the XML map it serves. Every entry's newName must be its
 * oldName with a leading "javax." turned into "jakarta.". Entries are keyed by oldName so that
 * chosen ones can be checked for their recursive flag.
 */
package com.intellij.javaee.migration;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.refactoring.migration.PredefinedMigrationProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import stubs.HostStart;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JakartaMigrationProviderTest {
  @TempDir File dir;

  @Test
  void javaxToJakartaMap() throws Exception {
    // The host start registers the extensions the lookup below needs; its log lines are ignored.
    HostStart.start(dir, line -> {});
    PredefinedMigrationProvider provider = ExtensionPointName.<PredefinedMigrationProvider>create("com.intellij.predefinedMigrationMapProvider")
      .findExtension(JakartaMigrationProvider.class);

    assertEquals("Moves the Java EE packages from javax to jakarta (Jakarta EE 9 and later)", provider.getDescription());
    Map<String, Element> entries = new HashMap<>();
    try (InputStream in = provider.getMigrationMap().openStream()) {
      NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("entry");
      for (int i = 0; i < list.getLength(); i++) {
        Element entry = (Element)list.item(i);
        // A repeated oldName replaces the earlier entry, so the checks below see the last one.
        entries.put(entry.getAttribute("oldName"), entry);
        // For example, "javax.servlet" must map to "jakarta.servlet". An oldName without the javax
        // prefix must map to itself.
        assertEquals(entry.getAttribute("oldName").replaceFirst("^javax\\.", "jakarta."), entry.getAttribute("newName"));
      }
    }
    assertEquals("true", entries.get("javax.servlet").getAttribute("recursive"));
    assertEquals("true", entries.get("javax.persistence").getAttribute("recursive"));
    // javax.transaction.xa stays in the JDK
    assertEquals("false", entries.get("javax.transaction").getAttribute("recursive"));
  }
}
