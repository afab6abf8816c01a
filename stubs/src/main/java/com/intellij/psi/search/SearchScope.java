// Stand-in for the IDE host: where a search looks.
package com.intellij.psi.search;

public abstract class SearchScope {
}
