/*
 * Reads the Service Binding Manager beans file of a JBoss 5/6 server configuration. Each getter
 * parses the file anew through ConfigFileWrapper, so there is no cached state apart from the file
 * itself. Both getters scan the root's bean elements and flatten their constructor parameters
 * through the same two helpers. Those helpers match element names in any namespace. getStamp lets
 * callers tell when the file has changed.
 */
package com.intellij.javaee.oss.jboss.config;

import com.intellij.javaee.oss.util.ConfigFileWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the binding sets of JBoss 5/6 from the Service Binding Manager's beans: the management object's first constructor parameter
 * names the current set (a "${property:default}" placeholder gives its default), and each ServiceBindingSet bean's constructor
 * gives a set's name (first parameter) and port offset (third parameter).
 */
public class JBossBeansBindingProvider implements JBossBindingProvider {
  @NonNls private static final String MANAGEMENT_OBJECT_BEAN = "ServiceBindingManagementObject";
  @NonNls private static final String BINDING_SET_CLASS = "org.jboss.services.binding.impl.ServiceBindingSet";
  /**
   * Group 1 captures the default after the colon. For example, "${x:ports-01}" gives "ports-01",
   * and "${x:}" gives an empty string. A placeholder without a colon does not match and is
   * returned as written.
   */
  private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{[^:}]+:([^}]*)}");

  private final File myFile;

  public JBossBeansBindingProvider(File file) {
    myFile = file;
  }

  public long getStamp() {
    // This is the file's modification time. It is 0 while the file does not exist.
    return myFile.lastModified();
  }

  @Nullable
  public String getCurrentBindingSetName() {
    return new ConfigFileWrapper<String>() {
      protected String doGet(Element root) {
        for (Element bean : getChildren(root, "bean")) {
          if (MANAGEMENT_OBJECT_BEAN.equals(bean.getAttributeValue("name"))) {
            List<String> parameters = getConstructorParameters(bean);
            // A management bean without parameters is skipped, and the scan goes on to later
            // beans.
            if (!parameters.isEmpty()) {
              Matcher matcher = PLACEHOLDER.matcher(parameters.get(0));
              return matcher.matches() ? matcher.group(1) : parameters.get(0);
            }
          }
        }
        // Null when no bean with that name has parameters.
        return null;
      }
    }.get(myFile);
  }

  @Nullable
  public List<JBossBindingSet> getBindingSets() {
    return new ConfigFileWrapper<List<JBossBindingSet>>() {
      protected List<JBossBindingSet> doGet(Element root) {
        List<JBossBindingSet> result = new ArrayList<JBossBindingSet>();
        for (Element bean : getChildren(root, "bean")) {
          if (BINDING_SET_CLASS.equals(bean.getAttributeValue("class"))) {
            List<String> parameters = getConstructorParameters(bean);
            // Beans with fewer than three parameters are skipped. The second parameter is not
            // read.
            if (parameters.size() >= 3) {
              try {
                // The offset must be a plain integer, so "100" gives 100. A value such as a
                // placeholder throws, and that set is left out.
                result.add(new JBossBindingSet(parameters.get(0), Integer.parseInt(parameters.get(2))));
              }
              catch (NumberFormatException ignored) {
              }
            }
          }
        }
        // The list is empty rather than null when the file defines no sets.
        // JBossBindingProviderSet.get takes any non-null answer as final, so it stops at this
        // provider.
        return result;
      }
    }.get(myFile);
  }

  private static List<String> getConstructorParameters(Element bean) {
    List<String> result = new ArrayList<String>();
    // The parameters of every constructor element are joined in document order, so the indexes
    // count across all of them.
    for (Element constructor : getChildren(bean, "constructor")) {
      for (Element parameter : getChildren(constructor, "parameter")) {
        result.add(parameter.getTextTrim());
      }
    }
    return result;
  }

  /**
   * Children of that name in any namespace: the beans files of different versions use different ones.
   */
  private static List<Element> getChildren(Element parent, String name) {
    List<Element> result = new ArrayList<Element>();
    // Compares only local names, so each namespace the versions use matches alike.
    for (Object child : parent.getChildren()) {
      if (name.equals(((Element)child).getName())) result.add((Element)child);
    }
    return result;
  }
}
