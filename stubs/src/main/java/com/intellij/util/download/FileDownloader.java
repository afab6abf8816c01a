// Stand-in for the IDE host: downloads a file set into a folder. Nothing is downloaded: each file whose URL reads
// ".../maven2/<path>" is copied from <path> in the local Maven repository (system property maven.repo.local, by default
// ~/.m2/repository).
package com.intellij.util.download;

import com.intellij.openapi.util.Pair;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FileDownloader {
  private static final String MAVEN_PATH = "/maven2/";
  private final DownloadableFileSetDescription myDescription;

  public FileDownloader(DownloadableFileSetDescription description) {
    myDescription = description;
  }

  public List<Pair<File, DownloadableFileDescription>> download(File targetDir) throws IOException {
    File repository = new File(System.getProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository"));
    List<Pair<File, DownloadableFileDescription>> result = new ArrayList<>();
    for (DownloadableFileDescription file : myDescription.getFiles()) {
      String url = file.getDownloadUrl();
      File source = new File(repository, url.substring(url.indexOf(MAVEN_PATH) + MAVEN_PATH.length()));
      if (!source.isFile()) throw new IOException("not in the local Maven repository: " + source);
      File target = new File(targetDir, source.getName());
      Files.createDirectories(targetDir.toPath());
      Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
      result.add(Pair.create(target, file));
    }
    return result;
  }
}
