// Stand-in for the IDE host: builds a view's tree; here only named as what a delete provider belongs to.
package com.intellij.ide.util.treeView;

public class AbstractTreeBuilder {
}
