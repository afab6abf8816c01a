// Stand-in for the IDE host: the properties a library of some kind keeps.
package com.intellij.openapi.roots.libraries;

public abstract class LibraryProperties {
}
