// Stand-in for the IDE host: the XML PSI of a file, read from its text with the JDK's parser; one tag object per
// element, so tags compare by identity.
package stubs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class XmlPsiFile implements XmlFile {
  private final VirtualFile myFile;
  private final Project myProject;
  private final Map<Element, XmlTag> myTags = new HashMap<>();
  private Document myDocument;

  public XmlPsiFile(VirtualFile file, Project project) {
    myFile = file;
    myProject = project;
  }

  /** The parsed document (namespace aware); null when the file is not well-formed XML. */
  public synchronized Document getDocument() {
    if (myDocument == null) {
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        myDocument = factory.newDocumentBuilder().parse(new File(myFile.getPath()));
      }
      catch (Exception e) {
        return null;
      }
    }
    return myDocument;
  }

  public synchronized XmlTag getTag(Element element) {
    return element == null ? null : myTags.computeIfAbsent(element, e -> new Tag(e, this));
  }

  @Override
  public XmlTag getRootTag() {
    Document document = getDocument();
    return document == null ? null : getTag(document.getDocumentElement());
  }

  @Override
  public String getName() {
    return myFile.getName();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  /** A tag over a DOM element. */
  public record Tag(Element element, XmlPsiFile file) implements XmlTag {
    @Override
    public String getName() {
      return element.getLocalName() != null ? element.getLocalName() : element.getTagName();
    }

    @Override
    public String getNamespace() {
      return element.getNamespaceURI() == null ? "" : element.getNamespaceURI();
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
}
