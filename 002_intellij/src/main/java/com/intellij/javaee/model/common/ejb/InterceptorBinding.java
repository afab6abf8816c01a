package com.intellij.javaee.model.common.ejb;

/**
 * A binding of interceptors to beans or their methods.
 */
public interface InterceptorBinding {
}
