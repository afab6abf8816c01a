package com.intellij.javaee.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.descriptors.ConfigFileContainer;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;

/**
 * A Java EE facet of a module (EJB, web, application, ...): its descriptors and sources.
 */
public abstract class JavaeeFacet<C> extends Facet<C> {
  private final ConfigFileContainer myDescriptorsContainer = new ConfigFileContainer();

  protected JavaeeFacet(FacetTypeId<?> typeId, Module module, String name) {
    super(typeId, module, name);
  }

  /** A facet made by its type (JavaeeFacetType.createFacet). */
  protected JavaeeFacet(FacetType<?, ?> type, Module module, String name, C configuration, Facet<?> underlyingFacet) {
    super(type, module, name, configuration, underlyingFacet);
  }

  /** The facet's descriptor files (web.xml, ejb-jar.xml...). */
  public ConfigFileContainer getDescriptorsContainer() {
    return myDescriptorsContainer;
  }

  /** The root of the facet's descriptor of the given kind: of its descriptor files, else among the DOM files of its module; null when it has none. */
  public <T extends DomElement> T findRoot(Class<T> rootClass) {
    for (ConfigFile descriptor : getDescriptorsContainer().getConfiguration().getConfigFiles()) {
      VirtualFile file = descriptor.getVirtualFile();
      PsiFile psiFile = file == null ? null : PsiManager.getInstance(getModule().getProject()).findFile(file);
      T root = psiFile == null ? null : JamCommonUtil.getRootElement(psiFile, rootClass, getModule());
      if (root != null) return root;
    }
    for (DomFileElement<T> file : DomService.getInstance().getFileElements(rootClass, getModule().getProject(),
                                                                              GlobalSearchScope.moduleScope(getModule()))) {
      return file.getRootElement();
    }
    return null;
  }
}
