/*
 * Shows the comments for one AR item, named by the id and inner_id intent extras, under a header
 * image loaded from the imgurl extra, and lets the user post a new comment. onCreate attaches the
 * header and CommentListAdapter to the list, asks NetTool for existing comments, and appends them
 * when the server answers 200 with a non-empty result. Sending adds the comment to the adapter at
 * once, using the avatar and name from UserInfo, and then posts it. The server's reply only
 * decides which toast appears.
 */
package cn.ar365.artime.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ar365.artime.R;
import cn.ar365.artime.adapter.CommentListAdapter;
import cn.ar365.artime.entities.CommentEntity;
import cn.ar365.artime.global.UserInfo;
import android.util.Log;
import cn.ar365.artime.network.HttpListener;
import cn.ar365.artime.network.NetTool;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.LinkedList;

public class CommentActivity extends FragmentActivity {
    private ListView listView;
    private LinkedList<CommentEntity.ResponsesBean.ResultBean> mData = new LinkedList<>();
    private  CommentListAdapter commentListAdapter;
    private Context mcontext = null;
    private HttpListener mHttpListener;
    private ImageView back;
    EditText editText;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .keyboardEnable(true)
                    .init();
        setContentView(R.layout.ar_comment_activity);
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String innerId = intent.getStringExtra("inner_id");
        String imgUrl = intent.getStringExtra("imgurl");

        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        View header = getLayoutInflater().inflate(R.layout.comment_headview,null);
        ImageView headImage = (ImageView) header.findViewById(R.id.img);
        Glide.with(this).load(imgUrl).into(headImage);
        // The hidden view takes focus and the edit box drops it, so the screen opens without the
        // comment box focused.
        TextView hidden = (TextView)findViewById(R.id.config_hidden);
        hidden.requestFocus();
        editText = (EditText)findViewById(R.id.edtcomment);
        editText.clearFocus();

        mcontext = this;
        listView = (ListView)findViewById(R.id.comment_list);
        // The header is added before setAdapter, which older Android versions require for
        // addHeaderView.
        listView.addHeaderView(header);
        listView.setDividerHeight(10);
        commentListAdapter = new CommentListAdapter(mData,mcontext);
        listView.setAdapter(commentListAdapter);
        //评论列表刷新
        NetTool.getIns().requestComment(this, id, innerId, 0, new HttpListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                CommentEntity commentEntity = new Gson().fromJson(response.get(), CommentEntity.class);
                // A non-200 code, an empty result and a failed request all leave the list
                // unchanged.
                if (commentEntity.getError_code().equals("200")){
                    if (commentEntity.getResponses().getResult().size() > 0){
                        commentListAdapter.add(commentEntity.getResponses().getResult());
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });

        //发送评论并刷新评论列表
        ImageView sendComment = (ImageView)findViewById(R.id.sendComment);
        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the input is checked, so it closes even when the
                // input is rejected.
                InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
                String requestStr = editText.getText().toString().trim();
                // Length is counted after trimming, so "  hi  " counts as 2 characters.
                // Whitespace-only input counts as 0 and gets the no_input toast, and 31 or more
                // characters gets input_tips.
                if (requestStr.length() > 0 && requestStr.length() <= 30){
                    // The comment is added to the list before the request goes out; onFailed only
                    // logs and shows a toast, so the entry remains in the list.
                    commentListAdapter.add(new CommentEntity.ResponsesBean.ResultBean(UserInfo.getIns().getHeadUrl(),UserInfo.getIns().getUserName(),requestStr));
                    editText.setText(null);

                    NetTool.getIns().sendComment(CommentActivity.this, id, innerId, requestStr, new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            Toast.makeText(CommentActivity.this, R.string.send_success, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            Log.e("--------------------", response.toString().trim());
                            Toast.makeText(CommentActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }else if (requestStr.length() > 30){
                    Toast.makeText(CommentActivity.this, R.string.input_tips, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(CommentActivity.this, R.string.no_input, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
