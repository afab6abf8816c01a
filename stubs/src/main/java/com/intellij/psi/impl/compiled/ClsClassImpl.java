// Stand-in for the IDE host: a Java class of a project read from its compiled class (by reflection, not from its source).
package com.intellij.psi.impl.compiled;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.util.MethodSignature;
import com.intellij.util.IncorrectOperationException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.stream.Stream;

public final class ClsClassImpl implements PsiClass {
  private final Class<?> myClass;
  private final Project myProject;

  public ClsClassImpl(Class<?> aClass, Project project) {
    myClass = aClass;
    myProject = project;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public String getQualifiedName() {
    return myClass.getCanonicalName();
  }

  @Override
  public String getName() {
    return myClass.getSimpleName();
  }

  @Override
  public boolean isInterface() {
    return myClass.isInterface();
  }

  @Override
  public boolean isEnum() {
    return myClass.isEnum();
  }

  @Override
  public PsiClass[] getSupers() {
    return Stream.concat(Stream.ofNullable(myClass.getSuperclass()), Arrays.stream(myClass.getInterfaces())).map(c -> new ClsClassImpl(c, myProject))
      .toArray(PsiClass[]::new);
  }

  /** Its public constructors (its methods are not read). */
  @Override
  public PsiMethod[] getMethods() {
    return Arrays.stream(myClass.getConstructors()).map(this::constructor).toArray(PsiMethod[]::new);
  }

  @Override
  public PsiElement add(PsiElement element) {
    throw new IncorrectOperationException("a compiled class can't be changed");
  }

  private PsiMethod constructor(Constructor<?> constructor) {
    PsiParameter[] parameters = Arrays.stream(constructor.getGenericParameterTypes()).map(type -> (PsiParameter)() ->
      JavaPsiFacade.getInstance(null).getElementFactory().createTypeFromText(type.getTypeName().replace('$', '.'), null)).toArray(PsiParameter[]::new);
    PsiParameterList list = () -> parameters;
    return new PsiMethod() {
      @Override
      public String getName() {
        return myClass.getSimpleName();
      }

      @Override
      public PsiClass getContainingClass() {
        return ClsClassImpl.this;
      }

      @Override
      public MethodSignature getSignature(PsiSubstitutor substitutor) {
        return new MethodSignature(getName(), Arrays.stream(parameters).map(p -> p.getType().getCanonicalText()).toArray(String[]::new));
      }

      @Override
      public boolean hasModifierProperty(String name) {
        // Only the public modifier is reported in this stub; names such as static or final give
        // false, unlike IntelliJ.
        return name.equals(Modifier.toString(constructor.getModifiers() & Modifier.PUBLIC));
      }

      @Override
      public PsiParameterList getParameterList() {
        return list;
      }

      @Override
      public boolean isConstructor() {
        return true;
      }
    };
  }

  /** The file it was loaded from (a jar, or a folder of classes); none for a class of the JDK. */
  @Override
  public PsiFile getContainingFile() {
    // Unlike IntelliJ, whose compiled class sits in its own class file inside the jar or folder,
    // this stub gives the jar or class folder itself.
    java.security.CodeSource source = myClass.getProtectionDomain().getCodeSource();
    VirtualFile file;
    try {
      file = source == null ? null : LocalFileSystem.getInstance().findFileByPath(new java.io.File(source.getLocation().toURI()).getPath());
    }
    catch (java.net.URISyntaxException e) {
      file = null;
    }
    VirtualFile virtualFile = file;
    return file == null ? null : new PsiFile() {
      public String getName() {
        return virtualFile.getName();
      }

      public VirtualFile getVirtualFile() {
        return virtualFile;
      }

      public Project getProject() {
        return myProject;
      }
    };
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ClsClassImpl && ((ClsClassImpl)o).myClass == myClass;
  }

  @Override
  public int hashCode() {
    return myClass.hashCode();
  }
}
