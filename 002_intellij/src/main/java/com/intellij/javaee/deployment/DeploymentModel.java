package com.intellij.javaee.deployment;

import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.util.DefaultJDOMExternalizer;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.packaging.artifacts.Artifact;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One source deployed by a run configuration, with its settings. Servers subclass it for settings of their own;
 * public fields are kept as options.
 */
public class DeploymentModel implements JDOMExternalizable {
  private final CommonModel myCommonModel;
  private final DeploymentSource mySource;

  public DeploymentModel(@NotNull CommonModel commonModel, @NotNull DeploymentSource source) {
    myCommonModel = commonModel;
    mySource = source;
  }

  @NotNull
  public CommonModel getCommonModel() {
    return myCommonModel;
  }

  @NotNull
  public DeploymentSource getDeploymentSource() {
    return mySource;
  }

  /**
   * The artifact deployed; null when the source is no artifact, or the artifact no longer exists.
   */
  @Nullable
  public Artifact getArtifact() {
    return mySource instanceof ArtifactDeploymentSource ? ((ArtifactDeploymentSource)mySource).getArtifact() : null;
  }

  /**
   * Whether there is something to deploy: the source's file.
   */
  public boolean isValid() {
    return mySource.getFile() != null;
  }

  @Override
  public void readExternal(Element element) throws InvalidDataException {
    DefaultJDOMExternalizer.readExternal(this, element);
  }

  @Override
  public void writeExternal(Element element) throws WriteExternalException {
    DefaultJDOMExternalizer.writeExternal(this, element);
  }
}
