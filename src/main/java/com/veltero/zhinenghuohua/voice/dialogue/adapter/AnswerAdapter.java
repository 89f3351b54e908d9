/*
 * Binds AnswerItem rows for a chat-style list in which each row layout holds both an ask icon and
 * text and an answer icon and text. convert shows one pair and hides the other according to isAsk,
 * and it puts getContent into whichever text view is visible.
 */
package com.veltero.zhinenghuohua.voice.dialogue.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.voice.dialogue.model.AnswerItem;

import java.util.List;

public class AnswerAdapter extends BaseQuickAdapter<AnswerItem, BaseViewHolder> {

    public AnswerAdapter(int layoutResId, @Nullable List<AnswerItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerItem item) {
        ImageView ivAsk = helper.getView(R.id.iv_ask);
        ImageView ivAnswer = helper.getView(R.id.iv_answer);
        TextView tvAsk = helper.getView(R.id.tv_ask);
        TextView tvAnswer = helper.getView(R.id.tv_answer);
        // Both branches set all four visibilities because a recycled row may still carry the other
        // side's state.
        if (item.isAsk()) {
            ivAsk.setVisibility(View.VISIBLE);
            tvAsk.setVisibility(View.VISIBLE);
            ivAnswer.setVisibility(View.GONE);
            tvAnswer.setVisibility(View.GONE);
            tvAsk.setText(item.getContent());
        } else {
            ivAsk.setVisibility(View.GONE);
            tvAsk.setVisibility(View.GONE);
            ivAnswer.setVisibility(View.VISIBLE);
            tvAnswer.setVisibility(View.VISIBLE);
            tvAnswer.setText(item.getContent());
        }
    }
}
