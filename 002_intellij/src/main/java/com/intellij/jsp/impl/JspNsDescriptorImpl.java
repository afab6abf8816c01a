/*
 * Supplies JSP element descriptors on top of an XML-schema namespace descriptor, and validates JSP
 * documents. When the schema is loaded, createElementDescriptor picks a specialised descriptor for
 * JSP actions and directives and attaches one of the static validators below. getElementDescriptor
 * then serves those descriptors through a per-name cache. validate runs tag-library validation for
 * every namespace whose descriptor is a TldDescriptor, all sharing one context. It then checks
 * tag-file directives and taglib prefixes for duplicate names through the TAG_DUP_INFO_PROVIDER
 * rules.
 */
package com.intellij.jsp.impl;

import com.intellij.codeInsight.daemon.Validator;
import com.intellij.jsp.JspBundle;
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

/**
 * Instances hold mutable state (the descriptor cache and the lazily built tag-library descriptor),
 * so lookups on one instance share what earlier calls stored.
 */
public class JspNsDescriptorImpl extends XmlNSDescriptorImpl implements JspNsDescriptor, DumbAware {
  /**
   * Built at most once, when the first useBean element descriptor is created, from the root tag of
   * the project's implicit tag-library file.
   */
  private TldDescriptor myTldDescriptor;
  /**
   * Keyed by local name alone, so two namespaces asking for the same local name share one entry.
   */
  private final HashMap<String,XmlElementDescriptor> myDescriptors = new HashMap<String,XmlElementDescriptor>();
  /**
   * These three names are matched both when building descriptors and when rejecting scripting
   * inside fragment attribute bodies.
   */
  @NonNls private static final String EXPRESSION_TAG_NAME = "expression";
  @NonNls private static final String SCRIPTLET_TAG_NAME = "scriptlet";
  @NonNls private static final String DECLARATION_TAG_NAME = "declaration";

  @Override
  public void validate(@NotNull final XmlDocument document, @NotNull final Validator.ValidationHost host) {
    final XmlTag rootTag = document.getRootTag();
    // Created only when the first TldDescriptor namespace is met, then reused for every later one;
    // it stays null when the root declares none.
    JspValidationContext context = null;
    for (String namespaceUri : rootTag.knownNamespaces()) {
      final XmlNSDescriptor nsDescriptor = rootTag.getNSDescriptor(namespaceUri, false);
      if (nsDescriptor instanceof TldDescriptor) {
        if (context == null) {
          context = new JspValidationContext();
          context.setRootTag(rootTag);
        }
        ((TldDescriptorImpl)nsDescriptor).validate(context, host);
      }
    }

    JspFile containingFile = JspPsiUtil.getJspFile(document.getContainingFile());
    // Documents outside a JSP file get only the tag-library checks above, not the directive checks
    // below.
    if (containingFile == null) return;

    // Attribute, variable and page directive checks apply only to tag files.
    if (FileSubtypeSpecificElementDescriptor.isInTagFile(document)) {
      final XmlTag[] attributeTags = containingFile.getDirectiveTags(JspDirectiveKind.ATTRIBUTE, true);
      final XmlTag[] varTags = containingFile.getDirectiveTags(JspDirectiveKind.VARIABLE, true);
      // One map is shared by all three kinds, so a name clashes across kinds. For example,
      // attribute name="x" and page dynamic-attributes="x" both key on "x" and the later one is
      // reported.
      HashMap<String,XmlTag> presentAttrs = new HashMap<String,XmlTag>(attributeTags.length + varTags.length);
      doCheckForElements(attributeTags, presentAttrs, host);
      doCheckForElements(varTags, presentAttrs, host);
      final XmlTag[] directiveTags = containingFile.getDirectiveTags(JspDirectiveKind.PAGE, false);
      doCheckForElements(directiveTags, presentAttrs, host);

      for (XmlTag varTag : varTags) {
        String value = varTag.getAttributeValue("name-from-attribute");
        if (value != null) {
          // Takes the first reference of the name-from-attribute value and resolves it to the
          // attribute directive it names; index 0 needs the value to carry at least one reference.
          final PsiReference attrReference = varTag.getAttribute("name-from-attribute", null).getValueElement().getReferences()[0];
          final XmlTag attributeTag = (XmlTag)attrReference.resolve();
          // Returns a bundle key when the resolved attribute directive is not a valid source for
          // the variable name, or null when it is.
          String message = JspUtil.checkValidNameFromAttribute(attributeTag);

          if (message != null) {
            host.addMessage(
              getNodeForMessage(varTag, "name-from-attribute"),
              JspBundle.message(message),
              Validator.ValidationHost.ErrorType.ERROR
            );
          }
        }
      }
    }

    // Taglib prefixes get their own map, so a prefix clashes only with another prefix, never with
    // an attribute or variable name.
    final XmlTag[] taglibTags = containingFile.getDirectiveTags(JspDirectiveKind.TAGLIB, false);
    if (taglibTags.length > 0) {
      HashMap<String,XmlTag> presentDirectives = new HashMap<String,XmlTag>(taglibTags.length);
      doCheckForElements(taglibTags, presentDirectives, host);
    }
  }

