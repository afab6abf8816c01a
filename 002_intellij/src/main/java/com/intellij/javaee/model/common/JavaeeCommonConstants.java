package com.intellij.javaee.model.common;

/**
 * Constants shared by the Java EE descriptors' models.
 */
public interface JavaeeCommonConstants {
}
