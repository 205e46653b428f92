/*
 * Room DAO for the events table, which has the columns _id, type, time and name, mapped to and
 * from JBStatisticEvent. Writes run in a transaction that commits only when
 * setTransactionSuccessful was reached. endTransaction in each finally block otherwise rolls the
 * write back. Every method asserts it is not on the main thread. Reads build a new event per row
 * from the cursor and then release both the cursor and the pooled query.
 */
package app.stat.query;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.zalnevan.statistic.event.JBStatisticEvent;

import java.util.ArrayList;
import java.util.List;

public final class StatisticEventDaoImpl implements StatisticEventDao {
   /**
    * Database that owns the transactions and the statement pools used by the adapters below.
    */
   private final RoomDatabase __db;

   private final EntityInsertionAdapter<JBStatisticEvent> __insertionAdapterOfJBStatisticEvent;

   private final EntityDeletionOrUpdateAdapter<JBStatisticEvent> __deletionAdapterOfJBStatisticEvent;

   /**
    * Shared statement reused between calls; deleteBefore must acquire and release it in pairs.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

   public StatisticEventDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfJBStatisticEvent = new EntityInsertionAdapter<JBStatisticEvent>(__db) {
         public String createQuery() {
            // OR REPLACE means inserting an event whose _id already exists overwrites that row
            // instead of failing.
            return "INSERT OR REPLACE INTO `events` (`_id`,`type`,`time`,`name`) VALUES (?,?,?,?)";
         }

         public void bind(SupportSQLiteStatement stmt, JBStatisticEvent value) {
            // A null id or name is bound as SQL NULL instead of throwing.
            if (value.get_id() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.get_id());
            }
            // The int type is widened to a long for binding.
            stmt.bindLong(2, value.getType());
            stmt.bindLong(3, value.getTime());
            if (value.getName() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.getName());
            }
         }
      };
      this.__deletionAdapterOfJBStatisticEvent = new EntityDeletionOrUpdateAdapter<JBStatisticEvent>(__db) {
         public String createQuery() {
            // Deletes match on _id only; the other fields of the passed event are ignored.
            return "DELETE FROM `events` WHERE `_id` = ?";
         }

         public void bind(SupportSQLiteStatement stmt, JBStatisticEvent value) {
            if (value.get_id() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.get_id());
            }
         }
      };
      this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            // Strict less-than, so a row whose time equals the cutoff is kept.
            return "DELETE FROM events WHERE time < ?";
         }
      };
   }

   /**
    * Returns the id SQLite assigns to the inserted row; if an exception is thrown, the finally
    * block rolls the insert back.
    */
   public long insertAndGetId(JBStatisticEvent event) {
      this.__db.assertNotMainThread();
      this.__db.beginTransaction();
      try {
         long _result = this.__insertionAdapterOfJBStatisticEvent.insertAndReturnId(event);
         this.__db.setTransactionSuccessful();
         return _result;
      } finally {
         this.__db.endTransaction();
      }
   }

   public void delete(JBStatisticEvent event) {
      this.__db.assertNotMainThread();
      this.__db.beginTransaction();
      try {
         // Deleting an event whose _id has no row changes nothing and still commits.
         this.__deletionAdapterOfJBStatisticEvent.handle(event);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   public void deleteBefore(long time) {
      this.__db.assertNotMainThread();
      // Acquired before the transaction and released in the finally block, so the pooled statement
      // is returned even when the delete throws.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteBefore.acquire();
      _stmt.bindLong(1, time);
      this.__db.beginTransaction();
      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteBefore.release(_stmt);
      }
   }

   /**
    * Returns null when no row has the given id; a null id is bound as NULL, and `_id=NULL` matches
    * no row.
    */
   public JBStatisticEvent findById(String id) {
      final String _sql = "SELECT * FROM events WHERE _id=? LIMIT 1";
      // Pooled query with one argument slot, released in the finally block.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      if (id == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, id);
      }
      this.__db.assertNotMainThread();
      final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
      try {
         // Throws if the table lacks any expected column, before any row is read.
         final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
         final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
         final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         final JBStatisticEvent _result;
         // With LIMIT 1, at most the first row is mapped.
         if(_cursor.moveToFirst()) {
           final String _tmp_id;
           _tmp_id = _cursor.getString(_cursorIndexOfId);
           final int _tmpType;
           _tmpType = _cursor.getInt(_cursorIndexOfType);
           final long _tmpTime;
           _tmpTime = _cursor.getLong(_cursorIndexOfTime);
           final String _tmpName;
           _tmpName = _cursor.getString(_cursorIndexOfName);
           _result = new JBStatisticEvent(_tmp_id,_tmpType,_tmpTime,_tmpName);
         } else {
           _result = null;
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   public List<JBStatisticEvent> findBetween(long startTime, long endTime) {
      // Half-open range: with start 1000 and end 2000, a row at 1000 is included and a row at 2000
      // is not.
      final String _sql = "SELECT * FROM events WHERE time >= ? AND time < ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, startTime);
      _argIndex = 2;
      _statement.bindLong(_argIndex, endTime);
      this.__db.assertNotMainThread();
      final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        // The list is presized to the row count, so it does not grow while the loop adds rows.
        final List<JBStatisticEvent> _result = new ArrayList<JBStatisticEvent>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final JBStatisticEvent _item;
          final String _tmp_id;
          _tmp_id = _cursor.getString(_cursorIndexOfId);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          final long _tmpTime;
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _item = new JBStatisticEvent(_tmp_id,_tmpType,_tmpTime,_tmpName);
          _result.add(_item);
        }
        return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }
}
