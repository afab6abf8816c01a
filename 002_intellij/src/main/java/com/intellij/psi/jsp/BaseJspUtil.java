package com.intellij.psi.jsp;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.xml.XmlFile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of JSP files.
 */
public class BaseJspUtil {
  /** The JSP file the element is in; null when it is in none. */
  public static JspFile getJspFile(com.intellij.psi.PsiElement element) {
    return element != null && element.getContainingFile() instanceof JspFile file ? file : null;
  }

  /** The XML file made from a resource beside the class (such as the implicit {@code jspxml.tld}); null when there is none. */
  public static XmlFile getResource(String name, Project project, Class<?> aClass) {
    try (InputStream stream = aClass.getResourceAsStream(name)) {
      if (stream == null) return null;
      PsiFile file = PsiFileFactory.getInstance(project).createFileFromText(name, new String(stream.readAllBytes(), StandardCharsets.UTF_8));
      return file instanceof XmlFile ? (XmlFile)file : null;
    }
    catch (IOException e) {
      return null;
    }
  }
}
