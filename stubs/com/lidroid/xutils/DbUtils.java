/*
 * Stand-in for xUtils 2's com.lidroid.xutils.DbUtils (no registry here serves xUtils): stores and
 * reads entities in SQLite (android.database.sqlite), written from what SimpleDao and
 * GlobalExceptionDao call. One table per entity class, named after the class's simple name; one
 * column per instance field (not static, not transient) of the class whose type is int, long or
 * String. A field named "id" is the primary key; a numeric one is autoincremented when 0 on save
 * and set on the entity afterwards. Tables are made on first use. The database is the app's
 * database file dbName (null gives "xUtils.db"). Each save is a single insert, so there is no
 * transaction to allow. Reads no settings.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;
	private final Set<String> tables = new HashSet<String>();
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName == null ? "xUtils.db" : dbName).getAbsolutePath();
		DbUtils dbUtils = INSTANCES.get(path);
		if (dbUtils == null || !dbUtils.db.isOpen()) {
			new java.io.File(path).getParentFile().mkdirs();
			dbUtils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(path, null));
			INSTANCES.put(path, dbUtils);
		}
		return dbUtils;
	}

	public void configAllowTransaction(boolean allowTransaction) {
	}

	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	public void save(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			String table = createTableIfNotExist(type);
			ContentValues values = new ContentValues();
			Field autoId = null;
			for (Field f : columns(type)) {
				Object value = f.get(entity);
				if (isId(f) && isInteger(f.getType()) && (value == null || ((Number) value).longValue() == 0)) {
					autoId = f;
					continue;
				}
				put(values, "\"" + f.getName() + "\"", value);
			}
			if (debug) {
				Log.d("xUtils", "insert into " + table + " " + values);
			}
			long rowId = db.insertOrThrow(table, null, values);
			if (autoId != null) {
				setValue(entity, autoId, rowId);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			String table = createTableIfNotExist(type);
			if (debug) {
				Log.d("xUtils", "select * from " + table);
			}
			cursor = db.query(table, null, null, null, null, null, null);
			List<Field> fields = columns(type);
			Constructor<T> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = ctor.newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(f.getName());
					if (i >= 0 && !cursor.isNull(i)) {
						setValue(entity, f, read(cursor, i, f.getType()));
					}
				}
				result.add(entity);
			}
			return result;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			String table = createTableIfNotExist(entityType);
			if (debug) {
				Log.d("xUtils", "delete from " + table);
			}
			db.delete(table, null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private synchronized String createTableIfNotExist(Class<?> type) {
		String table = type.getSimpleName();
		if (!tables.contains(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
			boolean first = true;
			for (Field f : columns(type)) {
				if (!first) {
					sql.append(", ");
				}
				first = false;
				sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
				if (isId(f)) {
					sql.append(isInteger(f.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
			}
			sql.append(')');
			if (debug) {
				Log.d("xUtils", sql.toString());
			}
			db.execSQL(sql.toString());
			tables.add(table);
		}
		return table;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			int m = f.getModifiers();
			if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
				continue;
			}
			f.setAccessible(true);
			fields.add(f);
		}
		return fields;
	}

	private static boolean isId(Field f) {
		return "id".equals(f.getName());
	}

	private static boolean isInteger(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static String sqlType(Class<?> t) {
		if (isInteger(t)) {
			return "INTEGER";
		}
		if (t == String.class) {
			return "TEXT";
		}
		return null;
	}

	private static void put(ContentValues values, String column, Object v) {
		if (v == null) {
			values.putNull(column);
		} else if (v instanceof Number) {
			values.put(column, ((Number) v).longValue());
		} else {
			values.put(column, (String) v);
		}
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		return t == String.class ? c.getString(i) : c.getLong(i);
	}

	private static void setValue(Object entity, Field f, Object v) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (v instanceof Long && (t == int.class || t == Integer.class)) {
			v = ((Long) v).intValue();
		}
		f.set(entity, v);
	}
}
