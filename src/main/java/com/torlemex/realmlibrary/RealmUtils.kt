/*
 * Declares an empty singleton object with no members or state.
 */
package com.torlemex.realmlibrary

object RealmUtils {
}
