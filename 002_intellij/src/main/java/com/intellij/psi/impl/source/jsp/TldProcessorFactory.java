package com.intellij.psi.impl.source.jsp;

import com.intellij.openapi.util.Key;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.util.CachedValue;
import com.intellij.xml.index.IndexedRelevantResource;

import java.util.List;

/**
 * How the tag libraries found for a URI are narrowed for a context: a JSP uses TLDs only, not the facelets taglibs
 * ({@code *.taglib.xml}) the same index holds; without a JSP all are kept. Each way caches its URI map under its own key.
 */
public class TldProcessorFactory {
  private static final TldProcessorFactory JSP = new TldProcessorFactory(true);
  private static final TldProcessorFactory ANY = new TldProcessorFactory(false);
  private final boolean myTldOnly;
  private final Key<CachedValue<JspManagerImpl.UriFactoryMap>> myKey;

  private TldProcessorFactory(boolean tldOnly) {
    myTldOnly = tldOnly;
    myKey = Key.create(tldOnly ? "jsp taglib uris" : "taglib uris");
  }

  public static TldProcessorFactory getFactory(JspFile context) {
    return context == null ? ANY : JSP;
  }

  public static Key<CachedValue<JspManagerImpl.UriFactoryMap>> getUserDataKey(JspFile context) {
    return getFactory(context).myKey;
  }

  public void processResources(List<? extends IndexedRelevantResource<String, TaglibIndex.TaglibInfo>> resources) {
    if (myTldOnly) resources.removeIf(resource -> TaglibIndex.isFaceletsTaglib(resource.getFile()));
  }
}
