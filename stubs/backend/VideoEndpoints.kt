// Part of the backend stand-in (see BackendServer.kt): the technicians' short videos of seed.json
// ("videos", kept in table("videos")) and what members do with them: likes, plays and shares counted
// on each video; comments, replies and replies to replies ("videoComments", kept in
// table("videoComments")) with their likes; a video author's page (follows from table("follows"));
// the replies a member has received; the video search. A video whose state is -1 is deleted.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.UUID

internal fun BackendServer.installVideoEndpoints() {
    val shop = Catalogue(this)
    val follows = table("follows")
    val videos = table("videos").apply { seed("videos").asJsonArray.forEach { add(it.asJsonObject.apply { add("likedBy", JsonArray()) }) } }
    val comments = table("videoComments").apply { seed("videoComments").asJsonArray.forEach { add(it.asJsonObject) } }

    fun viewer(call: BackendServer.Call) = call.memberId ?: call.fields["memberId"]?.toIntOrNull()
    fun shown() = videos.filter { it.int("state") != -1 }.sortedByDescending { it.int("createTime") }
    fun videoOf(call: BackendServer.Call) =
        videos.firstOrNull { it.text("videoId") == call.text("videoId") } ?: throw BackendServer.Fail(500, "视频不存在")
    fun techOf(video: JsonObject) = shop.tech(video.int("techId"))!!
    fun followed(memberId: Int?, techId: Int) = follows.any { it.int("memberId") == memberId && it.int("businessId") == techId && it.int("type") == 2 }
    fun commentsOf(video: JsonObject) = comments.filter { it.text("videoId") == video.text("videoId") }
    fun likedBy(item: JsonObject, memberId: Int?) = item.getAsJsonArray("likedBy").any { it.asInt == memberId }
    /** Adds or takes back the member's like of a video or comment, counting each member once; answers nothing. */
    fun like(memberId: Int, item: JsonObject, add: Boolean): Any? {
        if (add && !likedBy(item, memberId)) {
            item.getAsJsonArray("likedBy").add(memberId)
            item.addProperty("likeNum", item.int("likeNum") + 1)
        } else if (!add && item.getAsJsonArray("likedBy").remove(JsonPrimitive(memberId))) {
            item.addProperty("likeNum", item.int("likeNum") - 1)
        }
        return null
    }

    /** A video as the feed, the home list and the details read it (one superset of their beans). */
    fun card(video: JsonObject, memberId: Int?) = JsonObject().apply {
        val tech = techOf(video)
        val first = shop.catalogs.first { it.int("catalogFirstId") == video.int("catalogFirstId") }
        listOf("videoId", "techId", "description", "photoUrl", "address", "createTime", "playNum", "likeNum", "shareNum",
            "state", "selectedMusicName", "catalogFirstId", "catalogSecondId").forEach { add(it, video[it]) }
        addProperty("catalogFirstName", first.text("catalogFirstName"))
        addProperty("catalogSecondName", first.objects("catalogSecond").first { it.int("catalogSecondId") == video.int("catalogSecondId") }.text("catalogSecondName"))
        addProperty("playList", "")
        addProperty("commentNum", commentsOf(video).size)
        addProperty("isLike", if (likedBy(video, memberId)) 1 else 0)
        addProperty("isFollow", if (followed(memberId, tech.int("techId"))) 1 else 0)
        addProperty("followNum", follows.count { it.int("businessId") == tech.int("techId") && it.int("type") == 2 })
        addProperty("techName", tech.text("name"))
        addProperty("nickName", tech.text("nickName"))
        addProperty("photoPath", tech.text("photoPath"))
        addProperty("headImg", tech.text("photoPath"))
        addProperty("provinceName", "重庆市")
        addProperty("cityName", "重庆市")
        addProperty("districtName", tech.text("districtName"))
        addProperty("lat", tech["lat"].asDouble)
        addProperty("lon", tech["lon"].asDouble)
        addProperty("mediaType", 1)
        addProperty("videoType", 1)
        addProperty("ticketNum", 0)
    }

    on("video/cjPage") { call ->
        val likeUserId = call.fields["likeUserId"]?.toIntOrNull()
        val catalogFirstId = call.fields["catalogFirstId"]?.toIntOrNull()
        val items = shown()
            .filter { likeUserId == null || followed(likeUserId, it.int("techId")) }
            .filter { catalogFirstId == null || it.int("catalogFirstId") == catalogFirstId }
        call.page(items.map { card(it, viewer(call)) })
    }
    on("video/page") { call -> call.page(shown().map { card(it, viewer(call)) }) }
    on("video/info") { call -> card(videoOf(call), viewer(call)) }

    on("video/playInfo") { call ->
        val video = videoOf(call)
        JsonObject().apply {
            addProperty("requestId", UUID.randomUUID().toString())
            add("playInfoList", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("definition", "FD")
                    addProperty("format", "mp4")
                    addProperty("playURL", video.text("playURL"))
                    addProperty("encrypt", 0)
                    addProperty("width", 720)
                    addProperty("height", 1280)
                    addProperty("size", 0)
                })
            })
            add("videoBase", JsonObject().apply {
                addProperty("videoId", video.text("videoId"))
                addProperty("title", video.text("description"))
                addProperty("coverURL", video.text("photoUrl"))
                addProperty("mediaType", "video")
                addProperty("status", "Normal")
            })
        }
    }

    on("video/techPage") { call ->
        val techId = call.number("techId")
        call.page(shown().filter { it.int("techId") == techId }.map { card(it, viewer(call)) })
    }

    on("video/techInfo") { call ->
        val tech = shop.tech(call.number("techId")) ?: throw BackendServer.Fail(500, "技师不存在")
        val techId = tech.int("techId")
        val own = shown().filter { it.int("techId") == techId }
        JsonObject().apply {
            addProperty("techName", tech.text("name"))
            addProperty("nickName", tech.text("nickName"))
            addProperty("gender", tech.int("gender"))
            addProperty("photoPath", tech.text("photoPath"))
            addProperty("profile", tech.text("profile"))
            addProperty("projectNames", shop.projectsOf(tech).joinToString("、") { it.text("projectName") })
            addProperty("isFollow", if (followed(viewer(call), techId)) 1 else 0)
            addProperty("followNum", follows.count { it.int("businessId") == techId && it.int("type") == 2 })
            addProperty("likeNum", own.sumOf { it.int("likeNum") })
            addProperty("commentNum", own.sumOf { commentsOf(it).size })
            addProperty("shareNum", own.sumOf { it.int("shareNum") })
            addProperty("videoNum", own.size)
        }
    }

    on("video/search") { call ->
        val word = call.text("word")
        val techs = shop.techs.filter { tech ->
            tech.text("name").contains(word) || tech.text("nickName").contains(word) ||
                shown().any { it.int("techId") == tech.int("techId") && it.text("description").contains(word) }
        }.map { tech ->
            JsonObject().apply {
                addProperty("type", 1)
                addProperty("id", tech.int("techId"))
                addProperty("name", tech.text("nickName"))
                addProperty("headImg", tech.text("photoPath"))
                addProperty("gender", tech.int("gender").toString())
            }
        }
        val catalogs = shop.catalogs.filter { first ->
            first.text("catalogFirstName").contains(word) || first.objects("catalogSecond").any { it.text("catalogSecondName").contains(word) }
        }.map { first ->
            JsonObject().apply {
                addProperty("type", 2)
                addProperty("id", first.int("catalogFirstId"))
                addProperty("name", first.text("catalogFirstName"))
            }
        }
        techs + catalogs
    }

    on("video/like/add") { call -> like(memberOf(call), videoOf(call), true) }
    on("video/like/cancel") { call -> like(memberOf(call), videoOf(call), false) }
    on("video/share") { call ->
        memberOf(call)
        videoOf(call).apply { addProperty("shareNum", int("shareNum") + 1) }
        null
    }
    on("video/play") { call ->
        videoOf(call).apply { addProperty("playNum", int("playNum") + 1) }
        null
    }

    fun person(memberId: Int) = member(memberId).let { member ->
        JsonObject().apply {
            addProperty("userId", memberId)
            addProperty("type", 1)
            addProperty("userName", member.text("nickName"))
            addProperty("photoPath", member["photoPath"]?.takeIf { !it.isJsonNull }?.asString ?: "")
        }
    }
    fun posted(memberId: Int, content: String, idName: String) = person(memberId).apply {
        addProperty(idName, nextId())
        addProperty("content", content)
        addProperty("createTime", now())
        addProperty("likeNum", 0)
        add("likedBy", JsonArray())
    }
    fun replies() = comments.flatMap { it.objects("replies") }
    fun replyReplies() = replies().flatMap { it.objects("replyReplies") }

    on("video/comment/add") { call ->
        val video = videoOf(call)
        comments.add(posted(memberOf(call), call.text("content"), "commentId").apply {
            addProperty("videoId", video.text("videoId"))
            add("replies", JsonArray())
        })
        null
    }
    on("video/comment/reply") { call ->
        val comment = comments.firstOrNull { it.int("commentId") == call.number("commentId") } ?: throw BackendServer.Fail(500, "评论不存在")
        comment.getAsJsonArray("replies").add(posted(memberOf(call), call.text("content"), "replyId").apply { add("replyReplies", JsonArray()) })
        null
    }
    on("video/comment/replyReply") { call ->
        val replyReplyId = call.fields["replyReplyId"]?.toIntOrNull()
        val reply = if (replyReplyId != null) replies().firstOrNull { r -> r.objects("replyReplies").any { it.int("replyReplyId") == replyReplyId } }
        else replies().firstOrNull { it.int("replyId") == call.number("replyId") }
        reply ?: throw BackendServer.Fail(500, "回复不存在")
        val target = replyReplyId?.let { id -> reply.objects("replyReplies").first { it.int("replyReplyId") == id } } ?: reply
        reply.getAsJsonArray("replyReplies").add(posted(memberOf(call), call.text("content"), "replyReplyId").apply {
            addProperty("toUserId", target.int("userId"))
            addProperty("toType", target.int("type"))
            addProperty("toUserName", target.text("userName"))
        })
        null
    }

    /** The comment, reply or reply to a reply that a like names: the reply to a reply first. */
    fun liked(call: BackendServer.Call): JsonObject {
        val replyReplyId = call.fields["replyReplyId"]?.toIntOrNull()
        val replyId = call.fields["replyId"]?.toIntOrNull()
        val commentId = call.fields["commentId"]?.toIntOrNull()
        return when {
            replyReplyId != null -> replyReplies().firstOrNull { it.int("replyReplyId") == replyReplyId }
            replyId != null -> replies().firstOrNull { it.int("replyId") == replyId }
            else -> comments.firstOrNull { it.int("commentId") == commentId }
        } ?: throw BackendServer.Fail(500, "评论不存在")
    }
    on("video/comment/like/add") { call -> like(memberOf(call), liked(call), true) }
    on("video/comment/like/cancel") { call -> like(memberOf(call), liked(call), false) }

    // The comments of a video, newest first, each with its replies and their replies, oldest first.
    on("video/comment/page") { call ->
        val video = videoOf(call)
        val memberId = viewer(call)
        val techId = video.int("techId")
        val items = commentsOf(video).sortedByDescending { it["createTime"].asLong }.map { comment ->
            JsonObject().apply {
                listOf("commentId", "content", "createTime", "likeNum", "photoPath", "districtName", "type", "userId", "userName").forEach { add(it, comment[it]) }
                addProperty("cityName", "重庆市")
                addProperty("techId", techId)
                addProperty("isCommentLike", if (likedBy(comment, memberId)) 1 else 0)
                add("commentReply", JsonArray().apply {
                    comment.objects("replies").sortedBy { it["createTime"].asLong }.forEach { reply ->
                        add(JsonObject().apply {
                            addProperty("replyId", reply.int("replyId"))
                            add("replyContent", reply["content"])
                            add("replyCreateTime", reply["createTime"])
                            add("replyLikeNum", reply["likeNum"])
                            add("replyPhotoPath", reply["photoPath"])
                            add("replyType", reply["type"])
                            add("replyUserId", reply["userId"])
                            add("replyUserName", reply["userName"])
                            addProperty("replyTechId", techId)
                            addProperty("isReplyLike", if (likedBy(reply, memberId)) 1 else 0)
                            add("replyReply", JsonArray().apply {
                                reply.objects("replyReplies").sortedBy { it["createTime"].asLong }.forEach { rr ->
                                    add(JsonObject().apply {
                                        addProperty("replyReplyId", rr.int("replyReplyId"))
                                        add("replyReplyContent", rr["content"])
                                        add("replyReplyCreateTime", rr["createTime"])
                                        add("replyReplyLikeNum", rr["likeNum"])
                                        add("replyReplyPhotoPath", rr["photoPath"])
                                        add("replyReplyType", rr["type"])
                                        add("replyReplyUserId", rr["userId"])
                                        add("replyReplyUserName", rr["userName"])
                                        addProperty("replyReplyTechId", techId)
                                        add("replyReplyToType", rr["toType"])
                                        add("replyReplyToUserId", rr["toUserId"])
                                        add("replyReplyToUserName", rr["toUserName"])
                                        addProperty("replyReplyToTechId", techId)
                                        addProperty("isReplyReplyLike", if (likedBy(rr, memberId)) 1 else 0)
                                    })
                                }
                            })
                        })
                    }
                })
            }
        }
        call.page(items)
    }

    // The replies that the member has received: to its comments, and replies to its replies.
    on("video/comment/myPage") { call ->
        val memberId = memberOf(call)
        fun mine(item: JsonObject) = item.int("type") == 1 && item.int("userId") == memberId
        fun received(item: JsonObject, level: Int, videoId: String) = JsonObject().apply {
            val video = videos.first { it.text("videoId") == videoId }
            addProperty("id", item.int(if (level == 1) "replyId" else "replyReplyId"))
            listOf("content", "createTime", "photoPath", "userName").forEach { add(it, item[it]) }
            addProperty("userId", item.int("userId").toString())
            addProperty("userType", item.int("type"))
            addProperty("replyLevel", level)
            addProperty("photoUrl", video.text("photoUrl"))
            addProperty("state", video.int("state"))
            addProperty("videoId", videoId)
        }
        val items = comments.flatMap { comment ->
            val videoId = comment.text("videoId")
            val replies = comment.objects("replies")
            val toComment = if (mine(comment)) replies.filter { !mine(it) }.map { received(it, 1, videoId) } else emptyList()
            val toReplies = replies.flatMap { it.objects("replyReplies") }
                .filter { it.int("toType") == 1 && it.int("toUserId") == memberId && !mine(it) }
                .map { received(it, 2, videoId) }
            toComment + toReplies
        }.sortedByDescending { it["createTime"].asLong }
        call.page(items)
    }
}
