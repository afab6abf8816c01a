// Stand-in for the IDE host: gives modifiable models of modules and libraries to code that changes them.
package com.intellij.openapi.roots;

public class ModifiableModelsProvider {
}
