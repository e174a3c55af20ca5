/*
 * Value holder for the four strings that describe a wallpapers request.
 */
package com.rich.wallpapers

data class WallpapersRequest(val type: String,
                             val identifier: String,
                             val phoneModel: String,
                             val settingLocale: String)
