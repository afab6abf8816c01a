// Stand-in for the IDE host: something the editor can go to.
package com.intellij.pom;

public interface Navigatable {
}
