/*
 * Lists every saved account and marks the one that belongs to the user cached at construction
 * time. For that row it shows a current tag instead of the delete icon. setAccounts sorts accounts
 * by descending time string and rebinds. getView picks a head icon from the login type and sends
 * taps to an AccountListListener. A tap on the current account and a tap on any other account go
 * to different callbacks.
 */
package com.q1.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.AccountInfo.Account;
import com.q1.sdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;


    /**
     * Empty until setAccounts runs, so the list starts with no rows.
     */
    private List<AccountInfo.Account> accounts = new ArrayList<>();

    private AccountListListener listener;

    /**
     * Read once in the constructor, so a user change after that is not reflected until a new
     * adapter is built.
     */
    private UserInfo userInfo;

    public interface AccountListListener {
        void onDeleteClick(View v, Account account);

        void onAccountClick(View v, Account account);

        void onCurrentAccountClick(View v, Account account);

    }

    public AccountListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        userInfo = ServiceLocator.getUserService().getCachedUser();
    }

    public AccountListListener getListener() {
        return listener;
    }

    public void setListener(AccountListListener listener) {
        this.listener = listener;
    }

    /**
     * Sorts the caller's list in place by descending time string, then keeps that same list
     * object. Every account must have a non-null time for the comparison.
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

    public AccountListListener itemClickListener;

    void setOnItemClickListener(final AccountListListener listener) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_account, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.accountName = convertView.findViewById(R.id.tv_account_name);
        holder.loginTime = convertView.findViewById(R.id.tv_login_time);
        holder.deleteIcon = convertView.findViewById(R.id.iv_delete);
        holder.itemLayout = convertView.findViewById(R.id.rl_item);
        holder.currentTag = convertView.findViewById(R.id.tv_currentTv);
        holder.headIcon = convertView.findViewById(R.id.iv_head);

        final AccountInfo.Account account = accounts.get(i);
        holder.accountName.setText(account.getUsername());

        // The full time string is shown here, not a shortened prefix.
        holder.loginTime.setText(account.getTime());
        // The current row is found by equal user ids. If either user info is null, neither view's
        // visibility is set, so the row keeps whatever the inflated or recycled layout had.
        if (userInfo != null && account.getUserInfo() != null) {
            if (userInfo.getUserId().equals(account.getUserInfo().getUserId())) {
                holder.currentTag.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                holder.currentTag.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }
        }
        // One-key and phone logins share the phone icon. For any other login type the icon is left
        // unchanged, which on a recycled row is the previous row's icon.
        int loginType = account.getLoginType();
        if(loginType == CommConstants.LOGIN_FOR_ONE_KEY || loginType == CommConstants.LOGIN_FOR_PHONE) {
            holder.headIcon.setImageResource(R.mipmap.icon_center_phone);
        }
        if(loginType == CommConstants.LOGIN_FOR_GUEST_LOGIN) {
            holder.headIcon.setImageResource(R.mipmap.icon_center_guest);
        }
        if(loginType == CommConstants.LOGIN_FOR_ACCOUNT) {
            holder.headIcon.setImageResource(R.mipmap.icon_center_account);
        }
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(v, accounts.get(i));
                }
            }
        });
        // A tap is ignored when no listener is set, or when either user info is missing and the
        // current account cannot be told apart.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (userInfo == null || account.getUserInfo() == null) {
                        return;
                    }
                    if (userInfo.getUserId().equals(account.getUserInfo().getUserId())) {
                        listener.onCurrentAccountClick(v, accounts.get(i));
                    } else {
                        listener.onAccountClick(v, accounts.get(i));
                        // Only a tap on another account redraws the list; a tap on the current
                        // account does not.
                        notifyDataSetChanged();
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Cached as the row's tag so that a recycled row skips the cast lookup.
     */
    class ViewHolder {
        TextView accountName;
        TextView loginTime;
        ImageView deleteIcon;
        ImageView headIcon;
        TextView currentTag;

        RelativeLayout itemLayout;
    }
}
