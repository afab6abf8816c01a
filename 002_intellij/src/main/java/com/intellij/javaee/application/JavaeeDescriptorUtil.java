/*
 * Reports modules that an application.xml declares but the artifact's layout does not contain. The
 * layout is walked first, with complex elements expanded, and the names of the directories,
 * archives and copied files it holds are collected. Each module's declared URI is then looked up
 * in that set, and an error is registered for each URI that is absent.
 */
package com.intellij.javaee.application;

import com.intellij.javaee.model.xml.application.JavaeeApplication;
import com.intellij.javaee.model.xml.application.JavaeeModule;
import com.intellij.javaee.ui.packaging.JavaeeApplicationArtifactType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.artifacts.PackagingElementPath;
import com.intellij.packaging.impl.artifacts.PackagingElementProcessor;
import com.intellij.packaging.impl.elements.FileCopyPackagingElement;
import com.intellij.packaging.ui.ArtifactProblemsHolder;
import com.intellij.util.xml.GenericDomValue;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Checks of Java EE deployment descriptors against the artifact that packs them.
 */
public class JavaeeDescriptorUtil {
  /** Reports each module application.xml names (web, EJB, client, connector) that the EAR layout does not hold at its top. */
  public static void checkDescriptor(@NotNull JavaeeApplication root, @NotNull CompositePackagingElement<?> rootElement,
                                     @NotNull ArtifactProblemsHolder manager, @NotNull JavaeeApplicationArtifactType artifactType) {
    // Names of the composite elements (directories or archives) and copied files met in the walk;
    // a copy whose file cannot be found adds nothing.
    final Set<String> names = new HashSet<String>();
    // Walks the root's children from an empty path, resolving substitutions so that complex
    // elements are visited through what they expand to.
    ArtifactUtil.processElementsWithSubstitutions(rootElement.getChildren(), manager.getContext(), artifactType, PackagingElementPath.EMPTY,
                                                  new PackagingElementProcessor<PackagingElement<?>>() {
                                                    @Override
                                                    public boolean process(@NotNull PackagingElement<?> element, @NotNull PackagingElementPath path) {
                                                      if (element instanceof CompositePackagingElement) {
                                                        names.add(((CompositePackagingElement<?>)element).getName());
                                                      }
                                                      else if (element instanceof FileCopyPackagingElement) {
                                                        VirtualFile file = ((FileCopyPackagingElement)element).findFile();
                                                        if (file != null) names.add(file.getName());
                                                      }
                                                      // Returning true keeps the walk going, so no element
                                                      // stops the collection early.
                                                      return true;
                                                    }

                                                    @Override
                                                    public boolean shouldProcessSubstitution(ComplexPackagingElement<?> element) {
                                                      // Every complex element is expanded rather than
                                                      // skipped, so its contents also count as present.
                                                      return true;
                                                    }
                                                  });
    for (JavaeeModule module : root.getModules()) {
      // The URI comes from the first kind with a non-empty value: web URI, then EJB, then Java
      // client, then connector. A module with none of these is not checked.
      String uri = module.getWeb() != null ? getValue(module.getWeb().getWebUri()) : null;
      if (uri == null) uri = getValue(module.getEjb());
      if (uri == null) uri = getValue(module.getJava());
      if (uri == null) uri = getValue(module.getConnector());
      // Layout names carry no leading slash, so one leading '/' is dropped before the lookup:
      // '/shop.war' is looked up as 'shop.war'.
      if (uri != null && !names.contains(StringUtil.startsWithChar(uri, '/') ? uri.substring(1) : uri)) {
        manager.registerError("Module '" + uri + "' declared in 'META-INF/application.xml' is not included in the artifact", "application.xml-missing-module");
      }
    }
  }

  /**
   * Treats a missing DOM value and an empty string alike as null, so the caller falls through to
   * the next module kind.
   */
  private static String getValue(GenericDomValue<String> value) {
    return value == null || StringUtil.isEmpty(value.getValue()) ? null : value.getValue();
  }
}
