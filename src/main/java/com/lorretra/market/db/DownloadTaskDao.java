/*
 * Maps DownloadTask objects to rows of the DOWNLOAD_TASK SQLite table and back for greenDAO. The
 * column order is fixed in three places that must agree: the Properties ordinals, the column list
 * in createTable, and the bind positions and cursor offsets below. Writes go through bindValues.
 * Reads go through readKey and the two readEntity methods. After an insert, updateKeyAfterInsert
 * copies the row id back into the object, so later updates and deletes can find the row.
 */
package com.lorretra.market.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.lorretra.xymarket.mobile.database.bean.DownloadTask;

// Written by hand as greenDAO 3.3.0's generator writes it for the DownloadTask entity.
/** 
 * DAO for table "DOWNLOAD_TASK".
*/
public class DownloadTaskDao extends AbstractDao<DownloadTask, Long> {

    public static final String TABLENAME = "DOWNLOAD_TASK";

    /**
     * Properties of entity DownloadTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's index in the table and in a cursor read from offset 0. The
         * bind position for that column is one more, because SQLite statement parameters start at
         * 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Appid = new Property(1, String.class, "appid", false, "APPID");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property GameName = new Property(3, String.class, "gameName", false, "GAME_NAME");
        public final static Property DownloadUrl = new Property(4, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property IconUrl = new Property(5, String.class, "iconUrl", false, "ICON_URL");
        public final static Property FilePath = new Property(6, String.class, "filePath", false, "FILE_PATH");
        /**
         * The only primitive-typed property, so its column is NOT NULL and it is bound and read
         * without a null check.
         */
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
        public final static Property FileSize = new Property(8, String.class, "fileSize", false, "FILE_SIZE");
        public final static Property VersionCode = new Property(9, String.class, "versionCode", false, "VERSION_CODE");
        public final static Property VersionName = new Property(10, String.class, "versionName", false, "VERSION_NAME");
    }


    public DownloadTaskDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the SQL becomes "CREATE TABLE IF NOT EXISTS "DOWNLOAD_TASK"
        // (...)", so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"APPID\" TEXT," + // 1: appid
                "\"PACKAGE_NAME\" TEXT," + // 2: packageName
                "\"GAME_NAME\" TEXT," + // 3: gameName
                "\"DOWNLOAD_URL\" TEXT," + // 4: downloadUrl
                "\"ICON_URL\" TEXT," + // 5: iconUrl
                "\"FILE_PATH\" TEXT," + // 6: filePath
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: createTime
                "\"FILE_SIZE\" TEXT," + // 8: fileSize
                "\"VERSION_CODE\" TEXT," + // 9: versionCode
                "\"VERSION_NAME\" TEXT);"); // 10: versionName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadTask entity) {
        // The statement is reused across entities, so old values must be cleared. A field that is
        // null here is then simply left unbound and stored as SQL NULL, instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the INTEGER PRIMARY KEY column gets a new row id from SQLite
        // on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(2, appid);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
 
        String gameName = entity.getGameName();
        if (gameName != null) {
            stmt.bindString(4, gameName);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(5, downloadUrl);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }
 
        // Bound on every call, because the property is a primitive long and cannot be null.
        stmt.bindLong(8, entity.getCreateTime());
 
        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(9, fileSize);
        }
 
        String versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindString(10, versionCode);
        }
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(11, versionName);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for raw Android statements. Any column
     * change must be made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadTask entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(2, appid);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
 
        String gameName = entity.getGameName();
        if (gameName != null) {
            stmt.bindString(4, gameName);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(5, downloadUrl);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }
 
        stmt.bindLong(8, entity.getCreateTime());
 
        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(9, fileSize);
        }
 
        String versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindString(10, versionCode);
        }
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(11, versionName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. For a query of this table
        // alone it is 0, so the key is in column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownloadTask readEntity(Cursor cursor, int offset) {
        // Builds a new entity from eleven consecutive cursor columns starting at offset. A NULL
        // column becomes null, except column offset+7, which is read straight as a long.
        DownloadTask entity = new DownloadTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packageName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // gameName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // downloadUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // filePath
            cursor.getLong(offset + 7), // createTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileSize
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // versionCode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // versionName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadTask entity, int offset) {
        // Refreshes an existing object in place from the same columns, instead of creating a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGameName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownloadUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setFileSize(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVersionCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVersionName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownloadTask entity, long rowId) {
        // Stores the row id SQLite assigned, so the object now carries its key. For example, an
        // insert that gets row 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownloadTask entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadTask entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows this entity to be updated and refreshed through the DAO.
        return true;
    }
    
}
