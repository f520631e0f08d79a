/*
 * Shows the user's liked items as a grid of images and reloads them from the server on every
 * resume. requestData fetches the liked record with the token from UserInfo, drops some entries,
 * stores the parsed result in UserInfo, and then initGrid reads the list back from UserInfo to
 * build or refresh GridViewAdapter. Each grid cell offers three actions: download the image,
 * remove the like, or fetch the AR content details and open PlayVideoActivity. Removing a like
 * edits only the adapter's local list after the server answers. Opening the player passes the
 * item's image, video and share URLs to PlayVideoActivity, and the shareUrl, imageUrl and videoUrl
 * fields hold the values from the latest such request.
 */
package cn.ar365.artime.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ar365.artime.R;
import cn.ar365.artime.entities.ArContentEntity;
import cn.ar365.artime.entities.MyEntity;
import cn.ar365.artime.function_util.ARManagerTool;
import cn.ar365.artime.global.UserInfo;
import cn.ar365.artime.network.HttpListener;
import cn.ar365.artime.network.NetTool;
import cn.ar365.artime.static_variable.Constant;
import cn.ar365.artime.utils.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

public class CollectionActivity extends Activity {
    private TextView editText;
    private GridView mGview;
    private ImageView imageView;
    HttpListener mHttpListener;
    GridViewAdapter gridViewAdapter;
    /**
     * These are written only by the view_video success callback and copied straight into the
     * PlayVideoActivity intent; they stay empty until that callback first runs.
     */
    private String shareUrl ="",imageUrl="",videoUrl = "";

    /**
     * Must run after setContentView, because the lookups search the layout that call inflates;
     * editText holds the notice that initGrid shows when the list is empty.
     */
    private void initView(){
        imageView = (ImageView)findViewById(R.id.back);
        mGview = (GridView) findViewById(R.id.gview);
        editText = (TextView)findViewById(R.id.wraming);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.my_like_fragment);
        initView();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each column gets half the screen width in pixels, so a 1080-pixel-wide screen gives
        // 540-pixel columns.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        mGview.setColumnWidth(width / 2);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The request runs on every resume, not only once in onCreate, so returning from another
        // screen such as PlayVideoActivity fetches the list again.
        requestData();
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    private void requestData() {

        // The listener is built once and kept in the field, so later resumes reuse it and only
        // repeat the request.
        if (mHttpListener == null)
            mHttpListener = new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    try {
                        // Every occurrence of the text "null" in the raw body becomes "1" before
                        // Gson parses it, JSON null literals included. A null photo_url therefore
                        // arrives as the string "1", and the loop below uses that as its marker.
                        String result = response.get().replace("null", "1");
                        MyEntity myEntity = new Gson().fromJson(result, MyEntity.class);
                        if (myEntity.getError_code().equals("200")) {
                            // drop entries whose photo url was null
                            for (int i = myEntity.getResponses().getLiked_list().size() - 1; i >= 0; i--) {
                                // Walking from the end keeps remove(i) from shifting entries not
                                // yet visited; with three entries where index 1 is removed, index
                                // 0 is still checked next.
                                if ("1".equals(myEntity.getResponses().getLiked_list().get(i).getPhoto_url())) {
                                    myEntity.getResponses().getLiked_list().remove(i);
                                }
                            }
                            // Only a 200 result is stored; otherwise UserInfo keeps whatever it
                            // held before, and the toast shows the server's message.
                            UserInfo.getIns().setMyEntity(myEntity);
                        } else {
                            Toast.show(CollectionActivity.this, myEntity.getError_msg());
                        }
                        // This runs after either branch, and the catch calls it too, so the grid
                        // and the empty notice are redrawn even when the body is an error or fails
                        // to parse.
                        initGrid();
                    } catch (Exception e) {
                        e.printStackTrace();
                        initGrid();
                    }
                }

