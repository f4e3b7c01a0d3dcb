/*
 * Maps DiyExp entities to the DIY_EXP table for greenDAO, with an auto-increment _id and a
 * nullable PATH text column. createTable and dropTable issue the schema SQL. The bindValues pair
 * writes an entity into a statement, the readKey and readEntity methods read a cursor row starting
 * at a column offset, and updateKeyAfterInsert stores the new row id on the entity. Property
 * ordinals 0 and 1 match both the column order and the read offsets.
 */
package com.lorrevio.doutu.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.lorrevio.doutu.base.db.DiyExp;

// Written by hand in the form greenDAO's generator produces (no greenDAO Gradle plugin here).
/**
 * DAO for table "DIY_EXP".
*/
public class DiyExpDao extends AbstractDao<DiyExp, Long> {

    public static final String TABLENAME = "DIY_EXP";

    /**
     * Properties of entity DiyExp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
    }

    public DiyExpDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "DIY_EXP" (...), so
        // running it on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DIY_EXP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT);"); // 1: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIY_EXP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DiyExp entity) {
        // Clearing comes first because statements are reused. A null id or path skips its bind,
        // and that slot must then read as NULL rather than as the previous entity's value. A null
        // id in slot 1 lets AUTOINCREMENT choose the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DiyExp entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, and 0 for a plain query. A NULL
        // column becomes a null Long, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DiyExp readEntity(Cursor cursor, int offset) {
        DiyExp entity = new DiyExp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // path
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DiyExp entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(DiyExp entity, long rowId) {
        // Writes the row id SQLite assigned back onto the entity, so the entity holds its key
        // after insert. For example, the first insert into an empty table gives 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DiyExp entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DiyExp entity) {
        // The entity must not be null here. An entity whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
