/*
 * Empty event that carries no data; its type alone is the signal.
 */
package com.torlemex.common.event

class OrderUpdateStateEventSuccess()
