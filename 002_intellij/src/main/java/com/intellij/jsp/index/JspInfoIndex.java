/*
 * Builds a file-based index that maps each JSP, JSPX or XHTML file's URL to a JspInfo summary of
 * its directives. The indexer calls computeJspInfo on the file text, which walks the directives
 * with a JspDirectiveProcessor and collects the page content type plus taglib prefixes and URIs.
 * The externalizer stores that record as the content type followed by the two string arrays, and
 * reads it back in the same order. The input filter limits indexing to those three file types, and
 * dependsOnFileContent makes the indexer receive the file text.
 */
package com.intellij.jsp.index;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JspInfoIndex extends FileBasedIndexExtension<String, JspInfoIndex.JspInfo> {
  /**
   * Directive summary for one file. contentType starts as the empty string and is only ever given
   * non-null values, so it is not null when save writes it; writeUTF cannot take null.
   */
  public static class JspInfo {
    public String contentType = "";
    public String[] prefixes;
    public String[] namespaces;

    /**
     * Equality and hashCode use contentType and prefixes only; namespaces are ignored, so two
     * records that differ only in taglib URIs compare equal.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      JspInfo jspInfo = (JspInfo)o;

      if (contentType != null ? !contentType.equals(jspInfo.contentType) : jspInfo.contentType != null) return false;

      if (!Arrays.equals(prefixes, jspInfo.prefixes)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = contentType != null ? contentType.hashCode() : 0;
      result = 31 * result + (prefixes != null ? Arrays.hashCode(prefixes) : 0);
      return result;
    }
  }

  public static JspInfo computeJspInfo(final CharSequence chars, final FileType fileType, Project project) {
    final JspInfo jspInfo = new JspInfo();
    final ArrayList<String> prefixes = new ArrayList<String>();
    final ArrayList<String> namespaces = new ArrayList<String>();

    if (project == null) project = ProjectManager.getInstance().getDefaultProject();

    PsiManager psiManager = PsiManager.getInstance(project);

    // Prefixes and URIs go into separate lists, each only when its attribute is present. A taglib
    // with a prefix but no uri therefore leaves the two arrays with different lengths, and their
    // positions need not pair up.
    new JspDirectiveProcessor(psiManager, !fileType.equals(StdFileTypes.JSP)) {
      public void processDirective(final XmlTag directive, final JspDirectiveKind directiveKind, final int startOffset) {
        if (TAGLIB.equals(directive.getName())) {
          String prefix = directive.getAttributeValue("prefix");
          if (prefix != null) prefixes.add(prefix);
          String uri = directive.getAttributeValue("uri");
          if (uri != null) namespaces.add(uri);
        } else if (PAGE.equals(directive.getName())) {
          final String contentType = directive.getAttributeValue("contentType");
          if (contentType != null) {
            jspInfo.contentType = contentType;
          }
        }
      }
    }.processDirectives(chars);

    jspInfo.prefixes = ArrayUtil.toStringArray(prefixes);
    jspInfo.namespaces = ArrayUtil.toStringArray(namespaces);

    return jspInfo;
  }

  @NonNls private static final String TAGLIB = "taglib";
  @NonNls private static final String PAGE = "page";

  public static final ID<String,JspInfo> INDEX_ID = ID.create("jspInfo");

  private final DataIndexer<String,JspInfo,FileContent> myDataIndexer = new DataIndexer<String, JspInfo, FileContent>(){
    @NotNull
    public Map<String, JspInfo> map(final FileContent inputData) {
      JspInfo jspInfo = computeJspInfo(inputData.getContentAsText(), inputData.getFileType(), inputData.getProject());
      // The indexer produces exactly one entry per file, keyed by the file URL.
      return Collections.singletonMap(inputData.getFile().getUrl(), jspInfo);
    }
  };
  /**
   * Mirror of writeArray: an int count followed by that many UTF strings, so a count of 2 reads
   * two strings and a count of 0 yields an empty array.
   */
  private static String[] readArray(DataInput in) throws IOException {
    final int prefixesCount = in.readInt();
    String[] strings = ArrayUtil.newStringArray(prefixesCount);

    for(int i = 0; i < prefixesCount; ++i) strings[i] = in.readUTF(); 
    return strings;
  }

  private static void writeArray(DataOutput out, String[] strings) throws IOException {
    out.writeInt(strings.length);
    for(String s:strings) out.writeUTF(s);
  }

  /**
   * Field order here must match read exactly: content type, then prefixes, then namespaces.
   * writeUTF fails on a string whose modified UTF-8 form exceeds 65535 bytes.
   */
  private final DataExternalizer<JspInfo> myDataExternalizer = new DataExternalizer<JspInfo>() {
    public void save(@NotNull final DataOutput out, final JspInfo value) throws IOException {
      out.writeUTF(value.contentType);
      writeArray(out, value.prefixes);
      writeArray(out, value.namespaces);
    }

    public JspInfo read(@NotNull final DataInput in) throws IOException {
      JspInfo jspInfo = new JspInfo();
      jspInfo.contentType = in.readUTF();
      jspInfo.prefixes = readArray(in);
      jspInfo.namespaces = readArray(in);
      return jspInfo;
    }
  };

  @NotNull
  public ID<String, JspInfo> getName() {
    return INDEX_ID;
  }

  @NotNull
  public DataIndexer<String, JspInfo, FileContent> getIndexer() {
    return myDataIndexer;
  }

  @NotNull
  public KeyDescriptor<String> getKeyDescriptor() {
    return new EnumeratorStringDescriptor();
  }

  @NotNull
  public DataExternalizer<JspInfo> getValueExternalizer() {
    return myDataExternalizer;
  }

  @NotNull
  public FileBasedIndex.InputFilter getInputFilter() {
    return new DefaultFileTypeSpecificInputFilter(StdFileTypes.JSP, StdFileTypes.JSPX, StdFileTypes.XHTML);
  }

  public boolean dependsOnFileContent() {
    return true;
  }

  public int getVersion() {
    return 1;
  }

}
