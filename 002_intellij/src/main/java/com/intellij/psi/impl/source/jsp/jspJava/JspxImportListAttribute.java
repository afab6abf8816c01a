package com.intellij.psi.impl.source.jsp.jspJava;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiImportStatement;
import com.intellij.psi.PsiImportStatementBase;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

/**
 * The imports one {@code import} attribute of a page directive lists, separated by commas; a name written after
 * "static " is a static import. Its statements change the attribute's value.
 */
public class JspxImportListAttribute {
  private static final String STATIC = "static ";
  private final XmlAttribute myAttribute;
  private final JspxImportListImpl myList;

  public JspxImportListAttribute(XmlAttribute attribute, JspxImportListImpl list) {
    myAttribute = attribute;
    myList = list;
  }

  public JspxImportStatementImpl[] getImportStatements() {
    List<JspxImportStatementImpl> statements = new ArrayList<>();
    List<String> names = getNames();
    for (int i = 0; i < names.size(); i++) {
      if (!names.get(i).startsWith(STATIC)) statements.add(new JspxImportStatementImpl(this, i));
    }
    return statements.toArray(new JspxImportStatementImpl[0]);
  }

  public JspxStaticImportStatement[] getStaticImportStatements() {
    List<JspxStaticImportStatement> statements = new ArrayList<>();
    List<String> names = getNames();
    for (int i = 0; i < names.size(); i++) {
      if (names.get(i).startsWith(STATIC)) statements.add(new JspxStaticImportStatement(this, i));
    }
    return statements.toArray(new JspxStaticImportStatement[0]);
  }

  /** The listed imports as written, trimmed. */
  private List<String> getNames() {
    List<String> names = new ArrayList<>();
    for (String name : myAttribute.getValue().split(",")) {
      if (!name.isBlank()) names.add(name.trim());
    }
    return names;
  }

  /** Writes the list with the import at the index replaced by the text (left out for null). */
  private void setName(int index, String text) {
    List<String> names = getNames();
    if (text == null) names.remove(index); else names.set(index, text);
    myAttribute.setValue(String.join(", ", names));
  }

  /** One import of the attribute; it has no Java reference (the page's Java is not parsed here). */
  abstract static class Statement extends PsiElementBase implements PsiImportStatementBase {
    final JspxImportListAttribute myOwner;
    private final int myIndex;
    private final String myText;

    Statement(JspxImportListAttribute owner, int index) {
      myOwner = owner;
      myIndex = index;
      myText = owner.getNames().get(index);
    }

    /** The imported name: a class, a package with ".*", or a class's member. */
    String getName() {
      String name = myOwner.getNames().get(myIndex);
      return name.startsWith(STATIC) ? name.substring(STATIC.length()).trim() : name;
    }

    @Override
    public String getText() {
      return myOwner.getNames().get(myIndex);
    }

    @Override
    public boolean isOnDemand() {
      return getName().endsWith(".*");
    }

    @Override
    public PsiJavaCodeReferenceElement getImportReference() {
      return null;
    }

    @Override
    public PsiElement getParent() {
      return myOwner.myList;
    }

    /** The file of the directive that lists the import. */
    @Override
    public PsiFile getContainingFile() {
      return myOwner.myAttribute.getParent().getContainingFile();
    }

    @Override
    public void delete() {
      myOwner.setName(myOwner.getNames().indexOf(myText), null);
    }

    /** Another class import takes this one's place. */
    @Override
    public PsiElement replace(PsiElement newElement) {
      if (!(newElement instanceof PsiImportStatement statement)) throw new IncorrectOperationException("Can't replace an import with " + newElement);
      myOwner.setName(myIndex, statement.getQualifiedName() + (statement.isOnDemand() ? ".*" : ""));
      return this;
    }
  }
}
