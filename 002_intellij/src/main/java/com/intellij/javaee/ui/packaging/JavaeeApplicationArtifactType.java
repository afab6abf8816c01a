/*
 * Shared base for Java EE application artifact types, fixing the application facet type, the icon
 * and the default placement of output. It offers no exploded-artifact templates. Root validation
 * first checks the META-INF/application.xml descriptor found in the layout. It then runs the EAR
 * dependency checker over the same root, with both reporting into one problems holder.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.javaee.application.JavaeeDescriptorUtil;
import com.intellij.javaee.application.facet.JavaeeApplicationFacet;
import com.intellij.javaee.model.xml.application.JavaeeApplication;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactTemplate;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElementOutputKind;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.ui.ArtifactProblemsHolder;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import icons.J2eeOpenapiIcons;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class JavaeeApplicationArtifactType extends JavaeeArtifactTypeBase {
  public JavaeeApplicationArtifactType(@NonNls String id, String title, boolean isArchive) {
    // Every subclass is tied to the Java EE application facet type through this id.
    super(id, title, isArchive, JavaeeApplicationFacet.ID);
  }

  @Override
  @NotNull
  public Icon getIcon() {
    return J2eeOpenapiIcons.Javaee_artifact;
  }

  @Override
  public String getDefaultPathFor(@NotNull PackagingElementOutputKind kind) {
    // Outputs containing JAR files go under "/lib"; all other outputs go to the artifact root.
    if (kind.containsJarFiles()) {
      return "/lib";
    }
    return "/";
  }

  @Override
  protected List<? extends ArtifactTemplate> getExplodedArtifactTemplates(PackagingElementResolvingContext context) {
    // An empty list means no templates for creating exploded artifacts are offered from this type.
    return Collections.emptyList();
  }

  public void checkRootElement(@NotNull final CompositePackagingElement<?> rootElement, @NotNull final Artifact artifact, @NotNull ArtifactProblemsHolder manager) {
    // Descriptor problems are reported before dependency problems, both into the same holder.
    checkDescriptor(rootElement, manager);
    final EarArtifactDependenciesChecker checker = new EarArtifactDependenciesChecker(this, manager);
    checker.processEar(rootElement);
  }

  private void checkDescriptor(CompositePackagingElement<?> rootElement, ArtifactProblemsHolder manager) {
    // Searches the root layout for the descriptor at the standard EAR location; a missing
    // descriptor is not treated as an error here.
    final VirtualFile file = findDescriptor(rootElement, manager, "META-INF/application.xml");
    if (file != null) {
      if (file.isDirectory()) {
        // The second argument is the problem id this error is registered under.
        manager.registerError("'META-INF/application.xml' descriptor refers to directory rather than file", "application.xml-is-directory");
      }
      else {
        PsiFile psiFile = PsiManager.getInstance(manager.getContext().getProject()).findFile(file);
        final Module module = psiFile != null ? ModuleUtil.findModuleForPsiElement(psiFile) : null;
        // A descriptor file with no PSI file or no owning module is skipped without reporting
        // anything.
        if (module == null) return;

        final JavaeeApplication root = JamCommonUtil.getRootElement(psiFile, JavaeeApplication.class, module);
        // A file that does not parse to an application root is skipped; otherwise its content is
        // checked against this layout.
        if (root != null) {
          JavaeeDescriptorUtil.checkDescriptor(root, rootElement, manager, this);
        }
      }
    }
  }
}
