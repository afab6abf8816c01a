/*
 * Checks the JPA framework detector, looked up among the framework detector extensions. Given only
 * orm.xml it detects nothing. Given persistence.xml as well, it returns a facet named "JPA" whose
 * main descriptor is that persistence.xml and which has no default ORM descriptor. That facet is
 * expected to be the module's only JPA facet.
 */
package com.intellij.jpa.facet;

import com.intellij.facet.FacetManager;
import com.intellij.framework.detection.FacetBasedFrameworkDetector;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JpaFacetTypeTest {
  @TempDir File dir;

  @Test
  void persistenceXmlGivesTheModuleAJpaFacetAndOrmXmlDoesNot() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    Module module = f.module("shop", "shop/src");
    VirtualFile orm = file(f, "shop/src/META-INF/orm.xml", "<entity-mappings/>");
    VirtualFile persistence = file(f, "shop/src/META-INF/persistence.xml", "<persistence xmlns=\"http://xmlns.jcp.org/xml/ns/persistence\"/>");
    FacetBasedFrameworkDetector<?, ?> detector = ExtensionPointName.<FacetBasedFrameworkDetector<?, ?>>create("com.intellij.framework.detector")
      .findExtension(JpaFacetType.JpaFrameworkDetector.class);

    // With only a mapping file in the input, detection returns null.
    assertNull(detector.detect(module, List.of(orm)));
    JpaFacet facet = (JpaFacet)detector.detect(module, List.of(orm, persistence));

    assertSame(JpaFacetType.getInstance(), facet.getType());
    assertEquals("JPA", facet.getName());
    assertEquals(persistence.getUrl(), facet.getMainDeploymentDescriptor().getUrl());
    assertNull(facet.getDefaultORMDescriptor());
    // List.copyOf turns the returned collection into a list so it can be compared with
    // List.equals.
    assertEquals(List.of(facet), List.copyOf(FacetManager.getInstance(module).getFacetsByType(JpaFacet.ID)));
  }

  /**
   * The file is written through the fixture, then looked up in the local file system by path, so
   * the detector receives VirtualFile objects.
   */
  static VirtualFile file(PackagingFixture f, String path, String text) throws Exception {
    return LocalFileSystem.getInstance().findFileByPath(f.file(path, text).getPath());
  }
}
