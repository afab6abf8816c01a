/*
 * Maps a taglib URI to the XML descriptor file behind it, within a module and an optional JSP
 * file, and fills a URI-to-file map with every taglib a source knows about. Four strategies are
 * built in: the project's user-mapped external resources, the taglib index, the JSP's own web
 * facet, and the facet taglib maps plus tag directories. ALL holds them as MAPPED, DEFAULT, LOCAL,
 * WEB, so a caller walking the array consults them in that order. MAPPED and DEFAULT skip keys
 * already in the map, so entries put before them stay.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.javaee.ExternalResourceManager;
import com.intellij.javaee.ExternalResourceManagerEx;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.containers.FactoryMap;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.index.IndexedRelevantResource;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TldProvider {
  /**
   * Web-relative root of tag files; WebTldProvider also turns it into the package name
   * WEB-INF.tags to find tag folders on the classpath.
   */
  @NonNls String TAGS_DIR = "/WEB-INF/tags";

  /**
   * Returns null when this source cannot resolve the URI; sources that need a JSP context give up
   * when context is null.
   */
  @Nullable XmlFile getTldFileByUri(String uri , @NotNull Module module , @Nullable JspFile context);

  /**
   * Adds URI-to-descriptor entries to the caller's map, which is shared between providers, so each
   * one adds to what earlier ones put.
   */
  void collectUris(@NotNull Module module, FactoryMap<String, XmlFile> map, @Nullable JspFile context);

  TldProvider DEFAULT = new TldProvider() {
    public XmlFile getTldFileByUri(String uri, @NotNull Module module, @Nullable JspFile context) {
      // When several indexed TLDs declare the same URI, Collections.max picks the one ranked
      // highest by IndexedRelevantResource's ordering.
      final List<IndexedRelevantResource<String, TaglibIndex.TaglibInfo>> files = TaglibIndex.getTldFiles(uri, module, context);

      if (files.isEmpty()) {
        return null;
      }
      else {
        final IndexedRelevantResource taglibInfo = Collections.max(files);
        final PsiManager psiManager = PsiManager.getInstance(module.getProject());
        final PsiFile file = psiManager.findFile(taglibInfo.getFile());
        // If the chosen file is not XML PSI, null is returned rather than trying the next
        // candidate.
        return file instanceof XmlFile ? (XmlFile)file : null;
      }
    }

    public void collectUris(@NotNull Module module, FactoryMap<String, XmlFile> map, JspFile context) {
      final List<IndexedRelevantResource<String, TaglibIndex.TaglibInfo>> taglibInfos = TaglibIndex.getTldFiles(module, context);

      for (IndexedRelevantResource<String, TaglibIndex.TaglibInfo> taglibInfo : taglibInfos) {
        final PsiManager psiManager = PsiManager.getInstance(module.getProject());
        final PsiFile psiFile = psiManager.findFile(taglibInfo.getFile());
        if (psiFile instanceof XmlFile) {
          final String key = taglibInfo.getKey();

          // The first indexed file for a key wins; later duplicates and keys already supplied are
          // left alone.
          if (!map.containsKey(key)) {
            map.put(key, (XmlFile)psiFile);
          }
        }
      }
    }
  };

  TldProvider LOCAL = new TldProvider() {
    public XmlFile getTldFileByUri(String uri, @NotNull Module module, @Nullable JspFile context) {
      // Resolution needs the facet of the JSP itself, so without a context there is nothing to
      // resolve against; the URI is then handed to resolveResource as a resource path.
      if (context==null) return null;
      final WebFacet webFacet = WebUtil.getWebFacet(context);
      if (webFacet==null) return null;
      return WebTldProvider.resolveResource(uri, webFacet);
    }

    // Contributes no URIs; this source only answers direct lookups.
    public void collectUris(@NotNull Module module, FactoryMap<String, XmlFile> map, JspFile context) {
    }
  };

  TldProvider WEB = new WebTldProvider();

  TldProvider MAPPED = new TldProvider() {
    public XmlFile getTldFileByUri(String uri, @NotNull Module module, @Nullable JspFile context) {
      // Uses the user-defined mapping for the URI from the project's external resources; the
      // location must still pass findXmlFile.
      final String tldLocation = ExternalResourceManagerEx.getInstanceEx().getUserResource(module.getProject(), uri, null);
      return tldLocation!=null ? findXmlFile(module, tldLocation) : null;
    }

    public void collectUris(@NotNull Module module, FactoryMap<String, XmlFile> map, JspFile context) {
      final ExternalResourceManager exManager = ExternalResourceManager.getInstance();
      for (String uri : exManager.getResourceUrls(null, false)) {
        final String tldLocation = exManager.getResourceLocation(uri, module.getProject());
        if (tldLocation!=null) {
          final XmlFile xmlFile = findXmlFile(module, tldLocation);
          if (xmlFile!=null && !map.containsKey(uri)) {
            map.put(uri, xmlFile);
          }
        }
      }
    }

    // Accepts only a location ending in .tld or .xml that resolves to an existing XML file whose
    // document metadata is an XmlNSDescriptor; e.g. an .xml location with other metadata yields
    // null.
    @Nullable
    private XmlFile findXmlFile(Module module, String tldLocation) {
      if (tldLocation.endsWith(".tld") || tldLocation.endsWith(".xml")) {
        final VirtualFile file = VfsUtilCore.findRelativeFile(tldLocation, null);
        if (file != null) {
          final PsiFile psiFile = PsiManager.getInstance(module.getProject()).findFile(file);
          if (psiFile instanceof XmlFile) {
            final XmlDocument document = ((XmlFile)psiFile).getDocument();
            if (document!=null && document.getMetaData() instanceof XmlNSDescriptor) {
              return (XmlFile)psiFile;
            }
          }
        }
      }
      return null;
    }
  };

  /**
   * Callers that try providers in sequence depend on this order.
   */
  TldProvider[] ALL = {MAPPED,DEFAULT,LOCAL,WEB};
}
