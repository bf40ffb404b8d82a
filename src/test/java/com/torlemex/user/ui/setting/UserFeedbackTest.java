/*
 * Opens the feedback screen from the settings hub and waits until its type list holds four entries
 * and the third row is laid out. A full submission is stored in the backend's suggestions table: a
 * chosen type, a description of at least ten characters and one picked photo. Text that is too
 * short, or no selected type, is refused locally with a toast before anything reaches suggest/add.
 */
package com.torlemex.user.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.user.R;
import com.torlemex.user.ui.setting.adapter.UserFeedbackAdapter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback goes with its type, its description and its photos. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackTest {

    private AppHarness app;
    private UserFeedbackActivity feedback;
    private RecyclerView types;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        feedback = Settings.tap(app, Settings.open(app), "意见反馈", UserFeedbackActivity.class);
        types = feedback.findViewById(R.id.rv_user_feedback);
        // The four types load asynchronously, and position 2 must have a view holder before the
        // tests can click it.
        AppHarness.await(() -> types.getAdapter().getItemCount() == 4 && types.findViewHolderForAdapterPosition(2) != null);
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void feedbackIsStoredWithItsTypeDescriptionAndPhoto() throws Exception {
        // The row at adapter position 2 is the type the backend stores as suggestType 3.
        types.findViewHolderForAdapterPosition(2).itemView.performClick();
        ((EditText) feedback.findViewById(R.id.et_user_feedback)).setText("希望能增加更多的上门时间段");
        Orders.pickPhoto(feedback, feedback.findViewById(R.id.rv_user_feedback_image));

        feedback.findViewById(R.id.btn_user_feedback_submit).performClick();

        // The dialog appears only after the submission has gone through, so the suggestions row is
        // read once it is attached.
        AppHarness.await(() -> feedback.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        JsonObject stored = app.backend.table("suggestions").get(0);
        assertEquals(3, stored.get("suggestType").getAsInt());
        assertEquals("希望能增加更多的上门时间段", stored.get("detail").getAsString());
        assertTrue(stored.get("filePaths").getAsString().startsWith("file:"));
    }

    @Test
    public void feedbackNeedsATypeAndTenCharacters() {
        ((EditText) feedback.findViewById(R.id.et_user_feedback)).setText("不好用");
        feedback.findViewById(R.id.btn_user_feedback_submit).performClick();
        assertEquals("请输入反馈信息,最少10个字", ShadowToast.getTextOfLatestToast());

        ((UserFeedbackAdapter) types.getAdapter()).getData().forEach(type -> type.setSelect(false));
        feedback.findViewById(R.id.btn_user_feedback_submit).performClick();
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reaches suggest/add.
        assertTrue(app.backend.calls("suggest/add").isEmpty());
    }
}
