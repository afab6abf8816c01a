// Stand-in for the IDE host: the DOM model of XML files. An element is an object made at run time over its interface
// (or over the implementation its file description registers); its abstract getters are answered from the tag: a
// GenericAttributeValue getter from the attribute of that name (or of the name its @Attribute gives), a List getter
// from the sub-tags of the singular name, another getter from the first sub-tag of that name, or of the name its @SubTag
// gives (an element with no tag yet, made on write), addXxx() adds a sub-tag. A value of a class type is the
// class of that name; one of an enum the constant of that name (a NamedEnum's: of that value); one of an element type
// is the element of that type in the file's model with that name; where the getter's @Convert names a converter,
// what that converter makes of the text (an abstract one's: the service registered for it). Names:
// getPersistenceUnits() -> "persistence-unit". One element object per tag.
// An element is a DomElement whatever its interface; a List<? extends X> getter's elements are X's.
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.method.MethodDescription;
import net.bytebuddy.description.type.TypeDescription;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;
import net.bytebuddy.pool.TypePool;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import stubs.XmlPsiFile;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DomManager {
  private static final Map<Project, DomManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private static final Map<Class<?>, Class<?>> ourClasses = new HashMap<>();
  private static final String[] HOST_ANSWERED = {"toString", "getXmlTag", "getXmlElement", "getManager", "getFile", "getContainingFile", "getStringValue", "setStringValue", "setValue", "undefine", "getXmlElementName"};
  private final Project myProject;
  private final Map<Object, DomElement> myElements = new HashMap<>();

  private DomManager(Project project) {
    myProject = project;
  }

  public static DomManager getDomManager(Project project) {
    return ourInstances.computeIfAbsent(project, DomManager::new);
  }

  public Project getProject() {
    return myProject;
  }

  /** The file's model when its root tag is the root tag of a registered description of the class; else null. */
  @SuppressWarnings("unchecked")
  public synchronized <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file, Class<T> rootClass) {
    if (!(file instanceof XmlPsiFile xml) || xml.getDomDocument() == null) return null;
    Element root = xml.getDomDocument().getDocumentElement();
    for (DomFileDescription<?> description : DomFileDescription.EP_NAME.getExtensionList()) {
      if (description.getRootElementClass() == rootClass && description.getRootTagName().equals(root.getLocalName())
          && description.isMyFile(file, ModuleUtil.findModuleForPsiElement(file))) {
        DomFileElement<T> fileElement = (DomFileElement<T>)myElements.get(xml);
        if (fileElement == null) {
          Module module = ModuleUtil.findModuleForPsiElement(file);
          Handler fileHandler = new Handler(this, description, xml, module, null, null, DomFileElement.class, null, "");
          fileElement = (DomFileElement<T>)create(DomFileElement.class, null, fileHandler);
          Handler rootHandler = new Handler(this, description, xml, module, fileElement, fileHandler, rootClass, root, root.getLocalName());
          fileHandler.myRoot = create(rootClass, description.getImplementations().get(rootClass), rootHandler);
          myElements.put(xml, fileElement);
        }
        return fileElement;
      }
    }
    return null;
  }

  /** The element of the tag, in the model of a registered description of its file; null when there is none. */
  public synchronized DomElement getDomElement(XmlTag tag) {
    if (!(tag instanceof XmlPsiFile.Tag t)) return null;
    if (!myElements.containsKey(t.element())) visitFile(t.file());
    return myElements.get(t.element());
  }

  private static Handler handler(Object element) {
    try {
      return (Handler)element.getClass().getField("handler").get(element);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Object invoke(Object element, Method method) {
    try {
      return method.invoke(element);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The element of the type in the file's model whose name (see ElementPresentationManager) is the text; null when none is. */
  private synchronized DomElement findByName(XmlPsiFile file, Class<?> type, String name) {
    visitFile(file);
    for (DomElement element : new ArrayList<>(myElements.values())) {
      if (type.isInstance(element) && handler(element).myFile == file && name.equals(ElementPresentationManager.getElementName(element))) return element;
    }
    return null;
  }

  /** Makes the elements of the file's tags, in the model of each registered description of the file. */
  @SuppressWarnings("unchecked")
  private void visitFile(XmlPsiFile file) {
    for (DomFileDescription<?> description : DomFileDescription.EP_NAME.getExtensionList()) {
      DomFileElement<?> fileElement = getFileElement(file, (Class<? extends DomElement>)description.getRootElementClass());
      if (fileElement != null) visit(fileElement.getRootElement());
    }
  }

  /** Makes the elements of the sub-tags below the element. */
  private void visit(DomElement element) {
    for (Method method : raw(handler(element).myType).getMethods()) {
      if (method.getParameterCount() != 0 || !method.getName().startsWith("get") || method.getName().equals("getParent")) continue;
      Object result = DomElement.class.isAssignableFrom(method.getReturnType()) || method.getReturnType() == List.class ? invoke(element, method) : null;
      for (Object child : result instanceof List<?> list ? list : result == null ? List.of() : List.of(result)) {
        if (child instanceof DomElement e && e.getXmlTag() != null && e.getXmlTag() != element.getXmlTag()) visit(e);
      }
    }
  }

  private static DomElement create(Class<?> type, Class<?> implementation, Handler handler) {
    Class<?> generated;
    synchronized (ourClasses) {
      generated = ourClasses.computeIfAbsent(implementation != null ? implementation : type, base -> {
        var builder = base.isInterface() ? new ByteBuddy().subclass(Object.class).implement(base) : new ByteBuddy().subclass(base);
        return builder.implement(Holder.class, DomElement.class).method(ElementMatchers.isAbstract().or(ElementMatchers.namedOneOf(HOST_ANSWERED)))
          .intercept(InvocationHandlerAdapter.toField("handler")).defineField("handler", InvocationHandler.class, java.lang.reflect.Modifier.PUBLIC)
          .make().load(base.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER).getLoaded();
      });
    }
    try {
      Object element = generated.getConstructor().newInstance();
      generated.getField("handler").set(element, handler);
      return (DomElement)element;
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Marks the generated classes. */
  public interface Holder {
  }

  private static final class Handler implements InvocationHandler {
    private final DomManager myManager;
    private final DomFileDescription<?> myDescription;
    private final XmlPsiFile myFile;
    private final Module myModule;
    private final DomElement myParent;
    private final Handler myParentHandler;
    private final Type myType;
    private final String myName;
    private Element myTag;
    private DomElement myRoot;
    private Convert myConvert;

    Handler(DomManager manager, DomFileDescription<?> description, XmlPsiFile file, Module module, DomElement parent, Handler parentHandler,
            Type type, Element tag, String name) {
      myManager = manager;
      myDescription = description;
      myFile = file;
      myModule = module;
      myParent = parent;
      myParentHandler = parentHandler;
      myType = type;
      myTag = tag;
      myName = name;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] arguments) {
      Object[] args = arguments == null ? new Object[0] : arguments;
      String name = method.getName();
      switch (name) {
        case "toString": return myName + (tag() == null ? " (no tag)" : "");
        case "getParent": return myParent;
        case "getModule": return myModule;
        case "getManager": return myManager;
        case "getPsiManager": return PsiManager.getInstance(myManager.myProject);
        case "getRootElement": return myRoot;
        case "getFile": case "getContainingFile": return myFile;
        case "getXmlTag": case "getXmlElement": return myFile.getTag(tag());
        case "getXmlElementNamespace": return tag() == null || tag().getNamespaceURI() == null ? "" : tag().getNamespaceURI();
        case "getXmlElementName": return myName.startsWith("@") ? myName.substring(1) : myName;
        case "setStringValue": case "setValue": setValue(args[0]); return null;
        case "undefine": if (tag() != null && !myName.startsWith("@")) tag().getParentNode().removeChild(tag()); return null;
      }
      if ((name.equals("getValue") || name.equals("getStringValue")) && !DomElement.class.isAssignableFrom(method.getReturnType())) {
        return value(proxy, name.equals("getValue"));
      }
      if (name.startsWith("add") && args.length == 0) {
        Element parent = ensureTag();
        Element child = parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), xmlName(name.substring(3)));
        insert(raw(myType), parent, child);
        return element(proxy, method.getGenericReturnType(), child, child.getLocalName());
      }
      if (name.startsWith("get") && args.length == 0) {
        Type type = method.getGenericReturnType();
        if (type instanceof ParameterizedType p && p.getRawType() == List.class) {
          String childName = xmlName(singular(name.substring(3)));
          List<Object> result = new ArrayList<>();
          Type itemType = p.getActualTypeArguments()[0] instanceof WildcardType w ? w.getUpperBounds()[0] : p.getActualTypeArguments()[0];
          for (Element child : children(childName)) result.add(element(proxy, itemType, child, childName));
          return result;
        }
        SubTag subTag = method.getAnnotation(SubTag.class);
        String childName = subTag != null ? subTag.value() : xmlName(name.substring(3));
        if (raw(type) == GenericAttributeValue.class) {
          Attribute attribute = method.getAnnotation(Attribute.class);
          return converted(element(proxy, type, null, "@" + (attribute != null ? attribute.value() : childName)), method);
        }
        List<Element> children = children(childName);
        return converted(element(proxy, type, children.isEmpty() ? null : children.get(0), childName), method);
      }
      throw new UnsupportedOperationException(method.toString());
    }

    private DomElement element(Object proxy, Type type, Element tag, String name) {
      synchronized (myManager) {
        Object key = tag == null ? List.of(this, name) : tag;
        DomElement element = myManager.myElements.get(key);
        if (element == null) {
          Handler handler = new Handler(myManager, myDescription, myFile, myModule, (DomElement)proxy, this, type, tag, name);
          element = create(raw(type), myDescription.getImplementations().get(raw(type)), handler);
          myManager.myElements.put(key, element);
        }
        return element;
      }
    }

    private static DomElement converted(DomElement element, Method getter) {
      handler(element).myConvert = getter.getAnnotation(Convert.class);
      return element;
    }

    /** The element's tag; an attribute's is its owner's. */
    private Element tag() {
      return myName.startsWith("@") ? myParentHandler.tag() : myTag;
    }

    private Object value(Object proxy, boolean converted) {
      String text;
      Element tag = tag();
      if (myName.startsWith("@")) text = tag == null || !tag.hasAttribute(myName.substring(1)) ? null : tag.getAttribute(myName.substring(1));
      else text = tag == null ? null : tag.getTextContent().trim();
      if (!converted || text == null || !(myType instanceof ParameterizedType p)) return text;
      if (myConvert != null) {
        try {
          Class<? extends Converter> type = myConvert.value();
          Converter<?> converter = java.lang.reflect.Modifier.isAbstract(type.getModifiers())
                                   ? com.intellij.openapi.components.ServiceManager.getService(type) : type.getDeclaredConstructor().newInstance();
          return converter.fromString(text, new ConvertContext() {
            @Override
            public DomElement getInvocationElement() {
              return (DomElement)proxy;
            }
          });
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
      }
      Class<?> valueType = raw(p.getActualTypeArguments()[0]);
      if (valueType == Boolean.class) return Boolean.valueOf(text);
      if (valueType == Integer.class) return Integer.valueOf(text);
      if (valueType == PsiClass.class) return JavaPsiFacade.getInstance(myManager.myProject).findClass(text, GlobalSearchScope.allScope(myManager.myProject));
      if (DomElement.class.isAssignableFrom(valueType)) return myManager.findByName(myFile, valueType, text);
      if (valueType.isEnum()) {
        for (Object constant : valueType.getEnumConstants()) {
          if (constant instanceof NamedEnum named ? named.getValue().equals(text) : ((Enum<?>)constant).name().equalsIgnoreCase(text.replace('-', '_'))) return constant;
        }
        return null;
      }
      return text;
    }

    private void setValue(Object value) {
      String text = value == null ? null : value.toString();
      if (myName.startsWith("@")) {
        if (text == null && tag() != null) tag().removeAttribute(myName.substring(1));
        else if (text != null) ensureTag().setAttribute(myName.substring(1), text);
      }
      else ensureTag().setTextContent(text);
    }

    /** The tag, made under the parent's tag when there is none yet. */
    private Element ensureTag() {
      if (myName.startsWith("@")) return myParentHandler.ensureTag();
      if (myTag == null) {
        Element parent = myParentHandler.ensureTag();
        myTag = parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), myName);
        insert(raw(myParentHandler.myType), parent, myTag);
      }
      return myTag;
    }

    private List<Element> children(String name) {
      List<Element> result = new ArrayList<>();
      if (tag() == null) return result;
      for (Node child = tag().getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child instanceof Element e && name.equals(e.getLocalName())) result.add(e);
      }
      return result;
    }
  }

  private static final Map<Class<?>, List<String>> ourChildOrders = Collections.synchronizedMap(new HashMap<>());

  /** Puts a new tag among the parent's before the first that a later getter of the parent element's type reads. */
  private static void insert(Class<?> parentType, Element parent, Element child) {
    List<String> order = ourChildOrders.computeIfAbsent(parentType, type -> {
      List<String> names = new ArrayList<>();
      getterNames(TypePool.Default.of(type.getClassLoader()).describe(type.getName()).resolve(), names);
      return names;
    });
    int index = order.indexOf(child.getLocalName());
    for (Node next = parent.getFirstChild(); next != null && index >= 0; next = next.getNextSibling()) {
      if (next instanceof Element e && order.indexOf(e.getLocalName()) > index) {
        parent.insertBefore(child, next);
        return;
      }
    }
    parent.appendChild(child);
  }

  /** The tag names the type's getters read, in the order of its class file (its source), then its supertypes'. */
  private static void getterNames(TypeDescription type, List<String> names) {
    for (MethodDescription method : type.getDeclaredMethods()) {
      String name = method.getName();
      if (name.startsWith("get") && method.getParameters().isEmpty()) {
        names.add(xmlName(method.getReturnType().asErasure().represents(List.class) ? singular(name.substring(3)) : name.substring(3)));
      }
    }
    if (type.getSuperClass() != null) getterNames(type.getSuperClass().asErasure(), names);
    for (TypeDescription.Generic superInterface : type.getInterfaces()) getterNames(superInterface.asErasure(), names);
  }

  private static Class<?> raw(Type type) {
    return type instanceof ParameterizedType p ? (Class<?>)p.getRawType() : (Class<?>)type;
  }

  private static String singular(String name) {
    if (name.endsWith("ies")) return name.substring(0, name.length() - 3) + "y";
    if (name.endsWith("sses")) return name.substring(0, name.length() - 2);
    return name.endsWith("s") ? name.substring(0, name.length() - 1) : name;
  }

  /** "PersistenceUnit" -> "persistence-unit" */
  private static String xmlName(String name) {
    return name.replaceAll("([a-z0-9])([A-Z])", "$1-$2").toLowerCase();
  }
}
