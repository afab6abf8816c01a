// Stand-in for the IDE host: the PSI of a JSP page or document, built in the plainest way from its text each time it is
// asked: its directives ({@code <%@ name ... %>}, {@code <jsp:directive.name .../>}) and its tags, nested as their end
// tags close them, each tag's namespace taken from the page's taglib directives and xmlns attributes. It does not parse
// Java, EL or HTML beyond that, and gathers no directives of included files.
package stubs;

import com.intellij.lang.Language;
import com.intellij.lang.StdLanguages;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JspPsiFile implements JspFile {
  private static final Pattern TOKEN = Pattern.compile(
    "<%--.*?--%>|<!--.*?-->|<%@\\s*([\\w.:-]+)((?:[^%]|%(?!>))*)%>|<%.*?%>|</([\\w.:-]+)\\s*>|<([\\w.:-]+)((?:\\s+[\\w.:-]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'))*)\\s*(/?)>",
    Pattern.DOTALL);
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w.:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");
  private final VirtualFile myFile;
  private final Project myProject;

  public JspPsiFile(VirtualFile file, Project project) {
    myFile = file;
    myProject = project;
  }

  /** A directive or tag of the page. */
  public final class Tag implements XmlTag {
    private final String myName;
    private final Map<String, String> myAttributes;
    private final int myStart;
    private final PsiElement myParent;
    private final List<Tag> myChildren = new ArrayList<>();
    private String myNamespace = "";

    private Tag(String name, Map<String, String> attributes, int start, PsiElement parent) {
      myName = name;
      myAttributes = attributes;
      myStart = start;
      myParent = parent;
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
    public PsiElement getParent() {
      return myParent;
    }

    @Override
    public XmlTag[] getChildren() {
      return myChildren.toArray(new XmlTag[0]);
    }

    @Override
    public TextRange getTextRange() {
      return new TextRange(myStart, myStart);
    }
  }

  private record Page(List<Tag> directives, List<Tag> tags) {
  }

  private Page parse() {
    String text = getText();
    Page page = new Page(new ArrayList<>(), new ArrayList<>());
    Map<String, String> namespaces = new HashMap<>();
    List<Tag> all = new ArrayList<>();
    List<Tag> open = new ArrayList<>();
    for (Matcher m = TOKEN.matcher(text); m.find(); ) {
      PsiElement parent = open.isEmpty() ? this : open.get(open.size() - 1);
      if (m.group(1) != null) {
        Tag directive = new Tag(m.group(1), attributes(m.group(2)), m.start(), parent);
        page.directives.add(directive);
        if (directive.myName.equals("taglib") && directive.getAttributeValue("prefix") != null) {
          String uri = directive.getAttributeValue("uri");
          namespaces.put(directive.getAttributeValue("prefix"), uri != null ? uri : "urn:jsptagdir:" + directive.getAttributeValue("tagdir"));
        }
      }
      else if (m.group(3) != null) {
        for (int i = open.size() - 1; i >= 0; i--) {
          if (open.get(i).myName.equals(m.group(3))) {
            open.subList(i, open.size()).clear();
            break;
          }
        }
      }
      else if (m.group(4) != null) {
        Tag tag = new Tag(m.group(4), attributes(m.group(5)), m.start(), parent);
        tag.myAttributes.forEach((name, value) -> { if (name.startsWith("xmlns:")) namespaces.put(name.substring(6), value); });
        (parent instanceof Tag p ? p.myChildren : page.tags).add(tag);
        all.add(tag);
        if (tag.myName.startsWith("jsp:directive.")) page.directives.add(tag);
        if (m.group(6).isEmpty()) open.add(tag);
      }
    }
    for (Tag tag : all) {
      int colon = tag.myName.indexOf(':');
      if (colon > 0) tag.myNamespace = namespaces.getOrDefault(tag.myName.substring(0, colon), "");
    }
    return page;
  }

  private static Map<String, String> attributes(String text) {
    Map<String, String> attributes = new LinkedHashMap<>();
    for (Matcher m = ATTRIBUTE.matcher(text); m.find(); ) attributes.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
    return attributes;
  }

  public String getText() {
    try {
      return new String(myFile.contentsToByteArray(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      return "";
    }
  }

  public int getTextLength() {
    return getText().length();
  }

  @Override
  public XmlTag[] getDirectiveTags(JspDirectiveKind kind, boolean includeDirectivesFromIncludedFiles) {
    String name = kind.name().toLowerCase(Locale.ROOT);
    return parse().directives.stream().filter(t -> t.myName.equals(name) || t.myName.equals("jsp:directive." + name)).toArray(XmlTag[]::new);
  }

  @Override
  public XmlTag[] getChildren() {
    return parse().tags.toArray(new XmlTag[0]);
  }

  /** Null: the page's Java is not parsed here. */
  @Override
  public PsiClass getJavaClass() {
    return null;
  }

  @Override
  public XmlTag getRootTag() {
    return null;
  }

  @Override
  public XmlDocument getDocument() {
    return null;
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
