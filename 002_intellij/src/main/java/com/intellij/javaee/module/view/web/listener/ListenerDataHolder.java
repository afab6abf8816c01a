/*
 * Holds the data for a new listener, using the facet's existing listeners to pick a unique default
 * name based on "Listener" with no prefix or suffix. Each existing listener is named by the simple
 * name of its class.
 */
package com.intellij.javaee.module.view.web.listener;

import com.intellij.javaee.JavaeeCodeStyleSettings;
import com.intellij.javaee.NewAbstractDataHolder;
import com.intellij.javaee.model.CommonListener;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;

public class ListenerDataHolder extends NewAbstractDataHolder{
  protected ListenerDataHolder(@NotNull WebFacet module) {
    super(module.getModule(), module.getWebModel().getListeners(), "Listener");
    // The unique name is computed once, at construction, from the listeners present then.
    setName(getUniqueName());
  }

  protected String getDefaultName() {
    return "Listener";
  }

  protected String getObjectName(Object object) {
    final PsiClass aClass = ((CommonListener)object).getPsiClass();
    // A listener whose class cannot be resolved counts as the empty name.
    return aClass ==null?"":aClass.getName();
  }

  public String getNamePrefix(JavaeeCodeStyleSettings settings) {
    return "";
  }

  public String getNameSuffix(JavaeeCodeStyleSettings settings) {
    return "";
  }
}
