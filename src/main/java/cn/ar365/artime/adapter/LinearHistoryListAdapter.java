/*
 * RecyclerView adapter for locally saved history items. Each list entry is the name of a .jpeg
 * file in the app's data directory, and its video has the same name ending in .mp4. Each row shows
 * the thumbnail and offers delete, save-to-album and play actions. Delete removes the matching
 * .mp4 and the list entry and then redraws every row. Play sends the video, image and share values
 * to PlayVideoActivity.
 */
package cn.ar365.artime.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ar365.artime.R;
import cn.ar365.artime.activities.PlayVideoActivity;
import cn.ar365.artime.function_util.SaveImgToAlbumUtil;
import cn.ar365.artime.static_variable.Constant;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class LinearHistoryListAdapter extends RecyclerView.Adapter<LinearHistoryListAdapter.LinearViewHolder> {
    private Context mContext;
    private ArrayList<String> list = new ArrayList<>();

    public LinearHistoryListAdapter(Context context, ArrayList list) {
        mContext = context;
        // The caller's list object is kept, not copied, so removals made by delete also show in
        // the caller's list.
        this.list = list;
    }

    @Override
    public LinearHistoryListAdapter.LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinearHistoryListAdapter.LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_historylist_item,parent,false));
    }

    @Override
    public void onBindViewHolder(LinearHistoryListAdapter.LinearViewHolder holder, final int position) {
        for (int i = 0; i < list.size(); i++) {
            // The thumbnail path is the data directory joined with the entry's file name.
            Glide.with(mContext).load("/data/user/0/cn.ar365.artime/" + list.get(position)).into(holder.displayImage);
        }
        holder.deleteVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File("/data/user/0/cn.ar365.artime");
                File[] file2 = file.listFiles();
                // Finds the video by swapping the extension, e.g. "clip1.jpeg" gives "clip1.mp4".
                // Only that .mp4 is deleted, and the search stops at the first match; the .jpeg
                // file stays on disk.
                for (int i = 0; i < file2.length; i++) {
                    if ((list.get(position)).replaceAll(".jpeg",".mp4").equals(file2[i].getName())){
                        file2[i].delete();
                        break;
                    }
                }
                // The position was captured at bind time. notifyDataSetChanged rebinds every row,
                // so each handler gets its new position after the shift.
                list.remove(position);
                Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                LinearHistoryListAdapter.this.notifyDataSetChanged();
            }
        });
        holder.downloadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String imagePath = "/data/user/0/cn.ar365.artime/" + list.get(position);
                String name = mContext.getString(R.string.app_name);
                // Copies the thumbnail into the phone's album under a name taken from the app's
                // label.
                SaveImgToAlbumUtil.SaveAppImgToPhone(imagePath, mContext, name);
                Toast.makeText(mContext, R.string.save_to_native, Toast.LENGTH_SHORT).show();
            }
        });
        holder.playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PlayVideoActivity.class);
                // For "clip1.jpeg" this gives videoUrl "<dir>/clip1.mp4", shareUrl "clip1" and
                // imageUrl "<dir>/clip1.jpeg".
                String videoUrl = "/data/user/0/cn.ar365.artime/" + list.get(position).replaceAll(".jpeg", ".mp4");
                Log.e("dev===>videoUrl", videoUrl);
                String shareUrl = (list.get(position)).replaceAll(".jpeg", "");
                String fileUri = "/data/user/0/cn.ar365.artime/" + list.get(position);
                Log.e("dev=Sharet==>videoUrl", shareUrl);
                intent.putExtra("videoUrl", videoUrl);
                intent.putExtra("imageUrl", fileUri);
                intent.putExtra("shareUrl", shareUrl);
                Constant.activityFlag = "1";
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the four row views once per inflated row so rebinding does not search the layout
     * again.
     */
    class LinearViewHolder extends RecyclerView.ViewHolder {
        private ImageView displayImage,playVideo;
        private TextView deleteVideo,downloadVideo;
        public LinearViewHolder(View itemView) {
            super(itemView);
            deleteVideo = (TextView) itemView.findViewById(R.id.delete_video);
            downloadVideo = (TextView) itemView.findViewById(R.id.download_video);
            playVideo = (ImageView) itemView.findViewById(R.id.play_video1);
            displayImage = (ImageView) itemView.findViewById(R.id.displayImage);
        }
    }
}
