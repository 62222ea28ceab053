// Stands in for xUtils 2 (com.lidroid.xutils.db.sqlite.Selector): which rows of which entity to find.
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> type;
	private WhereBuilder where;

	private Selector(Class<?> type) {
		this.type = type;
	}

	public static Selector from(Class<?> type) {
		return new Selector(type);
	}

	/**
	 * Only one condition can be set here; xUtils's Selector also has and, or, orderBy and limit.
	 */
	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Class<?> getType() {
		return type;
	}

	public WhereBuilder getWhere() {
		return where;
	}
}
