/*
 * Checks each of the five Java EE library-based framework types. The started host must register it
 * with the expected name under the Java EE group, and its library type must recognize a jar by a
 * marker class. Each CSV row gives the framework id, the expected presentable name and the class
 * whose presence identifies the library.
 */
package com.intellij.javaee.config;

import com.intellij.framework.FrameworkTypeEx;
import com.intellij.framework.library.DownloadableLibraryType;
import com.intellij.framework.library.LibraryBasedFrameworkType;
import com.intellij.javaee.framework.JavaeeFrameworkGroup;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import stubs.HostStart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.*;

class JavaeeFrameworkTypesTest {
  /**
   * An instance field, so each parameterized invocation gets its own temporary directory, which
   * also serves as the host's start directory.
   */
  @TempDir File dir;

  @ParameterizedTest
  @CsvSource({
    "JMS, JMS, javax.jms.Message",
    "JsonProcessing, JSON Processing, javax.json.Json",
    "TransactionJavaee, Transaction, javax.transaction.Transaction",
    "ConcurrencyUtilsForJavaee, Concurrency Utilities for Java EE, javax.enterprise.concurrent.ManagedTask",
    "ConnectorArchitecture, Connector Architecture, javax.resource.ConnectionFactoryDefinition"})
  void frameworkTypeFromDescriptor(String id, String name, String markerClass) throws Exception {
    // The host is started in every invocation before the extension point is read, and the line
    // callback ignores what it receives.
    HostStart.start(dir, line -> {});
    LibraryBasedFrameworkType type = (LibraryBasedFrameworkType)FrameworkTypeEx.EP_NAME.getExtensionList().stream()
      .filter(t -> t.getId().equals(id)).findFirst().orElseThrow();

    assertEquals(name, type.getPresentableName());
    assertSame(JavaeeFrameworkGroup.INSTANCE, type.getParentGroup());
    assertEquals("Java EE", type.getParentGroup().getPresentableName());
    DownloadableLibraryType libraryType = type.getLibraryType();
    assertNotNull(libraryType, "library type registered for " + id);
    // The library category name must equal the framework's name, for example JSON Processing for
    // the JsonProcessing id.
    assertEquals(name, libraryType.getLibraryCategoryName());
    // detect gives a result only for the jar holding the marker class; org.example.Other matches
    // none of the five types.
    assertNotNull(libraryType.detect(jar("api.jar", markerClass)));
    assertNull(libraryType.detect(jar("other.jar", "org.example.Other")));
  }

  private List<VirtualFile> jar(String name, String className) throws IOException {
    File jar = new File(dir, name);
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
      // Turns the class name into an entry path, so javax.jms.Message becomes
      // javax/jms/Message.class; the entry has no bytes, and detection still succeeds on it.
      out.putNextEntry(new ZipEntry(className.replace('.', '/') + ".class"));
      out.closeEntry();
    }
    // detect receives a one-element list holding the jar as a local virtual file.
    return List.of(LocalFileSystem.getInstance().findFileByIoFile(jar));
  }
}
