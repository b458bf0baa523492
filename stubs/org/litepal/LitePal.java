// Stand-in for LitePal's entry point: a small ORM over android.database.sqlite, written from this app's calls.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LitePal {

    private static Context sContext;
    private static SQLiteDatabase sDatabase;
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    public static synchronized void initialize(Context context) {
        sContext = context;
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
    }

    /**
     * Opens the database named in assets/litepal.xml; each mapped class gets its table, and columns
     * added to a class since the table was made are added to the table.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase != null) {
            return sDatabase;
        }
        String name = "litepal";
        List<String> classes = new ArrayList<>();
        try (InputStream in = sContext.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("dbname".equals(parser.getName())) name = parser.getAttributeValue(null, "value");
                if ("mapping".equals(parser.getName())) classes.add(parser.getAttributeValue(null, "class"));
            }
            SQLiteDatabase db = sContext.openOrCreateDatabase(name + ".db", Context.MODE_PRIVATE, null);
            // Each open adds any columns a class has gained, without reading a version tag, and
            // never drops a column. LitePal itself changes the schema only when the version in
            // litepal.xml is raised, and then also drops columns a class has lost.
            for (String cls : classes) {
                createTable(db, Class.forName(cls));
            }
            return sDatabase = db;
        } catch (Exception e) {
            throw new IllegalStateException("litepal.xml: " + e, e);
        }
    }

    private static void createTable(SQLiteDatabase db, Class<?> type) {
        String table = tableName(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(type)) {
            Column column = f.getAnnotation(Column.class);
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()))
                    .append(column != null && column.unique() ? " UNIQUE" : "");
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) existing.add(c.getString(1).toLowerCase());
        }
        for (Field f : fields(type)) {
            if (!existing.contains(f.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
            }
        }
    }

    public static String tableName(Class<?> type) {
        return type.getSimpleName();
    }

    /**
     * A field type not listed here, java.util.Date included, gets null and so no column in this
     * stub, whereas LitePal stores Date fields as well.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if ((t.isPrimitive() && t != char.class) || t == Integer.class || t == Long.class || t == Short.class || t == Boolean.class) return "INTEGER";
        return null;
    }

    /** The stored fields of a bean: its own and inherited ones of a column type, neither static nor transient. */
    public static List<Field> fields(Class<?> type) {
        List<Field> list = FIELDS.get(type);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = type; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && sqlType(f.getType()) != null
                            && !f.getName().equalsIgnoreCase("id")) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            FIELDS.put(type, list);
        }
        return list;
    }

    public static ContentValues values(Object bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(bean.getClass())) {
                Object v = f.get(bean);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(f.getName(), ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                else values.put(f.getName(), (String) v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Builds a bean from the cursor's current row; a class without a no-arg constructor gets default arguments. */
    static <T> T read(Class<T> type, Cursor c) {
        try {
            Constructor<?> ctor = null;
            for (Constructor<?> k : type.getDeclaredConstructors()) {
                if (ctor == null || k.getParameterTypes().length < ctor.getParameterTypes().length) ctor = k;
            }
            Class<?>[] params = ctor.getParameterTypes();
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                args[i] = params[i].isPrimitive() ? Array.get(Array.newInstance(params[i], 1), 0) : null;
            }
            ctor.setAccessible(true);
            T bean = type.cast(ctor.newInstance(args));
            for (Field f : fields(type)) {
                int i = c.getColumnIndex(f.getName());
                Class<?> t = f.getType();
                if (i < 0) continue;
                if (c.isNull(i)) {
                    if (!t.isPrimitive()) f.set(bean, null);
                } else if (t == String.class) f.set(bean, c.getString(i));
                else if (t == int.class || t == Integer.class) f.set(bean, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(bean, c.getLong(i));
                else if (t == short.class || t == Short.class) f.set(bean, c.getShort(i));
                else if (t == byte.class) f.set(bean, (byte) c.getInt(i));
                else if (t == boolean.class || t == Boolean.class) f.set(bean, c.getInt(i) != 0);
                else if (t == float.class || t == Float.class) f.set(bean, c.getFloat(i));
                else f.set(bean, c.getDouble(i));
            }
            ((LitePalSupport) bean).assignBaseObjId(c.getLong(c.getColumnIndex("id")));
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(tableName(modelClass), FluentQuery.clause(conditions), FluentQuery.args(conditions));
    }

    public static <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        return new FluentQuery(null).max(modelClass, columnName, columnType);
    }

    public static <T extends LitePalSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T bean : collection) bean.save();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
