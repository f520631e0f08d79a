/*
 * Binds MenuEntity items to rows inflated from menu_item, and getView sets each row's icon and
 * title from the item at its position.
 */
package cn.ar365.artime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ar365.artime.R;
import cn.ar365.artime.entities.MenuEntity;

import java.util.LinkedList;

/**
 * Menu rows (icon and title). The caller's list is kept, so rows added to it before setAdapter show.
 */
public class MenuAdapter extends BaseAdapter {
    private LinkedList<MenuEntity> list;
    private Context mContext;

    public MenuAdapter(LinkedList<MenuEntity> list, Context context) {
        // The list is kept by reference, not copied. No notifyDataSetChanged is called here, so
        // changes made after the list is on screen appear only once the adapter is told or the
        // rows are redrawn.
        this.list = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are, and both views are looked up again on every call
        // because no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.menu_icon)).setImageResource(list.get(position).getIcon());
        ((TextView) convertView.findViewById(R.id.menu_title)).setText(list.get(position).getTitle());
        return convertView;
    }
}
