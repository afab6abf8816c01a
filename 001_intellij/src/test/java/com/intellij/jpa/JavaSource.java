/*
 * Builds Java classes for tests directly as PSI objects and registers them with the project's
 * JavaPsiFacade, so code looking classes up finds them as if parsed. cls creates and registers a
 * class. Its field, staticField, getter and setter methods attach members that point back to the
 * class. anno builds annotations whose String values become literal elements. Parent links run
 * upward: each member knows its class, each attached annotation its member, and each literal its
 * annotation.
 */
package com.intellij.jpa;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.MethodSignature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Java classes of a project's source, built the way the host's parser would give them: classes, fields, getters, annotations. */
public class JavaSource {
  private final Project myProject;

  public JavaSource(Project project) {
    myProject = project;
  }

  /** A class of the project (found by JavaPsiFacade) with the annotations given. */
  public Cls cls(String qualifiedName, Anno... annotations) {
    // The class is registered before any members exist. Because the same object is returned,
    // fields and methods added later are visible through the facade as well.
    Cls cls = new Cls(qualifiedName, annotations);
    JavaPsiFacade.getInstance(myProject).addClass(cls);
    return cls;
  }

  /** An annotation; values are given as name, value pairs (a String value stands as a literal in the source). */
  public static Anno anno(String qualifiedName, Object... values) {
    return new Anno(qualifiedName, values);
  }

  /**
   * Builds the class type named by the class's qualified name, with the given type arguments in
   * order; with none it is the bare class type.
   */
  public static PsiClassType type(PsiClass psiClass, PsiType... parameters) {
    return new PsiClassType(psiClass.getQualifiedName(), psiClass, parameters);
  }

  public PsiClassType list(PsiClass element) {
    // Builds java.util.List<element>. java.util.List must be findable through the facade, since
    // the class it returns is dereferenced in type.
    return type(JavaPsiFacade.getInstance(myProject).findClass("java.util.List", null), type(element));
  }

  /**
   * Shared part of classes, fields and methods. myClass is set by the Cls method that creates a
   * member and stays null for a class made by cls, so such a class has no containing class.
   */
  private abstract class Member extends UserDataHolderBase implements PsiMember {
    final String myName;
    final List<PsiAnnotation> myAnnotations;
    Cls myClass;

    Member(String name, Anno[] annotations) {
      myName = name;
      // The annotations are copied into a mutable list so addAnnotation can grow it, and each one
      // gets this member as its parent.
      myAnnotations = new ArrayList<>(List.of(annotations));
      for (Anno annotation : annotations) annotation.myParent = this;
    }

    public String getName() { return myName; }
    public PsiClass getContainingClass() { return myClass; }
    public PsiAnnotation[] getAnnotations() { return myAnnotations.toArray(new PsiAnnotation[0]); }
    public PsiModifierList getModifierList() {
      // Each call makes a new modifier list, but every one of them reads and writes this member's
      // annotation list, so an annotation added through one is seen by all.
      return new PsiModifierList() {
        public PsiAnnotation[] getAnnotations() { return Member.this.getAnnotations(); }
        public PsiAnnotation addAnnotation(String qualifiedName) {
          Anno annotation = anno(qualifiedName);
          annotation.myParent = Member.this;
          myAnnotations.add(annotation);
          return annotation;
        }
      };
    }
    public Project getProject() { return myProject; }
    public String toString() { return myName; }
  }

  public class Cls extends Member implements PsiClass {
    private final List<PsiField> myFields = new ArrayList<>();
    private final List<PsiMethod> myMethods = new ArrayList<>();

    Cls(String qualifiedName, Anno[] annotations) {
      super(qualifiedName, annotations);
    }

    public String getQualifiedName() { return myName; }
    /**
     * The simple name is the part after the last dot, so "shop.Order" gives "Order". With no dot,
     * lastIndexOf gives -1 and the whole name is kept.
     */
    public String getName() { return myName.substring(myName.lastIndexOf('.') + 1); }
    public PsiField[] getFields() { return myFields.toArray(new PsiField[0]); }
    public PsiMethod[] getMethods() { return myMethods.toArray(new PsiMethod[0]); }
    /**
     * No supertypes are modelled.
     */
    public PsiClass[] getSupers() { return new PsiClass[0]; }
    /** A field added is made anew in the class, as the host's source would hold it. */
    public PsiElement add(PsiElement element) {
      // Only the name and type are copied, not annotations, and the new field is returned instead
      // of the argument. Any element other than a field throws.
      if (element instanceof PsiField added) return field(added.getName(), added.getType());
      throw new UnsupportedOperationException();
    }

