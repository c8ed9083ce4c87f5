// Stand-in for xUtils 2's DbUtils: stores plain entity classes in SQLite, a table each, a column per
// field (int, long, double, float, boolean, String). A field named "id" is the auto-increment key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores entity fields in SQLite tables through reflection. Unlike xUtils 2, which also takes a
 * field named "_id" or one marked with its id annotation as the key and maps further field types
 * through column converters, this stub keys only on an int or long field named "id" and stores
 * only primitive and String fields, leaving the rest unsaved and unread.
 */
public class DbUtils {

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Each call opens a new instance, whereas xUtils 2 keeps and returns one DbUtils per database
	 * name.
	 */
	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(entityType)).append("\" (");
		List<Field> fields = columns(entityType);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			sql.append(i > 0 ? ", \"" : "\"").append(f.getName()).append("\" ");
			if (isId(f)) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				Class<?> t = f.getType();
				sql.append(t == String.class ? "TEXT" : (t == double.class || t == float.class) ? "REAL" : "INTEGER");
			}
		}
		exec(sql.append(")").toString());
	}

	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		createTableIfNotExist(entities.get(0).getClass());
		database.beginTransaction();
		try {
			for (Object entity : entities) {
				ContentValues values = new ContentValues();
				for (Field f : columns(entity.getClass())) {
					Object v = f.get(entity);
					if (isId(f) && ((Number) v).longValue() == 0) {
						continue;
					}
					values.put(f.getName(), v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v == null ? null : String.valueOf(v));
				}
				database.insertOrThrow(table(entity.getClass()), null, values);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			database.endTransaction();
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		createTableIfNotExist(entityType);
		exec("DELETE FROM \"" + table(entityType) + "\"");
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null);
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		WhereBuilder where = selector.getWhere();
		List<?> list = query(selector.getEntityType(), where == null ? null : where.getClause(),
				where == null ? null : where.getArgs(), "1");
		return list.isEmpty() ? null : (T) list.get(0);
	}

	private <T> List<T> query(Class<T> entityType, String where, String[] args) throws DbException {
		return query(entityType, where, args, null);
	}

	private <T> List<T> query(Class<T> entityType, String where, String[] args, String limit) throws DbException {
		createTableIfNotExist(entityType);
		ArrayList<T> list = new ArrayList<T>();
		try (Cursor c = database.query(table(entityType), null, where, args, null, null, null, limit)) {
			while (c.moveToNext()) {
				T entity = entityType.getDeclaredConstructor().newInstance();
				for (Field f : columns(entityType)) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> t = f.getType();
					f.set(entity, t == String.class ? c.getString(i) : t == int.class ? c.getInt(i)
							: t == long.class ? c.getLong(i) : t == double.class ? c.getDouble(i)
							: t == float.class ? c.getFloat(i) : (Object) (c.getInt(i) != 0));
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	private void exec(String sql) throws DbException {
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private static String table(Class<?> entityType) {
		return entityType.getName().replace('.', '_');
	}

	private static boolean isId(Field f) {
		return f.getName().equals("id") && (f.getType() == int.class || f.getType() == long.class);
	}

	private static List<Field> columns(Class<?> entityType) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : entityType.getDeclaredFields()) {
			int m = f.getModifiers();
			Class<?> t = f.getType();
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && (t.isPrimitive() || t == String.class)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
