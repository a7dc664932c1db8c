/*
 * Feeds a ListView of sub-accounts, drawing unverified and verified users with two row layouts and
 * tracking the chosen row through each bean's isSelected flag. The constructor preselects a row
 * and reports it to VerifyListener. Afterward each tap clears every flag, marks the tapped row,
 * refreshes the list and reports the new choice. getView also reports the selected user whenever
 * it binds that row, so the listener can hear the same user many times. Removal is only signalled
 * through the optional RemoveListener; the adapter never deletes from the list itself.
 */
package com.dordadex.ui.subaccount;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.CheckableLayout;

import java.util.List;

public class SubAccountAdapter extends BaseAdapter {

    /**
     * View type ids; they must stay within 0 to getViewTypeCount() - 1 for ListView recycling.
     */
    private static final int VERIFYING_ACCOUNT = 0;
    private static final int VERIFIED_ACCOUNT = 1;
    private List<VerifyingLoginResult.UsersBean> datas;
    private Context context;
    private VerifyListener verifyListener;
    private RemoveListener removeListener;

    /**
     * datas must not be null, since isEmpty is called on it before any check. The list is kept by
     * reference and its beans are changed in place, so the caller sees the selection flags. The
     * listener is called before context is assigned.
     */
    public SubAccountAdapter(Context context, List<VerifyingLoginResult.UsersBean> datas, VerifyListener verifyListener) {
        this.datas = datas;

        this.verifyListener = verifyListener;
        if (!datas.isEmpty()) {
            // A lone account gets can_not_me false, which hides its remove icon in getView.
            if (this.datas.size() == 1)
                this.datas.get(0).setCan_not_me(false);

            // Preselect the first unverified account, otherwise the first one
            boolean unverifiedFound = false;
            for (VerifyingLoginResult.UsersBean user : this.datas) {
                if (user.isAuthenticated())
                    continue;
                user.isSelected = true;
                unverifiedFound = true;
                // Only the first unverified user is marked and reported; the break stops further
                // marking.
                verifyListener.onVerify(user);
                break;
            }
            if (!unverifiedFound) {
                VerifyingLoginResult.UsersBean user = this.datas.get(0);
                user.isSelected = true;
                verifyListener.onVerify(user);
            }
        }
        this.context = context;
    }

    public List<VerifyingLoginResult.UsersBean> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // position is not range-checked; an index past the end throws from List.get.
        if (datas != null && !datas.isEmpty())
            return datas.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so ListView only hands getView a
        // recycled row of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (datas != null && !datas.isEmpty()) {
            if (datas.get(position).isAuthenticated())
                return VERIFIED_ACCOUNT;
            return VERIFYING_ACCOUNT;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VerifyingLoginResult.UsersBean usersBean = datas.get(position);
        int viewType = getItemViewType(position);
        VerifyingViewHolder verifyingViewHolder = null;
        VerifiedViewHolder verifiedViewHolder = null;

        // A fresh row is inflated and gets a holder stored in its tag. A recycled row already
        // carries the holder for its type, so the cast holds.
        if (convertView == null) {
            if (viewType == VERIFYING_ACCOUNT) {
                convertView = LayoutInflater.from(context).inflate(
                        CommonUtils.getLayoutRes("sub_account_verifying_list_item"),
                        parent, false);
                verifyingViewHolder = VerifyingViewHolder.getViewHolder(convertView);
            } else if (viewType == VERIFIED_ACCOUNT) {
                convertView = LayoutInflater.from(context).inflate(
                        CommonUtils.getLayoutRes("sub_account_verified_list_item"),
                        parent, false);
                verifiedViewHolder = VerifiedViewHolder.getViewHolder(convertView);
            }
        } else {
            if (viewType == VERIFYING_ACCOUNT) {
                verifyingViewHolder = (VerifyingViewHolder) convertView.getTag();
            } else if (viewType == VERIFIED_ACCOUNT) {
                verifiedViewHolder = (VerifiedViewHolder) convertView.getTag();
            }
        }
        // Example with rows [A verified, B unverified]: the constructor selects B. Tapping A
        // clears B, marks A and refreshes, so binding A calls onVerify(A) here, and the tap
        // handler calls onVerify(A) again.
        if (usersBean.isSelected) {
            if (verifyListener != null) {
                verifyListener.onVerify(usersBean);
            }
        }

