// Stand-in for the IDE host: the XML PSI of a file, read from its text with the JDK's parser (the offsets of each
// element kept); one tag object per element, so tags compare by identity.
package stubs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.meta.MetaDataRegistrar;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlText;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XmlPsiFile implements XmlFile {
  private static final String START = "start", END = "end";
  private final VirtualFile myFile;
  private final String myName;
  private final CharSequence myText;
  private final Project myProject;
  private final Map<Element, XmlTag> myTags = new HashMap<>();
  private final Map<Key<?>, Object> myUserData = new ConcurrentHashMap<>();
  private final Map<PsiElement, Map<Key<?>, Object>> myTagData = new ConcurrentHashMap<>();
  private Document myDocument;

  public XmlPsiFile(VirtualFile file, Project project) {
    this(file, file.getName(), null, project);
  }

  /** A file made from text, with no file behind it. */
  public XmlPsiFile(VirtualFile file, String name, CharSequence text, Project project) {
    myFile = file;
    myName = name;
    myText = text;
    myProject = project;
  }

  /** The parsed document (namespace aware; each element knows its start and end offset); null when the file is not well-formed XML. */
  public synchronized Document getDomDocument() {
    // A file that is not well-formed XML gives a null document in this stub, so it has no root tag
    // and no tags at all, whereas IntelliJ's error-tolerant parser still builds tags for such a
    // file.
    if (myDocument == null) {
      try {
        String text = myText != null ? myText.toString() : new String(myFile.contentsToByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        List<Integer> lineStarts = new ArrayList<>(List.of(0));
        for (int i = 0; i < text.length(); i++) if (text.charAt(i) == '\n') lineStarts.add(i + 1);
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.newSAXParser().parse(new InputSource(new StringReader(text)), new DefaultHandler() {
          private Locator myLocator;
          private Node myCurrent = document;

          @Override
          public void setDocumentLocator(Locator locator) {
            myLocator = locator;
          }

          private int offset() {
            return lineStarts.get(myLocator.getLineNumber() - 1) + myLocator.getColumnNumber() - 1;
          }

          @Override
          public void startElement(String uri, String localName, String qName, Attributes attributes) {
            Element element = document.createElementNS(uri.isEmpty() ? null : uri, qName);
            for (int i = 0; i < attributes.getLength(); i++) {
              element.setAttributeNS(attributes.getURI(i).isEmpty() ? null : attributes.getURI(i), attributes.getQName(i), attributes.getValue(i));
            }
            element.setUserData(START, text.lastIndexOf('<', offset() - 1), null);
            myCurrent.appendChild(element);
            myCurrent = element;
          }

          @Override
          public void endElement(String uri, String localName, String qName) {
            myCurrent.setUserData(END, offset(), null);
            myCurrent = myCurrent.getParentNode();
          }

          @Override
          public void characters(char[] ch, int start, int length) {
            // SAX may report one run of text in several calls, for instance around an entity
            // reference, and each call becomes its own Text here, whereas IntelliJ has one XmlText
            // for the run.
            if (myCurrent != document) myCurrent.appendChild(document.createTextNode(new String(ch, start, length)));
          }
        });
        myDocument = document;
      }
      catch (Exception e) {
        return null;
      }
    }
    return myDocument;
  }

  /** The innermost tag whose text holds the offset, or null. */
  public XmlTag findTagAt(int offset) {
    Document document = getDomDocument();
    Element found = null;
    for (Element element = document == null ? null : document.getDocumentElement(); element != null; ) {
      if (offset < (int)element.getUserData(START) || offset >= (int)element.getUserData(END)) break;
      found = element;
      element = null;
      for (Node child = found.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child instanceof Element e && offset >= (int)e.getUserData(START) && offset < (int)e.getUserData(END)) element = e;
      }
    }
    return getTag(found);
  }

  public synchronized XmlTag getTag(Element element) {
    return element == null ? null : myTags.computeIfAbsent(element, e -> new Tag(e, this));
  }

  @Override
  public XmlTag getRootTag() {
    Document document = getDomDocument();
    return document == null ? null : getTag(document.getDocumentElement());
  }

  @Override
  public String getName() {
    return myName;
  }

  /** The text of the file's DOM document, with what was written into it. */
  @Override
  public String getText() {
    // IntelliJ's getText gives the file's text as written, but this stub serializes the DOM again,
    // so formatting may change, an XML declaration is added, and comments and the doctype are
    // dropped.
    try {
      java.io.StringWriter writer = new java.io.StringWriter();
      javax.xml.transform.TransformerFactory.newInstance().newTransformer()
        .transform(new javax.xml.transform.dom.DOMSource(getDomDocument()), new javax.xml.transform.stream.StreamResult(writer));
      return writer.toString();
    }
    catch (javax.xml.transform.TransformerException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public XmlDocument getDocument() {
    XmlTag root = getRootTag();
    return root == null ? null : new XmlDocument() {
      @Override
      public XmlTag getRootTag() {
        return root;
      }

      @Override
      public PsiMetaData getMetaData() {
        return MetaDataRegistrar.getInstance().getMetaData(root);
      }
    };
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getUserData(Key<T> key) {
    return (T)myUserData.get(key);
  }

  @Override
  public <T> void putUserData(Key<T> key, T value) {
    if (value == null) myUserData.remove(key); else myUserData.put(key, value);
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  /** An element whose user data its file keeps. */
  private interface FileUserData extends PsiElement {
    XmlPsiFile file();

    @Override
    @SuppressWarnings("unchecked")
    default <T> T getUserData(Key<T> key) {
      return (T)file().myTagData.getOrDefault(this, Map.of()).get(key);
    }

    @Override
    default <T> void putUserData(Key<T> key, T value) {
      // A null value throws here, because ConcurrentHashMap rejects null values, while IntelliJ's
      // putUserData removes the data for a null value.
      file().myTagData.computeIfAbsent(this, t -> new ConcurrentHashMap<>()).put(key, value);
    }
  }

  /** A tag over a DOM element. */
  public record Tag(Element element, XmlPsiFile file) implements XmlTag, FileUserData {
    @Override
    public com.intellij.psi.PsiFile getContainingFile() {
      return file;
    }

    @Override
    public String getName() {
      // A prefixed tag gives its local name here, while IntelliJ's getName gives the name as
      // written, prefix included.
      return element.getLocalName() != null ? element.getLocalName() : element.getTagName();
    }

    @Override
    public String getNamespace() {
      return element.getNamespaceURI() == null ? "" : element.getNamespaceURI();
    }

    @Override
    public XmlTag[] getSubTags() {
      List<XmlTag> tags = new ArrayList<>();
      for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child instanceof Element e) tags.add(file.getTag(e));
      }
      return tags.toArray(new XmlTag[0]);
    }

    @Override
    public XmlTag[] findSubTags(String name) {
      return java.util.Arrays.stream(getSubTags()).filter(tag -> name.equals(tag.getName())).toArray(XmlTag[]::new);
    }

    @Override
    public XmlTagValue getValue() {
      return new XmlTagValue() {
        @Override
        public String getTrimmedText() {
          return element.getTextContent().trim();
        }

        @Override
        public XmlText[] getTextElements() {
          List<XmlText> texts = new ArrayList<>();
          for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof org.w3c.dom.Text text) texts.add(new Text(text, file));
          }
          return texts.toArray(new XmlText[0]);
        }
      };
    }

    @Override
    public XmlAttribute[] getAttributes() {
      List<XmlAttribute> attributes = new ArrayList<>();
      for (int i = 0; i < element.getAttributes().getLength(); i++) {
        Node node = element.getAttributes().item(i);
        attributes.add(new XmlAttribute() {
          @Override
          public String getName() {
            return node.getNodeName();
          }

          @Override
          public String getValue() {
            return node.getNodeValue();
          }

          @Override
          public XmlAttributeValue getValueElement() {
            XmlAttribute attribute = this;
            return new XmlAttributeValue() {
              public String getValue() {
                return node.getNodeValue();
              }

              public String getText() {
                // IntelliJ gives the value's source text, with its own quote character and
                // entities as written, while this stub always quotes with double quotes around the
                // decoded value.
                return '"' + node.getNodeValue() + '"';
              }

              public PsiElement getParent() {
                return attribute;
              }
            };
          }

          @Override
          public PsiElement getParent() {
            return Tag.this;
          }
        });
      }
      return attributes.toArray(new XmlAttribute[0]);
    }

    @Override
    public String getAttributeValue(String name) {
      return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    @Override
    public boolean equals(Object o) {
      return o == this;
    }

    @Override
    public int hashCode() {
      return System.identityHashCode(this);
    }
  }

  /** Text in a tag's body (one piece of text between tags); it can hold text of another language. */
  public record Text(org.w3c.dom.Text node, XmlPsiFile file) implements XmlText, PsiLanguageInjectionHost, FileUserData {
    @Override
    public String getValue() {
      return node.getData();
    }

    @Override
    public String getText() {
      return node.getData();
    }

    @Override
    public PsiElement getParent() {
      return file.getTag((Element)node.getParentNode());
    }

    @Override
    public PsiFile getContainingFile() {
      return file;
    }
  }
}
