/*
 * Room access to the PresetData table. Writes insert or replace a row, or delete one by id, each
 * inside a transaction on the RoomDatabase. Blocking reads go through __queryList, __queryOne or
 * __queryLong. These run the query on the calling thread, close the cursor and release the pooled
 * statement. Every row is mapped by __readList, which finds columns by name. getAllAsFlow instead
 * gives CoroutinesRoom a Callable, so the whole list is read again on each table change.
 */
package app.data.db.presets.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.db.presets.entity.PresetData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PresetDataDAO_Impl implements PresetDataDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PresetData> __insertionAdapterOfPresetData;

  // A single compiled delete statement reused across calls. deleteById borrows it with acquire and
  // returns it with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public PresetDataDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPresetData = new EntityInsertionAdapter<PresetData>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns id 0 into NULL, so SQLite generates a new id for it.
        return "INSERT OR REPLACE INTO `PresetData` (`name`,`bands`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, PresetData entity) {
        statement.bindString(1, entity.getName());
        statement.bindString(2, entity.getBands());
        // A non-zero id that already exists makes OR REPLACE remove the old row and insert this
        // one, so saving an existing preset updates it in place.
        statement.bindLong(3, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM PresetData WHERE id = ?";
      }
    };
  }

  @Override
  public long insertOrUpdate(final PresetData data) {
    // Room rejects this blocking call when it is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned value is the row id SQLite gives the inserted row. When id 0 was passed, this
      // is how the caller learns the new id.
      final long _result = __insertionAdapterOfPresetData.insertAndReturnId(data);
      // If binding or the insert throws, this line is skipped, and endTransaction in the finally
      // block rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    try {
      __db.beginTransaction();
      try {
        // An id that matches no row changes nothing and raises no error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The outer finally returns the shared statement to its holder even when beginning the
      // transaction throws.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public Flow<List<PresetData>> getAllAsFlow() {
    final String _sql = "SELECT * FROM PresetData";
    // This statement is not released after each query, because the Callable runs again on every
    // table change. finalize releases it once the Callable is collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The flow queries again whenever the PresetData table changes.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"PresetData"}, new Callable<List<PresetData>>() {
      @Override
      public List<PresetData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readList(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<PresetData> getAll() {
    return __queryList(RoomSQLiteQuery.acquire("SELECT * FROM PresetData", 0));
  }

  @Override
  public PresetData getByRow(final long row) {
    // OFFSET selects the zero-based position in ascending id order. For ids 3, 7 and 9, row 1
    // gives id 7 and row 3 gives null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PresetData ORDER BY id LIMIT 1 OFFSET ?", 1);
    _statement.bindLong(1, row);
    return __queryOne(_statement);
  }

  @Override
  public PresetData getByRowInvert(final long row) {
    // Counts positions from the highest id down. For ids 3, 7 and 9, row 0 gives id 9 and row 2
    // gives id 3.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PresetData ORDER BY id DESC LIMIT 1 OFFSET ?", 1);
    _statement.bindLong(1, row);
    return __queryOne(_statement);
  }

  @Override
  public long getLastId() {
    // 0 when the table is empty.
    return __queryLong(RoomSQLiteQuery.acquire("SELECT id FROM PresetData ORDER BY id DESC LIMIT 1", 0));
  }

  @Override
  public long getRowsCount() {
    // COUNT(*) always returns one row, so the 0 fallback in __queryLong gives the same value an
    // empty table would.
    return __queryLong(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM PresetData", 0));
  }

  @Override
  public PresetData getById(final long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PresetData WHERE id = ?", 1);
    _statement.bindLong(1, id);
    return __queryOne(_statement);
  }

  private List<PresetData> __queryList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // Runs synchronously, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, (CancellationSignal) null);
    try {
      return __readList(_cursor);
    } finally {
      _cursor.close();
      // Releasing returns the statement to Room's pool, so it must not be used afterwards. Each
      // public reader acquires a fresh one.
      _statement.release();
    }
  }

  // The queries for one row return null when there is none.
  private PresetData __queryOne(final RoomSQLiteQuery _statement) {
    final List<PresetData> _list = __queryList(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  private long __queryLong(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, (CancellationSignal) null);
    try {
      // moveToFirst is false on an empty result, and that case yields 0.
      return _cursor.moveToFirst() ? _cursor.getLong(0) : 0L;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static List<PresetData> __readList(final Cursor _cursor) {
    // Indexes are looked up once by name, so the column order of SELECT * does not matter. A
    // missing column throws IllegalArgumentException.
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfBands = CursorUtil.getColumnIndexOrThrow(_cursor, "bands");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    // The list is sized up front to the cursor's row count.
    final List<PresetData> _result = new ArrayList<PresetData>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final PresetData _item = new PresetData(_cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfBands));
      // id is set after construction because the constructor takes only name and bands.
      _item.setId(_cursor.getLong(_cursorIndexOfId));
      _result.add(_item);
    }
    return _result;
  }

  // Empty: this DAO registers no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
