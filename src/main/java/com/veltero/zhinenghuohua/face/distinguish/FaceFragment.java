/*
 * Shows one page of enrolled faces in a six-column grid, reading the list from the "data" argument
 * as JSON. Each cell loads its image with Glide and shows user_info, and the delete button appears
 * only for entries with canSelect set. Tapping the button posts the face's group_id and user_id to
 * the server's deleteface action. When that succeeds, the fragment removes the cell locally and
 * posts a faceDeleteSuccess MsgEvent on EventBus so other screens can react.
 */
package com.veltero.zhinenghuohua.face.distinguish;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.face.distinguish.model.FaceLibrary;
import com.veltero.zhinenghuohua.utils.MsgEvent;
import com.veltero.zhinenghuohua.utils.T;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * One page of up to 24 faces, passed in the "data" argument as JSON. Faces marked canSelect show a
 * delete button that removes them on the app server.
 */
public class FaceFragment extends Fragment {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private Unbinder unbinder;
    /**
     * The fragment owns this list and passes it to the adapter, so removing an entry from it and
     * then notifying the adapter keeps the data and the grid in step.
     */
    private List<FaceLibrary.DataBean> faceList;
    private BaseQuickAdapter<FaceLibrary.DataBean, BaseViewHolder> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_face, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Whoever creates the fragment has to set the "data" argument to a JSON array of
        // FaceLibrary.DataBean; every cell is built from the list parsed here.
        faceList = JSON.parseObject(getArguments().getString("data"), new TypeReference<List<FaceLibrary.DataBean>>() {
        });
        // Six columns per row, so a page of 24 faces fills four rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        adapter = new BaseQuickAdapter<FaceLibrary.DataBean, BaseViewHolder>(R.layout.recycler_item_face, faceList) {
            @Override
            protected void convert(BaseViewHolder helper, FaceLibrary.DataBean item) {
                Glide.with(FaceFragment.this).load(item.getImg_url()).into((ImageView) helper.getView(R.id.iv_face));
                helper.setText(R.id.tv_name, item.getUser_info());
                // GONE rather than INVISIBLE, so the button takes up no space in cells that cannot
                // be deleted.
                helper.getView(R.id.bt_delete).setVisibility(item.isCanSelect() ? View.VISIBLE : View.GONE);
                // Registers the button for child clicks; without it the listener below would never
                // fire for the button.
                helper.addOnClickListener(R.id.bt_delete);
            }
        };
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // bt_delete is the only view registered for child clicks, so every child click
                // here is a delete request for that position.
                deleteFace(position);
            }
        });
        mRecyclerView.setAdapter(adapter);
        return view;
    }

    private void deleteFace(final int position) {
        // The ids are read from the item before the request is sent, so the request carries them
        // no matter what happens to the list before the reply comes back.
        FaceLibrary.DataBean item = faceList.get(position);
        // Only onSuccess is overridden, so the grid does not change when the request fails.
        OkGo.<String>post("https://www.app-server.example/baiduai/deleteface")
                .params("appkey", "YOUR_APP_KEY")
                .params("group_id", item.getGroup_id())
                .params("user_id", item.getUser_id())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject result = JSON.parseObject(response.body());
                        // ret equal to "1" means success; any other value shows the server's msg
                        // in a toast and leaves the list as it is.
                        if ("1".equals(result.getString("ret"))) {
                            faceList.remove(position);
                            adapter.notifyItemRemoved(position);
                            // Listeners on EventBus learn of the deletion through this event name.
                            EventBus.getDefault().post(new MsgEvent("faceDeleteSuccess"));
                        } else {
                            T.showShort(getActivity(), result.getString("msg"));
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
