/*
 * Declares an empty class with no supertype, members or behavior.
 */
package com.torlemex.app.user.push

class HuaWeiPushMessageActivity
