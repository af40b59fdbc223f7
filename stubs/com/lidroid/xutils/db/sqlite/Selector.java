/*
 * Stand-in for xUtils 2's com.lidroid.xutils.db.sqlite.Selector: only Selector.from(Class),
 * which asks DbUtils (stand-in) for every row of the entity's table.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> entityType;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}
}
