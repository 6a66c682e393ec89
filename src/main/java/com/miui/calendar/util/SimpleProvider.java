package com.miui.calendar.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fluent builder over a ContentResolver. Each with* call changes this instance and returns it.
 * withSelection appends to what was set before; the other with* calls replace it.
 */
public class SimpleProvider {

    private Uri mUri;
    private String[] mProjections;
    private Class[] mTypes;
    private StringBuilder mSelectionBuilder;
    private String[] mSelectionArgs;
    private String mOrder;
    /**
     * A value of -1 never equals a row count, so by default every row is read.
     */
    private int mLimit = -1;
    private boolean mQueryCount;
    private ContentValues mValues;
    private ContentResolver mResolver;

    private SimpleProvider() {
        // Do nothing
    }

    /**
     * Connect to Content Provider with context.
     *
     * @param context from you belong to
     */
    public static SimpleProvider connect(Context context) {
        SimpleProvider provider = new SimpleProvider();
        provider.mResolver = context.getContentResolver();
        return provider;
    }

    /**
     * Connect to Content Provider by Content Resolver.
     *
     * @param resolver content provider belongs
     */
    public static SimpleProvider connect(ContentResolver resolver) {
        SimpleProvider provider = new SimpleProvider();
        provider.mResolver = resolver;
        return provider;
    }

    /**
     * Specific uri to content provider.
     *
     * @param uri to read
     */
    public SimpleProvider withUri(Uri uri) {
        mUri = uri;
        return this;
    }

    /**
     * Specific projections will be queried.
     *
     * @param projections to read
     */
    public SimpleProvider withProjection(String... projections) {
        mProjections = projections;
        return this;
    }

    /**
     * Specific types for every projection, as default is string.
     *
     * @param types for every projection
     */
    public SimpleProvider withType(Class... types) {
        mTypes = types;
        return this;
    }

    /**
     * Specific selection for sql.
     *
     * @param selection for sql
     */
    public SimpleProvider withSelection(String selection) {
        // The first selection is kept exactly as given. Each later call wraps what is there in
        // parentheses and joins the new one with AND, also in parentheses, e.g. "a=?" then "b=?"
        // gives "(a=?) AND (b=?)".
        if (mSelectionBuilder == null) {
            mSelectionBuilder = new StringBuilder();
            mSelectionBuilder.append(selection);
        } else {
            mSelectionBuilder.insert(0, "(").append(") AND (")
                    .append(selection)
                    .append(")");
        }
        return this;
    }

    /**
     * Specific arguments for selection with '?'.
     *
     * @param args for selection
     */
    public SimpleProvider withArgs(Object... args) {
        // Each argument goes through String.valueOf, so a null argument becomes the text "null".
        // Calling withArgs again replaces the earlier arguments; it does not add to them.
        int length = args.length;
        mSelectionArgs = new String[length];
        for (int i = 0; i < length; i++) {
            mSelectionArgs[i] = String.valueOf(args[i]);
        }
        return this;
    }

    /**
     * Specific arguments for selection with '?'.
     *
     * @param args for selection
     */
    public SimpleProvider withArgs(String... args) {
        mSelectionArgs = args;
        return this;
    }

    /**
     * Specific order to sort.
     *
     * @param order to sort
     */
    public SimpleProvider withOrder(String order) {
        mOrder = order;
        return this;
    }

    /**
     * Specific limit to query.
     *
     * @param limit to query
     */
    public SimpleProvider withLimit(int limit) {
        mLimit = limit;
        return this;
    }

    /**
     * Specific values to insert/update.
     *
     * @param values to insert/update
     */
    public SimpleProvider withValues(ContentValues values) {
        mValues = values;
        return this;
    }

    /**
     * query result, return first result directly.
     *
     * @return query result
     */
    public Result queryFirst() {
        // The limit is applied while reading the cursor, not in the query itself, so the provider
        // still runs the full query.
        return withLimit(1).query();
    }

    /**
     * Query result count.
     *
     * @return result count of query
     */
    public int queryCount() {
        // This flag is never reset, so later query() calls on this instance also return only a
        // count.
        mQueryCount = true;
        Result query = query();
        return query.mCount;
    }