                @Override
                public void onFailed(int what, Response response) {
                    // A failed request closes the screen instead of leaving an empty grid.
                    finish();
                }
            };
        NetTool.getIns().requestGetLikedRecord(this, UserInfo.getIns().getTOKEN(), mHttpListener);
    }

    /**
     * The adapter is created on the first call and afterwards only has its contents replaced, so
     * the GridView keeps one adapter across reloads. The notice becomes INVISIBLE rather than GONE
     * when items exist, so it still keeps its space in the layout.
     */
    private void initGrid() {
        if (gridViewAdapter == null){
            gridViewAdapter = new GridViewAdapter(UserInfo.getIns().getMyLikeImgUrl());
            mGview.setAdapter(gridViewAdapter);
        }else {
            gridViewAdapter.setDatas(UserInfo.getIns().getMyLikeImgUrl());
        }
        if (gridViewAdapter.getCount() == 0){
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.INVISIBLE);
        }

    }
    private class GridViewAdapter extends BaseAdapter {
        /**
         * The constructor and setDatas copy entries into this separate list, so removing a like
         * below shrinks this list but not the list object UserInfo returned.
         */
        ArrayList<MyEntity.ResponsesBean.LikedListBean> datas = new ArrayList<>();

        public GridViewAdapter(ArrayList<MyEntity.ResponsesBean.LikedListBean> datas) {
            this.datas.addAll(datas);
        }

        public void setDatas(ArrayList<MyEntity.ResponsesBean.LikedListBean> datas) {
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int i) {
            // Returns the boxed position rather than the liked entry.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            final ViewHolder viewHolder;
            // Recycled cells reuse the ViewHolder stored as the view's tag, so findViewById runs
            // only when a new cell is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.my_like_view, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.my_like_v);
                viewHolder.image_save = (LinearLayout) convertView.findViewById(R.id.download);
                viewHolder.cancle_cllection = (LinearLayout) convertView.findViewById(R.id.delete);
                viewHolder.view_video = (LinearLayout)convertView.findViewById(R.id.view_video);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //使用Glide 把图片加入到imageView中去
            Glide.with(CollectionActivity.this).load("http://image-bucket.example/" + datas.get(position).getPhoto_url()).into(viewHolder.imageView);
            // setOnClickListener replaces any earlier handler, so a recycled cell always acts on
            // the position it is bound to now.
            viewHolder.image_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARManagerTool.getInstance().downLoadCollectionImg( datas.get(position).getPhoto_url(),getBaseContext());
                }
            });
            viewHolder.cancle_cllection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On success the row's entry is removed from the local list without reloading
                    // from the server; on failure nothing changes.
                    final MyEntity.ResponsesBean.LikedListBean liked = datas.get(position);
                    // The liked entry captured above is removed by identity in onSucceed, not by
                    // index. If the list shifted while the request was pending, the right entry is
                    // still the one removed.
                    NetTool.getIns().requestLike(CollectionActivity.this, datas.get(position).getAr_content_id(), datas.get(position).getInner_id(), new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            Toast.show(CollectionActivity.this, getString(R.string.delete_success));
                            datas.remove(liked);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {

                        }
                    });

                }
            });

            viewHolder.view_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetches the full AR content for this entry; the player opens only on a 200
                    // error code, and any other code or a failed request leaves the screen as it
                    // is.
                    NetTool.getIns().requestARContent(CollectionActivity.this,datas.get(position).getAr_content_id(),datas.get(position).getInner_id(), new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            ArContentEntity arContentEntity;
                            String request = response.get();
                            arContentEntity = new Gson().fromJson(request,ArContentEntity.class);
                            if (arContentEntity.getError_code().equals("200")){
                                // The photo and video paths get the media host prefixed, while
                                // share_url is passed on exactly as returned.
                                imageUrl = "http://media-host.example/" + arContentEntity.getResponses().getResult().getPhoto_url();
                                videoUrl = "http://media-host.example/" + arContentEntity.getResponses().getResult().getVideo_url();
                                shareUrl = arContentEntity.getResponses().getResult().getShare_url();
                                Intent intent = new Intent(CollectionActivity.this,PlayVideoActivity.class);
                                intent.putExtra("imageUrl",imageUrl);
                                intent.putExtra("videoUrl",videoUrl);
                                intent.putExtra("shareUrl",shareUrl);
                                // Constant.activityFlag is set to "2" just before startActivity,
                                // so the value is already in place when PlayVideoActivity starts.
                                Constant.activityFlag = "2";
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {


                        }
                    });
                }
            });
            return convertView;
        }
        @Override
        public int getCount() {
            return datas.size();
        }
    }
    /**
     * Holds the four child views of one my_like_view cell, and getView fills it only when it
     * inflates a new cell.
     */
    private class ViewHolder {
        ImageView imageView;
        LinearLayout image_save;
        LinearLayout cancle_cllection;
        LinearLayout view_video;
    }
}
