// Stand-in for the IDE host: how a diagram's graph view is edited (the graph library is not here).
package com.intellij.openapi.graph.view;

public class EditMode {
}
