// Stand-in for the IDE host: the editor of one artifact's layout.
package com.intellij.packaging.ui;

public interface ArtifactEditor {
}
