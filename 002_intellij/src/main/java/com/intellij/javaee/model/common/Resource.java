/*
 * Adds to a reference's name and injection targets the resource's type, who signs on to it,
 * whether it is shareable, its description and its lookup name.
 */
package com.intellij.javaee.model.common;

import com.intellij.javaee.model.enums.ResAuth;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

/**
 * A reference to a resource ({@code <resource-ref>}, {@code @Resource}).
 */
public interface Resource extends JavaeeReference {
  GenericValue<PsiClass> getType();

  GenericValue<ResAuth> getAuthenticationType();

  GenericValue<Boolean> isShareable();

  GenericValue<String> getDescription();

  GenericValue<String> getLookup();
}