  private static void doCheckForElements(XmlTag[] attributeTags, HashMap<String, XmlTag> presentAttrs, Validator.ValidationHost host) {
    // TAG_DUP_INFO_PROVIDER decides which attribute names each tag, so one call works for
    // attribute, variable, page and taglib directives alike.
    XmlUtil.doDuplicationCheckForElements(attributeTags, presentAttrs, TAG_DUP_INFO_PROVIDER, host);
  }

  @NotNull
  private static final XmlUtil.DuplicationInfoProvider<XmlAttribute> ATTR_DUP_INFO_PROVIDER = new XmlUtil.DuplicationInfoProvider<XmlAttribute>() {
    public String getName(@NotNull final XmlAttribute attribute) {
      return attribute.getName();
    }

    @NotNull
    public String getNameKey(@NotNull final XmlAttribute attribute, @NotNull final String name) {
      return name;
    }

    @NotNull
    public PsiElement getNodeForMessage(@NotNull final XmlAttribute attribute) {
      return XmlChildRole.ATTRIBUTE_NAME_FINDER.findChild(attribute.getNode()).getPsi();
    }
  };

  @NotNull
  private static final XmlUtil.DuplicationInfoProvider<XmlTag> TAG_DUP_INFO_PROVIDER = new XmlUtil.DuplicationInfoProvider<XmlTag>() {
    public String getName(@NotNull final XmlTag tag) {
      final String nameAttrName = getAttrName(tag);
      return tag.getAttributeValue(nameAttrName);
    }

    @NotNull
    public String getNameKey(@NotNull final XmlTag tag, @NotNull final String name) {
      final String nameAttrName = getAttrName(tag);
      // A name-from-attribute value is wrapped in a localised message, so its key differs from a
      // plain name-given or name of the same text and the two never clash.
      String nameKey = nameAttrName.equals(NAME_FROM_ATTRIBUTE) ? JspBundle.message("variable.name.from.attribute",name):name;
      return nameKey;
    }

    @NotNull
    public PsiElement getNodeForMessage(@NotNull final XmlTag tag) {
      // Points the duplicate message at the value of the same attribute the name was read from.
      return JspNsDescriptorImpl.getNodeForMessage(tag, getAttrName(tag));
    }
  };
  @NonNls private static final String NAME_FROM_ATTRIBUTE = "name-from-attribute";

  @NonNls
  private static String getAttrName(final XmlTag tag) {
    final JspDirectiveKind directiveKindByTag = JspUtil.getDirectiveKindByTag(tag);
    if (directiveKindByTag == JspDirectiveKind.VARIABLE) {
      String possibleResult = NAME_FROM_ATTRIBUTE;
      final String attrName = tag.getAttributeValue(possibleResult);
      if (attrName != null) return NAME_FROM_ATTRIBUTE;
      return "name-given";
    }
    else if (directiveKindByTag == JspDirectiveKind.ATTRIBUTE) {
      return "name";
    }
    else if (directiveKindByTag == JspDirectiveKind.TAGLIB) {
      return "prefix";
    }
    else {
      return "dynamic-attributes";
    }

  }

