// Stand-in for the IDE host: recognises a cloud's git repository URL and takes the application name from it (the
// pattern's last group).
package com.intellij.remoteServer.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudGitDeploymentDetector {
  private final Pattern myGitUrlPattern;

  public CloudGitDeploymentDetector(Pattern gitUrlPattern) {
    myGitUrlPattern = gitUrlPattern;
  }

  /** The application the URL belongs to, or null for another URL. */
  public String getApplicationName(String gitUrl) {
    Matcher matcher = myGitUrlPattern.matcher(gitUrl);
    return matcher.matches() ? matcher.group(matcher.groupCount()) : null;
  }
}
