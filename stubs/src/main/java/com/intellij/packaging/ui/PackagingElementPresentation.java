// Stand-in for the IDE host: how a layout node shows in the artifact editor.
package com.intellij.packaging.ui;

public abstract class PackagingElementPresentation extends TreeNodePresentation {
}
