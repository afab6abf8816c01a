/*
 * Produces quick-documentation HTML, external doc URLs and lookup documentation targets for JSP
 * custom tags, tag files, EL functions and their attributes, falling back to the XHTML provider
 * for everything else. generateDoc resolves the descriptor behind the element or its context and
 * hands the declaring tag-library XML tag to the getDescriptionTextFromChildTag helpers. Those
 * helpers read name, description and attribute facts either from sub-tags or from XML attributes,
 * as chosen by getValueGetter. getUrlFor looks for per-tag HTML files under the javadoc roots of
 * the library jar that defines the tag. getDocumentationElementForLookupItem maps a completion
 * item back to the declaring tag, function or attribute.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.jsp.impl.CustomTagSupportUtil;
import com.intellij.jsp.impl.FunctionDescriptor;
import com.intellij.jsp.impl.JspElementDescriptor;
import com.intellij.jsp.impl.TldAttributeDescriptor;
import com.intellij.jsp.impl.TldDescriptor;
import com.intellij.jsp.impl.TldTagDescriptor;
import com.intellij.jsp.impl.TldTagFileDescriptor;
import com.intellij.lang.documentation.DocumentationUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.JavadocOrderRootType;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiBundle;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.jsp.el.ELLanguage;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.JspUtil;
import com.intellij.psi.jsp.el.ELFunctionCallExpression;
import com.intellij.psi.jsp.el.ELVariable;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.util.XmlStringUtil;
import com.intellij.xml.util.documentation.XHtmlDocumentationProvider;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class JspXmlDocumentationProvider extends XHtmlDocumentationProvider {
  /**
   * Element or attribute names looked up in tag-library declarations; each is read through a
   * ValueAccessor, so it may match either a sub-tag or an XML attribute.
   */
  @NonNls private static final String REQUIRED_ATT = "required";
  @NonNls private static final String RTEXPRVALUE_ATT = "rtexprvalue";
  @NonNls private static final String TYPE_ATT = "type";
  @NonNls private static final String FRAGMENT_ATT = "fragment";
  @NonNls private static final String NAME_ATT = "name";
  @NonNls private static final String TAG_NAME_ATT = "tag-name";
  @NonNls private static final String DESCRIPTION_ATT = "description";
  @NonNls private static final String INFO_ATT = "info";
  @NonNls private static final String EXAMPLE_ATT = "example";

  @NonNls private static final String DISPLAY_NAME_ATT = "display-name";
  @NonNls private static final String TAGLIB_TAG = "taglib";

  @Override
  public String generateDoc(PsiElement element, PsiElement context) {
    // A context outside any JSP file gets no documentation from this provider at all, not even the
    // XHTML fallback.
    if (context != null && BaseJspUtil.getJspFile(context) == null) return null;

    // Special case for a tag implemented by a tag file: the description comes from the first page
    // directive in that file that has a description attribute, otherwise a fixed notice is
    // returned.
    if (element instanceof JspFile && context instanceof XmlToken &&
        context.getParent() instanceof XmlTag &&
        ((XmlTag)context.getParent()).getDescriptor() instanceof TldTagFileDescriptor
      ) {
      XmlTag[] tags = ((JspFile)element).getDirectiveTagsInContext(JspDirectiveKind.PAGE);
      for(XmlTag tag:tags) {
        String description = tag.getAttributeValue("description");
        if (description != null) return description;
      }
      return "No description provided for tag file";
    }

    // isJsp marks elements backed by tag-library metadata; only non-TLD elements try the XHTML
    // documentation first, so TLD tags are never described as plain HTML.
    boolean isJsp = false;

    if (element instanceof XmlTag) {
      PsiMetaData metaData = ((XmlTag)element).getMetaData();
      isJsp = metaData instanceof TldAttributeDescriptor ||
              metaData instanceof TldDescriptor ||
              metaData instanceof TldTagDescriptor;
    } else if (element instanceof XmlAttributeValue) {
      // For an attribute value, the owning attribute is the value's parent, and its descriptor
      // decides the case.
      isJsp = ((XmlAttribute)element.getParent()).getDescriptor() instanceof TldAttributeDescriptor;
    } else if (element instanceof XmlAttribute) {
      isJsp = ((XmlAttribute)element).getDescriptor() instanceof TldAttributeDescriptor;
    }

    if (!isJsp) {
      String s = super.generateDoc(element, context);
      if (s != null) return s;
    }

    // The search includes context itself, so a context that is already a tag uses its own
    // descriptor.
    XmlTag tag = PsiTreeUtil.getParentOfType(context, XmlTag.class, false);
    if (tag != null) {
      XmlElementDescriptor descriptor = tag.getDescriptor();

      if (descriptor instanceof JspElementDescriptor) {
        final boolean attributeContext = isAttributeContext(context);
        String descriptionForChild = null;
        final XmlAttribute parentOfType = PsiTreeUtil.getParentOfType(context, XmlAttribute.class, false);
        // In an attribute position the documented declaration is either the element itself, when
        // it is a tag, or the declaration of the attribute's descriptor.
        if (attributeContext || parentOfType != null) {
          XmlTag attributeTag = null;

          if (element instanceof XmlTag) attributeTag = (XmlTag)element;
          else if (parentOfType != null) {
            XmlAttributeDescriptor attributeDescriptor = parentOfType.getDescriptor();

            if (attributeDescriptor != null) attributeTag = (XmlTag)attributeDescriptor.getDeclaration();
          }

          descriptionForChild = getDescriptionTextFromChildTagForAttribute(attributeTag);
        } else {
          XmlTag tag2 = null;

          if (element instanceof XmlTag) tag2 = (XmlTag)element;
          else {
            PsiElement tldTagDescriptor = descriptor.getDeclaration();

            if (tldTagDescriptor instanceof XmlTag) tag2 = (XmlTag)tldTagDescriptor;
          }

          // For tag files the real declaration overrides whatever was picked above, so the
          // description comes from the tag file's declaring tag.
          if (descriptor instanceof TldTagFileDescriptor) tag2 = ((TldTagFileDescriptor)descriptor).getRealDeclaration();
          descriptionForChild = getDescriptionTextFromChildTag(tag2);
        }
        if (descriptionForChild != null) return descriptionForChild;
      }
    }

    // Last resort: an XmlTag element is described from its own child tags even when the context
    // did not resolve to a JSP descriptor.
    if (element instanceof XmlTag) {
      final String descriptionForChild = getDescriptionTextFromChildTag((XmlTag)element);
      if (descriptionForChild != null) return descriptionForChild;
    }

    return null;
  }

  @Nullable
  private static String getDescriptionTextFromChildTagForAttribute(XmlTag xmlTag) {
    // Builds the attribute block: the name/description part, a separator, then one line each for
    // required, rtexprvalue, type and fragment when present.
    if (xmlTag == null) return null;

    StringBuilder buf = new StringBuilder();
    CustomTagSupportUtil.ValueAccessor valueAccessor = getValueGetter(xmlTag);
    getDescriptionTextFromChildTag(xmlTag, buf, false, valueAccessor);
    buf.append("<br>");

    String required = valueAccessor.getValue(xmlTag, REQUIRED_ATT);
    if (required != null) {
      buf.append(PsiBundle.message("jsp.documentation.message.required",required)).append("<br>");
    }

    String rtexpr = valueAccessor.getValue(xmlTag, RTEXPRVALUE_ATT);
    if (rtexpr != null) {
      buf.append(PsiBundle.message("jsp.documentation.message.can.have.runtime.value",rtexpr)).append("<br>");
    }

    String type = valueAccessor.getValue(xmlTag, TYPE_ATT);
    if (type != null) {
      buf.append(PsiBundle.message("jsp.documentation.message.type",type)).append("<br>");
    }

    String fragment = valueAccessor.getValue(xmlTag, FRAGMENT_ATT);
    if (fragment != null) {
      buf.append(PsiBundle.message("jsp.documentation.message.fragment",fragment)).append("<br>");
    }
    String result = buf.toString();
    // The helper clears the buffer when no description exists, so a result of only the separator
    // means nothing was found and null is returned; with required="true" but no description the
    // text still starts with "<br>".
    return "<br>".equals(result)? null : result;
  }

  @Nullable
  private static String getDescriptionTextFromChildTag(XmlTag element) {
    if (element == null) return null;

    StringBuilder buf = new StringBuilder();
    // Declarations named "attribute" are labelled as attributes; all other tags are labelled as
    // tags or functions.
    getDescriptionTextFromChildTag(element,buf,!"attribute".equals(element.getName()),getValueGetter(element));

    // An empty buffer means the helper found no description and cleared it.
    if (buf.length() == 0) return null;
    return buf.toString();
  }

  private static CustomTagSupportUtil.ValueAccessor getValueGetter(final XmlTag tag) {
    // A tag with a name or tag-name sub-tag, or a taglib root, stores its data in sub-tags (for
    // example a TLD tag with a nested name element); otherwise values are read from XML
    // attributes.
    return tag.findFirstSubTag(NAME_ATT) == null &&
                             tag.findFirstSubTag(TAG_NAME_ATT) == null &&
                             !tag.getName().equals(TAGLIB_TAG)?
      CustomTagSupportUtil.ValueAccessor.ATTRIBUTE_ACCESSOR:CustomTagSupportUtil.ValueAccessor.SUB_TAG_ACCESSOR;
  }

  @SuppressWarnings({"HardCodedStringLiteral"})
  private static void getDescriptionTextFromChildTag(XmlTag element, StringBuilder buf, boolean tag, CustomTagSupportUtil.ValueAccessor accessor) {
    // The display name falls back from name to tag-name to display-name; a declaration with none
    // of them still gets a null name.
    String name = accessor.getValue(element, NAME_ATT);

    if (name == null) name = accessor.getValue(element, TAG_NAME_ATT);
    if (name == null) name = accessor.getValue(element, DISPLAY_NAME_ATT);
    String type_message_id;

    if (tag) {
      // A function-class value identifies an EL function declaration, which gets the function
      // label instead of the tag label.
      if (accessor.getValue(element,"function-class") != null)
        type_message_id = "jsp.documentation.message.custom.function.name";
      else
        type_message_id = "jsp.documentation.message.custom.tag.name";
    }
    else type_message_id = "jsp.documentation.message.custom.attribute.name";

    DocumentationUtil.formatEntityName(PsiBundle.message(type_message_id),name, buf);

    String description = accessor.getValue(element, DESCRIPTION_ATT);
    // info is used only when description is missing, and an example is added only when one of them
    // is present.
    if (description == null) description = accessor.getValue(element, INFO_ATT);

    if (description != null) {
      buf.append(PsiBundle.message("jsp.documentation.message.description",description));
      String example = accessor.getValue(element, EXAMPLE_ATT);
      if (example != null) buf.append("<br>").append(PsiBundle.message("jsp.documentation.message.example.of.use",XmlStringUtil.escapeString(example)));
    } else {
      // Without a description the whole buffer is cleared, including the name header written
      // above, so callers see an empty result.
      buf.setLength(0);
    }
  }

  @Override
  @SuppressWarnings({"ConstantConditions"})
  public List<String> getUrlFor(PsiElement element, PsiElement originalElement) {
    List<String> superResult = super.getUrlFor(element, originalElement);
    // The XHTML provider's URLs take priority; JSP lookup is tried only when it has none.
    if (superResult != null) return superResult;
    XmlTag tag = PsiTreeUtil.getParentOfType(originalElement, XmlTag.class);
    if (tag == null) return null;

    PsiFile containingFile = element.getContainingFile();
    if (containingFile == null) return null;
    if (originalElement != null && !JspUtil.isInJspFile(originalElement.getContainingFile())) return null;
    VirtualFile virtualFile = containingFile.getVirtualFile();
    // Only declarations inside a jar can be matched; getVirtualFileForJar gives the local jar
    // file, which is then turned back into the jar root used by classes roots.
    VirtualFile jarRoot = virtualFile != null ? JarFileSystem.getInstance().getVirtualFileForJar(virtualFile):null;

    if (jarRoot != null) {
      jarRoot = JarFileSystem.getInstance().getJarRootForLocalFile(jarRoot);
      for (Module module : ModuleManager.getInstance(element.getProject()).getModules()) {
        for (OrderEntry orderEntry : ModuleRootManager.getInstance(module).getOrderEntries()) {

          // Order entries are searched across all modules for one whose classes roots contain this
          // jar, and its javadoc roots are tried in order.
          for (VirtualFile file : orderEntry.getFiles(OrderRootType.CLASSES)) {
            if (Comparing.equal(file, jarRoot)) {
              for (String docRootUrl : JavadocOrderRootType.getUrls(orderEntry)) {

                String dirName = tag.getNamespacePrefix();
                String fileName = tag.getLocalName() + ".html";
                // The doc page path is root/prefix/localName.html, for example
                // docRoot/c/forEach.html for a tag c:forEach; the first existing page is returned.
                VirtualFile docFile = VirtualFileManager.getInstance().findFileByUrl(docRootUrl + '/' + dirName + '/' + fileName);
                if (docFile != null) return Collections.singletonList(docFile.getUrl());
              }
            }
          }
        }
      }
    }
    return null;
  }

  @Override
  public PsiElement getDocumentationElementForLookupItem(final PsiManager psiManager, final Object object, final PsiElement originalElement) {
    final XmlTag parentOfType = PsiTreeUtil.getParentOfType(originalElement, XmlTag.class, false);
    // A lookup item that is itself a tag declaration is documented directly whenever the caret is
    // inside or on a tag.
    if (parentOfType != null && object instanceof XmlTag) {
      return (XmlTag)object;
    }

    XmlTag tag = PsiTreeUtil.getParentOfType(originalElement, XmlTag.class, false);

    if (tag != null) {
      // Inside EL only function calls are handled: the call's namespace prefix, or "" without one,
      // selects a tag-library descriptor, and the item string is looked up as a function name in
      // it. Any other EL case returns null without consulting the superclass.
      if (originalElement.getLanguage() == ELLanguage.INSTANCE) {
        ELFunctionCallExpression elFunctionCallExpression = PsiTreeUtil.getParentOfType(originalElement, ELFunctionCallExpression.class);

        if (elFunctionCallExpression != null) {
          ELVariable elVariable = elFunctionCallExpression.getNamespace();
          String s = elVariable != null ? elVariable.getText():"";
          String uri = tag.getNamespaceByPrefix(s);
          XmlNSDescriptor nsDescriptor = tag.getNSDescriptor(uri, true);

          if (nsDescriptor instanceof TldDescriptor && object instanceof String) {
            FunctionDescriptor functionDescriptor = ((TldDescriptor)nsDescriptor).getFunctionDescriptor((String)object);

            if (functionDescriptor != null) {
              return functionDescriptor.getTag();
            }
          }
        }
        return null;
      }
      else if (object instanceof XmlTag) {
        return (XmlTag)object;
      }
      // The item is first tried as a namespace prefix, yielding the library's declaration, then as
      // an attribute name of the enclosing tag.
      final XmlNSDescriptor descriptor = getNSDescriptorByContext(tag, object);

      if (descriptor != null) {
        return descriptor.getDeclaration();
      }
      XmlElementDescriptor descr = tag.getDescriptor();

      if (descr != null && object instanceof String) {
        XmlAttributeDescriptor attr = descr.getAttributeDescriptor((String)object, tag);

        if (attr != null && attr.getDeclaration() != null) {
          return attr.getDeclaration();
        }
      }
    }
    // Null items stop here; other unresolved items go to the XHTML provider.
    if (object == null) return null;
    return super.getDocumentationElementForLookupItem(psiManager, object, originalElement);
  }

  @Nullable
  private static XmlNSDescriptor getNSDescriptorByContext(@Nullable final XmlTag jspTag, @Nullable final Object object) {
    if (jspTag != null && object != null) {
      // The item's string form is treated as a namespace prefix and resolved in the scope of the
      // given tag.
      final String namespaceByPrefix = jspTag.getNamespaceByPrefix(object.toString());
      return jspTag.getNSDescriptor(namespaceByPrefix, true);
    }
    return null;
  }
}
