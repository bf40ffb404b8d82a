/*
 * Opens the text input screen through the router for a result, and checks what it hands back when
 * submitted or left. Submitting finishes it with RESULT_OK and the text under result_data:
 * trailing spaces are trimmed, emoji removed, and a max count of 5 keeps the first five
 * characters, while 0 sets no cap. Back finishes it cancelled with no data.
 */
package com.torlemex.user.ui.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The text input screen hands the typed text back to the screen that opened it. */
@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Opens the screen as InputActivity.start does, for a result. */
    private InputActivity open(String value, int maxCount) {
        // Passing request code 7 makes the router start the screen for a result from the host, so
        // it has a caller to return its text to.
        ARouter.getInstance().build("/user/activity/textInput")
                .withString("parameter_title", "备注")
                .withString("parameter_value", value)
                .withString("parameter_hint", "请输入备注")
                .withInt("parameter_input_max_count", maxCount)
                .navigation(app.host, 7);
        return app.follow(app.host, InputActivity.class);
    }

    private static EditText field(Activity input) {
        return input.findViewById(R.id.et_input);
    }

    private static String submit(InputActivity input) {
        input.findViewById(R.id.btn_input_submit).performClick();
        ShadowActivity shadow = shadowOf(input);
        // One click must finish the screen with RESULT_OK. The text is read from the result intent
        // under the screen's own key.
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getStringExtra(InputActivity.result_data);
    }

    @Test
    public void theTypedTextComesBackAsTheResult() {
        InputActivity input = open("请早点", 0);
        assertEquals("请早点", field(input).getText().toString());
        assertEquals("请输入备注", field(input).getHint().toString());

        // The trailing space is typed to show that it is trimmed from the result.
        field(input).getText().append("上门 ");

        assertEquals("请早点上门", submit(input));
    }

    @Test
    public void emojiAreDroppedAndAMaxCountCapsTheText() {
        InputActivity unlimited = open("", 0);
        field(unlimited).getText().append("按摩😀推拿☕采耳足疗按摩推拿采耳足疗");
        // Both emoji are dropped and all 16 remaining characters come back, because a max count of
        // 0 sets no cap.
        assertEquals("按摩推拿采耳足疗按摩推拿采耳足疗", submit(unlimited));

        InputActivity capped = open("", 5);
        field(capped).getText().append("按😀摩推拿采耳足疗");
        // The emoji is removed before the cap applies: without 😀 the first five characters are
        // 按摩推拿采.
        assertEquals("按摩推拿采", submit(capped));
    }

    @Test
    public void blankTextComesBackEmptyAndBackReturnsNothing() {
        InputActivity blank = open("", 0);
        field(blank).getText().append("   ");
        // Text of spaces only comes back as an empty string rather than null.
        assertEquals("", submit(blank));

        InputActivity left = open("请早点", 0);
        // Leaving with back sets RESULT_CANCELED and no intent, so the caller gets no text.
        left.onBackPressed();
        assertTrue(left.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
        assertNull(shadowOf(left).getResultIntent());
    }
}
