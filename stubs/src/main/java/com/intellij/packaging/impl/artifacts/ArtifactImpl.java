// Stand-in for the IDE host: an artifact kept in memory: name, type, layout root, output path and user data.
package com.intellij.packaging.impl.artifacts;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.artifacts.ModifiableArtifact;
import com.intellij.packaging.elements.CompositePackagingElement;

public class ArtifactImpl extends UserDataHolderBase implements ModifiableArtifact {
  private final String myName;
  private final ArtifactType myType;
  private final CompositePackagingElement<?> myRootElement;
  private final String myOutputFilePath;

  public ArtifactImpl(String name, ArtifactType type, CompositePackagingElement<?> rootElement, String outputFilePath) {
    myName = name;
    myType = type;
    myRootElement = rootElement;
    myOutputFilePath = outputFilePath;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public ArtifactType getArtifactType() {
    return myType;
  }

  @Override
  public CompositePackagingElement<?> getRootElement() {
    return myRootElement;
  }

  @Override
  public String getOutputFilePath() {
    // This stub returns the path as given; the IDE's artifact appends the archive's file name to
    // the output folder when the root is an archive.
    return myOutputFilePath;
  }

  @Override
  public String toString() {
    return myName;
  }
}
