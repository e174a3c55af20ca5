/*
 * Room DAO that saves a UserProperties row, replacing any existing row with the same primary key,
 * and reads either single columns or the whole row back.
 */
package com.rich.wallpapers

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserPropertiesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateProperties(props: UserProperties)

    /**
     * These queries have no WHERE clause, so with several rows only the first is returned, and
     * with no rows the result is null.
     */
    @Query("SELECT wallpaperId FROM UserProperties")
    fun loadWallpaperId(): String?

    @Query("SELECT dlSelectedItem FROM UserProperties")
    fun loadDlSelectedItem(): String?

    @Query("SELECT * FROM UserProperties")
    fun loadProperties(): UserProperties?
}
