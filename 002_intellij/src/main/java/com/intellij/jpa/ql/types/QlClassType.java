/*
 * Query-language type backed by a PSI class: its name comes from the class's qualified name, while
 * equality and hashing come from the class itself.
 */
package com.intellij.jpa.ql.types;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;

public class QlClassType extends QlType {
	@NotNull
	final PsiClass myTargetClass;

	public QlClassType(@NotNull PsiClass psiClass) {
		// Classes with no qualified name, such as anonymous or local ones, get the name <unnamed>.
		super(StringUtil.notNullize(psiClass.getQualifiedName(), "<unnamed>"));
		this.myTargetClass = psiClass;
	}

	public @NotNull PsiClass getTargetClass() {
		return myTargetClass;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof QlClassType)) {
			return false;
		} else {
			QlClassType that = (QlClassType) o;
			// Only the target class is compared, so two instances built separately for the same
			// PsiClass are equal.
			return this.myTargetClass.equals(that.myTargetClass);
		}
	}

	public int hashCode() {
		return this.myTargetClass.hashCode();
	}
}
