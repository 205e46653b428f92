/*
 * Room access to holiday rows grouped by year: delete, load or batch-write one year's rows.
 */
package app.almanac.dao.holiday;

import androidx.annotation.WorkerThread;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface HolidayDao {
	@WorkerThread
	@Query("DELETE FROM holiday WHERE year=:year")
	void clear(int year);

	/**
	 * Clashing rows are replaced, but rows missing from the new batch stay unless clear runs
	 * first.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(List<? extends Holiday> items);

	@Query("SELECT * FROM holiday WHERE year=:year")
	List<Holiday> queryByYear(int year);
}