  /**
   * Returns the second child of the attribute's value element so a message lands inside the value.
   * The attribute must exist and its value must have at least two children.
   */
  private static PsiElement getNodeForMessage(final XmlTag tag, final String nameAttrName) {
    final PsiElement[] children = tag.getAttribute(nameAttrName, null).getValueElement().getChildren();
    return children[1];
  }

  @NonNls private static final String DO_BODY_ACTION_NAME = "doBody";
  @NonNls private static final String INVOKE_ACTION_NAME = "invoke";

  /**
   * Validates jsp:attribute. It must sit inside an action, not at the top, under the root tag or
   * under an element described as root. When its name resolves to a tag-file attribute directive
   * with fragment="true", its body may hold no scripting elements.
   */
  private static final Validator<XmlTag> ATTRIBUTE_ACTION_VALIDATOR = new Validator<XmlTag>() {
    public void validate(@NotNull final XmlTag tag, @NotNull final ValidationHost host) {
      final XmlTag parentTag = tag.getParentTag();
      if (
        parentTag == null ||
        parentTag instanceof JspXmlRootTag ||
        parentTag.getDescriptor() instanceof JspRootTldTagDescriptor
      ) {
        host.addMessage(
          tag,
          JspBundle.message("attribute.should.be.inside.custom.or.standard.action"),
          Validator.ValidationHost.ErrorType.ERROR
        );
      }

      boolean checkThatBodyShouldBeScriptless = false;
      final String name = tag.getAttributeValue("name", null);

      if (name != null) {
        final XmlAttributeValue attributeValue = tag.getAttribute("name", null).getValueElement();

        if (attributeValue != null) {
          for (PsiReference ref:attributeValue.getReferences()) {
            // Only references into an external attribute directive can mark the body as a
            // fragment; other references on the name are ignored.
            if (ref instanceof JspReferencesProvider.ExternalAttributeReference) {
              final PsiElement element = ref.resolve();
              if (element instanceof XmlTag && JspUtil.getDirectiveKindByTag((XmlTag)element) == JspDirectiveKind.ATTRIBUTE &&
                  "true".equals(((XmlTag)element).getAttributeValue("fragment"))) {
                checkThatBodyShouldBeScriptless = true;
                // One matching fragment declaration is enough to require a scriptless body.
                break;
              }
            }
          }
        }

        if (checkThatBodyShouldBeScriptless) {
          tag.acceptChildren(new XmlRecursiveElementVisitor() {
            // Flags JspXmlTagBase elements and JSP-namespace expression, scriptlet and declaration
            // tags at any depth.
            public void visitXmlTag(XmlTag tag) {
              if (tag instanceof JspXmlTagBase ||
                  (
                    "http://java.sun.com/JSP/Page".equals(tag.getNamespace()) &&
                    (
                      EXPRESSION_TAG_NAME.equals(tag.getLocalName()) ||
                      SCRIPTLET_TAG_NAME.equals(tag.getLocalName()) ||
                      DECLARATION_TAG_NAME.equals(tag.getLocalName())
                    )
                  )
                 ) {
                host.addMessage(
                  tag,
                  JspBundle.message("attribute.should.not.contain.scripting.elements"),
                  Validator.ValidationHost.ErrorType.ERROR
                );
              }
              // Recursing here lets scripting nested inside other tags be found; without it only
              // direct children would be checked.
              super.visitXmlTag(tag);
            }
          });
        }
      }
    }
  };

  private static final Validator<XmlTag> INVOKE_ACTION_VALIDATOR = new Validator<XmlTag>() {
    // Reports the tag when it has no empty-tag end, so a tag closed by a separate end tag is
    // flagged even with nothing between.
    public void validate(@NotNull final XmlTag tag, @NotNull final ValidationHost host) {
      if (XmlChildRole.EMPTY_TAG_END_FINDER.findChild(tag.getNode()) == null) {
        host.addMessage(
          tag,
          JspBundle.message("attribute.should.have.empty.content", tag.getLocalName()),
          Validator.ValidationHost.ErrorType.ERROR
        );
      }
    }
  };

  /**
   * doBody follows the same empty-content rule as invoke.
   */
  private static final Validator<XmlTag> DO_BODY_ACTION_VALIDATOR = INVOKE_ACTION_VALIDATOR;

