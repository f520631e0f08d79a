package cn.ar365.artime.activities;

import static cn.ar365.artime.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;
import cn.ar365.artime.entities.CommentEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    @Before
    public void setUp() {
        TestHost.setUp();
        arserver.StubServer.start();
        LoginMenuActivity.type = 3;
    }

    static CommentActivity open(String id) {
        Intent intent = new Intent().putExtra("id", id).putExtra("inner_id", "0")
                .putExtra("imgurl", "http://media-host.example/image/" + id + "_0.jpeg");
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    /** The comment texts below the header row. */
    static List<String> texts(CommentActivity a) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.comment_list)).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < adapter.getCount(); i++)
            texts.add(((CommentEntity.ResponsesBean.ResultBean) adapter.getItem(i)).getContent());
        return texts;
    }

    @Test
    public void listsCommentsOfTheContent() {
        CommentActivity a = open("207");
        waitFor(() -> texts(a).contains("很有意思") && texts(a).contains("视频很清楚"));
    }

    @Test
    public void sendAddsAtOnceAndPostsOnlyOneToThirtyCharacters() {
        LoginTest.login(LoginTest.newPhone());
        CommentActivity a = open("302");
        EditText edit = a.findViewById(R.id.edtcomment);
        edit.setText("   ");
        a.findViewById(R.id.sendComment).performClick();
        assertEquals(a.getString(R.string.no_input), ShadowToast.getTextOfLatestToast());
        String tooLong = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一";
        edit.setText(tooLong);
        a.findViewById(R.id.sendComment).performClick();
        assertEquals(a.getString(R.string.input_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(a).isEmpty());

        String text = "留言" + System.nanoTime() % 100000;
        edit.setText("  " + text + " ");
        a.findViewById(R.id.sendComment).performClick();
        assertEquals(text, texts(a).get(0));
        assertEquals("", edit.getText().toString());
        waitFor(() -> a.getString(R.string.send_success).equals(ShadowToast.getTextOfLatestToast()));
        CommentActivity again = open("302");
        waitFor(() -> !texts(again).isEmpty() && text.equals(texts(again).get(0)));
    }
}
