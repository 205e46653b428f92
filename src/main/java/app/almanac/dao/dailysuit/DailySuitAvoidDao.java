/*
 * Room access to the daily_suit_avoid table: wipe it, count its rows, insert or replace batches,
 * update rows by primary key, or fetch one row by jx and gz.
 */
package app.almanac.dao.dailysuit;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DailySuitAvoidDao {
	@Query("DELETE FROM daily_suit_avoid")
	void deleteAll();

	@Query("SELECT COUNT(*) FROM daily_suit_avoid")
	int selectCount();

	/**
	 * Returns null when no row matches.
	 */
	@Query("SELECT * FROM daily_suit_avoid WHERE jx = :jx AND gz = :gz LIMIT 1")
	DailyYiJi queryByJxAndGz(int jx, int gz);

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(List<? extends DailyYiJi> items);

	@Update
	void update(List<? extends DailyYiJi> items);
}
