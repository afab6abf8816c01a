// Stand-in for the IDE host: changes the children a tree structure gives.
package com.intellij.ide.projectView;

public interface TreeStructureProvider {
}
