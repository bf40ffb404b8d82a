/*
 * Adds an image or video file to a map of multipart parts for a Retrofit upload. The map key
 * carries the upload filename, built from fileName plus a suffix taken from the path or picked by
 * the media flags.
 */
package com.torlemex.common.utils

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

object RetrofitFileUtil {
	
	/**
	 * [map]                需要添加的Map
	 * [filePath]           文件路径
	 * [fileName]           文件名称
	 * [isImage]            是否是图片
	 * [isVideo]            是否是视频
	 */
	fun toFile(
		map: MutableMap<String, RequestBody>?,
		filePath: String,
		fileName: String,
		isImage: Boolean = false,
		isVideo: Boolean = false
	) {
		// A null map makes the whole call a no-op.
		if (map == null) {
			return
		}
		val toFileName = toFileName(filePath, fileName, isImage, isVideo)
		// When the key is written into the part's name, it yields name="file"; filename="<name>"
		// in the part header.
		val key = "file\";filename=\"${toFileName}"
		// If neither flag is set nothing is added; if both are set, the video body replaces the
		// image body under the same key.
		if (isImage) {
			map.put(key, toImageRequestBody(filePath))
		}
		if (isVideo) {
			map.put(key, toVideoRequestBody(filePath))
		}
	}
	
	
	/**
	 * 生成上传文件名称
	 */
	private fun toFileName(filePath: String, fileName: String, isImage: Boolean, isVideo: Boolean): String {
		// Lower-case image extensions are matched first, so "x.PNG" with isImage set falls through
		// to ".PNG", and a path that is neither image nor video keeps the text after its last dot.
		val suffix = if (filePath.endsWith(".png")) {
			".png"
		} else if (filePath.endsWith(".jpg")) {
			".jpg"
		} else if (filePath.endsWith(".jpeg")) {
			".jpeg"
		} else if (isVideo) {
			".MP4"
		} else if (isImage) {
			".PNG"
		} else {
			".${filePath.split(".").last()}"
		}
		return fileName + suffix
	}
	
	/**
	 * 转化为RequestBody
	 * [filePath]       文件路径
	 */
	private fun toImageRequestBody(filePath: String): RequestBody {
		val file = File(filePath)
		println("上传文件大小[${file.length()}]")
		// Every image is sent as image/jpg, whatever its suffix.
		return file.asRequestBody("image/jpg".toMediaTypeOrNull())
	}
	
	/**
	 * 转化为RequestBody
	 * [filePath]       文件路径
	 */
	private fun toVideoRequestBody(filePath: String): RequestBody {
		val file = File(filePath)
		println("上传文件大小[${file.length()}]")
		return file.asRequestBody("video/mp4".toMediaTypeOrNull())
	}
}
