package com.intellij.javaee.model.xml;

import com.intellij.javaee.model.common.JavaeeReference;
import com.intellij.psi.PsiMember;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * What the references of a descriptor share (the schema's resource group): the mapped name, the injection targets and the
 * lookup name.
 */
public interface ResourceGroup extends JavaeeDomModelElement, JavaeeReference {
  @Override
  GenericDomValue<String> getMappedName();

  List<InjectionTarget> getInjectionTargets();

  GenericDomValue<String> getLookupName();

  @Override
  default List<GenericDomValue<PsiMember>> getTargetMembers() {
    return ContainerUtil.map(getInjectionTargets(), InjectionTarget::getInjectionTargetName);
  }
}
