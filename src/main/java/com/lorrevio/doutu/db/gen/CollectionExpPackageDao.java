/*
 * Maps CollectionExpPackage objects to the COLLECTION_EXP_PACKAGE table for greenDAO's
 * AbstractDao, which invokes these hooks when storing and loading. The four columns keep one order
 * everywhere: the Properties ordinals, CREATE TABLE, bind slots 1 to 4 and cursor offsets 0 to 3
 * all run id, ids, url, names. A null id marks an entity not yet inserted; the insert writes the
 * new row id back into it.
 */
package com.lorrevio.doutu.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.lorrevio.doutu.base.db.CollectionExpPackage;

// Written by hand in the form greenDAO's generator produces (no greenDAO Gradle plugin here).
/**
 * DAO for table "COLLECTION_EXP_PACKAGE".
*/
public class CollectionExpPackageDao extends AbstractDao<CollectionExpPackage, Long> {

    public static final String TABLENAME = "COLLECTION_EXP_PACKAGE";

    /**
     * Properties of entity CollectionExpPackage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the cursor offsets used in readEntity; the last argument is the SQL
         * column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ids = new Property(1, int.class, "ids", false, "IDS");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Names = new Property(3, String.class, "names", false, "NAMES");
    }

    public CollectionExpPackageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE fails when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTION_EXP_PACKAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IDS\" INTEGER NOT NULL ," + // 1: ids
                "\"URL\" TEXT," + // 2: url
                "\"NAMES\" TEXT);"); // 3: names
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECTION_EXP_PACKAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectionExpPackage entity) {
        // Clears old bindings so that a null url or names binds as NULL, not as a value left from
        // the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // ids needs no null check because it is a primitive int and its column is NOT NULL.
        stmt.bindLong(2, entity.getIds());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String names = entity.getNames();
        if (names != null) {
            stmt.bindString(4, names);
        }
    }

    /**
     * Same bindings for the platform's SQLiteStatement; keep both overloads identical when columns
     * change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectionExpPackage entity) {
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
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 0, _id is column 0; a NULL there means no key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CollectionExpPackage readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the four columns starting at offset.
        CollectionExpPackage entity = new CollectionExpPackage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // ids
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // names
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CollectionExpPackage entity, int offset) {
        // Overwrites every field of the given entity, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIds(cursor.getInt(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNames(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(CollectionExpPackage entity, long rowId) {
        // Stores the row id SQLite assigned, so hasKey is true from now on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CollectionExpPackage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollectionExpPackage entity) {
        // Unlike getKey, a null entity here throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
