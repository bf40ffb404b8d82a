// Stand-in for Huawei Mobile Services' ApiException (not served).
package com.huawei.hms.common

class ApiException(message: String) : Exception(message)
