/*
 * Holds the data-binding id constant _all, fixed at 0.
 */
package com.torlemex.user;

public class BR {
    public static final int _all = 0;
}