    /**
     * Query by specific configs.
     *
     * @return result of query
     */
    public Result query() {
        checkUri(mUri);
        String selection = getSelection(mSelectionBuilder);

        Cursor cursor = null;
        final Result result = Result.create();
        try {
            cursor = mResolver.query(mUri,
                    mProjections, selection, mSelectionArgs, mOrder);
            if (cursor != null) {
                if (mQueryCount) {
                    result.mCount = cursor.getCount();
                } else {
                    // Outside count mode a projection is required, because its length sets the
                    // number of columns read per row.
                    int length = mProjections.length;

                    // If types were given, there must be at least one type per projection column.
                    ensureTypes(length);
                    while (cursor.moveToNext()) {
                        Object[] items = new Object[length];
                        for (int i = 0; i < length; i++) {
                            items[i] = getCursorValue(cursor, i, mTypes[i]);
                        }
                        result.addRow(ResultRow.create(items));

                        // The row count is checked after each row is added. A limit of 1 stops
                        // after the first row. A limit of 0 or below never matches, so every row
                        // is read.
                        if (result.mCount == mLimit) {
                            break;
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Insert by specific config.
     *
     * @return uri belongs
     */
    public Uri insert() {
        checkUri(mUri);
        checkValues(mValues);

        return mResolver.insert(mUri, mValues);
    }

    /**
     * Update by specific config.
     *
     * @return result count of update
     */
    public int update() {
        checkUri(mUri);
        checkValues(mValues);

        String selection = getSelection(mSelectionBuilder);
        return mResolver.update(mUri, mValues, selection, mSelectionArgs);
    }

    /**
     * Delete by specific config
     *
     * @return result count of delete
     */
    public int delete() {
        checkUri(mUri);

        String selection = getSelection(mSelectionBuilder);
        return mResolver.delete(mUri, selection, mSelectionArgs);
    }

    /**
     * Applied only when no types were given, so every column then reads as a String.
     */
    private void ensureTypes(int length) {
        if (mTypes == null) {
            mTypes = new Class[length];
            for (int i = 0; i < length; i++) {
                mTypes[i] = String.class;
            }
        }
    }

    private static void checkUri(Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("Uri must be specified!");
        }
    }

    private static String getSelection(StringBuilder builder) {
        return builder == null ? null : builder.toString();
    }

    private static void checkValues(ContentValues values) {
        if (values == null) {
            throw new IllegalArgumentException("ContentValues must be specified!");
        }
    }

    /**
     * Only the boxed wrapper classes are matched. Primitive classes such as int.class, and any
     * other class, fall through to getString.
     */
    private static Object getCursorValue(Cursor cursor, int index, Class type) {
        if (Short.class == type) {
            return cursor.getShort(index);
        } else if (Integer.class == type) {
            return cursor.getInt(index);
        } else if (Long.class == type) {
            return cursor.getLong(index);
        } else if (Float.class == type) {
            return cursor.getFloat(index);
        } else if (Double.class == type) {
            return cursor.getDouble(index);
        }
        // use default as getString
        return cursor.getString(index);
    }

    /**
     * Make selection by object ids in string, then can be used as sql.
     * Return like ' IN (selections)'
     *
     * @param iterator items to build selection
     * @param type     of objects
     * @param <T>      object in iterator
     * @return selection in string
     */
    public static <T> String getSelectionInString(Iterator<T> iterator, Class type) {
        // Items are comma-joined. With String.class each item is quoted and its single quotes are
        // doubled, e.g. a, b'c gives " IN ('a','b''c')". Other types are appended unquoted through
        // their text form. With no items the result is " IN ()".
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            T object = iterator.next();
            if (builder.length() > 0) {
                builder.append(",");
            }
            if (String.class == type) {
                builder.append("'");
                // escape single quotes for the SQL string literal
                builder.append(String.valueOf(object).replace("'", "''"));
                builder.append("'");
            } else {
                builder.append(object);
            }
        }

        return " IN (" + builder.toString() + ")";
    }

    /**
     * In count mode only mCount is set and no rows are added, so isEmpty() and size() report no
     * rows even when mCount is positive.
     */
    public static class Result implements Iterable<ResultRow> {

        private int mCount;
        private ArrayList<ResultRow> mRows;

        private Result() {
            // Do nothing
        }

        public static Result create() {
            Result result = new Result();
            result.mRows = new ArrayList<>(0);
            return result;
        }

        public void addRow(ResultRow row) {
            mRows.add(row);
            mCount++;
        }

        public boolean isEmpty() {
            return mRows == null || mRows.isEmpty();
        }

        public ResultRow getRow(int position) {
            return mRows.get(position);
        }

        /**
         * Throws IndexOutOfBoundsException when there are no rows.
         */
        public ResultRow getRow() {
            return mRows.get(0);
        }

        public int size() {
            return mRows.size();
        }

        @Override
        public Iterator<ResultRow> iterator() {
            return mRows.iterator();
        }

    }

    public static class ResultRow {

        private Object[] mItems;

        private ResultRow(Object[] items) {
            mItems = items;
        }

        public static ResultRow create(Object[] items) {
            return new ResultRow(items);
        }

        /**
         * Each getter casts the stored value, so it must match the type given to withType for that
         * column, or a ClassCastException is thrown.
         */
        public String getItem(int index) {
            return (String) mItems[index];
        }

        public Short getItemAsShort(int index) {
            return (Short) mItems[index];
        }

        public Integer getItemAsInt(int index) {
            return (Integer) mItems[index];
        }

        public Long getItemAsLong(int index) {
            return (Long) mItems[index];
        }

        public Float getItemAsFloat(int index) {
            return (Float) mItems[index];
        }

        public Double getItemAsDouble(int index) {
            return (Double) mItems[index];
        }

        public String getItem() {
            return (String) mItems[0];
        }

        public Short getItemAsShort() {
            return (Short) mItems[0];
        }

        public Integer getItemAsInt() {
            return (Integer) mItems[0];
        }

        public Long getItemAsLong() {
            return (Long) mItems[0];
        }

        public Float getItemAsFloat() {
            return (Float) mItems[0];
        }

        public Double getItemAsDouble() {
            return (Double) mItems[0];
        }


    }

}
