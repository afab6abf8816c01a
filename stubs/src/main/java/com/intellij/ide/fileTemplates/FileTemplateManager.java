// Stand-in for the IDE host: the file templates; the J2EE ones are the plug-in's fileTemplates/j2ee/NAME.EXT.ft resources.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileTemplateManager {
  private static final String J2EE = "fileTemplates/j2ee/";
  private static final FileTemplateManager INSTANCE = new FileTemplateManager();

  /**
   * The project argument is ignored and one shared manager is returned, unlike the platform, which
   * keeps a manager per project.
   */
  public static FileTemplateManager getInstance(Project project) {
    return INSTANCE;
  }

  public FileTemplate getJ2eeTemplate(String templateName) {
    int dot = templateName.lastIndexOf('.');
    try (InputStream in = getClass().getClassLoader().getResourceAsStream(J2EE + templateName + ".ft")) {
      if (in == null) throw new IllegalStateException("no J2EE template " + templateName);
      return new FileTemplate(templateName.substring(0, dot), templateName.substring(dot + 1), new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public FileTemplate[] getAllJ2eeTemplates() {
    List<FileTemplate> result = new ArrayList<>();
    try {
      for (URL folder : Collections.list(getClass().getClassLoader().getResources(J2EE))) {
        String[] names = new File(folder.toURI()).list();
        for (String name : names == null ? new String[0] : names) result.add(getJ2eeTemplate(name.substring(0, name.length() - 3)));
      }
    }
    catch (IOException | URISyntaxException e) {
      throw new IllegalStateException(e);
    }
    return result.toArray(new FileTemplate[0]);
  }
}
