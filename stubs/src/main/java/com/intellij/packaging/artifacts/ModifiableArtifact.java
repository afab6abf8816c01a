// Stand-in for the IDE host: an artifact being edited.
package com.intellij.packaging.artifacts;

public interface ModifiableArtifact extends Artifact {
}
