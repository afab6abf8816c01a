/*
 * After the host starts, finds the JavaeeModuleTemplateGroup factory and checks its title and its
 * three child groups in order. Every template name the group or its children list must resolve,
 * through the first open project's FileTemplateManager, to a non-blank template whose name and
 * extension rebuild that name. A fixed set of descriptor templates must also be among all J2EE
 * templates.
 */
package com.intellij.javaee.starter;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateGroupDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateGroupDescriptorFactory;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.ProjectManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class JavaeeModuleTemplateGroupTest {
  @TempDir File dir;

  @Test
  void javaEnterpriseGroupNamesTemplatesThatExist() throws Exception {
    HostStart.start(dir, line -> {});
    FileTemplateGroupDescriptor group = ExtensionPointName.<FileTemplateGroupDescriptorFactory>create("com.intellij.fileTemplateGroup")
      .findExtension(JavaeeModuleTemplateGroup.class).getFileTemplatesDescriptor();

    assertEquals("Java Enterprise", group.getTitle());
    assertEquals(List.of("Java EE 8", "Jakarta EE 9", "Jakarta EE 10"), group.getChildren().stream().map(FileTemplateGroupDescriptor::getTitle).toList());
    // Collects the top group's names plus its direct children's; deeper levels are not visited.
    List<String> names = new ArrayList<>(group.getTemplates());
    group.getChildren().forEach(child -> names.addAll(child.getTemplates()));
    FileTemplateManager manager = FileTemplateManager.getInstance(ProjectManager.getInstance().getOpenProjects()[0]);
    for (String name : names) {
      FileTemplate template = manager.getJ2eeTemplate(name);
      // A listed name must equal the template's name, a dot and its extension.
      assertEquals(name, template.getName() + "." + template.getExtension());
      assertFalse(template.getText().isBlank(), name);
    }
    // All J2EE templates in the same name-dot-extension form, so they can be compared with the
    // listed names.
    Set<String> all = Arrays.stream(manager.getAllJ2eeTemplates()).map(t -> t.getName() + "." + t.getExtension()).collect(Collectors.toSet());
    assertTrue(all.containsAll(names));
    // the descriptors the wizard adds when their templates exist
    assertTrue(all.containsAll(List.of("web.4_0.xml", "web.5_0.xml", "web.6_0.xml", "cdi.beans_2_0.xml", "cdi.beans_3_0.xml",
                                       "cdi.beans_4_0.xml", "persistence_2_0.xml", "persistence_3_0.xml")), all.toString());
  }
}
