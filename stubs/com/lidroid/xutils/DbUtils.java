// Stand-in for xUtils 'com.lidroid.xutils' that no registry serves: a small object store over Android's
// SQLite. One table per bean class (its class name with '_' for '.'), created on first use; one column
// per non-static, non-transient field of a storable type (superclass fields included); the field "id" is
// the primary key, given by the database when it is 0. Values always go in as SQL parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

	public static class DaoConfig {
		private final Context context;
		private String dbName = "xUtils.db";
		private int dbVersion = 1;

		public DaoConfig(Context context) {
			this.context = context.getApplicationContext();
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}

	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<>();

	private DbUtils(DaoConfig config) {
		db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
		db.setVersion(config.dbVersion);
	}

	public static DbUtils create(DaoConfig config) {
		return new DbUtils(config);
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** Every row that matches, in table order; an empty list when none does. */
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, "");
	}

	/** Inserts the bean; an id of 0 is given by the database and written back into the bean. */
	public void save(Object entity) throws DbException {
		try {
			String table = table(entity.getClass());
			StringBuilder names = new StringBuilder(), marks = new StringBuilder();
			List<Object> args = new ArrayList<>();
			Field idField = null;
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				if ("id".equals(f.getName())) {
					idField = f;
					if (v == null || ((Number) v).longValue() == 0) continue;
				}
				names.append(names.length() > 0 ? "," : "").append('"').append(f.getName()).append('"');
				marks.append(marks.length() > 0 ? ",?" : "?");
				args.add(v);
			}
			long id = execute("INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")", args, true);
			if (idField != null) {
				idField.set(entity, idField.getType() == long.class || idField.getType() == Long.class ? (Object) id : (Object) (int) id);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Writes the given columns (all but id when none is given) to the row of the bean's id. */
	public void update(Object entity, String... columns) throws DbException {
		try {
			String table = table(entity.getClass());
			StringBuilder sets = new StringBuilder();
			List<Object> args = new ArrayList<>();
			Object id = null;
			for (Field f : columns(entity.getClass())) {
				if ("id".equals(f.getName())) {
					id = f.get(entity);
				} else if (columns.length == 0 || Arrays.asList(columns).contains(f.getName())) {
					sets.append(sets.length() > 0 ? "," : "").append('"').append(f.getName()).append("\"=?");
					args.add(f.get(entity));
				}
			}
			args.add(id);
			execute("UPDATE " + table + " SET " + sets + " WHERE \"id\"=?", args, false);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		try {
			Class<?> type = selector.getEntityType();
			String where = selector.getWhere();
			Object value = selector.getWhereValue();
			if (value instanceof Boolean) value = (Boolean) value ? 1 : 0;
			Cursor c = db.rawQuery("SELECT * FROM " + table(type) + (where == null ? "" : " WHERE " + where) + limit,
					where == null ? null : new String[] { String.valueOf(value) });
			List<T> list = new ArrayList<>();
			try {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				while (c.moveToNext()) {
					Object bean = constructor.newInstance();
					for (Field f : columns(type)) {
						int i = c.getColumnIndex(f.getName());
						if (i >= 0 && !c.isNull(i)) f.set(bean, read(c, i, f.getType()));
					}
					list.add((T) bean);
				}
			} finally {
				c.close();
			}
			return list;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private long execute(String sql, List<Object> args, boolean insert) {
		SQLiteStatement statement = db.compileStatement(sql);
		try {
			for (int i = 0; i < args.size(); i++) {
				DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
			}
			return insert ? statement.executeInsert() : statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	/** The table of the class, created on first use. */
	private String table(Class<?> type) {
		String name = "\"" + type.getName().replace('.', '_') + "\"";
		if (tables.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
			List<Field> columns = columns(type);
			for (int i = 0; i < columns.size(); i++) {
				Field f = columns.get(i);
				sql.append(i > 0 ? ", \"" : "\"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
				if ("id".equals(f.getName())) sql.append(" PRIMARY KEY AUTOINCREMENT");
			}
			db.execSQL(sql.append(")").toString());
		}
		return name;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) return "TEXT";
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class) return "INTEGER";
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
		return null;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) return c.getString(i);
		if (t == int.class || t == Integer.class) return c.getInt(i);
		if (t == long.class || t == Long.class) return c.getLong(i);
		if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
		if (t == float.class || t == Float.class) return c.getFloat(i);
		return c.getDouble(i);
	}
}
