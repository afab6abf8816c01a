// Stand-in for the IDE host: the view of a diagram's graph (the graph library is not here).
package com.intellij.openapi.graph.view;

public class Graph2DView {
}
