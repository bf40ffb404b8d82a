/*
 * Exercises the comment dialog opened from the video feed, the input dialog it opens for comments
 * and replies, and the received-replies screen. The helpers find dialogs by their class-name
 * fragment tags and read texts from the nested lists of comment groups and their replies. send
 * types into the input field and fires the send editor action. Assertions pair what the dialog
 * shows with the backend's videoComments table and its recorded calls, so each test checks both
 * the screen and what was stored or requested.
 */
package com.torlemex.user.ui.video;

import static com.torlemex.user.ui.video.VideoPages.awaitPage;
import static com.torlemex.user.ui.video.VideoPages.tap;
import static com.torlemex.user.ui.video.VideoPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.torlemex.AppHarness;
import com.torlemex.app.user.login.LoginInputPhoneActivity;
import com.torlemex.user.R;
import com.torlemex.user.ui.video.dialog.UserCommentDialogFragment;
import com.torlemex.user.ui.video.dialog.UserCommentInputDialogFragment;
import com.torlemex.user.ui.video.tech.CJTechVideoActivity;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A video's comments are listed, posted, replied to and liked; the member's received replies lead to their videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoCommentsTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Opens the feed's comments of its first video and waits for them. */
    private UserCommentDialogFragment openComments(CJVideoListActivity feed) {
        tap(awaitPage(feed, 0).findViewById(R.id.btn_list_item_cj_video_list_operation_comment));
        // All three conditions are needed before returning: the fragment is added, its view
        // exists, and the first page request is out; otherwise the later requireView and list
        // reads could fail.
        AppHarness.await(() -> comments(feed) != null && comments(feed).getView() != null && !app.backend.calls("video/comment/page").isEmpty());
        return comments(feed);
    }

    private static UserCommentDialogFragment comments(CJVideoListActivity feed) {
        // Returns null while no dialog with that tag is added, which the logged-out test waits
        // for.
        return (UserCommentDialogFragment) feed.getSupportFragmentManager().findFragmentByTag(UserCommentDialogFragment.class.getName());
    }

    private static RecyclerView list(UserCommentDialogFragment dialog) {
        return dialog.requireView().findViewById(R.id.rv_dialog_user_comment);
    }

    /** The shown text [id] of comment [position], or of its reply [reply] when that is not -1; null while not bound. */
    private static String shown(UserCommentDialogFragment dialog, int position, int reply, int id) {
        RecyclerView.ViewHolder group = list(dialog).findViewHolderForAdapterPosition(position);
        // A missing group row gives null, so await callers keep polling. A reply of -1 reads the
        // group's own text; any other value searches the group's nested reply list.
        if (group == null || reply == -1) return group == null ? null : text(group.itemView, id);
        RecyclerView.ViewHolder child = ((RecyclerView) group.itemView.findViewById(R.id.tv_list_item_dialog_user_comment_group)).findViewHolderForAdapterPosition(reply);
        return child == null ? null : text(child.itemView, id);
    }

    /** Types [content] into the comment input that [from] opened and sends it. */
    private static void send(FragmentManager from, String content) {
        // The input dialog is looked up in the manager passed in, which these tests set to the
        // comment dialog's child manager, not the activity's.
        AppHarness.await(() -> from.findFragmentByTag(UserCommentInputDialogFragment.class.getName()) != null);
        DialogFragment input = (DialogFragment) from.findFragmentByTag(UserCommentInputDialogFragment.class.getName());
        EditText field = input.requireView().findViewById(R.id.et_dialog_user_comment_input);
        field.setText(content);
        // Sending goes through the send editor action on the field, so the field's editor action
        // handling is what posts the content.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    private List<JsonObject> storedComments(String videoId) {
        // Filters the whole table on every call, so the result reflects writes made since the last
        // read.
        return app.backend.table("videoComments").stream().filter(c -> c.get("videoId").getAsString().equals(videoId)).collect(Collectors.toList());
    }

    @Test
    public void aMemberCommentsRepliesAndLikes() {
        app.login();
        CJVideoListActivity feed = app.open(app.host, "/user/activity/cjVideoList", CJVideoListActivity.class);
        UserCommentDialogFragment dialog = openComments(feed);
        AppHarness.await(() -> list(dialog).getAdapter().getItemCount() > 1);

        tap(dialog.requireView().findViewById(R.id.btn_dialog_user_comment));
        send(dialog.getChildFragmentManager(), "想约周六下午");
        // The feed shows one comment on v1001, so posting one raises the dialog's total to 2, the
        // page's count to "2" and the stored rows to 2.
        AppHarness.await(() -> text(dialog.requireView(), R.id.tv_dialog_user_comment_all_num).equals("共2条评论"));
        AppHarness.await(() -> text(awaitPage(feed, 0), R.id.tv_list_item_cj_video_list_operation_comment_num).equals("2"));
        assertEquals(2, storedComments("v1001").size());
        // the new comment is inserted above the rows on screen
        list(dialog).scrollToPosition(0);
        AppHarness.await(() -> "想约周六下午".equals(shown(dialog, 0, -1, R.id.tv_list_item_dialog_user_comment_group_content)));

        // After the insert, position 1 holds the fixture comment. Replying to it adds a second
        // stored reply, and the new reply is expected at nested position 2 of that group.
        tap(list(dialog).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_list_item_dialog_user_comment_group_reply));
        send(dialog.getChildFragmentManager(), "我也想约");
        AppHarness.await(() -> storedComments("v1001").stream().anyMatch(c -> c.getAsJsonArray("replies").size() == 2));
        AppHarness.await(() -> "我也想约".equals(shown(dialog, 1, 2, R.id.tv_list_item_dialog_user_comment_child_content)));

        tap(list(dialog).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_list_item_dialog_user_comment_group_like));
        // The like raises the fixture comment's count to 3 on screen and in storage, where that
        // comment has commentId 1.
        AppHarness.await(() -> "3".equals(shown(dialog, 1, -1, R.id.tv_list_item_dialog_user_comment_group_like_num)));
        assertEquals(3, storedComments("v1001").stream().filter(c -> c.get("commentId").getAsInt() == 1).findFirst().get().get("likeNum").getAsInt());
    }

    @Test
    public void aLikedReplyToAReplyShowsItsStoredCount() {
        app.login();
        CJVideoListActivity feed = app.open(app.host, "/user/activity/cjVideoList", CJVideoListActivity.class);
        UserCommentDialogFragment dialog = openComments(feed);
        // Waits until the second reply of the first group is bound with a like count of 0 before
        // tapping its like.
        AppHarness.await(() -> "0".equals(shown(dialog, 0, 1, R.id.tv_list_item_dialog_user_comment_child_like_num)));
        RecyclerView replies = list(dialog).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_item_dialog_user_comment_group);

        tap(replies.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_list_item_dialog_user_comment_child_like));
        AppHarness.await(() -> !app.backend.calls("video/comment/like/add").isEmpty());
        // A like on a reply to a reply sends that reply's id as replyReplyId, 111 in the fixture,
        // and the shown count then goes from 0 to 1.
        assertEquals("111", app.backend.calls("video/comment/like/add").get(0).get("replyReplyId"));
        AppHarness.await(() -> "1".equals(shown(dialog, 0, 1, R.id.tv_list_item_dialog_user_comment_child_like_num)));
    }

    @Test
    public void commentingNeedsALoginAndAnEmptyCommentIsRefused() {
        CJVideoListActivity feed = app.open(app.host, "/user/activity/cjVideoList", CJVideoListActivity.class);
        tap(openComments(feed).requireView().findViewById(R.id.btn_dialog_user_comment));
        // Logged out, the comment button starts the phone login screen, and the dialog is expected
        // to close, so comments(feed) becomes null.
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(LoginInputPhoneActivity.class.getName(), next.getComponent().getClassName());
        AppHarness.await(() -> comments(feed) == null);

        app.login();
        // After login the same feed is reused and the dialog is opened again.
        UserCommentDialogFragment dialog = openComments(feed);
        tap(dialog.requireView().findViewById(R.id.btn_dialog_user_comment));
        // Content made only of spaces counts as empty: a toast is shown and no add request is
        // recorded.
        send(dialog.getChildFragmentManager(), "   ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(app.backend.calls("video/comment/add").isEmpty());
    }

    @Test
    public void theRepliesReceivedOpenTheirVideoButNotADeletedOne() {
        app.login();
        CJCommentActivity received = app.open(app.host, "/user/activity/cjComment", CJCommentActivity.class);
        RecyclerView list = received.findViewById(R.id.rv_cj_user_comment);
        // Row 1 is the reply on a deleted video, marked by its visible overlay. Tapping its
        // thumbnail must show a toast instead of opening the video.
        AppHarness.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        View onDeleted = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("直接点预约就行哦", text(onDeleted, R.id.tv_list_item_cj_user_comment));
        assertEquals(View.VISIBLE, onDeleted.findViewById(R.id.iv_list_item_cj_user_comment_thumbnail_already_deleted).getVisibility());

        tap(onDeleted.findViewById(R.id.fl_list_item_cj_user_comment_thumbnail));
        AppHarness.awaitToast("内容已删除，去看看别的");

        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_list_item_cj_user_comment_click));
        // Row 0's click area opens the technician video player for that reply's video. The player
        // adds the comment dialog itself and requests the comments of v1002.
        CJTechVideoActivity video = app.follow(received, CJTechVideoActivity.class);
        AppHarness.await(() -> video.getSupportFragmentManager().findFragmentByTag(UserCommentDialogFragment.class.getName()) != null
                && !app.backend.calls("video/comment/page").isEmpty());
        assertEquals("v1002", app.backend.calls("video/comment/page").get(0).get("videoId"));
    }
}
