// Stand-in for the IDE host: makes the registries and sets of a facet's descriptor files, and descriptor files from
// their version's J2EE file template.
package com.intellij.util.descriptors;

import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;

public class ConfigFileFactory {
  private static final ConfigFileFactory ourInstance = new ConfigFileFactory();

  public static ConfigFileFactory getInstance() {
    return ourInstance;
  }

  public ConfigFileMetaDataRegistry createMetaDataRegistry() {
    return new ConfigFileMetaDataRegistry();
  }

  public ConfigFileInfoSet createConfigFileInfoSet(ConfigFileMetaDataRegistry registry) {
    return new ConfigFileInfoSet(registry);
  }

  /** Writes the version's template to the file at the URL, unless it exists; returns the file. */
  public VirtualFile createFile(Project project, String url, ConfigFileVersion version, boolean forceNew) {
    File file = new File(URI.create(url.replace("file://", "file:")));
    if (forceNew || !file.exists()) {
      try {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), FileTemplateManager.getInstance(project).getJ2eeTemplate(version.getTemplateName()).getText());
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return VirtualFileManager.getInstance().findFileByUrl(url);
  }
}
