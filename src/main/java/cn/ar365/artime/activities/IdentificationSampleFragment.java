/*
 * Lists the pictures that can be scanned by reading the public content list stored under the key
 * PUBLIC_ENTITY and adding one image view per entry to a container. Each picture is fetched with
 * Glide from ARManagerTool's download host prefix joined to the entry's photo path.
 */
package cn.ar365.artime.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ar365.artime.R;
import cn.ar365.artime.entities.PublicSourceEntity;
import cn.ar365.artime.function_util.ARManagerTool;
import cn.ar365.artime.function_util.SerializeTools;

import com.bumptech.glide.Glide;

/**
 * 示例：可以扫描的图片，取自 MainActivity 缓存的公共资源列表 PUBLIC_ENTITY。
 */
public class IdentificationSampleFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_identification_sample, container, false);
        LinearLayout sampleList = (LinearLayout) view.findViewById(R.id.sample_list);
        // A null result leaves the container empty, and this fragment makes no request of its own.
        PublicSourceEntity entity = SerializeTools.getObj(getActivity(), "PUBLIC_ENTITY", PublicSourceEntity.class);
        if (entity != null) {
            for (PublicSourceEntity.ResponsesBean.ARContentListBean bean : entity.getResponses().getARContentList()) {
                ImageView image = new ImageView(getActivity());
                image.setAdjustViewBounds(true);
                // A bottom padding of one divider height separates consecutive pictures, and
                // adjustViewBounds lets each view resize to keep its picture's aspect ratio.
                image.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dividerHeight));
                sampleList.addView(image);
                // The placeholder drawable shows while the picture loads.
                Glide.with(this).load(ARManagerTool.getInstance().DOWNLOAD_HTTP + bean.getPhoto_url()).placeholder(R.drawable.browsbackimage).into(image);
            }
        }
        return view;
    }
}
