/*
 * Tests how the JSP manager finds the TLD for a taglib URI and lists the URIs a module can use.
 * The first test gathers TLDs from the module's sources, a library jar, a user mapping in the
 * external resource manager, facelets taglib files and tag directories. It also checks that the
 * URI list changes only when a file event reports a new or deleted TLD. The second test resolves
 * URIs mapped by a web facet's web.xml, a tag directory supplied by an extra web root, and
 * page-relative urn:jsptld paths. The last test checks that a web.xml property group can turn off
 * EL for its pages.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.javaee.ExternalResourceManager;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.jsp.impl.TldDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.*;

class JspManagerTest {
  @TempDir File dir;

  static String tld(String uri, String version, String body) {
    return "<taglib xmlns='http://java.sun.com/xml/ns/javaee' version='2.1'><tlib-version>" + version + "</tlib-version><short-name>" +
           uri.substring(uri.lastIndexOf('/') + 1) + "</short-name><uri>" + uri + "</uri>" + body + "</taglib>";
  }

  @Test
  void taglibUrisResolveFromUserMappingsTheIndexOfProjectAndJarTldsAndTagDirectories() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    Module module = f.module("web", "web/src");
    // my.tld declares one tag and one function, which are read back through its descriptor below.
    f.file("web/src/WEB-INF/tlds/my.tld", tld("http://example.com/my", "1.0", "<tag><name>greet</name></tag><function><name>upper</name></function>"));
    // core-old.tld carries version 1.1 for the core URI against 1.2 in the jar, so the jar's TLD
    // must win.
    f.file("web/src/WEB-INF/tlds/core-old.tld", tld("http://java.sun.com/jsp/jstl/core", "1.1", ""));
    f.file("web/src/WEB-INF/tags/util/box.tag", "<%@ tag body-content='scriptless' %>");
    // This facelets taglib wraps the JSTL functions library and must stay out of the URI index.
    // own.taglib.xml, with a library class of its own, is indexed.
    f.file("web/src/fn.taglib.xml", "<facelet-taglib><namespace>http://java.sun.com/jstl/functions</namespace>" +
                                    "<library-class>com.sun.facelets.tag.jstl.fn.JstlFnLibrary</library-class></facelet-taglib>");
    f.file("web/src/own.taglib.xml", "<facelet-taglib><namespace>http://example.com/faces</namespace><library-class>a.Lib</library-class></facelet-taglib>");
    File jar = new File(dir, "jstl.jar");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
      zip.putNextEntry(new ZipEntry("META-INF/c.tld"));
      zip.write(tld("http://java.sun.com/jsp/jstl/core", "1.2", "<tag><name>forEach</name></tag>").getBytes());
    }
    ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
    model.addLibraryEntry(PackagingFixture.library("jstl", "jar://" + jar.getPath() + "!/"));
    model.commit();
    // The mapped TLD lies beside the temporary directory, outside every module root, so only the
    // external resource mapping can lead to it.
    File mapped = new File(dir.getParentFile(), dir.getName() + "-mapped.tld");
    java.nio.file.Files.writeString(mapped.toPath(), tld("http://example.com/mapped", "1.0", ""));
    ExternalResourceManager.getInstance().addResource("http://example.com/mapped", mapped.getPath());
    JspManager manager = JspManager.getInstance(f.project);

    assertTrue(manager.getTldFileByUri("http://java.sun.com/jsp/jstl/core", module, null).getVirtualFile().getPath().endsWith("jstl.jar!/META-INF/c.tld"),
               "of two TLDs for a URI the one of the higher version");
    XmlFile my = manager.getTldFileByUri("http://example.com/my", module, null);
    TldDescriptor descriptor = (TldDescriptor)my.getDocument().getMetaData();
    // Functions and tags come from separate lists in the descriptor: upper appears only among the
    // functions, and greet is the first root element.
    assertEquals("[upper]", Arrays.toString(descriptor.getFunctionNames()));
    assertEquals("greet", descriptor.getRootElementsDescriptors(my.getDocument())[0].getDefaultName());
    assertEquals(mapped.getPath(), manager.getTldFileByUri("http://example.com/mapped", module, null).getVirtualFile().getPath());
    assertNull(manager.getTldFileByUri("http://java.sun.com/jstl/functions", module, null), "a facelets wrapper of a JSP taglib is not indexed");
    // The other facelets taglib is found by its namespace.
    assertNotNull(manager.getTldFileByUri("http://example.com/faces", module, null));
    assertNull(manager.getTldFileByUri("http://example.com/none", module, null));
    // The URIs are sorted because no order is fixed. The core URI appears once though two TLDs
    // declare it. WEB-INF/tags and its subfolder util each get a urn:jsptagdir URI, though the
    // tags folder itself holds no tag file.
    String[] uris = manager.getPossibleTldUris(module);
    Arrays.sort(uris);
    assertEquals("[http://example.com/faces, http://example.com/mapped, http://example.com/my, http://java.sun.com/jsp/jstl/core, " +
                 "urn:jsptagdir:/WEB-INF/tags, urn:jsptagdir:/WEB-INF/tags/util]", Arrays.toString(uris));
    // A tag directory URI resolves to a generated TLD whose tag-file entries are named after the
    // tag files without their extension, so box.tag gives box.
    XmlFile tags = manager.getTldFileByUri("urn:jsptagdir:/WEB-INF/tags/util", module, null);
    assertEquals("box", tags.getRootTag().findSubTags("tag-file")[0].getSubTagText("name"), "the tag files of a tag directory");
    // TagdirSupport maps that generated TLD back to the folder it lists.
    assertTrue(TagdirSupport.getTagFiles(tags).get(0).getPath().endsWith("WEB-INF/tags/util"));

    // a new TLD counts once the host tells of the new file
    File added = f.file("web/src/WEB-INF/added.tld", tld("http://example.com/added", "1.0", ""));
    // The file exists on disk, but no event has been fired yet, so the URI is still missing.
    assertFalse(Arrays.asList(manager.getPossibleTldUris(module)).contains("http://example.com/added"));
    VirtualFileManager.getInstance().fireEvent(l -> l.fileCreated(new VirtualFileEvent(LocalFileSystem.getInstance().findFileByIoFile(added))));
    assertTrue(Arrays.asList(manager.getPossibleTldUris(module)).contains("http://example.com/added"));
    // and a deleted one is gone once the host tells of the deletion
    VirtualFile deleted = LocalFileSystem.getInstance().findFileByIoFile(added);
    assertTrue(added.delete());
    VirtualFileManager.getInstance().fireEvent(l -> l.fileDeleted(new VirtualFileEvent(deleted)));
    assertFalse(Arrays.asList(manager.getPossibleTldUris(module)).contains("http://example.com/added"));
  }

  @Test
  void taglibUrisResolveThroughTheWebXmlOfAWebFacetItsWebRootsAndTagDirectories() throws Exception {
    String webXml = "<web-app version='2.5'><jsp-config><taglib><taglib-uri>http://example.com/web</taglib-uri><taglib-location>/WEB-INF/lib/web.tld" +
                    "</taglib-location></taglib><taglib><taglib-uri>http://example.com/rel</taglib-uri><taglib-location>lib/rel.tld</taglib-location>" +
                    "</taglib></jsp-config></web-app>";
    PackagingFixture f = JspFileIndexTest.webModule(dir, "index.jsp", "<%@ taglib prefix='w' uri='http://example.com/web' %>", "WEB-INF/web.xml", webXml,
                                                    "WEB-INF/lib/web.tld", tld("http://example.com/own", "1.0", ""),
                                                    "WEB-INF/lib/rel.tld", tld("http://example.com/rel-own", "1.0", ""),
                                                    "WEB-INF/local.tld", tld("http://example.com/local", "1.0", ""));
    // webModule made exactly one module with one web facet, so the first of each is the one under
    // test.
    Module module = com.intellij.openapi.module.ModuleManager.getInstance(f.project).getModules()[0];
    WebFacet facet = WebFacet.getInstances(module).iterator().next();
    // The shared folder becomes a web root deployed at /WEB-INF/tags, so its files and subfolders
    // act as the application's tag directories.
    facet.addWebRoot(f.url("shared"), "/WEB-INF/tags");
    f.file("shared/box.tag", "");
    f.file("shared/util/row.tag", "");
    JspFile page = (JspFile)JspFileIndexTest.page(f, "index.jsp");
    JspManager manager = JspManager.getInstance(f.project);

    assertTrue(manager.getTldFileByUri("http://example.com/web", module, null).getVirtualFile().getPath().endsWith("WEB-INF/lib/web.tld"),
               "a URI that web.xml maps to a location in the web roots");
    assertTrue(manager.getTldFileByUri("http://example.com/rel", module, null).getVirtualFile().getPath().endsWith("WEB-INF/lib/rel.tld"),
               "a location relative to /WEB-INF");
    List<String> uris = Arrays.asList(manager.getPossibleTldUris(module));
    assertTrue(uris.containsAll(List.of("http://example.com/web", "http://example.com/rel", "urn:jsptagdir:/WEB-INF/tags", "urn:jsptagdir:/WEB-INF/tags/util")), uris.toString());
    // This overload resolves within the page's web facet. For urn:jsptld paths the page is
    // required: the module overload with a null page returns null.
    XmlFile util = manager.getTldFileByUri("urn:jsptagdir:/WEB-INF/tags/util", page);
    assertEquals("row", util.getRootTag().findSubTags("tag-file")[0].getSubTagText("name"), "a tag directory of a web root");
    assertTrue(TagdirSupport.getTagFiles(util).get(0).getPath().endsWith("shared/util"));
    assertTrue(manager.getTldFileByUri("urn:jsptld:/WEB-INF/local.tld", page).getVirtualFile().getPath().endsWith("WEB-INF/local.tld"),
               "a page's relative TLD path, in its web facet");
    assertNull(manager.getTldFileByUri("urn:jsptld:/WEB-INF/local.tld", module, null), "a relative path needs a page");
    assertNull(manager.getTldFileByUri("urn:jsptld:/WEB-INF/none.tld", page));
  }

  @Test
  void elIsIgnoredOnThePagesOfAPropertyGroupThatSaysSo() throws Exception {
    // Only pages under /old/ fall in the group that sets el-ignored.
    PackagingFixture f = JspFileIndexTest.webModule(dir, "old/a.jsp", "", "b.jsp", "", "WEB-INF/web.xml", "<web-app version='2.5'><jsp-config>" +
      "<jsp-property-group><url-pattern>/old/*</url-pattern><el-ignored>true</el-ignored></jsp-property-group></jsp-config></web-app>");
    JspManagerImpl manager = (JspManagerImpl)JspManager.getInstance(f.project);
    assertTrue(manager.isElIgnored(JspFileIndexTest.page(f, "old/a.jsp")));
    assertFalse(manager.isElIgnored(JspFileIndexTest.page(f, "b.jsp")), "a page under no group");
  }
}
