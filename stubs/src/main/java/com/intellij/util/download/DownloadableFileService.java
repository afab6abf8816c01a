// Stand-in for the IDE host: file sets described by XML files (<artifact version="..."><item url="..."/></artifact>)
// and their downloaders.
package com.intellij.util.download;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadableFileService {
  private static final DownloadableFileService INSTANCE = new DownloadableFileService();

  public static DownloadableFileService getInstance() {
    return INSTANCE;
  }

  public DownloadableFileSetVersions<DownloadableFileSetDescription> createFileSetVersions(String groupId, URL[] localUrls) {
    // groupId is ignored here and only the local description files are read, parsed anew on each
    // fetchVersions call; the IDE's service also uses groupId to look the file set up on its
    // download server.
    return new DownloadableFileSetVersions<>(() -> {
      List<DownloadableFileSetDescription> versions = new ArrayList<>();
      for (URL url : localUrls) {
        try (InputStream in = url.openStream()) {
          NodeList artifacts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("artifact");
          for (int i = 0; i < artifacts.getLength(); i++) {
            Element artifact = (Element)artifacts.item(i);
            List<DownloadableFileDescription> files = new ArrayList<>();
            NodeList items = artifact.getElementsByTagName("item");
            for (int j = 0; j < items.getLength(); j++) files.add(new DownloadableFileDescription(((Element)items.item(j)).getAttribute("url")));
            versions.add(new DownloadableFileSetDescription(artifact.getAttribute("version"), files));
          }
        }
        catch (Exception e) {
          throw new IllegalStateException("cannot read the file set description " + url, e);
        }
      }
      return versions;
    });
  }

  public FileDownloader createDownloader(DownloadableFileSetDescription description) {
    return new FileDownloader(description);
  }
}
