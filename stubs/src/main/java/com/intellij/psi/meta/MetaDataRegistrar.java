// Stand-in for the IDE host: the metadata classes by the root tag name of the documents they read (the host's element
// filters are reduced to that name); the contributors register theirs when first asked.
package com.intellij.psi.meta;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.xml.XmlTag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetaDataRegistrar {
  private static final ExtensionPointName<MetaDataContributor> EP_NAME = ExtensionPointName.create("com.intellij.metaDataContributor");
  private static final MetaDataRegistrar ourInstance = new MetaDataRegistrar();
  private final Map<String, Class<? extends PsiMetaData>> myBindings = new ConcurrentHashMap<>();
  private boolean myContributed;

  public static synchronized MetaDataRegistrar getInstance() {
    if (!ourInstance.myContributed) {
      ourInstance.myContributed = true;
      EP_NAME.forEachExtensionSafe(contributor -> contributor.contributeMetaData(ourInstance));
    }
    return ourInstance;
  }

  public void registerMetaData(String rootTagName, Class<? extends PsiMetaData> metaDataClass) {
    myBindings.put(rootTagName, metaDataClass);
  }

  /** For root tags of that name in documents of that target namespace (schemas). */
  public void registerMetaData(String rootTagName, String targetNamespace, Class<? extends PsiMetaData> metaDataClass) {
    myBindings.put(rootTagName + " " + targetNamespace, metaDataClass);
  }

  /** New metadata over the root tag; null when none is registered for its name (and target namespace). */
  public PsiMetaData getMetaData(XmlTag rootTag) {
    Class<? extends PsiMetaData> metaDataClass = myBindings.get(rootTag.getName() + " " + rootTag.getAttributeValue("targetNamespace"));
    if (metaDataClass == null) metaDataClass = myBindings.get(rootTag.getName());
    if (metaDataClass == null) return null;
    try {
      PsiMetaData metaData = metaDataClass.getDeclaredConstructor().newInstance();
      metaData.init(rootTag);
      return metaData;
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
