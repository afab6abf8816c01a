/*
 * Creates one descriptor per DOM root element class by reflection and keeps it in a ClassMap keyed
 * by that root class. addItem fills the map, getItems exposes all stored descriptors, and getItem
 * and getRootElement look one up by root class. Lookups depend on an earlier addItem for the
 * class, because getRootElement uses the lookup result directly.
 */
package com.intellij.javaee.oss.descriptor;

import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.containers.ClassMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class JavaeeDescriptorsManager {
  private static final Logger LOG = Logger.getInstance("#" + JavaeeDescriptorsManager.class.getName());
  private ClassMap<JavaeeDescriptor> myRootElementClass2Descriptor;
  private final JavaeeIntegration myIntegration;

  public JavaeeDescriptorsManager(JavaeeIntegration integration) {
    myIntegration = integration;
    myRootElementClass2Descriptor = new ClassMap<JavaeeDescriptor>();
  }

  public Collection<JavaeeDescriptor> getItems() {
    return myRootElementClass2Descriptor.values();
  }

  public void addItem(Class<? extends JavaeeDescriptor> descriptorClass, Class<? extends JavaeeDomModelElement> rootElementClass,
                      @NonNls String rootTagName) {
    try {
      // Each descriptor class needs a public constructor with parameters (JavaeeIntegration,
      // Class, String) in exactly that order, because getConstructor finds only public
      // constructors with a matching signature.
      Constructor<? extends JavaeeDescriptor> descriptorConstructor =
          descriptorClass.getConstructor(JavaeeIntegration.class, Class.class, String.class);
      JavaeeDescriptor descriptor = descriptorConstructor.newInstance(myIntegration, rootElementClass, rootTagName);
      myRootElementClass2Descriptor.put(rootElementClass, descriptor);
    }
    catch (InstantiationException e) {
      // Every reflection failure is only logged, and InvocationTargetException wraps anything the
      // constructor itself throws. In each case addItem returns normally and this call stores no
      // descriptor for the class.
      LOG.error(e);
    }
    catch (IllegalAccessException e) {
      LOG.error(e);
    }
    catch (InvocationTargetException e) {
      LOG.error(e);
    }
    catch (NoSuchMethodException e) {
      LOG.error(e);
    }
  }

  public JavaeeDescriptor getItem(Class<? extends JavaeeDomModelElement> rootClass) {
    return myRootElementClass2Descriptor.get(rootClass);
  }

  @Nullable
  public <T extends JavaeeDomModelElement> T getRootElement(Class<T> rootClass, final JavaeeFacet f) {
    // The result of getItem is used without a null check, so rootClass must already have a
    // descriptor from addItem. A null returned by getRoot is passed on to the caller.
    return getItem(rootClass).getRoot(f, rootClass);
  }
}
