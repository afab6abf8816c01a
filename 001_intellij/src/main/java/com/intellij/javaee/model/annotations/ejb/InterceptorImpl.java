/*
 * Represents a class that carries @Interceptor; EjbJamContributor registers INTERCEPTOR_META for
 * such classes, and the class's @EJB references are inherited from EnvironmentGroupImpl.
 */
package com.intellij.javaee.model.annotations.ejb;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.common.ejb.Interceptor;
import com.intellij.javaee.model.common.ejb.InterceptorBinding;
import com.intellij.psi.PsiClass;
import com.intellij.util.Processor;
import com.intellij.util.xml.GenericValue;

/**
 * An interceptor class declared by {@code @Interceptor}; its bindings are declared in ejb-jar.xml, none here.
 */
public class InterceptorImpl extends EnvironmentGroupImpl implements Interceptor {
  public static final JamMemberMeta<PsiClass, InterceptorImpl> INTERCEPTOR_META = new JamMemberMeta<>(null, InterceptorImpl.class);

  public InterceptorImpl(PsiClass psiClass) {
    super(psiClass);
  }

  public GenericValue<PsiClass> getInterceptorClass() {
    // The value is the class itself, and the annotation is looked up again on every call, so it is
    // null when the class lacks @Interceptor.
    return AnnotationGenericValue.getInstance(myClass, myClass.findAnnotation("javax.interceptor.Interceptor"), myClass);
  }

  public void processInterceptorBindings(Processor<InterceptorBinding> processor) {
  }
}
