/*
 * Builds the history list from the app's private data directory. onCreateView keeps each
 * qualifying .mp4 file name with its extension swapped for .jpeg, reverses the collected list and
 * hands it to LinearHistoryListAdapter in a vertical RecyclerView. MyDecoration spaces the rows
 * apart.
 */
package cn.ar365.artime.activities;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ar365.artime.R;
import cn.ar365.artime.adapter.LinearHistoryListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class UserHistoryFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private ArrayList<String> mList =null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_user_history,container,false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.history_list);
        // Lists the app's data directory; the name check below leaves out everything but videos.
        File file =  new File(getActivity().getApplicationInfo().dataDir);
        File[] files = file.listFiles();
        mList = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            // A name is skipped if it contains both c and d, or if it lacks .mp4. For example,
            // video.mp4 is kept and becomes video.jpeg, while record.mp4 (has c and d) and
            // notes.txt are skipped.
            if ((files[i].getName().contains("c") && files[i].getName().contains("d")) || !files[i].getName().contains(".mp4")) {
            } else {
                String picName = files[i].getName().replaceAll(".mp4", ".jpeg");
                mList.add(picName);
            }
        }

        //反转一下
        Collections.reverse(mList);
        //设置布局方式
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //item间分割线
        mRecyclerView.addItemDecoration(new MyDecoration());
        //设置适配器
        LinearHistoryListAdapter adapter = new LinearHistoryListAdapter(getActivity(), mList);
        // The list holds the kept names in the reverse of the order listFiles returned them.
        mRecyclerView.setAdapter(adapter);
        return view;
    }
    class MyDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Each item gets a bottom gap of dividerHeight pixels and no other offset; that gap is
            // what separates the rows.
            outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dividerHeight));
        }
    }
}
