/*
 * Creates the three kinds of deployment source, each a private class wrapping an artifact pointer,
 * a module pointer or a file. Artifact and module sources resolve their target through the pointer
 * on every call, so they follow the current project and return null once the target is gone.
 * Equality and hash codes use the artifact name, the module name or the absolute file. Sources
 * built separately for the same target therefore match as set members and map keys.
 */
package com.intellij.javaee.deployment.impl;

import com.intellij.javaee.deployment.ArtifactDeploymentSource;
import com.intellij.javaee.deployment.ExternalFileDeploymentSource;
import com.intellij.javaee.deployment.JavaeeDeploymentUtil;
import com.intellij.javaee.deployment.ModuleDeploymentSource;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModulePointer;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactPointer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.io.File;

public class JavaeeDeploymentUtilImpl extends JavaeeDeploymentUtil {
  @NotNull
  @Override
  public ArtifactDeploymentSource createArtifactDeploymentSource(@NotNull ArtifactPointer artifactPointer) {
    return new ArtifactDeploymentSourceImpl(artifactPointer);
  }

  @NotNull
  @Override
  public ModuleDeploymentSource createModuleDeploymentSource(@NotNull ModulePointer modulePointer) {
    return new ModuleDeploymentSourceImpl(modulePointer);
  }

  @NotNull
  @Override
  public ExternalFileDeploymentSource createExternalFileDeploymentSource(@NotNull File file) {
    return new ExternalFileDeploymentSourceImpl(file);
  }

  /**
   * Equal when the pointers name the same artifact, so a renamed or re-created artifact keeps its deployment.
   */
  private static class ArtifactDeploymentSourceImpl implements ArtifactDeploymentSource {
    private final ArtifactPointer myPointer;

    ArtifactDeploymentSourceImpl(ArtifactPointer pointer) {
      myPointer = pointer;
    }

    @NotNull
    @Override
    public ArtifactPointer getArtifactPointer() {
      return myPointer;
    }

    @Nullable
    @Override
    public Artifact getArtifact() {
      return myPointer.getArtifact();
    }

    @NotNull
    @Override
    public String getPresentableName() {
      // Uses the name the pointer holds, so a source is still listed by name when its artifact
      // does not resolve.
      return myPointer.getArtifactName();
    }

    @Nullable
    @Override
    public Icon getIcon() {
      // No icon while the artifact cannot be resolved; otherwise the icon of its artifact type.
      Artifact artifact = getArtifact();
      return artifact != null ? artifact.getArtifactType().getIcon() : null;
    }

    /**
     * The artifact's output; null while the artifact does not exist.
     */
    @Nullable
    @Override
    public File getFile() {
      Artifact artifact = getArtifact();
      // The output path is converted to the platform's separators, so '/out/app.war' becomes
      // '\out\app.war' on Windows.
      return artifact != null ? new File(FileUtil.toSystemDependentName(artifact.getOutputFilePath())) : null;
    }

    @Override
    public boolean equals(Object o) {
      // Compared by artifact name only, so two pointers with the same artifact name are one
      // source. A source of another kind is never equal.
      return o instanceof ArtifactDeploymentSourceImpl && myPointer.getArtifactName().equals(((ArtifactDeploymentSourceImpl)o).myPointer.getArtifactName());
    }

    @Override
    public int hashCode() {
      // Hashes the same name that equals compares, keeping the two consistent.
      return myPointer.getArtifactName().hashCode();
    }
  }

  private static class ModuleDeploymentSourceImpl implements ModuleDeploymentSource {
    private final ModulePointer myPointer;

    ModuleDeploymentSourceImpl(ModulePointer pointer) {
      myPointer = pointer;
    }

    @NotNull
    @Override
    public ModulePointer getModulePointer() {
      return myPointer;
    }

    @Nullable
    @Override
    public Module getModule() {
      return myPointer.getModule();
    }

    @NotNull
    @Override
    public String getPresentableName() {
      // Uses the name the pointer holds rather than the resolved module.
      return myPointer.getModuleName();
    }

    @Nullable
    @Override
    public Icon getIcon() {
      return null;
    }

    /**
     * A module is deployed from its sources by the server itself, so there is no file.
     */
    @Nullable
    @Override
    public File getFile() {
      return null;
    }

    @Override
    public boolean equals(Object o) {
      // Compared by module name only, the same way artifact sources compare artifact names.
      return o instanceof ModuleDeploymentSourceImpl && myPointer.getModuleName().equals(((ModuleDeploymentSourceImpl)o).myPointer.getModuleName());
    }

    @Override
    public int hashCode() {
      return myPointer.getModuleName().hashCode();
    }
  }

  private static class ExternalFileDeploymentSourceImpl implements ExternalFileDeploymentSource {
    private final File myFile;

    ExternalFileDeploymentSourceImpl(File file) {
      myFile = file;
    }

    @NotNull
    @Override
    public String getFilePath() {
      // The path as it was given, relative or absolute; equality uses the absolute form instead.
      return myFile.getPath();
    }

    @NotNull
    @Override
    public File getFile() {
      return myFile;
    }

    @NotNull
    @Override
    public String getPresentableName() {
      // Only the last path segment, so '/deploy/app.ear' is shown as 'app.ear'.
      return myFile.getName();
    }

    @Nullable
    @Override
    public Icon getIcon() {
      return null;
    }

    @Override
    public boolean equals(Object o) {
      // Both files are made absolute first, so 'app.ear' equals the same name resolved against the
      // working directory. java.io.File does not resolve '..' here, so 'a/../app.ear' counts as a
      // different source.
      return o instanceof ExternalFileDeploymentSourceImpl && myFile.getAbsoluteFile().equals(((ExternalFileDeploymentSourceImpl)o).myFile.getAbsoluteFile());
    }

    @Override
    public int hashCode() {
      // Hashes the absolute file to match equals.
      return myFile.getAbsoluteFile().hashCode();
    }
  }
}
