// Stand-in for the IDE host: a file listener to override in part.
package com.intellij.openapi.vfs;

public abstract class VirtualFileAdapter implements VirtualFileListener {
}
