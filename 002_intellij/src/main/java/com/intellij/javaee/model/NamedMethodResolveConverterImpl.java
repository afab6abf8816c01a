/*
 * Finds the classes a named-method element of an EJB descriptor may refer to, choosing by the
 * element's XML name. A "method" inside an interceptor binding maps to the bound bean's class.
 * Otherwise the enclosing bean is looked up again by its ejb-name among the module's EJBs.
 * "timeout-method" and "bean-method" then map to its bean class, and "create-method" maps to its
 * home and local home interfaces. Every other case gives an empty list.
 */
package com.intellij.javaee.model;

import com.intellij.javaee.model.common.ejb.EjbCommonModelUtil;
import com.intellij.javaee.model.common.ejb.EjbWithHome;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.xml.ejb.EjbBase;
import com.intellij.javaee.model.xml.ejb.InterceptorBinding;
import com.intellij.javaee.model.xml.ejb.MethodParams;
import com.intellij.javaee.model.xml.ejb.NamedMethod;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.ElementPresentationManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NamedMethodResolveConverterImpl extends NamedMethodResolveConverter {

    @Override
    @NotNull
    protected Collection<PsiClass> getPsiClasses(NamedMethod parent, ConvertContext context) {
        final String xmlElementName = parent.getXmlElementName();
        if ("method".equals(xmlElementName)) {
            InterceptorBinding interceptorBinding = parent.getParentOfType(InterceptorBinding.class, true);
            // When the binding names no bean, or the element is outside a binding, control falls
            // through to the lookup below, where "method" matches no case and the list is empty.
            if (interceptorBinding != null) {
                EnterpriseBean bean = interceptorBinding.getEnterpriseBean().getValue();
                if (bean != null) {
                    return Arrays.asList(bean.getEjbClass().getValue());

                }
            }
        }

        EnterpriseBean bean = parent.getParentOfType(EjbBase.class, true);
        final Module module = parent.getModule();
        if (bean != null && module != null) {
          // The bean from the XML is replaced by the one with the same ejb-name among the
          // project's EJBs for this module. Without a module, the XML bean is kept; if the lookup
          // gives null, the empty list is returned.
          bean = ElementPresentationManager.findByName(EjbCommonModelUtil.getAllEjbs(module.getProject(), module, null), bean.getEjbName().getValue());
        }
        if (bean != null) {
            if ("timeout-method".equals(xmlElementName) || "bean-method".equals(xmlElementName)) {
                return Arrays.asList(bean.getEjbClass().getValue());
            }
            if ("create-method".equals(xmlElementName)) {
                // A "create-method" on a bean without home interfaces gives an empty list.
                if (bean instanceof EjbWithHome) {
                    final EjbWithHome ejbWithHome = (EjbWithHome)bean;
                    return Arrays.asList(ejbWithHome.getHome().getValue(), ejbWithHome.getLocalHome().getValue());
                }
            }
        }

        return Collections.emptyList();
    }

    @Override
    @NotNull
    protected MethodParams getMethodParams(@NotNull NamedMethod parent) {
        return parent.getMethodParams();
    }

}
