// Stand-in for the IDE host: attributes of annotations that hold annotations (such as @JoinColumns' value).
package com.intellij.jam.reflect;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;

import java.util.ArrayList;
import java.util.List;

public class JamAnnotationAttributeMeta {
  public static class Collection<T> extends JamAttributeMeta<List<T>> {
    private final JamAnnotationMeta myAnnoMeta;
    private final Class<T> myJamClass;

    Collection(String name, JamAnnotationMeta annoMeta, Class<T> jamClass) {
      super(annotation -> {
        List<T> result = new ArrayList<>();
        for (Object item : values(annotation, name)) {
          if (item instanceof PsiAnnotation nested) result.add(create(jamClass, nested));
        }
        return result;
      });
      myAnnoMeta = annoMeta;
      myJamClass = jamClass;
    }

    public JamAnnotationMeta getAnnotationMeta() {
      return myAnnoMeta;
    }

    /** The element of the jam class made over the annotation (its constructor takes the annotation's reference). */
    public T create(PsiAnnotation annotation) {
      return create(myJamClass, annotation);
    }

    private static <T> T create(Class<T> jamClass, PsiAnnotation annotation) {
      try {
        return jamClass.getConstructor(PsiElementRef.class).newInstance(new PsiElementRef<>(annotation));
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
