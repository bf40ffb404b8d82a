/*
 * Empty open event with no data, so subclasses can share its type.
 */
package com.torlemex.common.event

open class SwitchCitySuccess()
