package com.intellij.javaee.model.common;

import com.intellij.psi.PsiMember;
import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * A reference of a component's environment (to a bean, a resource, a web service) with the members it is injected into.
 */
public interface JavaeeReference {
  GenericValue<String> getName();

  GenericValue<String> getMappedName();

  List<? extends GenericValue<PsiMember>> getTargetMembers();
}
