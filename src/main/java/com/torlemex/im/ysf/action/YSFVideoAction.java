/*
 * Adds a video-sending action to the chat input. A click asks for microphone, camera and storage
 * permissions, showing the reason first. The gallery opens only when all are granted, in
 * single-select mode, with paging, camera capture and preview. The picked video's path, plus its
 * duration, size and file name, becomes a video message sent through MessageService to the
 * action's account. Calls run in order: onClick, then onVideo, then the picker callback, then
 * onPicked.
 */
package com.torlemex.im.ysf.action;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.torlemex.common.picture.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.permissionx.guolindev.PermissionX;
import com.qiyukf.unicorn.api.customization.action.VideoAlbumAction;
import com.qiyukf.unicorn.api.msg.MessageService;
import com.qiyukf.unicorn.api.msg.UnicornMessageBuilder;

import java.io.File;
import java.util.List;

public class YSFVideoAction extends VideoAlbumAction {
    public YSFVideoAction(int titleId, int iconId) {
        super(titleId, iconId);
    }

    public YSFVideoAction(String title, String tip) {
        super(title, tip);
    }

    public YSFVideoAction(int titleId, String tip) {
        super(titleId, tip);
    }

    @Override
    public int getActionFontColor() {
        return Color.parseColor("#333333");
    }

    @Override
    public void onClick() {
        PermissionX.init(this.getFragment())
                .permissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .explainReasonBeforeRequest()
                .onExplainRequestReason((scope, deniedList) -> {
                    String message = "视频拍摄需要摄像头、录制与文件管理权限";
                    scope.showRequestReasonDialog(deniedList, message, "同意", "拒绝");
                })
                .request((allGranted, grantedList, deniedList) -> {
                    // If any permission is refused, nothing happens and no message explains why.
                    if (allGranted) {
                        this.onVideo();
                    }
                });
    }

    /**
     * Loads the gallery 20 items per page. Single mode with direct return ends picking at the
     * first tap, even though the video limit is 30.
     */
    private void onVideo() {
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.Companion.createGlideEngine())
                .isPageStrategy(true, 20, true)
                .imageSpanCount(3)
                .isCompress(true)
                .isCamera(true)
                .isPreviewVideo(true)
                .maxVideoSelectNum(30)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // An empty list returns early so the index below stays valid.
                        if (result.isEmpty()) return;
                        LocalMedia localMedia = result.get(result.size() - 1);
                        onPicked(localMedia);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Resolves the video file path. The Android Q copy path comes first; a null is turned into an
     * empty string so one isEmpty test covers both. Example: getAndroidQToPath() returns null,
     * path becomes "", and getRealPath() is used instead.
     */
    private void onPicked(LocalMedia localMedia) {
        String path = localMedia.getAndroidQToPath();
        if (path == null) path = "";
        if (path.isEmpty()) {
            path = localMedia.getRealPath();
        }
        // Only a null real path reaches this branch; an empty Android Q path has already been
        // replaced.
        if (path == null) {
            Toast.makeText(getActivity(), "视频获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passes the picker's duration, width and height so the message can describe the clip
        // without reading the file.
        MessageService.sendMessage(UnicornMessageBuilder.buildVideoMessage(
                getAccount(),
                new File(path),
                localMedia.getDuration(),
                localMedia.getWidth(),
                localMedia.getHeight(),
                localMedia.getFileName()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("视频选择或拍摄后----" + data);
    }
}
