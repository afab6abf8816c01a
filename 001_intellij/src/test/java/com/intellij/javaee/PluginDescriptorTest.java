/*
 * Checks that starting the host creates one class for each registration in the plugin descriptor.
 * The test counts component and action elements, adds every element directly under any extensions
 * element, and compares the total with the names the start callback reported.
 */
package com.intellij.javaee;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import stubs.HostStart;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PluginDescriptorTest {
  @TempDir File projectDir;

  @Test
  void startCreatesEveryRegisteredClass() throws Exception {
    List<String> created = new ArrayList<>();
    HostStart.start(projectDir, created::add);

    Element root;
    try (InputStream in = getClass().getClassLoader().getResourceAsStream(HostStart.DESCRIPTOR)) {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }
    // getElementsByTagName matches at any depth, so component and action tags count wherever they
    // sit in the descriptor.
    int registered = root.getElementsByTagName("component").getLength() + root.getElementsByTagName("action").getLength();
    NodeList extensions = root.getElementsByTagName("extensions");
    for (int i = 0; i < extensions.getLength(); i++) {
      for (Node node = extensions.item(i).getFirstChild(); node != null; node = node.getNextSibling()) {
        // Only element children count, so text and comments between extension entries are skipped.
        if (node instanceof Element) registered++;
      }
    }
    // The created names, one per line, form the failure message, so a mismatch shows what was
    // actually built.
    assertEquals(registered, created.size(), String.join("\n", created));
  }
}
