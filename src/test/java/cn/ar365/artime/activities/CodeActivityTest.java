/*
 * Covers CodeActivity, where a code of exactly six characters is verified, and VerifiedActivity,
 * which lists the private contents those codes unlock. verify builds a fresh code screen for each
 * attempt and waits for it to finish, so every toast it returns belongs to one attempt. The main
 * test chains a wrong code, a good one, the same one again and a second good one. It checks the
 * PRIVATE_ENTITY preference, the home entity's contents and targets.json in the app data dir.
 */
package cn.ar365.artime.activities;

import static cn.ar365.artime.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.global.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CodeActivityTest {
    @Before
    public void setUp() {
        TestHost.setUp();
        // The stub server is started before each test, since verification waits on answers to
        // network requests.
        arserver.StubServer.start();
    }

    /** Enters a code on a new code screen and verifies it; returns the toast. */
    static String verify(String code) {
        CodeActivity a = Robolectric.buildActivity(CodeActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.code)).setText(code);
        a.findViewById(R.id.code_verify).performClick();
        // The screen is expected to finish after every outcome (failure, success, already
        // verified), so waiting on isFinishing covers all three.
        waitFor(a::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void verifyButtonShowsAtSixCharacters() {
        CodeActivity a = Robolectric.buildActivity(CodeActivity.class).setup().get();
        EditText code = a.findViewById(R.id.code);
        // Five characters hide the button, six show it and seven hide it again: only length six
        // enables verifying.
        code.setText("K7P3Q");
        assertEquals(View.INVISIBLE, a.findViewById(R.id.code_verify).getVisibility());
        code.setText("K7P3QX");
        assertEquals(View.VISIBLE, a.findViewById(R.id.code_verify).getVisibility());
        code.setText("K7P3QXY");
        assertEquals(View.INVISIBLE, a.findViewById(R.id.code_verify).getVisibility());
    }

    @Test
    public void codesUnlockPrivateContentsListedOnTheVerifiedScreen() throws Exception {
        VerifiedActivity empty = Robolectric.buildActivity(VerifiedActivity.class).setup().get();
        // Before any code is verified the list screen shows its empty hint.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.wraming).getVisibility());

        assertEquals("验证失败", verify("ZZZZZZ"));
        assertEquals("验证成功", verify("K7P3QX"));
        assertTrue(((String) SPUtils.get("PRIVATE_ENTITY", "")).contains("毕业纪念册"));
        // One verified code is expected to add two AR contents to the home entity.
        assertEquals(2, UserInfo.myHomeEntity.getResponses().getARContentList().size());
        File targets = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "targets.json");
        String json = new String(Files.readAllBytes(targets.toPath()), "UTF-8");
        // The targets file must name both the picture file and the extensionless id; the JSON is
        // passed as the message so a failure prints it.
        assertTrue(json, json.contains("\"00000030100000.jpeg\"") && json.contains("\"00000030100001\""));
        assertEquals("已通过验证，无需重复@_@", verify("K7P3QX"));
        // Repeating a verified code leaves a single private entry, not two.
        assertEquals(1, UserInfo.privateEntity.getPrivateBean().size());

        VerifiedActivity list = Robolectric.buildActivity(VerifiedActivity.class).setup().get();
        assertEquals(View.INVISIBLE, list.findViewById(R.id.wraming).getVisibility());
        GridView grid = list.findViewById(R.id.gview);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        Calendar c = Calendar.getInstance();
        assertEquals("毕业纪念册", ((TextView) cell.findViewById(R.id.title)).getText().toString());
        // The date shows year.month.day without zero padding; Calendar months count from 0, hence
        // the +1, so the third month and seventh day give year.3.7.
        assertEquals(c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DATE),
                ((TextView) cell.findViewById(R.id.vtime)).getText().toString());
        // a title with quotes arrives escaped, and is kept
        assertEquals("验证成功", verify("M2W8RZ"));
        // The Java literal is a backslash before each quote, so the saved preference keeps the
        // title's quotes in escaped JSON form.
        assertTrue(((String) SPUtils.get("PRIVATE_ENTITY", "")).contains("婚礼相册 \\\"十周年\\\""));
    }
}
