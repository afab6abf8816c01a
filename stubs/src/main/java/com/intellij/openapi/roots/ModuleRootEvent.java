// Stand-in for the IDE host: a change of the roots of a project's modules.
package com.intellij.openapi.roots;

public class ModuleRootEvent {
}
