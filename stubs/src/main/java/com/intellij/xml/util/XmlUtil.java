// Stand-in for the IDE host: the parts of a qualified XML name; the check for elements declaring a name twice.
package com.intellij.xml.util;

import com.intellij.codeInsight.daemon.Validator.ValidationHost;
import com.intellij.psi.PsiElement;

import java.util.Map;

public class XmlUtil {
  public static final String JSP_URI = "http://java.sun.com/JSP/Page";

  /** What an element declares: its name, the key names clash under, and where a clash is shown. */
  public interface DuplicationInfoProvider<T extends PsiElement> {
    String getName(T t);

    String getNameKey(T t, String name);

    PsiElement getNodeForMessage(T t);
  }

  /** Reports each element whose name's key an earlier one (or one already in the map) has; elements with no name are passed over. */
  public static <T extends PsiElement> void doDuplicationCheckForElements(T[] elements, Map<String, T> presentNames,
                                                                          DuplicationInfoProvider<T> provider, ValidationHost host) {
    for (T element : elements) {
      String name = provider.getName(element);
      if (name == null) continue;
      String key = provider.getNameKey(element, name);
      if (presentNames.containsKey(key)) host.addMessage(provider.getNodeForMessage(element), "Duplicate declaration of '" + name + "'", ValidationHost.ErrorType.ERROR);
      else presentNames.put(key, element);
    }
  }
  public static String findPrefixByQualifiedName(String name) {
    return name.indexOf(':') < 0 ? "" : name.substring(0, name.indexOf(':'));
  }

  public static String findLocalNameByQualifiedName(String name) {
    return name.substring(name.indexOf(':') + 1);
  }
}
