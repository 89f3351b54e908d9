/*
 * Binds each preset question and answer to its row and shows the row's delete icon only while
 * canSelect is true. Taps on that icon reach the item-child listener that YukuActivity sets up.
 */
package com.veltero.zhinenghuohua.voice.dialogue.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.voice.dialogue.model.YukuInfo;

import java.util.List;

public class YukuAdapter extends BaseQuickAdapter<YukuInfo.DataBean, BaseViewHolder> {
    public YukuAdapter(int layoutResId, @Nullable List<YukuInfo.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YukuInfo.DataBean item) {
        helper.setText(R.id.tv_ask, item.getWen());
        helper.setText(R.id.tv_answer, item.getDa());
        ImageView btDelete = helper.getView(R.id.bt_delete);
        // Visibility is set in both branches so that recycled rows follow the current flag.
        if (item.isCanSelect()) {
            btDelete.setVisibility(View.VISIBLE);
        } else {
            btDelete.setVisibility(View.GONE);
        }
        // 绑定data子控件
        helper.addOnClickListener(R.id.bt_delete);
    }
}
