// Stand-in for the IDE host: a layout node that stands for other nodes (an included artifact, a library...).
package com.intellij.packaging.elements;

import com.intellij.packaging.artifacts.ArtifactType;

import java.util.List;

public abstract class ComplexPackagingElement<S> extends PackagingElement<S> {
  protected ComplexPackagingElement(PackagingElementType<?> type) {
    super(type);
  }

  /** The nodes this one stands for inside an artifact of the given type; null when it can't be resolved. */
  public abstract List<? extends PackagingElement<?>> getSubstitution(PackagingElementResolvingContext context, ArtifactType artifactType);

  @Override
  public PackagingElementOutputKind getFilesKind(PackagingElementResolvingContext context) {
    List<? extends PackagingElement<?>> substitution = getSubstitution(context, null);
    boolean classes = false, jars = false;
    if (substitution != null) {
      for (PackagingElement<?> element : substitution) {
        PackagingElementOutputKind kind = element.getFilesKind(context);
        classes |= kind.containsDirectoriesWithClasses();
        jars |= kind.containsJarFiles();
      }
    }
    return new PackagingElementOutputKind(classes, jars);
  }
}
