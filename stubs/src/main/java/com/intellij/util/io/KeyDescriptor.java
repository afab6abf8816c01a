// Stand-in for the IDE host: writes and reads the keys an index keeps.
package com.intellij.util.io;

public interface KeyDescriptor<T> extends DataExternalizer<T> {
}
