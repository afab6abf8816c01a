// Stand-in for the IDE host: patterns over file contents.
package com.intellij.framework.detection;

import com.intellij.patterns.ObjectPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.util.ProcessingContext;
import com.intellij.util.indexing.FileContent;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.StringReader;

public class FileContentPattern extends ObjectPattern<FileContent, FileContentPattern> {
  private FileContentPattern() {
    super(FileContent.class);
  }

  public static FileContentPattern fileContent() {
    return new FileContentPattern();
  }

  /** XML content whose root tag has the local name. */
  public FileContentPattern xmlWithRootTag(String rootTag) {
    return with(new PatternCondition<FileContent>("xmlWithRootTag") {
      @Override
      public boolean accepts(FileContent content, ProcessingContext context) {
        try {
          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          factory.setNamespaceAware(true);
          // This stub parses the whole document, so a file with malformed content after a matching
          // root tag is rejected here, unlike the host, which reads only the file's header.
          String root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(content.getContentAsText().toString())))
            .getDocumentElement().getLocalName();
          return rootTag.equals(root);
        }
        catch (Exception e) {
          return false;
        }
      }
    });
  }
}
