package com.intellij.javaee.model.enums;

/**
 * Who signs on to a resource: the application or the container.
 */
public enum ResAuth {
}
