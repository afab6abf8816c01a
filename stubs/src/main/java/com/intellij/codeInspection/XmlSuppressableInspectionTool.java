// Stand-in for the IDE host: an inspection of XML and JSP files (whose problems comments can suppress in the host).
package com.intellij.codeInspection;

public abstract class XmlSuppressableInspectionTool extends LocalInspectionTool {
}
