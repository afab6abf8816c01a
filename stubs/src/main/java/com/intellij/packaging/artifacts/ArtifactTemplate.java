// Stand-in for the IDE host: a way to make a new artifact, offered in the artifact settings.
package com.intellij.packaging.artifacts;

public abstract class ArtifactTemplate {
}
