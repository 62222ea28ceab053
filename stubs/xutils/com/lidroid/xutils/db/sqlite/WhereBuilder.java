// Stands in for xUtils 2 (com.lidroid.xutils.db.sqlite.WhereBuilder): a where clause with bound values.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	/**
	 * Conditions are joined only with AND in this stub; xUtils's WhereBuilder also offers or and
	 * expr.
	 */
	public WhereBuilder and(String column, String op, Object value) {
		if (sql.length() > 0)
			sql.append(" AND ");
		if (value == null) {
			sql.append(column).append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
		} else {
			sql.append(column).append(' ').append(op).append(" ?");
			args.add(String.valueOf(value));
		}
		return this;
	}

	public String getSql() {
		return sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
