// Stand-in for the IDE host: finds the DOM root element of an XML file among the DOM models made so far (DomService).
package com.intellij.jam.model.util;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;

import java.util.Objects;

public class JamCommonUtil {
  /** The root of the file's model when it is of the class, else null. */
  public static <T extends DomElement> T getRootElement(PsiFile file, Class<T> domClass, Module module) {
    for (DomFileElement<T> element : DomService.getInstance().getFileElements(domClass, file.getProject(), null)) {
      PsiFile elementFile = element.getFile();
      if (elementFile != null && Objects.equals(elementFile.getVirtualFile(), file.getVirtualFile())) return element.getRootElement();
    }
    return null;
  }
}
