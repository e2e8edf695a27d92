/*
 * Shows permission rows, each pairing a title with the tip at the same index. The tip view is
 * hidden when the tip is empty. setData replaces both lists together and rebinds.
 */
package com.q1.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.q1.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionAdapter extends BaseAdapter {
    private Context context;

    /**
     * Parallel lists that are matched by index and start empty.
     */
    List<String> titles = new ArrayList<>();
    List<String> tips = new ArrayList<>();

    public PermissionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores both references as given. tips needs an entry at every index that titles has, and
     * neither list may be null.
     */
    public void setData(List<String> titles, List<String> tips) {
        this.titles = titles;
        this.tips = tips;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Equal to titles.size(), because a size is never negative; tips does not affect the row
        // count.
        return titles.size() > 0 ? titles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_premission, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title = convertView.findViewById(R.id.tv_title);
        holder.tip = convertView.findViewById(R.id.tv_tip);
        holder.title.setText(titles.get(position));
        // For example, a tip of "" sets the view to GONE. The else branch restores visibility on a
        // recycled row.
        if (tips.get(position).isEmpty()) {
            holder.tip.setVisibility(View.GONE);
        } else {
            holder.tip.setVisibility(View.VISIBLE);
        }
        holder.tip.setText(tips.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView tip;
    }
}
