// Stands in for xUtils 2 (com.lidroid.xutils.DbUtils): plain objects kept in Android's SQLite, one table per
// class (made on first use), one column per field; a field "id" of int/long type is the row key.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {

	private static DbUtils last; // one open database shared by all callers
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context context) {
		String path = context.getDatabasePath("xUtils.db").getPath();
		if (last == null || !last.db.isOpen() || !last.db.getPath().equals(path)) {
			if (last != null && last.db.isOpen())
				last.db.close(); // a new data folder, as each test has
			last = new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
		}
		return last;
	}

	public void save(Object entity) throws DbException {
		try {
			String table = table(entity.getClass());
			ContentValues cv = new ContentValues();
			Field key = null;
			for (Field f : fields(entity.getClass())) {
				Object v = f.get(entity);
				if (isKey(f))
					key = f;
				else if (v == null)
					cv.putNull(f.getName());
				else if (v instanceof Double || v instanceof Float)
					cv.put(f.getName(), ((Number) v).doubleValue());
				else if (v instanceof Number)
					cv.put(f.getName(), ((Number) v).longValue());
				else
					cv.put(f.getName(), v.toString());
			}
			long row = db.insertOrThrow(table, null, cv);
			// Unlike xUtils, whose save leaves the entity's id unset (saveBindingId writes it
			// back), this stub always copies the new row number into an int or long field named
			// id.
			if (key != null)
				key.set(entity, key.getType() == long.class ? (Object) row : (Object) (int) row);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		List<T> list = new ArrayList<T>();
		WhereBuilder w = selector.getWhere();
		Cursor c = null;
		try {
			// Where the table does not exist yet, xUtils returns null from findAll, but this stub
			// first creates the table through table() and so returns an empty list.
			c = db.query(table(selector.getType()), null, w == null ? null : w.getSql(),
					w == null ? null : w.getArgs(), null, null, null);
			while (c.moveToNext()) {
				Object o = selector.getType().newInstance();
				for (Field f : fields(o.getClass())) {
					int i = c.getColumnIndex(f.getName());
					Class<?> t = f.getType();
					if (c.isNull(i))
						continue;
					if (t == int.class || t == Integer.class)
						f.set(o, c.getInt(i));
					else if (t == long.class || t == Long.class)
						f.set(o, c.getLong(i));
					else if (t == double.class || t == Double.class)
						f.set(o, c.getDouble(i));
					else if (t == float.class || t == Float.class)
						f.set(o, c.getFloat(i));
					else
						f.set(o, c.getString(i));
				}
				list.add((T) o);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null)
				c.close();
		}
		return list;
	}

	public void delete(Class<?> type, WhereBuilder where) throws DbException {
		try {
			db.delete(table(type), where.getSql(), where.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The table's name, after making it if it is not there yet. */
	private String table(Class<?> type) {
		String name = type.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
		String sep = "";
		for (Field f : fields(type)) {
			Class<?> t = f.getType();
			sql.append(sep).append(f.getName()).append(isKey(f) ? " INTEGER PRIMARY KEY AUTOINCREMENT"
					: t == double.class || t == float.class || t == Double.class || t == Float.class ? " REAL"
					: t.isPrimitive() || Number.class.isAssignableFrom(t) ? " INTEGER" : " TEXT");
			sep = ", ";
		}
		db.execSQL(sql.append(')').toString());
		return name;
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static boolean isKey(Field f) {
		return f.getName().equals("id") && (f.getType() == int.class || f.getType() == long.class);
	}
}
