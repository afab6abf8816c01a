package com.intellij.persistence.util;

import com.intellij.psi.PsiType;

/**
 * A property's type seen as a container: the container type (null when it is none) and the type of its values.
 */
public record JavaTypeInfo(PsiType containerType, PsiType getValueType) {
}
