/*
 * Implements ClientDao on the RoomDatabase passed to the constructor. Writes go through three
 * prepared-statement adapters built once in the constructor, each binding ClientDb fields to the ?
 * placeholders in order, and each write runs in its own transaction. Reads acquire a pooled query,
 * copy cursor columns by name into new ClientDb objects, and then close the cursor and release the
 * query in finally, so neither is left open when an exception is thrown.
 */
package com.melnoza.imokhere.dblocal;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ClientDao_Impl implements ClientDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ClientDb> __insertionAdapterOfClientDb;

  private final EntityDeletionOrUpdateAdapter<ClientDb> __deletionAdapterOfClientDb;

  private final EntityDeletionOrUpdateAdapter<ClientDb> __updateAdapterOfClientDb;

  public ClientDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClientDb = new EntityInsertionAdapter<ClientDb>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which makes SQLite assign the next
        // autoincrement id: a new ClientDb with id 0 gets a fresh row, while one with id 7
        // replaces row 7.
        return "INSERT OR REPLACE INTO `ClientDb`(`id`,`clientId`,`clientLabel`,`clientPhotoUri`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientDb value) {
        // Placeholder order must match the column list in createQuery: 1 id, 2 clientId, 3
        // clientLabel, 4 clientPhotoUri.
        stmt.bindLong(1, value.getId());
        // Null strings go through bindNull because bindString rejects null.
        if (value.getClientId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClientId());
        }
        if (value.getClientLabel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClientLabel());
        }
        if (value.getClientPhotoUri() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getClientPhotoUri());
        }
      }
    };
    this.__deletionAdapterOfClientDb = new EntityDeletionOrUpdateAdapter<ClientDb>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by primary key, so a ClientDb whose id is 0 or no longer stored
        // deletes nothing, even if its clientId matches a row.
        return "DELETE FROM `ClientDb` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientDb value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfClientDb = new EntityDeletionOrUpdateAdapter<ClientDb>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, as the new value at position 1 and in the WHERE clause at
        // position 5, so the row keeps its id and only the other three columns change.
        return "UPDATE OR ABORT `ClientDb` SET `id` = ?,`clientId` = ?,`clientLabel` = ?,`clientPhotoUri` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientDb value) {
        stmt.bindLong(1, value.getId());
        if (value.getClientId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClientId());
        }
        if (value.getClientLabel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClientLabel());
        }
        if (value.getClientPhotoUri() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getClientPhotoUri());
        }
        // If no row has this id, zero rows are updated and no error is raised.
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public void insert(final ClientDb client) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // write back.
    __db.beginTransaction();
    try {
      // Nothing is returned, so the id SQLite assigned is not written back into client; an object
      // inserted with id 0 still holds 0 afterwards.
      __insertionAdapterOfClientDb.insert(client);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ClientDb client) {
    __db.beginTransaction();
    try {
      // handle returns the number of affected rows, which this method discards.
      __deletionAdapterOfClientDb.handle(client);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ClientDb client) {
    __db.beginTransaction();
    try {
      __updateAdapterOfClientDb.handle(client);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ClientDb> getAll() {
    final String _sql = "SELECT * FROM ClientDb";
    // This query takes no arguments; the pooled statement is released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name once, before the loop; if a column is missing,
      // getColumnIndexOrThrow throws here.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("clientId");
      final int _cursorIndexOfClientLabel = _cursor.getColumnIndexOrThrow("clientLabel");
      final int _cursorIndexOfClientPhotoUri = _cursor.getColumnIndexOrThrow("clientPhotoUri");
      // The list is presized to the row count, so an empty table yields an empty list, never null.
      final List<ClientDb> _result = new ArrayList<ClientDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ClientDb _item;
        _item = new ClientDb();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpClientId;
        _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
        _item.setClientId(_tmpClientId);
        final String _tmpClientLabel;
        _tmpClientLabel = _cursor.getString(_cursorIndexOfClientLabel);
        _item.setClientLabel(_tmpClientLabel);
        final String _tmpClientPhotoUri;
        _tmpClientPhotoUri = _cursor.getString(_cursorIndexOfClientPhotoUri);
        _item.setClientPhotoUri(_tmpClientPhotoUri);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ClientDb findByClientId(final String clientId) {
    final String _sql = "SELECT * FROM ClientDb WHERE clientId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null clientId binds SQL NULL, and "clientId = NULL" is never true, so the result is null
    // even when rows with a null clientId exist.
    if (clientId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clientId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("clientId");
      final int _cursorIndexOfClientLabel = _cursor.getColumnIndexOrThrow("clientLabel");
      final int _cursorIndexOfClientPhotoUri = _cursor.getColumnIndexOrThrow("clientPhotoUri");
      final ClientDb _result;
      // Only the first row is read; when several rows share a clientId, which one is returned
      // depends on the order SQLite yields them in.
      if(_cursor.moveToFirst()) {
        _result = new ClientDb();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpClientId;
        _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
        _result.setClientId(_tmpClientId);
        final String _tmpClientLabel;
        _tmpClientLabel = _cursor.getString(_cursorIndexOfClientLabel);
        _result.setClientLabel(_tmpClientLabel);
        final String _tmpClientPhotoUri;
        _tmpClientPhotoUri = _cursor.getString(_cursorIndexOfClientPhotoUri);
        _result.setClientPhotoUri(_tmpClientPhotoUri);
      } else {
        // No match gives null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
