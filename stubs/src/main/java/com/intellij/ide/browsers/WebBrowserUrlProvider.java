// Stand-in for the IDE host: gives the URLs a file is opened at in the browser (extension point
// com.intellij.webBrowserUrlProvider).
package com.intellij.ide.browsers;

import com.intellij.psi.PsiFile;
import com.intellij.util.Url;

import java.util.Collection;

public abstract class WebBrowserUrlProvider {
  public abstract boolean canHandleElement(OpenInBrowserRequest request);

  public abstract Collection<Url> getUrls(OpenInBrowserRequest request) throws BrowserException;

  public String getOpenInBrowserActionDescription(PsiFile file) {
    return null;
  }

  /** Why the file can't be opened; the host shows its message. */
  public static class BrowserException extends Exception {
    public BrowserException(String message) {
      super(message);
    }
  }
}
