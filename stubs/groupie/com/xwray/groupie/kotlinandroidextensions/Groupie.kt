// Stand-in for Groupie's kotlin-android-extensions flavour, beside ../Groupie.kt.
package com.xwray.groupie.kotlinandroidextensions

/**
 * An alias for the base holder, whereas Groupie's is a LayoutContainer subclass.
 */
typealias GroupieViewHolder = com.xwray.groupie.GroupieViewHolder

abstract class Item : com.xwray.groupie.Item<GroupieViewHolder>()