    public PsiField field(String name, PsiType type, Anno... annotations) {
      Field field = new Field(name, type, annotations);
      field.myClass = this;
      myFields.add(field);
      return field;
    }

    public PsiField staticField(String name, PsiType type) {
      Field field = new Field(name, type, new Anno[0]);
      // A static field carries no annotations, and only its flag makes
      // hasModifierProperty("static") true.
      field.myStatic = true;
      field.myClass = this;
      myFields.add(field);
      return field;
    }

    public PsiMethod getter(String name, PsiType type, Anno... annotations) {
      Getter getter = new Getter(name, type, annotations);
      getter.myClass = this;
      myMethods.add(getter);
      return getter;
    }

    public PsiMethod setter(String name, PsiType type) {
      // A setter is a Getter returning void with one parameter of the given type, so its signature
      // carries that type's canonical text.
      Getter setter = new Getter(name, PsiType.VOID, new Anno[0], type);
      setter.myClass = this;
      myMethods.add(setter);
      return setter;
    }
  }

  private class Field extends Member implements PsiField {
    private final PsiType myType;
    /**
     * Set only by staticField, after construction.
     */
    boolean myStatic;

    Field(String name, PsiType type, Anno[] annotations) {
      super(name, annotations);
      myType = type;
    }

    public PsiType getType() { return myType; }
    /**
     * Only "static" is ever reported, and only for fields made by staticField.
     */
    public boolean hasModifierProperty(String name) { return myStatic && name.equals("static"); }
  }

  /** A getter, or a setter with the parameter types given. */
  private class Getter extends Member implements PsiMethod {
    private final PsiType myType;
    private final PsiType[] myParameters;

    Getter(String name, PsiType type, Anno[] annotations, PsiType... parameters) {
      super(name, annotations);
      myType = type;
      myParameters = parameters;
    }

    public PsiType getReturnType() { return myType; }
    public MethodSignature getSignature(PsiSubstitutor substitutor) {
      // The signature is the name plus the canonical texts of the parameter types; the substitutor
      // is not used. A getter has no parameters and a setter has one.
      return new MethodSignature(myName, Arrays.stream(myParameters).map(PsiType::getCanonicalText).toArray(String[]::new));
    }
    /**
     * No modifier holds for these methods.
     */
    public boolean hasModifierProperty(String name) { return false; }
    /**
     * Each call builds new parameters as lambdas that answer only their type.
     */
    public PsiParameterList getParameterList() { return () -> Arrays.stream(myParameters).map(type -> (PsiParameter)() -> type).toArray(PsiParameter[]::new); }
  }

  /**
   * Attribute values are kept by name. String values are wrapped in a Literal whose parent is this
   * annotation; other values are stored as given.
   */
  public static class Anno implements PsiAnnotation {
    private final String myName;
    private final Map<String, Object> myValues = new HashMap<>();
    /**
     * Set when the annotation is attached to a member, and null for an annotation never attached.
     */
    PsiElement myParent;

    Anno(String name, Object[] values) {
      myName = name;
      // values alternates names and values. An odd count throws ArrayIndexOutOfBoundsException, a
      // non-String name throws ClassCastException, and a repeated name keeps the later value.
      for (int i = 0; i < values.length; i += 2) {
        myValues.put((String)values[i], values[i + 1] instanceof String s ? new Literal(s, this) : values[i + 1]);
      }
    }

    public String getQualifiedName() { return myName; }
    /**
     * Returns null for an attribute never set, because no default values are known.
     */
    public Object findAttributeValue(String name) { return myValues.get(name); }
    /**
     * Wraps a String value the same way as the constructor does, replacing any earlier value for
     * that name.
     */
    public void setDeclaredAttributeValue(String name, Object value) { myValues.put(name, value instanceof String s ? new Literal(s, this) : value); }
    public PsiElement getParent() { return myParent; }
  }

  /** A string literal of an annotation: a host of injected languages. */
  private static class Literal extends UserDataHolderBase implements PsiLiteralExpression, PsiLanguageInjectionHost {
    private final String myValue;
    private final PsiElement myParent;

    Literal(String value, PsiElement parent) {
      myValue = value;
      myParent = parent;
    }

    public String getValue() { return myValue; }
    public PsiElement getParent() { return myParent; }
    public Project getProject() { return myParent.getProject(); }
    /**
     * The text is the value in double quotes with no escaping, so value ORDERS gives "ORDERS".
     */
    public String getText() { return '"' + myValue + '"'; }
  }
}
