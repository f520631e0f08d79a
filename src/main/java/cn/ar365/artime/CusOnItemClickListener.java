/*
 * Callback for a RecyclerView item click, with position, view and holder.
 */
package cn.ar365.artime;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface CusOnItemClickListener {

    void onItemClick(int position, View v, RecyclerView.ViewHolder viewHolder);

}
