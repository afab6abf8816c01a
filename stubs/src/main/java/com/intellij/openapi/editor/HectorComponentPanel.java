// Stand-in for the IDE host: a part of the editor's per-file highlighting settings popup.
package com.intellij.openapi.editor;

import com.intellij.openapi.options.UnnamedConfigurable;

public abstract class HectorComponentPanel implements UnnamedConfigurable {
}
