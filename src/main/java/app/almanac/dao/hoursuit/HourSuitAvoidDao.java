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
	void clear();

	/**
	 * A row with a conflicting key is replaced rather than failing the whole insert.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(List<? extends HourSuitAvoid> items);

	/**
	 * Matches rows by primary key; items with no stored row are ignored.
	 */
	@Update
	void update(List<? extends HourSuitAvoid> items);
}
