/*
 * Collects a question and an answer, checks that both are filled in, and sends them with the
 * stored teacher code through YukuAddPresenter. The presenter calls getYukuAddResult with the raw
 * JSON reply. A ret of "1" posts a MsgEvent and closes the screen; anything else shows the
 * server's msg. onDestroy unbinds the views and clears the presenter's view reference.
 */
package com.veltero.zhinenghuohua.voice.dialogue;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltero.zhinenghuohua.BaseActivity;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.utils.MsgEvent;
import com.veltero.zhinenghuohua.utils.SharedPreferenceUtil;
import com.veltero.zhinenghuohua.utils.T;
import com.veltero.zhinenghuohua.voice.dialogue.presenter.YukuAddPresenter;
import com.veltero.zhinenghuohua.voice.dialogue.view.IViewYukuAdd;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds one preset question and answer; on success the list screen is told to reload.
 */
public class YukuAddActivity extends BaseActivity implements IViewYukuAdd {
    @BindView(R.id.et_question)
    EditText etQuestion;
    @BindView(R.id.et_answer)
    EditText etAnswer;
    private Unbinder unbinder;
    private YukuAddPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuku_add);
        // Binding must come after setContentView, because ButterKnife looks the annotated views up
        // in the inflated layout.
        unbinder = ButterKnife.bind(this);
        presenter = new YukuAddPresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        presenter.onDestory();
    }

    @OnClick({R.id.bt_close, R.id.bt_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_close:
                finish();
                break;
            case R.id.bt_save:
                String question = etQuestion.getText().toString();
                String answer = etAnswer.getText().toString();
                // The question is checked before the answer, so with both empty only the question
                // toast shows; whitespace-only input counts as filled in.
                if (TextUtils.isEmpty(question)) {
                    T.showShort(this, "请输入问题");
                } else if (TextUtils.isEmpty(answer)) {
                    T.showShort(this, "请输入答案");
                } else {
                    // If no teacher code was ever saved, an empty string is sent.
                    presenter.addYuku(SharedPreferenceUtil.getString("teacher_code", ""), question, answer);
                }
                break;
        }
    }

    @Override
    public void getYukuAddResult(String result) {
        JSONObject json = JSON.parseObject(result);
        // ret is read as a string, so a numeric 1 in the reply also counts as success.
        if ("1".equals(json.getString("ret"))) {
            EventBus.getDefault().post(new MsgEvent("question_ruku"));
            finish();
        } else {
            T.showShort(this, json.getString("msg"));
        }
    }
}
