// Stand-in for the IDE host: colours the tokens of a language.
package com.intellij.openapi.fileTypes;

public interface SyntaxHighlighter {
}
