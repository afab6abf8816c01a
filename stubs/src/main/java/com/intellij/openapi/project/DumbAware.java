// Stand-in for the IDE host: marks what works while indexes are being built.
package com.intellij.openapi.project;

public interface DumbAware {
}
