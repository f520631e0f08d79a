/*
 * Covers CommentActivity, opened with a content id, inner id and picture location in its intent,
 * where comments are listed under a header row and new ones are sent. open builds the intent the
 * way a caller passes a remote picture, and texts skips the header to read the comment contents.
 * The tests check that comments, avatars and a local picture load, and that a send is shown at
 * once and posted only for trimmed text of one to thirty characters.
 */
package cn.ar365.artime.activities;

import static cn.ar365.artime.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    @Before
    public void setUp() {
        TestHost.setUp();
        arserver.StubServer.start();
        // Reset because LoginMenuActivity.type is static and shared by the tests.
        LoginMenuActivity.type = 3;
    }

    static CommentActivity open(String id) {
        Intent intent = new Intent().putExtra("id", id).putExtra("inner_id", "0")
                .putExtra("imgurl", "http://media-host.example/image/" + id + "_0.jpeg");
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    /** The comment texts below the header row. */
    static List<String> texts(CommentActivity a) {
        // Position 0 is the header row, so the loop starts at 1 and casts only the comment items.
        ListAdapter adapter = ((ListView) a.findViewById(R.id.comment_list)).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < adapter.getCount(); i++)
            texts.add(((CommentEntity.ResponsesBean.ResultBean) adapter.getItem(i)).getContent());
        return texts;
    }

    @Test
    public void listsCommentsOfTheContentWithAvatarsAndLocalPicture() throws Exception {
        CommentActivity a = open("207");
        // Both comments of content 207 must arrive from the server; the first screen lists them.
        waitFor(() -> texts(a).contains("很有意思") && texts(a).contains("视频很清楚"));
        // the server gives the avatar as a key on the media host (the seed's comment on 205)
        CommentActivity other = open("205");
        ListView list = other.findViewById(R.id.comment_list);
        // Child 0 is the header, so child 1 is the first comment row, and a non-null avatar
        // drawable shows its image was loaded.
        waitFor(() -> list.getChildCount() > 1
                && ((ImageView) list.getChildAt(1).findViewById(R.id.comment_head)).getDrawable() != null);

        // the scanned picture, a file on the phone
        File picture = new File(TestHost.DATA_DIR, "_a000002070000.jpeg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // imgurl is a file path here instead of a web address; the image view must still get a
        // drawable.
        Intent intent = new Intent().putExtra("id", "207").putExtra("inner_id", "0").putExtra("imgurl", picture.getPath());
        CommentActivity local = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        waitFor(() -> ((ImageView) local.findViewById(R.id.img)).getDrawable() != null);
    }

    @Test
    public void sendAddsAtOnceAndPostsOnlyOneToThirtyCharacters() {
        // Sending is tested with a freshly logged-in user.
        LoginTest.login(LoginTest.newPhone());
        CommentActivity a = open("302");
        EditText edit = a.findViewById(R.id.edtcomment);
        // Spaces only count as no input, so the text is trimmed before the empty check.
        edit.setText("   ");
        a.findViewById(R.id.sendComment).performClick();
        assertEquals(a.getString(R.string.no_input), ShadowToast.getTextOfLatestToast());
        // Thirty-one characters (three runs of ten plus one) exceed the limit, which counts
        // characters, not bytes.
        String tooLong = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一";
        edit.setText(tooLong);
        a.findViewById(R.id.sendComment).performClick();
        assertEquals(a.getString(R.string.input_tips), ShadowToast.getTextOfLatestToast());
        // Neither rejected text was added to the list.
        assertTrue(texts(a).isEmpty());

        // A varying suffix keeps the text unlike earlier comments, so the later match on reopening
        // is this send.
        String text = "留言" + System.nanoTime() % 100000;
        edit.setText("  " + text + " ");
        a.findViewById(R.id.sendComment).performClick();
        // The trimmed text is at the top of the list at once, before the server answers, and the
        // input box is cleared.
        assertEquals(text, texts(a).get(0));
        assertEquals("", edit.getText().toString());
        waitFor(() -> a.getString(R.string.send_success).equals(ShadowToast.getTextOfLatestToast()));
        CommentActivity again = open("302");
        // A reopened screen loads from the server, and the new comment is expected first in that
        // list.
        waitFor(() -> !texts(again).isEmpty() && text.equals(texts(again).get(0)));
    }
}
