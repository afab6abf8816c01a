/*
 * Recognizes an existing OpenShift deployment by matching a git remote URL against the pattern
 * given to the base detector.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.remoteServer.util.CloudGitDeploymentDetector;

import java.util.regex.Pattern;

public class OSDeploymentDetector extends CloudGitDeploymentDetector {
    /**
     * Group 1 captures the host word before the hyphen; group 2 captures the repository name
     * before ".git/".
     */
    private static final Pattern GIT_URL_PATTERN =
        Pattern.compile(Pattern.quote("ssh://") + "\\w+@(\\w+)-\\w+" + Pattern.quote(".rhcloud.com/~/git/") + "(\\w+)" + Pattern.quote(".git/"));

    public OSDeploymentDetector() {
        super(GIT_URL_PATTERN);
    }
}
