/*
 * Named value types for the query language: shared constants cover the basic kinds, and subclasses
 * such as QlClassType add more specific types.
 */
package com.intellij.jpa.ql.types;

import org.jetbrains.annotations.NotNull;

public class QlType {
	public static final QlType STRING = new QlType("string");
	public static final QlType NUMBER = new QlType("number");
	public static final QlType DATETIME = new QlType("datetime");
	public static final QlType BOOLEAN = new QlType("boolean");
	public static final QlType ENTITY = new QlType("entity");
	public static final QlType PACKAGE = new QlType("package");
	/**
	 * QlType defines no equals, so these constants compare by reference; COLLECTION is a
	 * QlCollectionType created with a null argument cast to QlType.
	 */
	public static final QlType COLLECTION = new QlCollectionType((QlType) null);

	private final String myName;

	public QlType(@NotNull String name) {
		this.myName = name;
	}

	public @NotNull String getName() {
		return myName;
	}
}
