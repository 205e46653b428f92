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
}
