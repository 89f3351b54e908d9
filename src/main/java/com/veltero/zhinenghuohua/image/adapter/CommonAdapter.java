/*
 * Binds each classification result to a list row, showing its keyword and its score as a
 * percentage.
 */
package com.veltero.zhinenghuohua.image.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.image.model.CommonInfo;

import java.text.DecimalFormat;
import java.util.List;

public class CommonAdapter extends BaseQuickAdapter<CommonInfo.ResultBean, BaseViewHolder> {


    public CommonAdapter(int layoutResId, @Nullable List<CommonInfo.ResultBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonInfo.ResultBean item) {
        helper.setText(R.id.tv_name,item.getKeyword());

        // The percent pattern multiplies by 100 and keeps four decimals, so a score of 0.8523
        // shows as 85.2300%.
        DecimalFormat df = new DecimalFormat("0.0000%");
        helper.setText(R.id.tv_percent, "相似度：" + df.format(item.getScore()));

    }
}
