/*
 * Helpers for JSP and tag-file PSI. They convert a tag's attributes into a servlet TagData, add
 * the implicit variables that a page or tag file exposes, and turn a type string from a directive
 * into a PsiType. addSharedImplicitVars relies on buildTypeFromTypeString to type the variables
 * declared by attribute directives.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.light.LightClassReference;
import com.intellij.psi.impl.source.PsiClassReferenceType;
import com.intellij.psi.impl.source.jsp.el.impl.ELResolveUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import java.util.Hashtable;
import java.util.List;

import javax.servlet.jsp.tagext.TagData;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JspImplUtil {
  @NonNls
  private static final String TAG_JSPX_DIRECTIVE_NAME = "directive.tag";
  @NonNls
  private static final String TAG_DIRECTIVE_NAME = "tag";
  @NonNls
  private static final String DYNAMIC_ATTRIBUTES_ATTRNAME = "dynamic-attributes";

  @NonNls
  private static final String PAGE_CONTEXT_VAR_NAME = "pageContext";

  /**
   * Copies every attribute that has both a name and a value into the table; Hashtable rejects null
   * keys and values, which is why both are checked.
   */
  public static TagData getTagData(XmlTag tag) {
    final Hashtable<String,Object> ht = new Hashtable<String,Object>();
    XmlAttribute[] attributes = tag.getAttributes();
    for (XmlAttribute attribute : attributes) {
      String attrName = attribute.getName();
      String attrValue = tag.getAttributeValue(attrName);
      if (attrName != null && attrValue != null) ht.put(attrName, attrValue);
    }

    return new TagData(ht);
  }

  /**
   * pageContext is added for every file. The remaining variables apply only to tag files: one per
   * attribute directive that has a name, typed from its "type" value, then at most one map
   * variable for dynamic attributes.
   */
  public static void addSharedImplicitVars(PsiElement element, JspFile file, List<JspImplicitVariable> vars) {
    //pageContext implicit variable
    vars.add(new JspImplicitVariableImpl(element, PAGE_CONTEXT_VAR_NAME, "javax.servlet.jsp.PageContext",null));

    if ( !file.isTagPage()) return;

    final XmlTag[] attrDirectives = file.getDirectiveTags(JspDirectiveKind.ATTRIBUTE, true);
    for (XmlTag attrDirective : attrDirectives) {
      final String varName = attrDirective.getAttributeValue("name");
      if (varName != null) {
        String typeStr = attrDirective.getAttributeValue("type");
        // An attribute directive without a type declares a String, for example name="title"
        // becomes a String variable title.
        if (typeStr == null) typeStr = "java.lang.String";

        final PsiType type = buildTypeFromTypeString(typeStr, attrDirective, file);
        vars.add(new JspImplicitVariableImpl(element, varName, type, attrDirective, "NESTED"));
      }
    }

    // Only the first tag directive that has dynamic-attributes contributes. Its value names a
    // variable typed as a map from String to String, and the method returns right after adding it.
    final XmlTag[] tagDirectives = file.getDirectiveTags(JspDirectiveKind.PAGE, false);

    for (XmlTag tagDirective : tagDirectives) {
      String directiveName = tagDirective.getLocalName();
      if (TAG_JSPX_DIRECTIVE_NAME.equals(directiveName) || TAG_DIRECTIVE_NAME.equals(directiveName)) {
        final String attrName = tagDirective.getAttributeValue(DYNAMIC_ATTRIBUTES_ATTRNAME);
        if (attrName != null) {
          vars.add(new JspImplicitVariableImpl(
            element, attrName, ELResolveUtil.createTypedMapType(element, "java.lang.String","java.lang.String"),
            tagDirective.getAttribute(DYNAMIC_ATTRIBUTES_ATTRNAME,null).getValueElement(), "NESTED"));
          return;
        }
      }
    }
  }

  /**
   * For example, "java.util.List<String>" contains '<', so it goes to the text parser. "com.x.Foo"
   * has a dot and no brackets, so it is looked up as a class instead.
   */
  public static PsiType buildTypeFromTypeString(@NotNull final String typeStr, @NotNull final PsiElement context, @NotNull final PsiFile file) {
    final PsiManager myManager = file.getManager();
    PsiType resolvedType;
    
    // If parsing throws, the exception is swallowed and the code falls through to the class lookup
    // below.
    if ((typeStr.indexOf('<') != -1) || (typeStr.indexOf('[') != -1) || (typeStr.indexOf('.') == -1)) {
      // Try to resolve using PsiType parser as this seems to be a generic, array or unqualified type
      try {
        resolvedType = JavaPsiFacade.getInstance(myManager.getProject()).getElementFactory().createTypeFromText(typeStr, context);
        return resolvedType;
      } catch (Exception e) {
      }
    }

    // A found class becomes a raw type via a raw substitutor. An unknown qualified name still
    // yields a reference type whose short name is taken from the last segment, so "com.x.Foo" is
    // shown as Foo even though it does not resolve.
    final PsiClass typeClass = JavaPsiFacade.getInstance(myManager.getProject()).findClass(typeStr, context.getResolveScope());

    if (typeClass != null) {
      PsiElementFactory elementFactory = JavaPsiFacade.getInstance(myManager.getProject()).getElementFactory();
      final PsiSubstitutor substitutor = elementFactory.createRawSubstitutor(typeClass);
      resolvedType = elementFactory.createType(typeClass, substitutor);
    }
    else {
      LightClassReference classRef = new LightClassReference(myManager,
                                                             PsiNameHelper.getShortClassName(typeStr),
                                                             typeStr,
                                                             PsiSubstitutor.EMPTY,
                                                             file);

      resolvedType = new PsiClassReferenceType(classRef, null);
    }

    return resolvedType;
  }
}
