/*
 * Reports an error when the number of arguments in an EL call differs from the number its resolved
 * target declares. Function calls such as prefix:name(...) resolve to an XML tag, which carries a
 * FunctionDescriptor as user data. Method calls resolve to a Java PsiMethod. In both cases only
 * the exact argument count is compared, and the error is attached to the argument list.
 */
package com.intellij.psi.impl.source.jsp.el;

import com.intellij.jsp.impl.FunctionDescriptor;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiBundle;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.impl.source.jsp.el.impl.ELResolveUtil;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELFunctionCallExpression;
import com.intellij.psi.jsp.el.ELMethodCallExpression;
import com.intellij.psi.jsp.el.ELParameterList;
import com.intellij.psi.jsp.el.ELVariable;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

public class ELAnnotator implements Annotator {

  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    if (element instanceof ELFunctionCallExpression) {
      ELFunctionCallExpression elfce = (ELFunctionCallExpression)element;
      // The function name's reference decides which branch applies. Only a resolved XmlTag leads
      // to a count check.
      PsiElement ref = elfce.getMethod().getReference().resolve();

      if (ref instanceof XmlTag) {
        // The descriptor is read from the tag's user data under
        // ELResolveUtil.EL_FUNCTION_DESCRIPTOR. When it is absent, the call is not checked.
        FunctionDescriptor functionDescriptor = ref.getUserData(ELResolveUtil.EL_FUNCTION_DESCRIPTOR);
        ELParameterList parameterList = elfce.getParameterList();

        // Counts must match exactly: with 2 arguments and a descriptor count of 3, the list is
        // marked.
        if (functionDescriptor != null && parameterList != null && parameterList.getParameters().length != functionDescriptor.getParameterCount()) {
          holder.createErrorAnnotation(parameterList, PsiBundle.message("el.mismatched.parameters.count"));
        }
      }
    } else  if (element instanceof ELMethodCallExpression) {
      ELMethodCallExpression eemce = (ELMethodCallExpression)element;
      ELVariable varex = eemce.getMethod();
      // Only the first reference of the method variable is resolved. A missing method variable
      // leaves ref null, so the call is not checked.
      PsiElement ref = varex != null ? varex.getReferences()[0].resolve() : null;

      if (ref instanceof PsiMethod) {
        PsiParameter[] psiParameters = ((PsiMethod)ref).getParameterList().getParameters();
        ELParameterList parameterList = eemce.getParameterList();
        ELExpression[] elExpressions = parameterList.getParameters();

        if (elExpressions.length != psiParameters.length) {
          holder.createErrorAnnotation(parameterList, PsiBundle.message("el.mismatched.parameters.count"));
        }
      }
    }
  }
}
