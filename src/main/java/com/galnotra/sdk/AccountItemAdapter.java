package com.galnotra.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnotra.sdk.account.ui.view.LoginTypeDisplayKt;

import java.util.List;

/**
 * The account page's rows. Each row is tagged with its login type's number and is enabled while
 * that login is not linked yet.
 */
public class AccountItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<AccountItems.Item> items;

    public AccountItemAdapter(Context context, List<AccountItems.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AccountItems.Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled rows still reach the click handler, which tells them apart by the view's state.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        AccountItems.Item item = getItem(position);
        view.setPadding(0, 24, 0, 24);
        if (item.loginType == null) {
            view.setText(R.string.lilith_sdk_new_more);
            view.setTag(AccountItems.TAG_MORE);
            view.setEnabled(true);
            return view;
        }
        view.setText(context.getString(item.linked ? R.string.lilith_sdk_account_linked : R.string.lilith_sdk_account_link,
                LoginTypeDisplayKt.getDisplayName(item.loginType)));
        view.setTag(item.loginType.getLoginType());
        view.setEnabled(!item.linked);
        return view;
    }
}
