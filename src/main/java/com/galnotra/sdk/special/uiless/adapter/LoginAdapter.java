/*
 * ListView adapter over a list of LoginItemBean. It draws each item as a centred TextView, with
 * the item's name as its text and its login type code as the view's tag. Positions double as item
 * ids, and the list given to the constructor is the one read on every call.
 */
package com.galnotra.sdk.special.uiless.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnotra.sdk.special.uiless.base.LoginItemBean;

import java.util.List;

/**
 * Rows of the third-party login list, one label each.
 */
public class LoginAdapter extends BaseAdapter {
    private final Context context;
    private final List<LoginItemBean> items;

    public LoginAdapter(Context context, List<LoginItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LoginItemBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; its gravity, padding, text and tag
        // are all set again below, so nothing from its earlier row carries over.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setText(getItem(position).name);
        // The bind screen reads the row's login type code from its tag.
        view.setTag(getItem(position).loginType.getLoginType());
        return view;
    }
}
