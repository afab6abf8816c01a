/*
 * Supplies element descriptors and document-level checks for the JSP namespace schema, on top of
 * the schema-based XmlNSDescriptorImpl. validate first lets each tag-library descriptor found on
 * the root tag check itself against one shared JspValidationContext, then, in tag files, reports
 * duplicate names across attribute, variable and page directives, and finally reports duplicate
 * taglib prefixes. createElementDescriptor picks a specialised descriptor class from the schema
 * element's name, attaching static validators to a few of them. getElementDescriptor caches
 * lookups by local name, and getRootElementsDescriptors drops file-subtype-specific descriptors
 * that do not fit the current file.
 */
package com.intellij.jsp.impl;

import com.intellij.codeInsight.daemon.Validator;
import com.intellij.jsp.JspBundle;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.impl.source.jsp.JspManagerImpl;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlRootTag;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlTagBase;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JspReferencesProvider;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.JspUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlChildRole;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.impl.schema.XmlElementDescriptorImpl;
import com.intellij.xml.impl.schema.XmlNSDescriptorImpl;
import com.intellij.xml.util.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.jsp.tagext.PageData;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspNsDescriptorImpl extends XmlNSDescriptorImpl implements JspNsDescriptor, DumbAware {
  /**
   * Built from the root tag of the implicit tag library file the first time a useBean element is
   * described, then kept for later calls.
   */
  private TldDescriptor myTldDescriptor;
   /**
    * Cache keyed by local name alone, with the namespace ignored; null lookups are not stored, so
    * a missing name queries the superclass again on every call.
    */
   private final HashMap<String, XmlElementDescriptor> myDescriptors = new HashMap<String, XmlElementDescriptor>();

  @Override
  public void validate(@NotNull final XmlDocument document, @NotNull final ValidationHost host) {
    XmlTag rootTag = document.getRootTag();
    // Created only when the first tag-library descriptor turns up, then shared by every later one
    // so they all work against the same root tag.
    JspValidationContext context = null;
    for (final String string : rootTag.knownNamespaces()) {
      final XmlNSDescriptor nsDescriptor = rootTag.getNSDescriptor(string, false);

      if (nsDescriptor instanceof TldDescriptor) { // validate directive.taglib
        if (context == null) {
          context = new JspValidationContext();
          context.setRootTag(rootTag);
        }
        ((TldDescriptorImpl) nsDescriptor).validate(context, host);
      }
    }

    final JspFile containingFile = JspPsiUtil.getJspFile(document.getContainingFile());
    // Documents not inside a JSP file get only the tag-library checks above.
    if (containingFile == null) return;

    if (FileSubtypeSpecificElementDescriptor.isInTagFile(document)) {
      final XmlTag[] attributeTags = containingFile.getDirectiveTags(JspDirectiveKind.ATTRIBUTE, true);
      final XmlTag[] varTags = containingFile.getDirectiveTags(JspDirectiveKind.VARIABLE, true);
      // One map is shared by attribute, variable and page directives, so names clash across kinds.
      // For example, an attribute directive with name="x" and a variable directive with
      // name-given="x" are reported as duplicates. A page directive is keyed by its
      // dynamic-attributes value (see getAttrName).
      final HashMap<String, XmlTag> presentAttrs = new HashMap<String, XmlTag>(attributeTags.length + varTags.length);

      doCheckForElements(attributeTags, presentAttrs, host);
      doCheckForElements(varTags, presentAttrs, host);

      final XmlTag[] directiveTags = containingFile.getDirectiveTags(JspDirectiveKind.PAGE, false);

      doCheckForElements(directiveTags, presentAttrs, host);

      for (final XmlTag varTag : varTags) {
        final String nameFromAttribute = varTag.getAttributeValue(NAME_FROM_ATTRIBUTE);

        if (nameFromAttribute != null) {
          // Expects the attribute to have a value element with at least one reference, since index
          // 0 is read without a check. The tag that the first reference resolves to is passed to
          // JspUtil, which returns a bundle key for the error or null when valid.
          final XmlAttributeValue valueElement = varTag.getAttribute(NAME_FROM_ATTRIBUTE, null).getValueElement();
          final PsiReference attrReference =
            valueElement.getReferences()[0];

          final String key = JspUtil.checkValidNameFromAttribute((XmlTag)attrReference.resolve());
          if (key != null) {
            host.addMessage(getNodeForMessage(varTag, NAME_FROM_ATTRIBUTE), JspBundle.message(key),
                            ValidationHost.ErrorType.ERROR);
          }
        }
      }
    }

    final XmlTag[] taglibTags = containingFile.getDirectiveTags(JspDirectiveKind.TAGLIB, false);
    if (taglibTags.length > 0) {
      // A separate map keeps taglib prefixes from clashing with directive names checked above.
      final HashMap<String, XmlTag> presentDirectives = new HashMap<String, XmlTag>(taglibTags.length);

      doCheckForElements(taglibTags, presentDirectives, host);
    }
  }

  private static void doCheckForElements(final XmlTag[] attributeTags, final HashMap<String, XmlTag> presentAttrs, final ValidationHost host) {
    // Fixes the provider to TAG_DUP_INFO_PROVIDER, so each tag is named by the attribute that
    // getAttrName picks for its directive kind.
    XmlUtil.doDuplicationCheckForElements(attributeTags, presentAttrs, TAG_DUP_INFO_PROVIDER, host);
  }

  public void validate(@NotNull PsiElement element, @NotNull ValidationHost host) {
    // The caller must pass an XmlDocument, or the cast throws.
    validate((XmlDocument)element, host);
  }

  @NonNls
  private static String getAttrName(XmlTag t) {
    // Chooses which attribute holds a directive's name. A variable directive uses
    // name-from-attribute when present, otherwise name-given; for example, a variable directive
    // with only name-given="v" yields "name-given". Attribute directives use name, taglib uses
    // prefix, and every other kind, page included, uses dynamic-attributes.
    final JspDirectiveKind directiveKindByTag = JspUtil.getDirectiveKindByTag(t);

    if (directiveKindByTag == JspDirectiveKind.VARIABLE) {
      String possibleResult = NAME_FROM_ATTRIBUTE;
      final String attrName = t.getAttributeValue(NAME_FROM_ATTRIBUTE);

      if (attrName != null) return NAME_FROM_ATTRIBUTE;
      return "name-given";
    } else if (directiveKindByTag == JspDirectiveKind.ATTRIBUTE) {
      return "name";
    } else if (directiveKindByTag == JspDirectiveKind.TAGLIB) {
      return "prefix";
    } else {
      return "dynamic-attributes";
    }
  }

  private static PsiElement getNodeForMessage(final XmlTag t, final String nameAttrName) {
    // Throws if the tag lacks the attribute. The message is anchored on the second child of the
    // value element rather than on the whole tag.
    final XmlAttributeValue valueElement = t.getAttribute(nameAttrName, null).getValueElement();
    return valueElement.getChildren()[1];
  }

  /**
   * Applied to "attribute" elements from schemas other than the two directive files. It reports an
   * error when the tag has no parent, sits directly under the JSP XML root tag, or has a parent
   * described by the root tag descriptor.
   */
  private static final Validator<XmlTag> ATTRIBUTE_ACTION_VALIDATOR = new Validator<XmlTag>() {
    public void validate(@NotNull final XmlTag tag, @NotNull final ValidationHost host) {
      final XmlTag parentTag = tag.getParentTag();

      if (parentTag == null || parentTag instanceof JspXmlRootTag || parentTag.getDescriptor() instanceof JspRootTldTagDescriptor) {
        host.addMessage(tag, JspBundle.message("attribute.should.be.inside.custom.or.standard.action"),
                        ValidationHost.ErrorType.ERROR);
      }

      boolean checkThatBodyShouldBeScriptless = false;
      final String name = tag.getAttributeValue("name", null);

      if (name != null) {
        final XmlAttributeValue attributeValue = tag.getAttribute("name", null).getValueElement();

        if (attributeValue != null) {
          // Only external attribute references count. The first one resolving to an attribute
          // directive with fragment="true" requires a scriptless body, and the loop stops there.
          for (final PsiReference ref : attributeValue.getReferences()) {
            if (ref instanceof JspReferencesProvider.ExternalAttributeReference) {
              final PsiElement element = ref.resolve();

              if (element instanceof XmlTag) {
                if (JspUtil.getDirectiveKindByTag((XmlTag)element) == JspDirectiveKind.ATTRIBUTE) {
                  if ("true".equals(((XmlTag)element).getAttributeValue("fragment"))) {
                    checkThatBodyShouldBeScriptless = true;
                    break;
                  }
                }
              }
            }
          }
        }
      }

      if (checkThatBodyShouldBeScriptless) {
        tag.acceptChildren(new XmlRecursiveElementVisitor() {
          @Override
          public void visitXmlTag(XmlTag tag) {
            // Flags any JspXmlTagBase and any jsp: expression, scriptlet or declaration, at any
            // depth in the body.
            if (tag instanceof JspXmlTagBase ||
                (XmlUtil.JSP_URI.equals(tag.getNamespace()) &&
                 (EXPRESSION_TAG_NAME.equals(tag.getLocalName()) ||
                  SCRIPTLET_TAG_NAME.equals(tag.getLocalName()) ||
                  DECLARATION_TAG_NAME.equals(tag.getLocalName())))) {
              host.addMessage(tag, JspBundle.message("attribute.should.not.contain.scripting.elements"),
                              ValidationHost.ErrorType.ERROR);
            }
            // Continues the recursion, so tags nested inside flagged or unflagged children are
            // checked too.
            super.visitXmlTag(tag);
          }
        });
      }
    }

    public void validate(@NotNull final PsiElement element, @NotNull final ValidationHost host) {
      validate((XmlTag)element, host);
    }
  };

  @NonNls private static final String NAME_FROM_ATTRIBUTE = "name-from-attribute";
  @NonNls private static final String EXPRESSION_TAG_NAME = "expression";
  @NonNls private static final String SCRIPTLET_TAG_NAME = "scriptlet";
  @NonNls private static final String DECLARATION_TAG_NAME = "declaration";

  private static final Validator<XmlTag> INVOKE_ACTION_VALIDATOR = new Validator<XmlTag>() {
    public void validate(@NotNull XmlTag tag, @NotNull final ValidationHost host) {
      // The empty-tag end exists only in the self-closing form. An open tag followed by a close
      // tag is reported even when nothing lies between them.
      final ASTNode emptyTagEnd = XmlChildRole.EMPTY_TAG_END_FINDER.findChild(tag.getNode());

      if (emptyTagEnd == null) {
        host.addMessage(tag, JspBundle.message("attribute.should.have.empty.content", tag.getLocalName()),
                        ValidationHost.ErrorType.ERROR);
      }
    }

    public void validate(@NotNull final PsiElement element, @NotNull final ValidationHost host) {
      validate((XmlTag)element, host);
    }
  };

  /**
   * doBody has the same empty-content rule as invoke.
   */
  private static final Validator<XmlTag> DO_BODY_ACTION_VALIDATOR = INVOKE_ACTION_VALIDATOR;

  private static final Validator<XmlTag> ROOT_ELEMENT_VALIDATOR = new Validator<XmlTag>() {
    public void validate(@NotNull final XmlTag contextTag, @NotNull final ValidationHost host) {
      XmlAttribute[] attributes = contextTag.getAttributes();
      // Created lazily, so a root tag without namespace declarations skips the duplication check
      // entirely.
      List<XmlAttribute> nsAttrs = null;

      for (final XmlAttribute attr : attributes) {
        if (attr.isNamespaceDeclaration()) {
          if (nsAttrs == null) nsAttrs = new ArrayList<XmlAttribute>(attributes.length);
          nsAttrs.add(attr);
        }
      }

      if (nsAttrs != null) {
        // Keyed by full attribute name, so for example two xmlns:c declarations on the root are
        // reported.
        XmlUtil.doDuplicationCheckForElements(
          nsAttrs.toArray(new XmlAttribute[nsAttrs.size()]),
          new HashMap<String, XmlAttribute>(nsAttrs.size()),
          ATTR_DUP_INFO_PROVIDER,
          host
        );
      }
    }

    public void validate(@NotNull final PsiElement element, @NotNull final ValidationHost host) {
      validate((XmlTag)element, host);
    }
  };

  @NonNls private static final String DO_BODY_ACTION_NAME = "doBody";
  @NonNls private static final String INVOKE_ACTION_NAME = "invoke";

  protected XmlElementDescriptor createElementDescriptor(final XmlTag tag) {
    // The name attribute of the schema element declaration; it may be null, which falls through to
    // the superclass branch.
    final String localName = tag.getAttributeValue("name");
    final String fileName = tag.getContainingFile().getVirtualFile().getName();
    // Short names such as "tag" or "page" are treated as directives only when the declaration
    // comes from one of these two files. Other schemas must use the "directive." form.
    final boolean isJspDirectives = "jspdirectives.xsd".equals(fileName) || "jspdirectives2_1.xsd".equals(fileName);
    XmlElementDescriptor xmlElementDescriptor;
    if ("useBean".equals(localName)) {
      // Built once and reused; the useBean descriptor itself does not depend on it.
      if (myTldDescriptor == null) {
        XmlFile file = JspManagerImpl.getInstance(tag.getProject()).getImplicitXmlTagLibraryFile();
        myTldDescriptor = new TldDescriptorImpl(file.getDocument().getRootTag());
      }
      xmlElementDescriptor = new UseBeanTldTagDescriptor(tag);
    } else if ("directive.tag".equals(localName) || isJspDirectives && "tag".equals(localName)) {
      // The third flag is true only for the "directive." spelling. For example, "directive.tag"
      // passes true, while "tag" in jspdirectives.xsd passes false.
      xmlElementDescriptor = new FileSubtypeSpecificElementDescriptor(true, false, localName.startsWith("directive."), tag);
    } else if ("directive.variable".equals(localName) || isJspDirectives && "variable".equals(localName)) {
      xmlElementDescriptor = new FileSubtypeSpecificElementDescriptor(true, false, localName.startsWith("directive."), tag);
    } else if (INVOKE_ACTION_NAME.equals(localName) || DO_BODY_ACTION_NAME.equals(localName)) {
      // For invoke and doBody the third flag is always false, since neither name starts with
      // "directive.".
      xmlElementDescriptor = new FileSubtypeSpecificElementDescriptor(true, false, localName.startsWith("directive."), tag);

      if (INVOKE_ACTION_NAME.equals(localName)) {
        ((XmlElementDescriptorImpl)xmlElementDescriptor).setValidator(INVOKE_ACTION_VALIDATOR);
      } else if (DO_BODY_ACTION_NAME.equals(localName)) {
        ((XmlElementDescriptorImpl)xmlElementDescriptor).setValidator(DO_BODY_ACTION_VALIDATOR);
      }
    } else if ("directive.attribute".equals(localName) || isJspDirectives && "attribute".equals(localName)) {
      xmlElementDescriptor = new JspAttributeDirectiveDescriptor(true, false, localName.startsWith("directive."), tag);
    } else if ("directive.page".equals(localName) || isJspDirectives && "page".equals(localName)) {
      // Page differs from tag and variable only in its first two flags.
      xmlElementDescriptor = new FileSubtypeSpecificElementDescriptor(false, true, localName.startsWith("directive."), tag);
    } else if (isJspDirectives && "taglib".equals(localName)) {
      // Only the short "taglib" name from the directive schemas gets here, always with all three
      // flags false.
      xmlElementDescriptor = new FileSubtypeSpecificElementDescriptor(false, false, false, tag);
    } else if ("root".equals(localName)) {
      xmlElementDescriptor = new JspRootTldTagDescriptor(tag, this);
      ((XmlElementDescriptorImpl)xmlElementDescriptor).setValidator(ROOT_ELEMENT_VALIDATOR);
    } else if ("directive.include".equals(localName) ||
               "scriptlet".equals(localName) ||
               "declaration".equals(localName) ||
               "expression".equals(localName)||
               "output".equals(localName)
    ) {
      // Include, scripting elements and output all pass true as the third flag, whatever their
      // spelling.
      xmlElementDescriptor =  new FileSubtypeSpecificElementDescriptor(false, false, true, tag);
    } else if ("element".equals(localName)) {
      xmlElementDescriptor = new JspElementTagDescriptor(tag);
    } else {
      xmlElementDescriptor = super.createElementDescriptor(tag);
      // "attribute" from the directive schemas was taken earlier by the attribute directive
      // branch, so only other schemas reach this validator.
      if ("attribute".equals(localName)) {
        ((XmlElementDescriptorImpl)xmlElementDescriptor).setValidator(ATTRIBUTE_ACTION_VALIDATOR);
      }
    }

    return xmlElementDescriptor;
  }

  /**
   * Names each namespace declaration by its full attribute name, used unchanged as the key, and
   * anchors messages on the attribute's name token.
   */
  private static final XmlUtil.DuplicationInfoProvider<XmlAttribute> ATTR_DUP_INFO_PROVIDER = new XmlUtil.DuplicationInfoProvider<XmlAttribute>() {
      public String getName(@NotNull final XmlAttribute t) {
        return t.getName();
      }

      @NotNull
      public String getNameKey(@NotNull final XmlAttribute t, @NotNull String name) {
        return name;
      }

      @NotNull
      public PsiElement getNodeForMessage(@NotNull XmlAttribute t) {
        return XmlChildRole.ATTRIBUTE_NAME_FINDER.findChild(t.getNode()).getPsi();
      }
  };

  private static final XmlUtil.DuplicationInfoProvider<XmlTag> TAG_DUP_INFO_PROVIDER = new XmlUtil.DuplicationInfoProvider<XmlTag>() {
    public String getName(@NotNull final XmlTag t) {
      final String nameAttrName = getAttrName(t);
      return t.getAttributeValue(nameAttrName);
    }

    @NotNull
    public String getNameKey(@NotNull final XmlTag t, @NotNull String name) {
      final String nameAttrName = getAttrName(t);
      // The key equals the name except for name-from-attribute variables, whose name is formatted
      // through a bundle message, so it differs from a plain name with the same text.
      return nameAttrName.equals(NAME_FROM_ATTRIBUTE) ? JspBundle.message("variable.name.from.attribute",name):name;
    }

    @NotNull
    public PsiElement getNodeForMessage(@NotNull XmlTag t) {
      return JspNsDescriptorImpl.getNodeForMessage(t, getAttrName(t));
    }
  };

  public XmlElementDescriptor getElementDescriptor(@NotNull XmlTag tag) {
    final String namespace = tag.getNamespace();
    // JSP-namespace tags are looked up by local name through the caching overload; all other tags
    // go to the superclass.
    if (XmlUtil.JSP_URI.equals(namespace)) {
      XmlElementDescriptor descriptor = getElementDescriptor(tag.getLocalName(), namespace);
      // A fallback element that the schema does not declare at this level is described by asking
      // its parent's descriptor for the child.
      if (descriptor == null && "fallback".equals(tag.getLocalName())) {
        XmlTag parentTag = tag.getParentTag();
        if (parentTag != null) {
          final XmlElementDescriptor parentDescriptor = parentTag.getDescriptor();
          if (parentDescriptor != null) {
            descriptor = parentDescriptor.getElementDescriptor(tag, parentTag);
          }
        }
      }
      return descriptor;
    }
    return super.getElementDescriptor(tag);
  }

  @Nullable
  public XmlElementDescriptor getElementDescriptor(String localName, String nsURI) {
    XmlElementDescriptor xmlElementDescriptor = myDescriptors.get(localName);
    if (xmlElementDescriptor != null) return xmlElementDescriptor;
    // Only reached on a cache miss; non-null superclass results are stored under the local name.
    xmlElementDescriptor = super.getElementDescriptor(localName, nsURI);
    if (xmlElementDescriptor == null) return null;
    myDescriptors.put(localName, xmlElementDescriptor);
    return xmlElementDescriptor;
  }

  @NotNull
  public XmlElementDescriptor[] getRootElementsDescriptors(@Nullable XmlDocument document) {
    final XmlElementDescriptor[] rootElementsDescriptors = super.getRootElementsDescriptors(document);
    final List<XmlElementDescriptor> result = new ArrayList<XmlElementDescriptor>(rootElementsDescriptors.length);
    // A null document leaves contextFile null, so every descriptor is kept unfiltered.
    final PsiFile contextFile = document != null ? document.getContainingFile():null;

    for(XmlElementDescriptor xmlElementDescriptor: rootElementsDescriptors) {
      if (xmlElementDescriptor instanceof FileSubtypeSpecificDescriptor) {
        final FileSubtypeSpecificDescriptor descriptor = ((FileSubtypeSpecificDescriptor) xmlElementDescriptor);

        // Descriptors of other types are always kept; file-subtype-specific ones stay only if they
        // accept the containing file.
        if (contextFile == null || descriptor.isAcceptableInContext(contextFile)) {
          result.add(xmlElementDescriptor);
        }
      } else {
        result.add(xmlElementDescriptor);
      }
    }
    return result.toArray(new XmlElementDescriptor[result.size()]);
  }

  public static PageData createXmlView(final XmlFile file) {
    // Builds a fresh context on the file's root tag and returns its PageData, without running any
    // validation. The file must have a document, or this throws.
    final JspValidationContext jspValidationContext = new JspValidationContext();
    jspValidationContext.setRootTag(file.getDocument().getRootTag());
    return jspValidationContext.getPageData();
  }
}
