// Stand-in for LitePal's chained query (where/order/limit then find): runs parameterised SELECTs.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.async.FindMultiExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    private final String[] mConditions;
    private String mOrder;
    private String mLimit;

    FluentQuery(String[] conditions) {
        mConditions = conditions;
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    public FluentQuery order(String column) {
        mOrder = column;
        return this;
    }

    public FluentQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        try (Cursor c = LitePal.getDatabase().query(LitePal.tableName(modelClass), null,
                clause(mConditions), args(mConditions), null, null, mOrder, mLimit)) {
            while (c.moveToNext()) list.add(LitePal.read(modelClass, c));
        }
        return list;
    }

    public <T> T findFirst(Class<T> modelClass) {
        // LitePal's findFirst restores the previous limit afterwards and gives null for a limit of
        // 0. This stub keeps the limit at 1 for any later call on the same query.
        mLimit = "1";
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> FindMultiExecutor<T> findAsync(Class<T> modelClass) {
        return new FindMultiExecutor<>(this, modelClass);
    }

    /** MAX of the column over the matching rows, 0 when none match. */
    @SuppressWarnings("unchecked")
    public <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        String where = clause(mConditions);
        String sql = "SELECT MAX(" + columnName + ") FROM " + LitePal.tableName(modelClass) + (where == null ? "" : " WHERE " + where);
        try (Cursor c = LitePal.getDatabase().rawQuery(sql, args(mConditions))) {
            c.moveToFirst();
            if (columnType == int.class || columnType == Integer.class) return (T) Integer.valueOf(c.getInt(0));
            if (columnType == long.class || columnType == Long.class) return (T) Long.valueOf(c.getLong(0));
            return (T) Double.valueOf(c.getDouble(0));
        }
    }
}
