/*
 * Binds each group from a group-list reply to one row, showing its group_name in tv_name; the row
 * layout is chosen by the caller.
 */
package com.veltero.zhinenghuohua.face.distinguish.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.face.distinguish.model.GroupInfo;

import java.util.List;

/**
 * Shows each group's name.
 */
public class GroupAdapter extends BaseQuickAdapter<GroupInfo.DataBean, BaseViewHolder> {

    public GroupAdapter(int layoutResId, @Nullable List<GroupInfo.DataBean> data) {
        // data may be null, in which case BaseQuickAdapter starts with an empty list.
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupInfo.DataBean item) {
        helper.setText(R.id.tv_name, item.getGroup_name());
    }
}
