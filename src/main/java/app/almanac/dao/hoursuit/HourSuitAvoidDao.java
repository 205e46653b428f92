/*
 * Room access to the hour_suit_avoid table: wipe it, count rows, insert or replace batches, update
 * by primary key, and fetch one row by jx and gz.
 */
package app.almanac.dao.hoursuit;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface HourSuitAvoidDao {
	@Query("DELETE FROM hour_suit_avoid")
	void deleteAll();

	@Query("SELECT COUNT(*) FROM hour_suit_avoid")
	int selectCount();

	/**
	 * Returns null when nothing matches.
	 */
	@Query("SELECT * FROM hour_suit_avoid WHERE jx = :jx AND gz = :gz LIMIT 1")
	HourYiJi hourSuitAvoid(int jx, int gz);

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(List<? extends HourYiJi> items);

	/**
	 * Rows whose primary key is not stored are skipped, not inserted.
	 */
	@Update
	void update(List<? extends HourYiJi> items);
}
