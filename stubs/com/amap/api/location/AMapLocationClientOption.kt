// Stand-in for AMap's location SDK (com.amap.api:location, served but needing AMap's servers): the options
// that the app sets. Only isNeedAddress changes what the stand-in reports; it makes one report per
// startLocation whatever the mode, interval or once setting.
package com.amap.api.location

class AMapLocationClientOption {
    enum class AMapLocationMode { Hight_Accuracy }

    var locationMode = AMapLocationMode.Hight_Accuracy
    var isNeedAddress = true
    var isOnceLocation = false
    var isMockEnable = false
    var interval = 2000L
}
