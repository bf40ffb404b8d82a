package com.torlemex.user.ui.video.bean

/**
 * Only nickName and selectedMusicName may be null. The counters and the isFollow and isLike flags
 * are var, so they can be changed in place without building a new object.
 */
data class CJVideoDetailsBean(
        val address: String,// 拍摄地点
        val catalogFirstId: Int,// 分类信息
        val catalogFirstName: String,// 分类名字1
        val catalogSecondId: Int,// 分类id2
        val catalogSecondName: String,// 分类名字2
        val cityId: Int,// 城市ID
        val cityName: String,// 城市
        var commentNum: Int,// 评论数量
        var isFollow: Int,// 是否是粉丝
        val createTime: Int,// 创建时间
        val description: String,// 视频描述信息
        val districtId: Int,// 区ID
        val districtName: String,// 区
        val followNum: Int,// 关注数量
        val lat: Double,// 纬度
        var likeNum: Int,// 点赞数量
        var isLike: Int,// 是否点赞
        val lon: Double,// 经度
        val playNum: Int,// 播放数量
        val provinceId: Int,// 省份ID
        val provinceName: String,// 省份
        var shareNum: Int,// 分享数量
        val state: Int,// 状态
        val techId: Int,// 达人ID
        val videoId: String,// 视频ID
        val photoPath: String,// 封面本地地址
        val photoUrl: String,// 封面网络地址
        val nickName: String?,// 用户名
        val techName: String,// 达人名称
        val selectedMusicName: String?,
)
