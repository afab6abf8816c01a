package com.intellij.javaee.model.enums;

/**
 * The versions of container-managed persistence of entity beans.
 */
public enum CmpVersion {
}
