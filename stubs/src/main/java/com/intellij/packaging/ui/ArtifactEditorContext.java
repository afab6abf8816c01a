// Stand-in for the IDE host: what the artifact editor works on; it resolves layout nodes against the edited settings.
package com.intellij.packaging.ui;

import com.intellij.packaging.elements.PackagingElementResolvingContext;

public interface ArtifactEditorContext extends PackagingElementResolvingContext {
}
