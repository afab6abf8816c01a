package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NonNls;

/**
 * A JBoss server on another machine, reached at the run configuration's host and the model's management port. A deployment is
 * copied into a staging folder the server can read (a share seen here as {@link #LOCAL_STAGING_DIR} and there as
 * {@link #REMOTE_STAGING_DIR}); with no staging folder the local path is sent as it is.
 */
public class JBossRemoteModel extends JBossServerModel {
  private static final int HTTP_MANAGEMENT_PORT = 9990;

  public String LOCAL_STAGING_DIR = "";
  public String REMOTE_STAGING_DIR = "";

  public JBossRemoteModel() {
    setServerPort(HTTP_MANAGEMENT_PORT);
  }

  public SettingsEditor<CommonModel> getEditor() {
    return new JBossRemoteEditor();
  }

  public int getServerPort() {
    return super.getServerPort();
  }

  public int getLocalPort() {
    return getCommonModel().getPort();
  }

  /**
   * @param keepExisting whether a copy already in the staging folder is used as it is
   * @return the path of the deployment as the server sees it
   */
  public String prepareDeployment(String localPath, boolean keepExisting) throws IOException {
    if (StringUtil.isEmpty(LOCAL_STAGING_DIR) || StringUtil.isEmpty(REMOTE_STAGING_DIR)) {
      return localPath;
    }
    File source = new File(localPath);
    File staged = new File(LOCAL_STAGING_DIR, source.getName());
    if (!(keepExisting && staged.exists())) {
      FileUtil.delete(staged);
      if (source.isDirectory()) {
        FileUtil.copyDir(source, staged);
      }
      else {
        FileUtil.copy(source, staged);
      }
    }
    @NonNls String separator = REMOTE_STAGING_DIR.endsWith("/") || REMOTE_STAGING_DIR.endsWith("\\") ? "" : "/";
    return REMOTE_STAGING_DIR + separator + source.getName();
  }

  protected String getJdkTooOldMessage() {
    return "";
  }
}
