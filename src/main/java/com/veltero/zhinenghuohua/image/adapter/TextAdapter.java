/*
 * Binds each recognized text line to a list row by writing its words into a single text view,
 * using a layout that the caller supplies.
 */
package com.veltero.zhinenghuohua.image.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.image.model.TextInfo;

import java.util.List;

public class TextAdapter extends BaseQuickAdapter<TextInfo.WordsResultBean, BaseViewHolder> {

    /**
     * The layout passed in must contain tv_content, because convert writes to that view for every
     * row.
     */
    public TextAdapter(int layoutResId, @Nullable List<TextInfo.WordsResultBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TextInfo.WordsResultBean item) {

        helper.setText(R.id.tv_content,item.getWords());

    }
}