        if (viewType == VERIFYING_ACCOUNT) {
            verifyingViewHolder.parent.setChecked(usersBean.isSelected);
            verifyingViewHolder.accountTv.setText(usersBean.getUser());
            verifyingViewHolder.verifyStatus.setText("待验证");
            verifyingViewHolder.verifyStatus.setBackgroundColor(Color.parseColor("#f67f5a"));
            // The remove icon shows only for beans flagged can_not_me, and taps do nothing while
            // no RemoveListener is set.
            if (usersBean.isCan_not_me()) {
                verifyingViewHolder.removeIv.setVisibility(View.VISIBLE);
                verifyingViewHolder.removeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (removeListener != null) {
                            removeListener.onRemove(usersBean);
                        }
                    }
                });
            } else {
                verifyingViewHolder.removeIv.setVisibility(View.GONE);
            }
            verifyingViewHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every flag before marking the tapped row keeps a single selection;
                    // notifyDataSetChanged then redraws all rows' checked state.
                    for (VerifyingLoginResult.UsersBean user : datas) {
                        user.isSelected = false;
                    }
                    datas.get(position).isSelected = true;
                    notifyDataSetChanged();
                    verifyListener.onVerify(usersBean);
                }
            });
        } else if (viewType == VERIFIED_ACCOUNT) {
            verifiedViewHolder.parent.setChecked(usersBean.isSelected);
            verifiedViewHolder.accountTv.setText(usersBean.getUser());
            verifiedViewHolder.verifyStatus.setText("已验证");
            verifiedViewHolder.verifyStatus.setBackgroundColor(Color.parseColor("#5FB6E8"));
            verifiedViewHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (VerifyingLoginResult.UsersBean user : datas) {
                        user.isSelected = false;
                    }
                    datas.get(position).isSelected = true;
                    notifyDataSetChanged();
                    verifyListener.onVerify(usersBean);
                }
            });
        }

        return convertView;
    }

    private static class VerifyingViewHolder {
        CheckableLayout parent;
        TextView verifyStatus;
        TextView accountTv;
        ImageView removeIv;

        public VerifyingViewHolder(View itemView) {
            parent = (CheckableLayout) itemView.findViewById(CommonUtils.getWidgetRes("parent"));
            accountTv = (TextView) itemView.findViewById(CommonUtils.getWidgetRes("tv_account"));
            verifyStatus = (TextView) itemView.findViewById(CommonUtils.getWidgetRes("tv_verify_status"));
            removeIv = (ImageView) itemView.findViewById(CommonUtils.getWidgetRes("iv_remove"));
        }

        /**
         * Reuses the holder stored in the view's tag, creating and storing one on first use, so
         * the findViewById lookups run once per row view.
         */
        public static VerifyingViewHolder getViewHolder(View convertView) {
            VerifyingViewHolder viewHolder = (VerifyingViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new VerifyingViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            return viewHolder;
        }

    }

    private static class VerifiedViewHolder {
        CheckableLayout parent;
        TextView verifyStatus;
        TextView accountTv;

        public VerifiedViewHolder(View itemView) {
            parent = (CheckableLayout) itemView.findViewById(CommonUtils.getWidgetRes("parent"));
            accountTv = (TextView) itemView.findViewById(CommonUtils.getWidgetRes("tv_account"));
            verifyStatus = (TextView) itemView.findViewById(CommonUtils.getWidgetRes("tv_verify_status"));
        }

        public static VerifiedViewHolder getViewHolder(View convertView) {
            VerifiedViewHolder viewHolder = (VerifiedViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new VerifiedViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            return viewHolder;
        }
    }

    public interface VerifyListener {
        void onVerify(VerifyingLoginResult.UsersBean user);
    }

    /**
     * Optional; without it, taps on a remove icon have no effect.
     */
    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public interface RemoveListener {
        void onRemove(VerifyingLoginResult.UsersBean user);
    }
}
