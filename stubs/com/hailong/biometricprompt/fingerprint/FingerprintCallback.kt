// Stand-in for the biometric prompt library's callback (com.hailong.biometricprompt, not served): only
// the callback type; no biometric prompt is rebuilt, so nothing calls it.
package com.hailong.biometricprompt.fingerprint

interface FingerprintCallback {
    fun onSucceeded()
    fun onFailed()
    fun onUsepwd()
    fun onCancel()
    fun onHwUnavailable()
    fun onNoneEnrolled()
}
