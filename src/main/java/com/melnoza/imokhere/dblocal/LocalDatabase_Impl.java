/*
 * Concrete LocalDatabase that Room.databaseBuilder instantiates. createOpenHelper wires up a
 * RoomOpenHelper whose delegate creates the schema in a new file, checks the ClientDb table after
 * a migration, and starts change tracking when the database opens. The same identity hash is
 * stored in room_master_table and passed to RoomOpenHelper, which compares the two when the
 * database opens. clientDao lazily creates one ClientDao_Impl that all callers share.
 */
package com.melnoza.imokhere.dblocal;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class LocalDatabase_Impl extends LocalDatabase {
  private volatile ClientDao _clientDao;

  @Override
  protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 2 is the schema version this delegate creates and validates, matching @Database(version = 2)
    // on LocalDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ClientDb` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `clientId` TEXT, `clientLabel` TEXT, `clientPhotoUri` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same literal passed to RoomOpenHelper below; if the stored
        // value differs when the database opens, RoomOpenHelper throws.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d94e6d516d2421a22a3c07c35dd8da6e\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only ClientDb; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `ClientDb`");
      }

      @Override
      protected final void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database for RoomDatabase and sets up invalidation tracking on it before
        // any registered callback sees it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected final void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape after migration: id is a non-null INTEGER and the first primary-key
        // column, the three text columns are nullable and not part of the key, and there are no
        // foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsClientDb = new HashMap<String, TableInfo.Column>(4);
        _columnsClientDb.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsClientDb.put("clientId", new TableInfo.Column("clientId", "TEXT", false, 0));
        _columnsClientDb.put("clientLabel", new TableInfo.Column("clientLabel", "TEXT", false, 0));
        _columnsClientDb.put("clientPhotoUri", new TableInfo.Column("clientPhotoUri", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClientDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClientDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClientDb = new TableInfo("ClientDb", _columnsClientDb, _foreignKeysClientDb, _indicesClientDb);
        final TableInfo _existingClientDb = TableInfo.read(_db, "ClientDb");
        // Any difference from the live table, such as a missing column or a different type, stops
        // the open with an exception that prints both shapes.
        if (! _infoClientDb.equals(_existingClientDb)) {
          throw new IllegalStateException("Migration didn't properly handle ClientDb(com.melnoza.imokhere.dblocal.ClientDb).\n"
                  + " Expected:\n" + _infoClientDb + "\n"
                  + " Found:\n" + _existingClientDb);
        }
      }
    }, "d94e6d516d2421a22a3c07c35dd8da6e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The SQLite implementation comes from the factory in the builder's configuration, not from
    // this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected final InvalidationTracker createInvalidationTracker() {
    // Change observers are tracked for the ClientDb table only.
    return new InvalidationTracker(this, "ClientDb");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes every row in one transaction but keeps the table, and SQLite's AUTOINCREMENT
      // counter is not reset, so new ids continue from the old highest value.
      _db.execSQL("DELETE FROM `ClientDb`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public ClientDao clientDao() {
    // Double-checked locking: the volatile field lets the fast path skip the lock once the DAO
    // exists, and the second check inside the lock stops two threads from each creating one.
    if (_clientDao != null) {
      return _clientDao;
    } else {
      synchronized(this) {
        if(_clientDao == null) {
          _clientDao = new ClientDao_Impl(this);
        }
        return _clientDao;
      }
    }
  }
}