  private static final Validator<XmlTag> ROOT_ELEMENT_VALIDATOR = new Validator<XmlTag>() {
    // Collects only namespace-declaring attributes; the list is allocated on the first one, so a
    // root without declarations skips the check. Two declarations with the same attribute name are
    // then reported as duplicates.
    public void validate(@NotNull final XmlTag contextTag, @NotNull final ValidationHost host) {
      List<XmlAttribute> attrs = null;

      final XmlAttribute[] attributes = contextTag.getAttributes();
      for (XmlAttribute attr: attributes) {
        if (attr.isNamespaceDeclaration()) {
          if (attrs == null) attrs = new ArrayList<XmlAttribute>(attributes.length);
          attrs.add(attr);
        }
      }

      if (attrs != null) {
        XmlUtil.doDuplicationCheckForElements(
            attrs.toArray(new XmlAttribute[attrs.size()]),
            new HashMap<String, XmlAttribute>(attrs.size()),
            ATTR_DUP_INFO_PROVIDER,
            host
        );
      }
    }
  };

  @Override
  protected XmlElementDescriptor createElementDescriptor(XmlTag tag) {
    String localName = tag.getAttributeValue("name");
    final String fileName = tag.getContainingFile().getVirtualFile().getName();
    final boolean isJspDirectives = "jspdirectives.xsd".equals(fileName) || "jspdirectives2_1.xsd".equals(fileName);
    XmlElementDescriptor xmlElementDescriptor;

    if ("useBean".equals(localName)) {
      // Built once, on the first useBean element.
      if (myTldDescriptor == null) {
        final XmlFile file = JspManagerImpl.getInstance(tag.getProject()).getImplicitXmlTagLibraryFile();
        myTldDescriptor = new TldDescriptorImpl(file.getDocument().getRootTag());
      }

      xmlElementDescriptor = new UseBeanTldTagDescriptor(tag);
    } else if ("directive.tag".equals(localName) || (isJspDirectives &&"tag".equals(localName))) {
      // The third flag is true only for the "directive."-prefixed spelling, e.g. "directive.tag"
      // gives true and bare "tag" gives false.
      xmlElementDescriptor = new FileSubtypeSpecificElementDescriptor(true, false, localName.startsWith("directive."), tag);
    } else if ("directive.variable".equals(localName) || (isJspDirectives &&"variable".equals(localName))) {
      xmlElementDescriptor = new FileSubtypeSpecificElementDescriptor(true, false, localName.startsWith("directive."), tag);
    } else if (
      "invoke".equals(localName) ||
      DO_BODY_ACTION_NAME.equals(localName)
    ) {
      // Here the third flag is always false, since the name is either invoke or doBody.
      xmlElementDescriptor = new FileSubtypeSpecificElementDescriptor(true, false, localName.startsWith("directive."), tag);

      if (INVOKE_ACTION_NAME.equals(localName)) {
        ((XmlElementDescriptorImpl)xmlElementDescriptor).setValidator(INVOKE_ACTION_VALIDATOR);
      } else {
        ((XmlElementDescriptorImpl)xmlElementDescriptor).setValidator(DO_BODY_ACTION_VALIDATOR);
      }
    } else if ("directive.attribute".equals(localName) || (isJspDirectives &&"attribute".equals(localName))) {
      xmlElementDescriptor = new JspAttributeDirectiveDescriptor(true, false, localName.startsWith("directive."), tag);
    } else if ("directive.page".equals(localName) || (isJspDirectives &&"page".equals(localName))) {
      xmlElementDescriptor = new FileSubtypeSpecificElementDescriptor(false, true, localName.startsWith("directive."), tag);
    } else if (isJspDirectives && "taglib".equals(localName)) {
      xmlElementDescriptor = new FileSubtypeSpecificElementDescriptor(false, false, false, tag);
    } else if ("root".equals(localName)) {
      // The root element descriptor receives this namespace descriptor and checks its namespace
      // declarations for duplicates.
      xmlElementDescriptor = new JspRootTldTagDescriptor(tag, this);
      ((XmlElementDescriptorImpl)xmlElementDescriptor).setValidator(ROOT_ELEMENT_VALIDATOR);
    } else if ("directive.include".equals(localName) ||
               SCRIPTLET_TAG_NAME.equals(localName) ||
               DECLARATION_TAG_NAME.equals(localName) ||
               EXPRESSION_TAG_NAME.equals(localName) ||
               "output".equals(localName)
              ) {
      xmlElementDescriptor = new FileSubtypeSpecificElementDescriptor(false, false, true, tag);
    } else if ("element".equals(localName)) {
      xmlElementDescriptor = new JspElementTagDescriptor(tag);
    } else {
      // An "attribute" element reaching this branch comes from a schema other than jspdirectives,
      // so it is the jsp:attribute action and gets the action validator. The cast expects the
      // superclass to return an XmlElementDescriptorImpl.
      xmlElementDescriptor = super.createElementDescriptor(tag);
      if ("attribute".equals(localName)) {
        ((XmlElementDescriptorImpl)xmlElementDescriptor).setValidator(ATTRIBUTE_ACTION_VALIDATOR); 
      }
    }

    return xmlElementDescriptor;
  }

