/*
 * Shows the saved accounts as list rows, with the most recent login time first. setAccounts sorts
 * the list and rebinds it, and getView fills each row with the name, the first ten characters of
 * its time and a delete icon. Taps on the icon or on the row go to the AccountActionListener set
 * through setListener. The divider is hidden on the last row only.
 */
package com.q1.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.AccountInfo.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;


    /**
     * Starts empty, so getCount is 0 until setAccounts runs; after that it is the caller's own
     * list object.
     */
    private List<AccountInfo.Account> accounts = new ArrayList<>();

    private AccountActionListener listener;

    /**
     * Callbacks fire only when a listener has been set through setListener; with none, taps do
     * nothing.
     */
    public interface AccountActionListener {
        void onDeleteClick(View v, Account account);

        void onItemClick(int position, View view, Account model);

    }

public AccountAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    public AccountActionListener getListener() {
        return listener;
    }

    public void setListener(AccountActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sorts the passed list in place, so the caller's list is reordered too. It compares the time
     * strings in descending order, so for times in the same format the later one comes first.
     * Every account must have a non-null time here.
     */
    public void setAccounts(List<AccountInfo.Account> accounts) {
        // Newest login time first
        Collections.sort(accounts, new Comparator<AccountInfo.Account>() {
            @Override
            public int compare(Account o1, Account o2) {
                return o2.getTime().compareTo(o1.getTime());
            }
        });
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    public int selectedIndex = 0;
    public AccountActionListener itemClickListener;

    void setOnItemClickListener(final AccountActionListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int i) {
        return accounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The views are fetched again on every bind, so the holder only saves the tag lookup and a
        // recycled row always binds its own views.
        holder.accountName = convertView.findViewById(R.id.tv_account);
        holder.loginTime = convertView.findViewById(R.id.tv_time);
        holder.deleteIcon = convertView.findViewById(R.id.iv_delete);
        holder.divider = convertView.findViewById(R.id.view);
        holder.itemLayout = convertView.findViewById(R.id.rl_item);

        final AccountInfo.Account account = accounts.get(i);
        holder.accountName.setText(account.getUsername());
        // A null or empty time shows a blank label. Any other time must be at least ten characters
        // long, because substring(0, 10) keeps exactly the first ten.
        if (!TextUtils.isEmpty(account.getTime()))
            holder.loginTime.setText(account.getTime().substring(0, 10));
        else
            holder.loginTime.setText("");
        // Listeners are set again on every bind and capture position i. The account is read from
        // the list at click time, so it is the one at that index in the current list.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(v, accounts.get(i));
                }
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Account user = accounts.get(i);
                    listener.onItemClick(i, v, user);
                    // Redraws all rows after the callback, so changes the listener made to the
                    // shown data appear.
                    notifyDataSetChanged();
                }
            }
        });
        // For example, with 3 accounts only i == 2 hides the divider. The else branch matters
        // because a recycled last row would otherwise keep its divider hidden.
        if (accounts.size() - 1 == i) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Stored as the row's tag when the row is inflated and read back when that row is recycled.
     */
    class ViewHolder {
        TextView accountName;
        TextView loginTime;
        ImageView deleteIcon;

        View divider;
        RelativeLayout itemLayout;
    }
}
