package com.rich.wallpapers

/**
 * Every loader returns a nullable value, so callers must handle nothing being stored.
 */
interface UserPropertiesDao {
    fun updateProperties(props: UserProperties)

    fun loadWallpaperId(): String?

    fun loadDlSelectedItem(): String?

    fun loadProperties(): UserProperties?
}
