// Stand-in for the IDE host: the application container the start fills from the plug-in's descriptor.
package stubs;

import com.intellij.openapi.application.ex.ApplicationEx;

public class HostApplication extends HostContainer implements ApplicationEx {
  public HostApplication() {
    super(null);
  }
}
