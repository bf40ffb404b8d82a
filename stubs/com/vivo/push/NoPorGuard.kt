// Stand-in for the vivo push SDK's keep-from-obfuscation marker (com.vivo.push, not served).
package com.vivo.push

annotation class NoPorGuard
