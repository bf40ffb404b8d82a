/*
 * Adds an image-sending action to the chat input. A click asks for camera and storage permissions,
 * showing the reason first, and opens the gallery only when every permission is granted. The
 * gallery picks a single image, which can be taken with the camera, compressed and cropped. Its
 * compressed path, or else its cropped path, becomes an image message sent through MessageService
 * to the action's account. Calls run in order: onClick, then onImage, then the picker callback,
 * then onPicked.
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

public class YSFImageAction extends VideoAlbumAction {
    public YSFImageAction(int titleId, int iconId) {
        super(titleId, iconId);
    }

    public YSFImageAction(String title, String tip) {
        super(title, tip);
    }

    public YSFImageAction(int titleId, String tip) {
        super(titleId, tip);
    }

    /**
     * Applies the same dark grey to the action label for every constructor.
     */
    @Override
    public int getActionFontColor() {
        return Color.parseColor("#333333");
    }

    @Override
    public void onClick() {
        PermissionX.init(this.getFragment())
                .permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .explainReasonBeforeRequest()
                .onExplainRequestReason((scope, deniedList) -> {
                    String message = "照片需要文件管理与摄像头权限";
                    scope.showRequestReasonDialog(deniedList, message, "同意", "拒绝");
                })
                .request((allGranted, grantedList, deniedList) -> {
                    // A partial grant ends here silently, so the picker never opens without all
                    // three permissions.
                    if (allGranted) {
                        this.onImage();
                    }
                });
    }

    /**
     * Asks for one image, so isSingleDirectReturn makes the picker return as soon as it is chosen,
     * with no confirm step.
     */
    private void onImage() {
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.Companion.createGlideEngine())
                .imageSpanCount(3)
                .isCompress(true)
                .isCamera(true)
                .isZoomAnim(false)//是否开启缩放动画
                .isEnableCrop(true)//是否裁剪
                .showCropFrame(false)//是否显示裁剪矩形边框
                .showCropGrid(false)//是否显示裁剪矩形网格
                .isDragFrame(false)//是否可拖动裁剪框
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Guards against an empty result so that get(size - 1) can't throw.
                        if (result.isEmpty()) return;
                        // Single mode yields one item, so the last item is the picked image.
                        LocalMedia localMedia = result.get(result.size() - 1);
                        onPicked(localMedia);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Picks the file to send. A compressed image uses its compressed path. Any other uses its
     * cropped path, which stays null if no crop was made.
     */
    private void onPicked(LocalMedia localMedia) {
        String path;
        if (localMedia.isCompressed()) {
            path = localMedia.getCompressPath();
        } else {
            path = localMedia.getCutPath();
        }
        // With no usable path, the user sees a toast and nothing is sent.
        if (path == null) {
            Toast.makeText(getActivity(), "照片获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        MessageService.sendMessage(UnicornMessageBuilder.buildImageMessage(
                getAccount(),
                new File(path),
                localMedia.getFileName()));
    }

    /**
     * Only logs the returned intent after the parent handles it; the picker result itself arrives
     * through the callback in onImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("视频选择或拍摄后----" + data);
    }
}
