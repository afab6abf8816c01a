/*
 * Presents the Java import list of a JSPX file, built from the "import" attributes of page
 * directives in the JSP tree rather than from syntax nodes of its own. Qualifying attributes are
 * gathered from directive tags, optionally following included files, wrapped as
 * JspxImportListAttribute objects, and cached until the PSI modification count changes. Import
 * statements are then flattened out of those attributes. Edits go through the XML: add extends the
 * last import directive or inserts a new page directive, delete and replace work statement by
 * statement, and add, delete and replace all rebuild the cache. The list has no AST node and no
 * text, and takes its parent, file, validity and writability from the Java root file.
 */
package com.intellij.psi.impl.source.jsp.jspJava;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.StdLanguages;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiImportList;
import com.intellij.psi.PsiImportStatement;
import com.intellij.psi.PsiImportStatementBase;
import com.intellij.psi.PsiImportStaticStatement;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.impl.CheckUtil;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlChildRole;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.CachedValueBase;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspxImportListImpl extends PsiElementBase implements JspxImportList {
  /**
   * The Java-view file that owns this list; its view provider is also the route to the JSP root
   * that holds the directives.
   */
  private final PsiFile myJavaRoot;
  /**
   * Not final: clearCaches drops stale data by swapping in a new CachedValue instead of
   * invalidating this one.
   */
  private CachedValue<JspxImportListAttribute[]> myImportAttributes;

  public JspxImportListImpl(PsiFile container) {
    myJavaRoot = container;
    myImportAttributes = createImportAttributesCachedValue();
  }

  /**
   * The cached value follows included files and depends on
   * PsiModificationTracker.MODIFICATION_COUNT, so any PSI change in the project makes the next
   * getValue recompute.
   */
  private CachedValue<JspxImportListAttribute[]> createImportAttributesCachedValue() {
    return CachedValuesManager.getManager(getProject()).createCachedValue(new CachedValueProvider<JspxImportListAttribute[]>() {
      @Override
      public Result<JspxImportListAttribute[]> compute() {
        JspxImportListAttribute[] attributes = computeAttributes(true);
        return new Result<JspxImportListAttribute[]>(attributes, PsiModificationTracker.MODIFICATION_COUNT);
      }
    }, false);
  }

  /**
   * Keeps every attribute named "import" whose namespace is empty or the JSP page namespace, so a
   * tag carrying two such attributes yields two entries. The check is repeated here because the
   * directive search keeps a tag after its first match only.
   */
  private JspxImportListAttribute[] computeAttributes(boolean checkIncludes) {
    final List<JspxImportListAttribute> listAttributes = new ArrayList<>();
    final List<XmlTag> allImportDirectives = getAllImportDirectives(checkIncludes);
    for (XmlTag xmlTag : allImportDirectives) {
      for (XmlAttribute attribute : xmlTag.getAttributes()) {
        if ("import".equals(attribute.getName())) {
          final String namespace = attribute.getNamespace();
          if (namespace.isEmpty() || "http://java.sun.com/JSP/Page".equals(namespace)) {
            listAttributes.add(new JspxImportListAttribute(attribute, this));
          }
        }
      }
    }

    return listAttributes.toArray(new JspxImportListAttribute[listAttributes.size()]);
  }

  /**
   * Returns page directive tags having at least one qualifying import attribute. The break adds
   * each tag once even when several of its attributes qualify.
   */
  private List<XmlTag> getAllImportDirectives(boolean checkIncludes) {
    final List<XmlTag> importStatements = new ArrayList<>();
    final JspFile jspFile = getJspRoot();
    final XmlTag[] directiveTags = jspFile.getDirectiveTags(JspDirectiveKind.PAGE, checkIncludes);
    for (XmlTag directiveTag : directiveTags) {
      for (XmlAttribute attribute : directiveTag.getAttributes()) {
        if ("import".equals(attribute.getName())) {
          final String namespace = attribute.getNamespace();
          if (namespace.isEmpty() || "http://java.sun.com/JSP/Page".equals(namespace)) {
            importStatements.add(directiveTag);
            break;
          }
        }
      }
    }
    return importStatements;
  }

  /**
   * Casts the base-language PSI of the shared view provider, so the base-language file must be a
   * JspFile or this throws ClassCastException.
   */
  private JspFile getJspRoot() {
    FileViewProvider viewProvider = myJavaRoot.getViewProvider();
    return (JspFile)viewProvider.getPsi(viewProvider.getBaseLanguage());
  }

  @Override
  @NotNull
  public PsiImportStatement[] getImportStatements() {
    // Flattens the statements of each attribute in attribute order, giving the shared EMPTY_ARRAY
    // when there are none.
    final JspxImportListAttribute[] importAttributes = getImportAttributes();
    final List<JspxImportStatementImpl> importStatements = new ArrayList<>(importAttributes.length);
    for (JspxImportListAttribute importAttribute : importAttributes) {
      ContainerUtil.addAll(importStatements, importAttribute.getImportStatements());
    }

    return importStatements.isEmpty()
           ? PsiImportStatement.EMPTY_ARRAY
           : importStatements.toArray(new PsiImportStatement[importStatements.size()]);
  }

  /**
   * In dumb mode the cache is cleared and attributes are computed without following includes and
   * returned uncached. Clearing makes the first call after dumb mode ends compute afresh instead
   * of reusing a stored value.
   */
  private JspxImportListAttribute[] getImportAttributes() {
    if (DumbService.getInstance(getProject()).isDumb()) {
      ((CachedValueBase)myImportAttributes).clear();
      return computeAttributes(false);
    }

    return myImportAttributes.getValue();
  }

  @NotNull
  public PsiImportStaticStatement[] getImportStaticStatements() {
    final List<JspxStaticImportStatement> importStatements = new ArrayList<>();
    final JspxImportListAttribute[] importAttributes = getImportAttributes();
    for (JspxImportListAttribute importAttribute : importAttributes) {
      ContainerUtil.addAll(importStatements, importAttribute.getStaticImportStatements());
    }

    // Unlike getImportStatements, this allocates a new array even when empty.
    return importStatements.toArray(new PsiImportStaticStatement[importStatements.size()]);
  }

  @NotNull
  public PsiImportStatementBase[] getAllImportStatements() {
    // Non-static statements come first, then static ones.
    return ArrayUtil.mergeArrays(getImportStatements(), getImportStaticStatements(), PsiImportStatementBase.ARRAY_FACTORY);
  }

  public PsiImportStatement findSingleClassImportStatement(String qName) {
    return findImportStatement(qName);
  }

  /**
   * Linear scan over non-static statements only, comparing exact qualified-name text, so
   * findSingleImportStatement never returns a static import.
   */
  @Nullable
  private PsiImportStatement findImportStatement(String text) {
    PsiImportStatement[] importStatements = getImportStatements();
    for (PsiImportStatement importStatement : importStatements) {
      if (text.equals(importStatement.getQualifiedName())) {
        return importStatement;
      }
    }
    return null;
  }

  public PsiImportStatement findOnDemandImportStatement(String packageName) {
    // For "java.util" this looks up "java.util.*", so it finds only a statement whose qualified
    // name carries that suffix.
    return findImportStatement(packageName + ".*");
  }

  public PsiImportStatementBase findSingleImportStatement(String name) {
    return findImportStatement(name);
  }

  /**
   * Compares position by position, so the same names in a different order give false.
   * Comparing.strEqual treats two null names as equal.
   */
  public boolean isReplaceEquivalent(PsiImportList otherList) {
    PsiImportStatement[] importStatements1 = getImportStatements();
    PsiImportStatement[] importStatements2 = otherList.getImportStatements();

    if (importStatements1.length != importStatements2.length) return false;
    for (int i = 0; i < importStatements1.length; i++) {
      PsiImportStatement importStatement1 = importStatements1[i];
      PsiImportStatement importStatement2 = importStatements2[i];

      if (!Comparing.strEqual(importStatement1.getQualifiedName(), importStatement2.getQualifiedName())) return false;
    }

    return true;
  }

  @Override
  @NotNull
  public Language getLanguage() {
    return StdLanguages.JSPX;
  }

  @Override
  public PsiManager getManager() {
    return myJavaRoot.getManager();
  }

  /**
   * Children are the import statements rather than XML nodes.
   */
  @NotNull
  public PsiElement[] getChildren() {
    return getImportStatements();
  }

  public PsiElement getParent() {
    return myJavaRoot;
  }

  public PsiElement getNextSibling() {
    // With no AST node of its own, the list locates itself among the root's top-level nodes; null
    // comes back when it is not found or has no neighbour.
    ASTNode child = findThisElementInFileByTree();
    child = child != null ? child.getTreeNext() : null;
    return child != null ? child.getPsi() : null;
  }

  public PsiElement getPrevSibling() {
    ASTNode child = findThisElementInFileByTree();
    child = child != null ? child.getTreePrev() : null;
    return child != null ? child.getPsi() : null;
  }

  @Nullable
  private ASTNode findThisElementInFileByTree() {
    // Linear scan matching each top-level node's PSI against this list by identity.
    ASTNode child = myJavaRoot.getNode().getFirstChildNode();
    while (child != null && child.getPsi() != this) {
      child = child.getTreeNext();
    }
    return child;
  }

  public PsiFile getContainingFile() {
    return myJavaRoot;
  }

  /**
   * The list has no text of its own, so every position method reports a zero-length range at
   * offset zero.
   */
  public TextRange getTextRange() {
    return TextRange.EMPTY_RANGE;
  }

  public int getStartOffsetInParent() {
    return 0;
  }

  public int getTextLength() {
    return 0;
  }

  public PsiElement findElementAt(int offset) {
    return null;
  }

  public PsiReference findReferenceAt(int offset) {
    return null;
  }

  public int getTextOffset() {
    return 0;
  }

  public String getText() {
    return "";
  }

  @NotNull
  public char[] textToCharArray() {
    return ArrayUtil.EMPTY_CHAR_ARRAY;
  }

  public boolean textMatches(@NotNull CharSequence text) {
    // Always false, even when the given text is empty.
    return false;
  }

  public boolean textMatches(@NotNull PsiElement element) {
    return false;
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    // Java visitors receive it as an import list; other visitors get the generic element callback.
    if (visitor instanceof JavaElementVisitor) {
      ((JavaElementVisitor)visitor).visitImportList(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  public PsiElement copy() {
    // The copy is bound to the same root file, so it reads and edits the same directives as this
    // list.
    return new JspxImportListImpl(myJavaRoot);
  }

  public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
    // Only import or static import statements are accepted; anything else throws before the XML is
    // touched.
    if (!(element instanceof PsiImportStatement) && !(element instanceof PsiImportStaticStatement)) {
      throw new IncorrectOperationException("Cannot add anything but import statements into JSP import list: "+element);
    }

    final XmlTag rootTag = getJspRoot().getRootTag();
    final PsiImportStatementBase importStatement = (PsiImportStatementBase)element;
    final boolean isStatic = importStatement instanceof PsiImportStaticStatement;
    final String qualifiedName;
    // PsiImportStaticStatement is not a PsiImportStatement, so its name comes from the reference's
    // canonical text; the assert requires that reference to be present.
    if (isStatic) {
      final PsiJavaCodeReferenceElement reference = importStatement.getImportReference();
      assert reference != null;
      qualifiedName = reference.getCanonicalText();
    }
    else {
      qualifiedName = ((PsiImportStatement)importStatement).getQualifiedName();
    }

    // Searches without includes, so new imports are always written into this file's own
    // directives.
    final XmlTag lastImportDirective = findLastImportDirective();
    final CodeStyleSettings codeStyleSettings = CodeStyleSettingsManager.getInstance(getProject()).getCurrentSettings();
    // With the comma-list setting, the import goes onto the last directive's attribute:
    // "java.util.List" plus an on-demand static import of "java.lang.Math" becomes
    // "java.util.List, static java.lang.Math.*".
    if (codeStyleSettings.JSP_PREFER_COMMA_SEPARATED_IMPORT_LIST && lastImportDirective != null) {
      final XmlAttribute attribute = lastImportDirective.getAttribute("import");
      assert attribute != null;
      attribute.setValue(attribute.getValue() + ", " + (isStatic ? "static " : "") + qualifiedName + (importStatement.isOnDemand() ? ".*" : ""));
    }
    else {
      // Otherwise a new page directive goes after the last import directive or, failing that,
      // after the end of the root tag's start tag. The enclosing XML tag of that anchor is passed
      // to createDirective.
      final ASTNode anchor = lastImportDirective != null? lastImportDirective.getNode() : XmlChildRole.START_TAG_END_FINDER.findChild(rootTag.getNode());
      final ASTNode parent = anchor == null ? null : TreeUtil.findParent(anchor, XmlElementType.XML_TAG);
      final XmlTag directive = getJspRoot().createDirective(parent != null ? (XmlTag)parent.getPsi() : null, JspDirectiveKind.PAGE);
      String text = qualifiedName + (importStatement.isOnDemand() ? ".*" : "");
      if (isStatic) {
        text = "static " + text;
      }
      directive.setAttribute("import", text);
      // Inserts after the anchor inside the anchor's own parent; with no anchor the directive is
      // appended to the root tag.
      if (anchor != null) {
        anchor.getTreeParent().getPsi().addAfter(directive, anchor.getPsi());
      }
      else {
        rootTag.add(directive);
      }
    }
    // The cache is rebuilt so the new attribute is seen. The return value is the last statement of
    // the matching kind, which relies on the new import coming last in document order.
    clearCaches();
    final Object[] statements = isStatic? getImportStaticStatements() : getImportStatements();
    return ((PsiElement)statements[statements.length - 1]);
  }

  public void clearCaches() {
    // A fresh CachedValue has no stored result, so the next read recomputes.
    myImportAttributes = createImportAttributesCachedValue();
  }

  @Nullable
  private XmlTag findLastImportDirective() {
    final List<XmlTag> importDirectives = getAllImportDirectives(false);
    return importDirectives.isEmpty() ? null : importDirectives.get(importDirectives.size() -1);
  }

  public PsiElement addBefore(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
    // Both single-element inserts delegate to range methods that always throw, leaving add as the
    // only working insertion.
    return addRangeBefore(element, element, anchor);
  }

  public PsiElement addAfter(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
    return addRangeAfter(element, element, anchor);
  }

  /**
   * Accepts everything; the type check happens in add itself.
   */
  public void checkAdd(@NotNull PsiElement element) throws IncorrectOperationException {
  }

  public PsiElement addRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    throw new IncorrectOperationException();
  }

  public PsiElement addRangeBefore(@NotNull PsiElement first, @NotNull PsiElement last, PsiElement anchor) throws IncorrectOperationException {
    throw new IncorrectOperationException();
  }

  public PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException {
    throw new IncorrectOperationException();
  }

  public void delete() throws IncorrectOperationException {
    // Deletes each statement and then clears the cache; the list object itself remains attached to
    // its root.
    final PsiImportStatement[] importStatements = getImportStatements();
    for (PsiImportStatement importStatement : importStatements) {
      importStatement.delete();
    }
    clearCaches();
  }

  public void checkDelete() throws IncorrectOperationException {
    // Writability is checked on this list, which delegates it to the root file.
    CheckUtil.checkWritable(this);
  }

  public void deleteChildRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    throw new IncorrectOperationException();
  }

  public PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
    if (!(newElement instanceof PsiImportList)) throw new IncorrectOperationException("Can't replace import list with "+newElement);

    PsiImportList importList = (PsiImportList)newElement;
    // Current statements are split into those coming from included files and those written in this
    // file, so only local ones are reused or removed.
    PsiImportStatement[] jspxImportStatements = getImportStatements();
    PsiImportStatement[] importStatements = importList.getImportStatements();

    List<PsiImportStatement> localImports = new ArrayList<>(jspxImportStatements.length);
    List<PsiImportStatement> includedImports = new ArrayList<>(jspxImportStatements.length);
    for (PsiImportStatement jspxImportStatement : jspxImportStatements) {
      JspxImportStatementImpl statement = (JspxImportStatementImpl)jspxImportStatement;

      if (statement.isForeignFileImport()) {
        includedImports.add(statement);
      }
      else {
        localImports.add(statement);
      }
    }

    // Imports already supplied by included files are skipped; the rest reuse local imports in order.
    Iterator<PsiImportStatement> iter = localImports.iterator();
    importsLoop:
    for (PsiImportStatement statement : importStatements) {
      PsiJavaCodeReferenceElement importReference = statement.getImportReference();
      // Incoming statements without a reference are skipped.
      if (importReference == null) continue;

      for (PsiImportStatement includedImport : includedImports) {
        PsiJavaCodeReferenceElement includedReference = includedImport.getImportReference();
        // Matching is by exact reference text, so "java.util.List" matches only that same text.
        if (includedReference != null && includedReference.getText().equals(importReference.getText())) continue importsLoop;
      }

      // Local statements are reused in order; once they run out, further incoming imports are
      // added. Example: three local imports and incoming [P, Q, R] with Q supplied by an include
      // give P and R replacing the first two locals, and the third local is then deleted.
      if (iter.hasNext()) {
        PsiImportStatement oldStatement = iter.next();
        oldStatement.replace(statement);
      }
      else {
        add(statement);
      }
    }

    // Local statements left unreused are removed, so the result holds no stale imports.
    while (iter.hasNext()) {
      PsiImportStatement oldStatement = iter.next();
      oldStatement.delete();
    }

    clearCaches();
    // Returns this list rather than newElement, since the content was rewritten in place.
    return this;
  }

  public boolean isValid() {
    // Validity, writability and physicality all follow the Java root file.
    return myJavaRoot.isValid();
  }

  public boolean isWritable() {
    return myJavaRoot.isWritable();
  }


  public boolean isPhysical() {
    return myJavaRoot.isPhysical();
  }

  @Nullable
  public ASTNode getNode() {
    // Having no node is the reason sibling lookups scan the root's children.
    return null;
  }

  public String toString() {
    return "JspxImportList";
  }
}
