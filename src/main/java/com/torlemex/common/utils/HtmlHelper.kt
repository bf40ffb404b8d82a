package com.torlemex.common.utils

/**
 * 富文本（HTML 片段）转成可以给 WebView 显示的完整页面
 */
object HtmlHelper {

    /**
     * Wraps an HTML fragment from the server into a page that fits the phone: the viewport is the
     * device width without zooming, pictures and tables are no wider than the screen, and long
     * words wrap. A blank fragment gives "", so the caller can tell there is nothing to show.
     */
    fun getHtmlContent(body: String?): String {
        if (body.isNullOrBlank()) return ""
        return buildString {
            append("<!DOCTYPE html><html><head>")
            append("<meta charset=\"utf-8\">")
            append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">")
            append("<style>")
            append("html,body{margin:0;padding:0;word-wrap:break-word;word-break:break-all;}")
            append("img,video{max-width:100%;height:auto;}")
            append("table{max-width:100%;}")
            append("</style>")
            append("</head><body>")
            append(body)
            append("</body></html>")
        }
    }
}
