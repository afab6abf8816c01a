// Stand-in for the IDE host: the PSI of a JSP page or document, built in the plainest way from its text each time it is
// asked: its directives ({@code <%@ name ... %>}, {@code <jsp:directive.name .../>}), its tags nested as their end tags
// close them, with their attribute values (the paths of those of tags that are no directives, a variable directive's
// name-from-attribute referring to the attribute directive), the text and scriptlets of
// their bodies, each tag's namespace taken from the page's taglib directives
// and xmlns attributes and its descriptor from the tag library the JSP manager finds for it (else from the schema
// registered for its namespace); its document's root tag stands for the whole page. It does not parse Java, EL
// or HTML beyond that, and gathers no directives of included files. A reading is kept while the text stays the same.
// Deleting an element or replacing a body writes the file; the other elements of the same reading move with the text.
package stubs;

import com.intellij.javaee.ExternalResourceManager;
import com.intellij.lang.Language;
import com.intellij.lang.StdLanguages;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.jsp.impl.FunctionDescriptor;
import com.intellij.psi.impl.source.jsp.el.impl.ELResolveUtil;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELFunctionCallExpression;
import com.intellij.psi.jsp.el.ELMethodCallExpression;
import com.intellij.psi.jsp.el.ELParameterList;
import com.intellij.psi.jsp.el.ELTokenType;
import com.intellij.psi.jsp.el.ELVariable;
import com.intellij.lang.ASTNode;
import com.intellij.util.IncorrectOperationException;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.jsp.JspManager;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.impl.source.jsp.jspXml.JspScriptlet;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlRootTag;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlText;
import com.intellij.psi.xml.XmlToken;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.util.XmlUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JspPsiFile extends UserDataHolderBase implements JspFile {
  private static final Pattern TOKEN = Pattern.compile(
    "<%--.*?--%>|<!--.*?-->|<%@\\s*([\\w.:-]+)((?:[^%]|%(?!>))*)%>|(<%[=!]?)(.*?)%>|</([\\w.:-]+)\\s*>" +
    "|<([\\w.:-]+)((?:\\s+[\\w.:-]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'))*)\\s*(/?)>", Pattern.DOTALL);
  private static final Pattern EL = Pattern.compile("[$#]\\{(.*?)}", Pattern.DOTALL);
  private static final Pattern EL_CALL = Pattern.compile("(?:([A-Za-z_]\\w*):([A-Za-z_]\\w*)|([A-Za-z_][\\w.]*)\\.([A-Za-z_]\\w*))\\s*\\(");
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w.:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");
  private final VirtualFile myFile;
  private final Project myProject;

  public JspPsiFile(VirtualFile file, Project project) {
    myFile = file;
    myProject = project;
  }

  /** What one reading of the page found. */
  private final class Page {
    final List<Tag> directives = new ArrayList<>();
    final List<PsiElement> top = new ArrayList<>();
    final List<Element> all = new ArrayList<>();
    final Map<String, String> namespaces = new HashMap<>(Map.of("jsp", "http://java.sun.com/JSP/Page"));

    /** Replaces the text from start to end and moves the elements after it. */
    void replace(int start, int end, String text) {
      String old = getText();
      try {
        // Writes the new text straight to the file on disk and shifts the offsets of this
        // reading's elements. The platform instead changes the PSI tree and its in-memory document
        // inside a write command.
        Files.writeString(Path.of(myFile.getPath()), old.substring(0, start) + text + old.substring(end));
      }
      catch (IOException e) {
        throw new IllegalStateException(e);
      }
      PsiModificationTracker.MODIFICATION_COUNT.incModificationCount();
      int delta = text.length() - (end - start);
      for (Element element : all) element.shift(end, delta);
    }
  }

  /** An element of a reading: its range and parent. */
  private abstract class Element implements XmlTagChild {
    final Page myPage;
    final PsiElement myParent;
    int myStart;
    int myEnd;

    Element(Page page, PsiElement parent, int start, int end) {
      myPage = page;
      myParent = parent;
      myStart = start;
      myEnd = end;
      page.all.add(this);
    }

    void shift(int from, int delta) {
      if (myStart >= from) myStart += delta;
      if (myEnd >= from) myEnd += delta;
    }

    @Override
    public PsiElement getParent() {
      return myParent;
    }

    @Override
    public TextRange getTextRange() {
      return new TextRange(myStart, myEnd);
    }

    @Override
    public String getText() {
      return JspPsiFile.this.getText().substring(myStart, myEnd);
    }

    @Override
    public void delete() {
      myPage.replace(myStart, myEnd, "");
    }
  }

  /** A directive or tag of the page. */
  public final class Tag extends Element implements XmlTag {
    private final String myName;
    private final Map<String, String> myAttributes;
    private final List<Element> myChildren = new ArrayList<>();
    private final Map<String, AttributeValue> myValues = new LinkedHashMap<>();
    private String myNamespace = "";
    private int myBodyStart;
    private int myBodyEnd = -1;

    private Tag(Page page, PsiElement parent, String name, Map<String, String> attributes, int start, int end) {
      super(page, parent, start, end);
      myName = name;
      myAttributes = attributes;
      myBodyStart = end;
    }

    @Override
    void shift(int from, int delta) {
      super.shift(from, delta);
      if (myBodyStart >= from) myBodyStart += delta;
      if (myBodyEnd >= from) myBodyEnd += delta;
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public String getNamespace() {
      return myNamespace;
    }

    @Override
    public String getAttributeValue(String name) {
      return myAttributes.get(name);
    }

    @Override
    public XmlAttribute[] getAttributes() {
      return myAttributes.entrySet().stream().map(e -> new XmlAttribute() {
        @Override
        public String getName() {
          return e.getKey();
        }

        @Override
        public String getValue() {
          return e.getValue();
        }

        @Override
        public XmlAttributeValue getValueElement() {
          return myValues.get(e.getKey());
        }

        @Override
        public void setValue(String value) {
          AttributeValue element = myValues.get(e.getKey());
          myPage.replace(element.myStart + 1, element.myEnd - 1, value);
        }

        @Override
        public PsiElement getParent() {
          return Tag.this;
        }
      }).toArray(XmlAttribute[]::new);
    }

    @Override
    public PsiElement[] getChildren() {
      List<PsiElement> children = new ArrayList<>(myValues.values());
      children.addAll(myChildren);
      return children.toArray(new PsiElement[0]);
    }

    /** The values of the attributes written from offset on; those of a tag that is no directive hold paths. */
    private void readValues(String text, int offset, boolean paths) {
      for (Matcher m = ATTRIBUTE.matcher(text); m.find(); ) {
        int group = m.group(2) != null ? 2 : 3;
        myValues.put(m.group(1), new AttributeValue(myPage, this, offset + m.start(group) - 1, offset + m.end(group) + 1, paths));
      }
    }

    @Override
    public boolean isEmpty() {
      return myBodyEnd < 0;
    }

    /** Of the tag's tree, the "/>" end of a self-closing tag alone. */
    @Override
    public ASTNode getNode() {
      ASTNode node = new ASTNode(null, null);
      if (isEmpty()) node.addChild(new ASTNode(com.intellij.psi.xml.XmlChildRole.XML_EMPTY_ELEMENT_END, "/>"));
      return node;
    }

    @Override
    public XmlTagValue getValue() {
      return new XmlTagValue() {
        @Override
        public String getTrimmedText() {
          return isEmpty() ? "" : JspPsiFile.this.getText().substring(myBodyStart, myBodyEnd).trim();
        }

        @Override
        public XmlTagChild[] getChildren() {
          return myChildren.toArray(new XmlTagChild[0]);
        }

        @Override
        public void setText(String text) {
          if (!isEmpty()) myPage.replace(myBodyStart, myBodyEnd, text);
        }
      };
    }

    @Override
    public void collapseIfEmpty() {
      if (!isEmpty() && myBodyStart == myBodyEnd) myPage.replace(myBodyStart - 1, myEnd, "/>");
    }

    @Override
    public XmlElementDescriptor getDescriptor() {
      XmlNSDescriptor descriptor = getNSDescriptor(myNamespace, true);
      return descriptor == null ? null : descriptor.getElementDescriptor(this);
    }

    @Override
    public String getNamespaceByPrefix(String prefix) {
      return myPage.namespaces.getOrDefault(prefix, "");
    }

    @Override
    public XmlNSDescriptor getNSDescriptor(String namespace, boolean strict) {
      return nsDescriptor(namespace);
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
      if (visitor instanceof XmlElementVisitor xmlVisitor) xmlVisitor.visitXmlTag(this); else visitor.visitElement(this);
    }
  }

  /** The descriptor of the tag library the JSP manager finds for the namespace, else of the schema registered for it. */
  private XmlNSDescriptor nsDescriptor(String namespace) {
    XmlFile library = namespace.isEmpty() ? null : JspManager.getInstance(myProject).getTldFileByUri(namespace, this);
    String schema = library != null || namespace.isEmpty() ? null : ExternalResourceManager.getInstance().getResourceLocation(namespace, myProject);
    VirtualFile schemaFile = schema == null ? null : VfsUtilCore.findRelativeFile(schema, null);
    if (schemaFile != null && PsiManager.getInstance(myProject).findFile(schemaFile) instanceof XmlFile file) library = file;
    XmlDocument document = library == null ? null : library.getDocument();
    PsiMetaData metaData = document == null ? null : document.getMetaData();
    return metaData instanceof XmlNSDescriptor descriptor ? descriptor : null;
  }

  /** The root of the page's XML view: its namespaces are those of the page, its children the page's top elements. */
  private final class RootTag implements JspXmlRootTag {
    @Override
    public String getName() {
      return "jsp:root";
    }

    @Override
    public String getNamespace() {
      return XmlUtil.JSP_URI;
    }

    @Override
    public String getAttributeValue(String name) {
      return null;
    }

    @Override
    public XmlAttribute[] getAttributes() {
      return new XmlAttribute[0];
    }

    @Override
    public String[] knownNamespaces() {
      return parse().namespaces.values().stream().distinct().toArray(String[]::new);
    }

    @Override
    public XmlNSDescriptor getNSDescriptor(String namespace, boolean strict) {
      return nsDescriptor(namespace);
    }

    @Override
    public PsiElement[] getChildren() {
      return JspPsiFile.this.getChildren();
    }

    @Override
    public PsiElement getParent() {
      return JspPsiFile.this;
    }
  }

  private final XmlTag myRootTag = new RootTag();

  /** An attribute value with its quotes; one that holds a path has the references of its segments. */
  private final class AttributeValue extends Element implements XmlAttributeValue {
    private final boolean myPaths;

    AttributeValue(Page page, PsiElement parent, int start, int end, boolean paths) {
      super(page, parent, start, end);
      myPaths = paths;
    }

    @Override
    public String getValue() {
      return getText().substring(1, getText().length() - 1);
    }

    /** A path's segments; a variable directive's name-from-attribute refers to the attribute directive of that name. */
    @Override
    public PsiReference[] getReferences() {
      if (myPaths) return new FileReferenceSet(getValue(), this, 1).getAllReferences();
      if (!(myParent instanceof Tag tag) || tag.myValues.get("name-from-attribute") != this) return PsiReference.EMPTY_ARRAY;
      return new PsiReference[]{new PsiReferenceBase<>(this, new TextRange(1, myEnd - myStart - 1)) {
        @Override
        public PsiElement resolve() {
          for (XmlTag attribute : getDirectiveTags(JspDirectiveKind.ATTRIBUTE, false)) {
            if (getValue().equals(attribute.getAttributeValue("name"))) return attribute;
          }
          return null;
        }

        @Override
        public Object[] getVariants() {
          return new Object[0];
        }
      }};
    }

    /** The opening quote, the value and the closing quote. */
    @Override
    public PsiElement[] getChildren() {
      return new PsiElement[]{token(myStart, myStart + 1), token(myStart + 1, myEnd - 1), token(myEnd - 1, myEnd)};
    }

    private XmlToken token(int start, int end) {
      return new XmlToken() {
        @Override
        public PsiElement getParent() {
          return AttributeValue.this;
        }

        @Override
        public TextRange getTextRange() {
          return new TextRange(start, end);
        }

        @Override
        public String getText() {
          return JspPsiFile.this.getText().substring(start, end);
        }
      };
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
      if (visitor instanceof XmlElementVisitor xmlVisitor) xmlVisitor.visitXmlAttributeValue(this); else visitor.visitElement(this);
    }
  }

  private final class Text extends Element implements XmlText {
    Text(Page page, PsiElement parent, int start, int end) {
      super(page, parent, start, end);
    }

    @Override
    public String getValue() {
      return getText();
    }
  }

  private final class Scriptlet extends Element implements JspScriptlet {
    Scriptlet(Page page, PsiElement parent, int start, int end) {
      super(page, parent, start, end);
    }
  }

  /** An EL expression, or a part of one, that the EL reading below does not look into. */
  private class ElPart extends Element implements ELExpression {
    ElPart(Page page, PsiElement parent, int start, int end) {
      super(page, parent, start, end);
    }
  }

  /** The prefix of a called function's tag library. */
  private final class ElPrefix extends ElPart implements ELVariable {
    ElPrefix(Page page, PsiElement call, int start, int end) {
      super(page, call, start, end);
    }
  }

  /** The name of a called function or method; a function's resolves to its tag in the TLD, a method's to nothing here. */
  private final class ElName extends ElPart implements ELVariable {
    ElName(Page page, PsiElement call, int start, int end) {
      super(page, call, start, end);
    }

    @Override
    public PsiReference getReference() {
      return new PsiReference() {
        public PsiElement getElement() {
          return ElName.this;
        }

        public TextRange getRangeInElement() {
          return new TextRange(0, myEnd - myStart);
        }

        public PsiElement resolve() {
          FunctionDescriptor function = myParent instanceof ElCall call ? ELResolveUtil.getFunctionDescriptor(call) : null;
          return function == null ? null : function.getTag();
        }

        public String getCanonicalText() {
          return getText();
        }

        public PsiElement handleElementRename(String newElementName) {
          throw new IncorrectOperationException("EL is read-only here");
        }

        public PsiElement bindToElement(PsiElement element) {
          throw new IncorrectOperationException("EL is read-only here");
        }

        public boolean isReferenceTo(PsiElement element) {
          return element == resolve();
        }

        public Object[] getVariants() {
          return new Object[0];
        }

        public boolean isSoft() {
          return false;
        }
      };
    }
  }

  private final class ElArguments extends ElPart implements ELParameterList {
    private final List<ElPart> myArguments = new ArrayList<>();
    private final List<Integer> myCommas = new ArrayList<>();

    ElArguments(Page page, PsiElement call, int start, int end) {
      super(page, call, start, end);
    }

    @Override
    public ELExpression[] getParameters() {
      return myArguments.toArray(new ELExpression[0]);
    }

    @Override
    public PsiElement[] getChildren() {
      return getParameters();
    }

    /** The list's text with its commas as tokens, under a root that holds the text before it (so offsets are the file's). */
    @Override
    public ASTNode getNode() {
      String text = JspPsiFile.this.getText();
      ASTNode root = new ASTNode(null, null);
      root.addChild(new ASTNode(null, text.substring(0, myStart)));
      ASTNode list = new ASTNode(null, null);
      root.addChild(list);
      int from = myStart;
      for (int comma : myCommas) {
        list.addChild(new ASTNode(null, text.substring(from, comma)));
        list.addChild(new ASTNode(ELTokenType.JSP_EL_COMMA, ","));
        from = comma + 1;
      }
      list.addChild(new ASTNode(null, text.substring(from, myEnd)));
      list.setPsi(this);
      return list;
    }
  }

  /** {@code prefix:name(...)} or {@code object.name(...)}. */
  private class ElCallBase extends ElPart {
    ElName myName;
    ElArguments myArguments;
    ElPrefix myNamespace;

    ElCallBase(Page page, PsiElement parent, int start, int end) {
      super(page, parent, start, end);
    }

    public ELVariable getMethod() {
      return myName;
    }

    public ELParameterList getParameterList() {
      return myArguments;
    }

    @Override
    public PsiElement[] getChildren() {
      return new PsiElement[]{myName, myArguments};
    }
  }

  private final class ElCall extends ElCallBase implements ELFunctionCallExpression {
    ElCall(Page page, PsiElement parent, int start, int end) {
      super(page, parent, start, end);
    }

    @Override
    public ELVariable getNamespace() {
      return myNamespace;
    }
  }

  private final class ElMethodCall extends ElCallBase implements ELMethodCallExpression {
    ElMethodCall(Page page, PsiElement parent, int start, int end) {
      super(page, parent, start, end);
    }
  }

  /** The calls in {@code ${...}} and {@code #{...}} outside scripting elements (not the calls in their arguments). */
  private void readEl(Page page, String text, List<int[]> scripting) {
    for (Matcher el = EL.matcher(text); el.find(); ) {
      if (scripting.stream().anyMatch(r -> el.start() >= r[0] && el.start() < r[1])) continue;
      for (Matcher call = EL_CALL.matcher(text).region(el.start(1), el.end(1)); call.find(); ) {
        int open = call.end() - 1, depth = 0, close = open;
        for (int i = open; i < el.end(1); i++) {
          if (text.charAt(i) == '(') depth++;
          else if (text.charAt(i) == ')' && --depth == 0) { close = i; break; }
        }
        if (close == open) break;
        ElCallBase element = call.group(1) != null ? new ElCall(page, this, call.start(), close + 1) : new ElMethodCall(page, this, call.start(), close + 1);
        element.myName = call.group(1) != null ? new ElName(page, element, call.start(2), call.end(2)) : new ElName(page, element, call.start(4), call.end(4));
        if (call.group(1) != null) element.myNamespace = new ElPrefix(page, element, call.start(1), call.end(1));
        element.myArguments = new ElArguments(page, element, open, close + 1);
        depth = 0;
        char quote = 0;
        for (int i = open + 1, start = open + 1; i <= close; i++) {
          char c = text.charAt(i);
          if (quote != 0) { if (c == quote) quote = 0; }
          else if (c == '\'' || c == '"') quote = c;
          else if (c == '(') depth++;
          else if (c == ')' && depth > 0) depth--;
          else if ((c == ',' && depth == 0) || i == close) {
            if (!text.substring(start, i).isBlank()) element.myArguments.myArguments.add(new ElPart(page, element.myArguments, start, i));
            if (c == ',') element.myArguments.myCommas.add(i);
            start = i + 1;
          }
        }
        page.top.add(element);
        call.region(close + 1, el.end(1));
      }
    }
  }

  /** The last reading, kept while the text is the same (so that asking twice gives the same elements). */
  private Page myReading;
  private String myReadText;

  private Page parse() {
    String text = getText();
    if (myReading != null && text.equals(myReadText)) return myReading;
    Page page = new Page();
    Map<String, String> namespaces = page.namespaces;
    List<Tag> tags = new ArrayList<>();
    List<Tag> open = new ArrayList<>();
    int last = 0;
    List<int[]> scripting = new ArrayList<>();
    for (Matcher m = TOKEN.matcher(text); m.find(); last = m.end()) {
      if (m.group(3) != null || m.group(0).startsWith("<%--")) scripting.add(new int[]{m.start(), m.end()});
      Tag parent = open.isEmpty() ? null : open.get(open.size() - 1);
      if (parent != null && m.start() > last) parent.myChildren.add(new Text(page, parent, last, m.start()));
      if (m.group(1) != null) {
        Tag directive = new Tag(page, parent != null ? parent : this, m.group(1), attributes(m.group(2)), m.start(), m.end());
        directive.readValues(m.group(2), m.start(2), false);
        page.directives.add(directive);
        if (directive.myName.equals("taglib") && directive.getAttributeValue("prefix") != null) {
          String uri = directive.getAttributeValue("uri");
          namespaces.put(directive.getAttributeValue("prefix"), uri != null ? uri : "urn:jsptagdir:" + directive.getAttributeValue("tagdir"));
        }
      }
      else if (m.group(3) != null) {
        if (m.group(3).equals("<%") && parent != null) parent.myChildren.add(new Scriptlet(page, parent, m.start(), m.end()));
      }
      else if (m.group(5) != null) {
        for (int i = open.size() - 1; i >= 0; i--) {
          if (open.get(i).myName.equals(m.group(5))) {
            Tag closed = open.get(i);
            closed.myBodyEnd = m.start();
            closed.myEnd = m.end();
            open.subList(i, open.size()).clear();
            break;
          }
        }
      }
      else if (m.group(6) != null) {
        Tag tag = new Tag(page, parent != null ? parent : this, m.group(6), attributes(m.group(7)), m.start(), m.end());
        tag.readValues(m.group(7), m.start(7), !m.group(6).startsWith("jsp:directive."));
        tag.myAttributes.forEach((name, value) -> { if (name.startsWith("xmlns:")) namespaces.put(name.substring(6), value); });
        if (parent != null) parent.myChildren.add(tag); else page.top.add(tag);
        tags.add(tag);
        if (tag.myName.startsWith("jsp:directive.")) page.directives.add(tag);
        if (m.group(8).isEmpty()) open.add(tag);
      }
    }
    for (Tag tag : tags) {
      int colon = tag.myName.indexOf(':');
      if (colon > 0) tag.myNamespace = namespaces.getOrDefault(tag.myName.substring(0, colon), "");
    }
    readEl(page, text, scripting);
    myReadText = text;
    return myReading = page;
  }

  private static Map<String, String> attributes(String text) {
    Map<String, String> attributes = new LinkedHashMap<>();
    for (Matcher m = ATTRIBUTE.matcher(text); m.find(); ) attributes.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
    return attributes;
  }

  /** The innermost element of a new reading at the offset; null outside every element. */
  @Override
  public PsiElement findElementAt(int offset) {
    // Picks the shortest element of the reading that covers the offset, so gaps between elements
    // give null. In the platform, any offset inside the file gives the leaf token there.
    Element found = null;
    for (Element element : parse().all) {
      if (element.myStart <= offset && offset < element.myEnd && (found == null || element.myEnd - element.myStart <= found.myEnd - found.myStart)) found = element;
    }
    return found;
  }

  @Override
  public String getText() {
    try {
      // Decodes the file's stored bytes as UTF-8 on every call, and a failed read gives an empty
      // text. The platform's PsiFile text follows the file's own charset and any unsaved document
      // changes.
      return new String(myFile.contentsToByteArray(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      return "";
    }
  }

  @Override
  public int getTextLength() {
    return getText().length();
  }

  @Override
  public XmlTag[] getDirectiveTags(JspDirectiveKind kind, boolean includeDirectivesFromIncludedFiles) {
    // a tag file's tag directive stands for a page's page directive
    List<String> names = kind == JspDirectiveKind.PAGE && isTagPage() ? List.of("page", "tag") : List.of(kind.name().toLowerCase(Locale.ROOT));
    return parse().directives.stream().filter(t -> names.contains(t.myName.replace("jsp:directive.", ""))).toArray(XmlTag[]::new);
  }

  @Override
  public PsiElement[] getChildren() {
    return parse().top.toArray(new PsiElement[0]);
  }

  @Override
  public boolean isTagPage() {
    return "tag".equals(myFile.getExtension()) || "tagx".equals(myFile.getExtension());
  }

  @Override
  public XmlTag createDirective(XmlTag context, JspDirectiveKind kind) {
    // Always throws. The platform's JspFile creates the directive of the given kind in the page.
    throw new IncorrectOperationException("directives are not made here");
  }

  /** Null: the page's Java is not parsed here. */
  @Override
  public PsiClass getJavaClass() {
    return null;
  }

  @Override
  public XmlTag getRootTag() {
    return myRootTag;
  }

  @Override
  public XmlDocument getDocument() {
    return new XmlDocument() {
      @Override
      public XmlTag getRootTag() {
        return myRootTag;
      }

      @Override
      public PsiMetaData getMetaData() {
        return null;
      }

      @Override
      public PsiElement getParent() {
        return JspPsiFile.this;
      }
    };
  }

  @Override
  public String getName() {
    return myFile.getName();
  }

  @Override
  public Language getLanguage() {
    return myFile.getFileType() == StdFileTypes.JSPX ? StdLanguages.JSPX : StdLanguages.JSP;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public boolean isValid() {
    return myFile.isValid();
  }
}
