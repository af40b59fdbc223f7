/*
 * Stand-in for xUtils 2's com.lidroid.xutils.DbUtils (no registry here serves xUtils): stores and
 * reads entities in SQLite (android.database.sqlite), written from what SimpleDao and
 * GlobalExceptionDao call. One table per entity class, named after the class's simple name; one
 * column per instance field (not static, not transient) of the class and its superclasses whose
 * type is a number, boolean, char, String, byte[] or java.util.Date (kept as milliseconds). A
 * field named "id" or "_id" is the primary key; a numeric one is autoincremented when 0 on save and
 * set on the entity afterwards. Tables are made on first use. The database is the app's database
 * file dbName (null gives "xUtils.db"). Reads no settings.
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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;
	private final Set<String> tables = new HashSet<String>();
	private boolean allowTransaction;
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
		this.allowTransaction = allowTransaction;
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
			if (allowTransaction) {
				db.beginTransaction();
			}
			try {
				if (debug) {
					Log.d("xUtils", "insert into " + table + " " + values);
				}
				long rowId = db.insertOrThrow(table, null, values);
				if (allowTransaction) {
					db.setTransactionSuccessful();
				}
				if (autoId != null) {
					setValue(entity, autoId, rowId);
				}
			} finally {
				if (allowTransaction) {
					db.endTransaction();
				}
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
			if (first) {
				sql.append("\"_rowid\" INTEGER PRIMARY KEY AUTOINCREMENT");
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
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static boolean isId(Field f) {
		return "id".equals(f.getName()) || "_id".equals(f.getName());
	}

	private static boolean isInteger(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static String sqlType(Class<?> t) {
		if (isInteger(t) || t == short.class || t == Short.class || t == byte.class || t == Byte.class
				|| t == boolean.class || t == Boolean.class || t == Date.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		if (t == byte[].class) {
			return "BLOB";
		}
		return null;
	}

	private static void put(ContentValues values, String column, Object v) {
		if (v == null) {
			values.putNull(column);
		} else if (v instanceof Boolean) {
			values.put(column, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof Date) {
			values.put(column, ((Date) v).getTime());
		} else if (v instanceof Double || v instanceof Float) {
			values.put(column, ((Number) v).doubleValue());
		} else if (v instanceof Number) {
			values.put(column, ((Number) v).longValue());
		} else if (v instanceof byte[]) {
			values.put(column, (byte[]) v);
		} else {
			values.put(column, v.toString());
		}
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		}
		if (t == char.class || t == Character.class) {
			String s = c.getString(i);
			return s.length() > 0 ? s.charAt(0) : '\0';
		}
		if (t == boolean.class || t == Boolean.class) {
			return c.getLong(i) != 0;
		}
		if (t == Date.class) {
			return new Date(c.getLong(i));
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return c.getDouble(i);
		}
		if (t == byte[].class) {
			return c.getBlob(i);
		}
		return c.getLong(i);
	}

	private static void setValue(Object entity, Field f, Object v) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (v instanceof Number) {
			Number n = (Number) v;
			if (t == int.class || t == Integer.class) {
				v = n.intValue();
			} else if (t == long.class || t == Long.class) {
				v = n.longValue();
			} else if (t == short.class || t == Short.class) {
				v = n.shortValue();
			} else if (t == byte.class || t == Byte.class) {
				v = n.byteValue();
			} else if (t == float.class || t == Float.class) {
				v = n.floatValue();
			} else if (t == double.class || t == Double.class) {
				v = n.doubleValue();
			}
		}
		f.set(entity, v);
	}
}
