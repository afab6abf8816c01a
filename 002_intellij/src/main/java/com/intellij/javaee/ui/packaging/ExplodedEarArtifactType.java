/*
 * Defines the exploded Java EE application (EAR) artifact type, which builds on the shared
 * application artifact behaviour. Its root is a plain artifact root. When exploded WAR or EJB
 * artifacts are added to it, they get default archive paths. When it is itself nested inside an
 * archived EAR artifact, it is replaced by its own contents. During that replacement, nested
 * artifacts are expanded and directories with archive names become real archives.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.openapi.roots.ui.configuration.artifacts.sourceItems.ArtifactSourceItem;
import com.intellij.openapi.util.text.CharFilter;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.artifacts.PackagingElementPath;
import com.intellij.packaging.impl.artifacts.PackagingElementProcessor;
import com.intellij.packaging.impl.elements.ArtifactPackagingElement;
import com.intellij.packaging.impl.elements.ArtifactRootElementImpl;
import com.intellij.packaging.impl.elements.DirectoryPackagingElement;
import com.intellij.packaging.ui.PackagingSourceItem;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.incremental.artifacts.impl.JpsArtifactUtil;

public class ExplodedEarArtifactType extends JavaeeApplicationArtifactType {
  /**
   * Looks the registered instance up among all artifact types rather than creating one, so callers
   * share the registered object.
   */
  public static ExplodedEarArtifactType getInstance() {
    return ContainerUtil.findInstance(getAllTypes(), ExplodedEarArtifactType.class);
  }

  public ExplodedEarArtifactType() {
    // The final false is the isArchive flag: this type lays out a directory, not a single archive
    // file.
    super("exploded-ear", "JavaEE Application: Exploded", false);
  }

  @Override
  @NotNull
  public CompositePackagingElement<?> createRootElement(@NotNull String artifactName) {
    // The root does not depend on the artifact name; any name gets the same empty root.
    return new ArtifactRootElementImpl();
  }

  @Nullable
  private static String getDefaultPathFor(@Nullable Artifact artifact) {
    if (artifact != null) {
      final ArtifactType type = artifact.getArtifactType();
      final String artifactName = artifact.getName();
      // Finds the first character that is neither a letter nor a digit, so the base file name
      // stops there.
      final int i = StringUtil.findFirst(artifactName, new CharFilter() {
        public boolean accept(final char ch) {
          return !Character.isLetterOrDigit(ch);
        }
      });
      // For an artifact named "web:war exploded", i is 3, so "web" is passed on, giving "/web.war"
      // for an exploded WAR type.
      final String name = ArtifactUtil.suggestArtifactFileName(i != -1 ? artifactName.substring(0, i) : artifactName);
      if (type.equals(ExplodedWarArtifactType.getInstance())) {
        return "/" + name + ".war";
      }
      else if (type.equals(ExplodedEjbArtifactType.getInstance())) {
        return "/" + name + ".jar";
      }
    }
    // Null for a null artifact or any type other than exploded WAR or EJB, so the public overload
    // falls back to the superclass.
    return null;
  }


  @Override
  public String getDefaultPathFor(@NotNull PackagingSourceItem sourceItem) {
    // Only artifact source items get a name-based path; other items, and artifacts of other types,
    // use the inherited default.
    if (sourceItem instanceof ArtifactSourceItem) {
      final String defaultPath = getDefaultPathFor(((ArtifactSourceItem)sourceItem).getArtifact());
      if (defaultPath != null) {
        return defaultPath;
      }
    }

    return super.getDefaultPathFor(sourceItem);
  }

  public List<? extends PackagingElement<?>> getSubstitution(@NotNull Artifact artifact, @NotNull PackagingElementResolvingContext context, @NotNull ArtifactType parentType) {
    // Substitution applies only when the parent is the archived EAR type; any other parent gets
    // null, meaning no substitution.
    if (!EarArtifactType.getInstance().equals(parentType)) return null;

    final List<PackagingElement<?>> result = new ArrayList<PackagingElement<?>>();
    final CompositePackagingElement<?> rootElement = artifact.getRootElement();
    // Walks the children of this artifact's root, with the path starting at the root composite,
    // collecting each visited element into result.
    ArtifactUtil.processElementsWithSubstitutions(rootElement.getChildren(), context, this, PackagingElementPath.EMPTY.appendComposite(rootElement),
                                                  new PackagingElementProcessor<PackagingElement<?>>() {
                                                    @Override
                                                    public boolean shouldProcessSubstitution(ComplexPackagingElement<?> element) {
                                                      // Only nested artifact references are expanded into
                                                      // their contents; other complex elements are passed
                                                      // to process unexpanded.
                                                      return element instanceof ArtifactPackagingElement;
                                                    }

                                                    public boolean process(@NotNull PackagingElement<?> element, @NotNull PackagingElementPath path) {
                                                      if (element instanceof DirectoryPackagingElement) {
                                                        final DirectoryPackagingElement directoryElement = (DirectoryPackagingElement)element;
                                                        final String name = directoryElement.getName();
                                                        // A directory named like an archive, e.g. "ejb.jar",
                                                        // is rebuilt as an archive of the same name holding
                                                        // the same children, so the archived EAR packs it as
                                                        // a file.
                                                        if (JpsArtifactUtil.isArchiveName(name)) {
                                                          final CompositePackagingElement<?> archive = PackagingElementFactory.getInstance().createArchive(name);
                                                          archive.addOrFindChildren(directoryElement.getChildren());
                                                          result.add(archive);
                                                          return true;
                                                        }
                                                      }

                                                      // Every other element is copied over unchanged;
                                                      // returning true keeps the traversal going.
                                                      result.add(element);
                                                      return true;
                                                    }
                                                  });
    return result;
  }
}
