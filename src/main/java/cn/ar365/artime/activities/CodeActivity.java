/*
 * Takes a six-character code and checks it with the server through NetTool; the verify button
 * shows only while the input is exactly 6 long. A response over 80 characters counts as success.
 * It is rewritten, parsed into a PrivateBean and stamped with the date. If not already known, it
 * is added to UserInfo.privateEntity, saved to SPUtils, merged into UserInfo.myHomeEntity and
 * passed to ArImgManager.downLoadImage. Any successful response closes the screen; onFailed leaves
 * it open.
 */
package cn.ar365.artime.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.ar365.artime.ArImgManager;
import cn.ar365.artime.R;
import cn.ar365.artime.entity.PrivateEntity;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.request.HttpListener;
import cn.ar365.artime.request.NetTool;
import cn.ar365.artime.function_util.SPUtils;
import cn.ar365.artime.utils.Toast;

import android.util.Log;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Calendar;

public class CodeActivity extends Activity implements View.OnClickListener {
    @Bind(R.id.back)
    TextView tback;
    @Bind(R.id.code_verify)
    TextView textView;
    @Bind(R.id.code)
    EditText editText;
    private InputMethodManager imm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setContentView(R.layout.activity_code);
        ButterKnife.bind(this);
        intiview();
        // Focus lands on the input so typing can start at once.
        editText.requestFocus();
    }

    private void intiview() {
        tback.setOnClickListener(this);
        textView.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters; any other length hides the button.
                if (editText.getText().length() == 6)
                    textView.setVisibility(View.VISIBLE);
                else
                    textView.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_verify:
                //验证码是否存在
                imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘

                NetTool.getIns().getCodePrivateList(this, editText.getText().toString(), new HttpListener() {
                    @Override
                    public void onSucceed(int what, Response response) {
                        // Bodies of 80 characters or fewer after trimming count as a failed code.
                        if (response.get().toString().trim().length() > 80) {
                            // Unescapes slashes and renames each "ar_content" to "arcontent_list"
                            // so Gson fills the bean's list field. Matching text inside values is
                            // changed too.
                            String rs = response.get().toString().replace("\\/", "/").replace("ar_content", "arcontent_list");
                            Gson gson = new Gson();
                            PrivateEntity.PrivateBean privateBean = gson.fromJson(rs, PrivateEntity.PrivateBean.class);
                            privateBean.setTime(getCtime());
                            if (UserInfo.isExistContent(privateBean)) {
                                Toast.show(CodeActivity.this, "已通过验证，无需重复@_@");

                            } else {
                                try {
                                    Toast.show(CodeActivity.this, "验证成功");
                                    UserInfo.privateEntity.getPrivateBean().add(privateBean);
                                    Log.e("hu", gson.toJson(UserInfo.privateEntity));
                                    // The whole privateEntity is serialized and stored under
                                    // "PRIVATE_ENTITY", replacing the earlier value.
                                    SPUtils.put("PRIVATE_ENTITY", gson.toJson(UserInfo.privateEntity));
                                    UserInfo.myHomeEntity.getResponses().addARContentList(
                                            privateBean.getResponses().getResult().getArcontent_list());
                                    // Runs on the whole home entity, so every entry is queued
                                    // again, not only the new ones.
                                    ArImgManager.getIns().downLoadImage(UserInfo.myHomeEntity);
                                } catch (Exception e) {
                                    // Errors here are swallowed after the success toast has
                                    // already shown.
                                    e.getStackTrace();
                                }
                            }

                        } else Toast.show(CodeActivity.this, "验证失败");
                        // Runs after the failure toast too.
                        finish();
                    }

                    // onFailed does nothing: no toast, and the screen stays open.
                    @Override
                    public void onFailed(int what, Response response) {

                    }
                });

                break;

            case R.id.back:
                imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
                finish();
                break;

        }
    }

    /*
     * 获取存时时间
     * */
    private String getCtime() {
        Calendar calendar = Calendar.getInstance();
        // Builds year, month and day joined by dots.
        String ctime = "" + calendar.get(Calendar.YEAR) + ".";
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0; month + 1 is added as an int before concatenation, so
        // index 0 gives "1." with no zero padding.
        ctime += month + 1 + ".";
        ctime += calendar.get(Calendar.DATE);
        return ctime;
    }
}