  public XmlElementDescriptor getElementDescriptor(@NotNull XmlTag tag) {
    // Tags in the JSP namespace resolve by local name through the cache; all others take the
    // superclass lookup.
    final String namespace = tag.getNamespace();

    if ("http://java.sun.com/JSP/Page".equals(namespace)) {
      final XmlElementDescriptor descriptor = getElementDescriptor(tag.getLocalName(), namespace);
      // A fallback element with no descriptor of its own is described by its parent's descriptor,
      // as a child of that parent.
      if (descriptor == null && "fallback".equals(tag.getLocalName())) {
        final XmlTag parentTag = tag.getParentTag();
        if (parentTag != null) {
          XmlElementDescriptor parentDescriptor = parentTag.getDescriptor();
          if (parentDescriptor != null) {
            return parentDescriptor.getElementDescriptor(tag, parentTag);
          }
        }
      }

      return descriptor;
    }

    return super.getElementDescriptor(tag);
  }

  @Nullable
  public XmlElementDescriptor getElementDescriptor(String localName, String namespace) {
    // Only non-null results are cached, so an unknown name goes to the superclass on every call.
    // The namespace argument is passed on but not used in the key.
    XmlElementDescriptor xmlElementDescriptor = myDescriptors.get(localName);
    if (xmlElementDescriptor != null) return xmlElementDescriptor;
    xmlElementDescriptor = super.getElementDescriptor(localName, namespace);
    if (xmlElementDescriptor == null) return null;
    myDescriptors.put(localName, xmlElementDescriptor);
    return xmlElementDescriptor;
  }

  @NotNull
  public XmlElementDescriptor[] getRootElementsDescriptors(@Nullable XmlDocument document) {
    // Keeps root descriptors that do not depend on file subtype, plus subtype-specific ones that
    // accept the document's file.
    final XmlElementDescriptor[] rootElementsDescriptors = super.getRootElementsDescriptors(document);
    List<XmlElementDescriptor> result = new ArrayList<XmlElementDescriptor>(rootElementsDescriptors.length);
    final PsiFile contextFile = document != null ? document.getContainingFile() : null;

    for (XmlElementDescriptor xmlElementDescriptor : rootElementsDescriptors) {
      if (xmlElementDescriptor instanceof FileSubtypeSpecificDescriptor) {
        FileSubtypeSpecificDescriptor descriptor = (FileSubtypeSpecificDescriptor)xmlElementDescriptor;
        // With no document there is no file to test against, so every subtype-specific descriptor
        // is kept.
        if (contextFile == null || descriptor.isAcceptableInContext(contextFile)) {
          result.add(xmlElementDescriptor);
        }
      } else {
        result.add(xmlElementDescriptor);
      }
    }

    final XmlElementDescriptor[] descriptors = result.toArray(new XmlElementDescriptor[result.size()]);
    return descriptors;
  }

  /**
   * Builds a fresh validation context on the file's root tag and returns the page data it derives;
   * the file must have a document.
   */
  public static PageData createXmlView(XmlFile file) {
    final JspValidationContext jspValidationContext = new JspValidationContext();
    jspValidationContext.setRootTag(file.getDocument().getRootTag());
    return jspValidationContext.getPageData();
  }
}
