/*
 * Shows a teacher's preset question-and-answer list and lets rows be deleted one at a time.
 * onCreate reads teacher_code from shared preferences, builds YukuPresenter and asks it for the
 * list. The presenter answers through the IViewYuku callbacks getYukuResult and deleteYukuResult,
 * which parse JSON and update yukuList and its YukuAdapter. The delete and cancel buttons toggle
 * every row's canSelect flag, so the adapter shows or hides each row's delete icon. A main-thread
 * EventBus event with action question_ruku reloads the list, and the EventBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.veltero.zhinenghuohua.voice.dialogue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltero.zhinenghuohua.BaseActivity;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.utils.MsgEvent;
import com.veltero.zhinenghuohua.utils.SharedPreferenceUtil;
import com.veltero.zhinenghuohua.utils.SpacesItemDecoration;
import com.veltero.zhinenghuohua.utils.T;
import com.veltero.zhinenghuohua.voice.dialogue.adapter.YukuAdapter;
import com.veltero.zhinenghuohua.voice.dialogue.model.YukuDelete;
import com.veltero.zhinenghuohua.voice.dialogue.model.YukuInfo;
import com.veltero.zhinenghuohua.voice.dialogue.presenter.YukuPresenter;
import com.veltero.zhinenghuohua.voice.dialogue.view.IViewYuku;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YukuActivity extends BaseActivity implements IViewYuku {
    private Unbinder unbinder;
    private YukuAdapter adapter;
    /**
     * The activity edits this list in place with clear, addAll and remove and then notifies the
     * adapter, so the same list object must stay the adapter's data.
     */
    private List<YukuInfo.DataBean> yukuList = new ArrayList<>();
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.bt_delete)
    TextView btDelete;
    @BindView(R.id.bt_cancel)
    TextView btCancel;

    /**
     * Read once in onCreate with an empty-string default, then sent with every list and delete
     * request.
     */
    private String teacher_code;
    /**
     * Rows whose delete requests are pending, in the order sent. deleteYukuResult takes the oldest
     * and removes it from wherever it now stands.
     */
    private LinkedList<YukuInfo.DataBean> deleting = new LinkedList<>();
    private YukuPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuku);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        teacher_code = SharedPreferenceUtil.getString("teacher_code", "");
        presenter = new YukuPresenter(this, this);
        presenter.getYukuList(teacher_code);
        initViews();
    }

    private void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        // The adapter is built over yukuList itself, which is why the callbacks only change the
        // list and call notify methods.
        adapter = new YukuAdapter(R.layout.recycler_item_yuku, yukuList);
        // 绑定点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is queued before the request goes out so deleteYukuResult can find it.
                // The pairing holds only if replies come back in the order the requests were sent,
                // and tapping one row twice queues it twice.
                deleting.add(yukuList.get(position));
                String id = yukuList.get(position).getId();
                presenter.deleteYuku(teacher_code, id);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.bt_close, R.id.bt_add, R.id.bt_delete, R.id.bt_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_close:
                finish();
                break;
            case R.id.bt_add:
                // Only a question_ruku event makes this list reload; there is no refresh when this
                // screen is shown again.
                Intent intent = new Intent(this, YukuAddActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_delete:
                btCancel.setVisibility(View.VISIBLE);
                btDelete.setVisibility(View.GONE);
                // Entering delete mode sets canSelect true on every row so YukuAdapter shows each
                // delete icon, and bt_cancel takes the place of bt_delete.
                for (int i = 0; i < yukuList.size(); i++) {
                    yukuList.get(i).setCanSelect(true);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.bt_cancel:
                btDelete.setVisibility(View.VISIBLE);
                btCancel.setVisibility(View.GONE);
                // Leaving delete mode reverses both the button swap and every row's flag.
                for (int i = 0; i < yukuList.size(); i++) {
                    yukuList.get(i).setCanSelect(false);
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void getYukuResult(String result) {
        YukuInfo yukuInfo = JSON.parseObject(result, new TypeReference<YukuInfo>() {
        });
        // Only a ret of "1" replaces the rows; any other ret leaves the current list unchanged and
        // shows nothing.
        if (yukuInfo.getRet().equals("1")) {
            yukuList.clear();
            yukuList.addAll(yukuInfo.getData());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deleteYukuResult(String result) {
        // The row is found with indexOf on each reply instead of reusing the tapped position,
        // because earlier removals shift positions. For example, if rows 2 and 5 are both sent
        // before any reply, then after row 2 is removed the old row 5 sits at index 4.
        int pos = yukuList.indexOf(deleting.poll());
        // Any exception from parsing or from remove, including a pos of -1 when the row is no
        // longer in the list, ends in the same 删除失败 message as a non-"1" ret.
        try {
            YukuDelete yukuDelete = JSON.parseObject(result, new TypeReference<YukuDelete>() {
            });
            if (yukuDelete.getRet().equals("1")) {
                yukuList.remove(pos);
                adapter.notifyItemRemoved(pos);
                // Once the last row is gone, the buttons return to their normal state; no rows
                // remain whose flags would need resetting.
                if (adapter.getItemCount() == 0) {
                    btCancel.setVisibility(View.GONE);
                    btDelete.setVisibility(View.VISIBLE);
                }
            } else {
                T.showShort(this, "删除失败");
            }
        } catch (Exception e) {
            T.showShort(this, "删除失败");
        }
    }

    /**
     * 刷新列表
     *
     * @param msgEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(MsgEvent msgEvent) {
        // Reloads the whole list with the same teacher_code rather than inserting rows.
        if (msgEvent.getAction().equals("question_ruku")) {
            presenter.getYukuList(teacher_code);
        }
    }
}
