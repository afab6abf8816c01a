// Stand-in for the IDE host: detects a framework in a module from its files and sets up the framework's facet.
package com.intellij.framework.detection;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.ElementPattern;
import com.intellij.util.indexing.FileContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class FacetBasedFrameworkDetector<F extends Facet, C extends FacetConfiguration> {
  protected FacetBasedFrameworkDetector(String detectorId) {
  }

  public abstract FacetType<F, C> getFacetType();

  public abstract FileType getFileType();

  public abstract ElementPattern<FileContent> createSuitableFilePattern();

  protected C createConfiguration(Collection<VirtualFile> files) {
    return getFacetType().createDefaultConfiguration();
  }

  /** What the host does on detection: the files of the detector's type that the pattern accepts give the module a facet; null when none does. */
  public F detect(Module module, Collection<VirtualFile> files) {
    ElementPattern<FileContent> pattern = createSuitableFilePattern();
    List<VirtualFile> suitable = new ArrayList<>();
    for (VirtualFile file : files) {
      if (file.getFileType() == getFileType() && pattern.accepts(new FileContent(file))) suitable.add(file);
    }
    if (suitable.isEmpty()) return null;
    F facet = getFacetType().createFacet(module, getFacetType().getPresentableName(), createConfiguration(suitable), null);
    FacetManager.getInstance(module).addFacet(facet);
    return facet;
  }
}
