/*
 * Maps CollectionExp objects to rows of the COLLECTION_EXP SQLite table for greenDAO's
 * AbstractDao, which calls these hooks during inserts, updates and loads. One column order holds
 * everywhere: the Properties ordinals, the CREATE TABLE order, the 1-based bind slots and the
 * 0-based cursor offsets all run id, ids, url, names, width, height, type. id is the row key; a
 * null id marks an entity not yet inserted, and the insert writes the new row id back into it. Int
 * fields map to NOT NULL columns and string fields to nullable TEXT.
 */
package com.lorrevio.doutu.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.lorrevio.doutu.base.db.CollectionExp;

// Written by hand in the form greenDAO's generator produces (no greenDAO Gradle plugin here).
/**
 * DAO for table "COLLECTION_EXP".
*/
public class CollectionExpDao extends AbstractDao<CollectionExp, Long> {

    public static final String TABLENAME = "COLLECTION_EXP";

    /**
     * Properties of entity CollectionExp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The last constructor argument is the SQL column name; id maps to _id, the usual Android
         * key column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ids = new Property(1, int.class, "ids", false, "IDS");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Names = new Property(3, String.class, "names", false, "NAMES");
        public final static Property Width = new Property(4, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(5, int.class, "height", false, "HEIGHT");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
    }

    public CollectionExpDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement succeeds on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite never reuses the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTION_EXP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IDS\" INTEGER NOT NULL ," + // 1: ids
                "\"URL\" TEXT," + // 2: url
                "\"NAMES\" TEXT," + // 3: names
                "\"WIDTH\" INTEGER NOT NULL ," + // 4: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 5: height
                "\"TYPE\" TEXT);"); // 6: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECTION_EXP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectionExp entity) {
        // The statement is reused, so a null field that skips its bind must read as SQL NULL, not
        // as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, which lets SQLite assign the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slot n holds the property with ordinal n-1, so ids goes to 2 and type to 7.
        stmt.bindLong(2, entity.getIds());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String names = entity.getNames();
        if (names != null) {
            stmt.bindString(4, names);
        }
        stmt.bindLong(5, entity.getWidth());
        stmt.bindLong(6, entity.getHeight());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform's SQLiteStatement; the two
     * must change together when a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectionExp entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIds());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String names = entity.getNames();
        if (names != null) {
            stmt.bindString(4, names);
        }
        stmt.bindLong(5, entity.getWidth());
        stmt.bindLong(6, entity.getHeight());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 0, column 0 is
        // _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CollectionExp readEntity(Cursor cursor, int offset) {
        // Int columns are read without an isNull check because their NOT NULL constraint keeps
        // NULL out of stored rows.
        CollectionExp entity = new CollectionExp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // ids
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // names
            cursor.getInt(offset + 4), // width
            cursor.getInt(offset + 5), // height
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CollectionExp entity, int offset) {
        // Refills an existing object in place, with the same column mapping as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIds(cursor.getInt(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNames(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWidth(cursor.getInt(offset + 4));
        entity.setHeight(cursor.getInt(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(CollectionExp entity, long rowId) {
        // Gives the inserted entity its new row id, so later updates or deletes can find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CollectionExp entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollectionExp entity) {
        // A null entity throws NullPointerException here, while getKey returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
