// Stand-in for the vivo push SDK's notification message (com.vivo.push, not served).
package com.vivo.push.model

class UPSNotificationMessage
