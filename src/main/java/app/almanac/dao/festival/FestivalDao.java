package app.almanac.dao.festival;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FestivalDao {
	@Update
	void updateFestivals(List<? extends Festival> festivals);

	/**
	 * Only rows with type 0 are removed; rows of any other type survive a reload.
	 */
	@Query("DELETE FROM festival WHERE type=0")
	void deleteSystemFestivals();

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(List<? extends Festival> items);

	@Query("SELECT * FROM festival")
	List<Festival> loadAllFestivals();

	/**
	 * Counts the fixed festivals (type 1) that the bundled data seeds.
	 */
	@Query("SELECT COUNT(*) FROM festival WHERE type=1")
	int selectCountOfFixation();

	/**
	 * Solar rows match the one-based Gregorian month and day, lunar rows the lunar month and day.
	 */
	@Query("SELECT * FROM festival WHERE (month=:month AND date=:date AND lunar=0) OR (month=:lunarMonth AND date=:lunarDate AND lunar=1)")
	List<Festival> findFestivals(int month, int date, int lunarMonth, int lunarDate);
}
