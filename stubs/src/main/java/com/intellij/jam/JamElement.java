// Stand-in for the IDE host: an element of the annotation (JAM) model.
package com.intellij.jam;

public interface JamElement {
}
