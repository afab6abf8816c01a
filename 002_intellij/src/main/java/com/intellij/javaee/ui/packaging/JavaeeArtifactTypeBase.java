package com.intellij.javaee.ui.packaging;

import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.ArtifactTemplate;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.ui.ArtifactProblemsHolder;

import icons.J2eeOpenapiIcons;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the Java EE artifact types: laid out as a folder (exploded) or as an archive, for one kind of Java EE facet.
 */
public abstract class JavaeeArtifactTypeBase extends ArtifactType {
  private final boolean myArchive;

  protected JavaeeArtifactTypeBase(@NonNls String id, String title, boolean isArchive, FacetTypeId<?> facetTypeId) {
    super(id, title);
    myArchive = isArchive;
  }

  public boolean isArchive() {
    return myArchive;
  }

  @Override
  @NotNull
  public Icon getIcon() {
    return J2eeOpenapiIcons.Javaee_artifact;
  }

  @Override
  public List<? extends ArtifactTemplate> getNewArtifactTemplates(PackagingElementResolvingContext context) {
    // Archives are made from an exploded artifact, so only exploded types offer templates of their own.
    return myArchive ? Collections.<ArtifactTemplate>emptyList() : getExplodedArtifactTemplates(context);
  }

  protected List<? extends ArtifactTemplate> getExplodedArtifactTemplates(PackagingElementResolvingContext context) {
    return Collections.emptyList();
  }

  /** The file that ends up at the descriptor path (e.g. "WEB-INF/web.xml") in the layout, or null. */
  @Nullable
  protected VirtualFile findDescriptor(@NotNull CompositePackagingElement<?> rootElement, @NotNull ArtifactProblemsHolder manager, @NonNls String path) {
    List<VirtualFile> files = ArtifactUtil.findSourceFilesByOutputPath(rootElement, path, manager.getContext(), this);
    return files.isEmpty() ? null : files.get(0);
  }
}
