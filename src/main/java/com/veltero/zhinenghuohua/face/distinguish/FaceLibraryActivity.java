/*
 * Lists a teacher's face groups in a horizontal strip and pages the chosen group's faces, 24 per
 * page, in a pager with an indicator. onCreate reads teacher_code from shared preferences and asks
 * the presenter for the groups. getGroupList makes the first group current, requests its faces and
 * fills the strip, and tapping a group requests that group's faces instead. getFaceList replaces
 * mDatas and rebuilds the pages. EventBus messages make the activity refetch the current group.
 * The delete button hands the current list as JSON to FaceDeleteActivity.
 */
package com.veltero.zhinenghuohua.face.distinguish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.veltero.zhinenghuohua.face.distinguish.adapter.GroupAdapter;
import com.veltero.zhinenghuohua.face.distinguish.model.FaceLibrary;
import com.veltero.zhinenghuohua.face.distinguish.model.GroupInfo;
import com.veltero.zhinenghuohua.face.distinguish.presenter.FaceGroupPresenter;
import com.veltero.zhinenghuohua.face.distinguish.view.IViewFaceGroup;
import com.veltero.zhinenghuohua.utils.MsgEvent;
import com.veltero.zhinenghuohua.utils.MyViewPager;
import com.veltero.zhinenghuohua.utils.PageIndicatorView;
import com.veltero.zhinenghuohua.utils.SharedPreferenceUtil;
import com.veltero.zhinenghuohua.utils.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceLibraryActivity extends BaseActivity implements IViewFaceGroup {
    @BindView(R.id.tv_className1)
    TextView tvClassName1;
    @BindView(R.id.viewpager)
    MyViewPager viewpager;
    @BindView(R.id.pageIndicatorView)
    PageIndicatorView pageIndicatorView;
    private List<FaceLibrary.DataBean> mDatas = new ArrayList<>();
    private Unbinder unbinder;
    /**
     * Read once in onCreate; when absent, the presenter receives the empty string.
     */
    private String teacher_code;
    private FaceGroupPresenter presenter;
    /**
     * Code and name of the group being shown. They are set from the first group on load, replaced
     * on each tap, and reused when an event asks for a refresh.
     */
    private String group_code;
    private String group_name;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private GroupAdapter adapter;
    /**
     * Backing list for the group strip; getGroupList refills it in place.
     */
    private List<GroupInfo.DataBean> groupList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_library);
        unbinder = ButterKnife.bind(this);
        // Paired with the unregister in onDestroy, so updateUI receives events on the main thread
        // only while the activity is alive.
        EventBus.getDefault().register(this);
        teacher_code = SharedPreferenceUtil.getString("teacher_code", "");
        presenter = new FaceGroupPresenter(this, this);
        presenter.getGroupList(teacher_code);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        adapter = new GroupAdapter(R.layout.recycler_item_group, groupList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes groupList, the list the strip shows, so the tapped group's code
                // and name are read straight from it.
                group_code = groupList.get(position).getGroup_code();
                group_name = groupList.get(position).getGroup_name();
                tvClassName1.setText(group_name);
                presenter.getFaceList(group_code);
            }
        });
    }

    /**
     * Builds the pages from mDatas the same way FaceDeleteActivity does: 24-item chunks from
     * spiltList, a key-sorted map, and one FaceFragment per chunk with the page index under "key"
     * and the chunk JSON under "data". Each call installs a new adapter with new fragments, so the
     * pager shows the latest mDatas.
     */
    private void initViews(String result) {
        Map<String, List<FaceLibrary.DataBean>> newMap = sortMapByKey(spiltList(mDatas));
        int pageSize = 24;
        // 25 faces give 2 pages. 0 faces give 0 pages, so the loop never reads newMap, which is
        // null in that case.
        int pageCount = (int) Math.ceil(mDatas.size() * 1.0 / pageSize);
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            FaceFragment faceFragment = new FaceFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("key", i);
            bundle.putString("data", JSON.toJSONString(newMap.get("" + i)));
            faceFragment.setArguments(bundle);
            fragmentList.add(faceFragment);
        }
        //初始化指示器
        pageIndicatorView.initIndicator(pageCount);
        viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return pageCount;
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //设置指示器跟随移动
                pageIndicatorView.setSelectedPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the bindings, the presenter and the EventBus registration taken in onCreate.
        super.onDestroy();
        unbinder.unbind();
        presenter.onDestory();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both recognised actions trigger the same refetch of group_code, and any other action is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(MsgEvent messageEvent) {
        if (messageEvent.getAction().equals("faceRukuSuccess")) {
           presenter.getFaceList(group_code);
        }
        if (messageEvent.getAction().equals("faceDeleteSuccess")) {
            presenter.getFaceList(group_code);
        }
    }

    /**
     * If ret is "1", mDatas is replaced with the returned data and the pages are rebuilt. If ret
     * is "0", mDatas is emptied and the rebuild leaves zero pages. Any other ret leaves the
     * current pages as they are.
     */
    @Override
    public void getFaceList(String result) {
        FaceLibrary libraryFace = JSON.parseObject(result, new TypeReference<FaceLibrary>() {
        });
        if (libraryFace.getRet().equals("1")) {
            mDatas.clear();
            mDatas.addAll(libraryFace.getData());
            initViews(result);
        }
        if (libraryFace.getRet().equals("0")) {
            mDatas.clear();
            initViews(result);
        }
    }

    /**
     * Only ret "1" is handled. The first group becomes current and its faces are requested, then
     * groupList is cleared and refilled in place and the adapter redraws the strip. An empty data
     * list would fail at get(0).
     */
    @Override
    public void getGroupList(String result) {
        GroupInfo groupInfo = JSON.parseObject(result, new TypeReference<GroupInfo>() {
        });
        if (groupInfo.getRet().equals("1")) {
            group_code = groupInfo.getData().get(0).getGroup_code();
            group_name = groupInfo.getData().get(0).getGroup_name();
            tvClassName1.setText(group_name);
            presenter.getFaceList(group_code);
            groupList.clear();
            groupList.addAll(groupInfo.getData());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same chunking as FaceDeleteActivity.spiltList: 30 items give "0" → [0,24) and "1" → [24,30),
     * both subList views.
     */
    public static Map spiltList(List<FaceLibrary.DataBean> historyList) {
        int listSize = historyList.size();
        int toIndex = 24;
        Map map = new HashMap();
        int keyToken = 0;
        for (int i = 0; i < historyList.size(); i += toIndex) {
            if (i + toIndex > listSize) {
                toIndex = listSize - i;
            }
            List<FaceLibrary.DataBean> newList = historyList.subList(i, i + toIndex);
            map.put("" + keyToken, newList);
            keyToken++;
        }
        return map;
    }


    /**
     * Returns null for a null or empty map, otherwise a TreeMap in string key order. Pages are
     * looked up by exact key, so the order "10" before "2" does not change page contents.
     */
    public Map<String, List<FaceLibrary.DataBean>> sortMapByKey(Map<String, List<FaceLibrary.DataBean>> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, List<FaceLibrary.DataBean>> sortMap = new TreeMap<String, List<FaceLibrary.DataBean>>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * One handler for three buttons, dispatched by view id.
     */
    @OnClick({R.id.bt_close, R.id.bt_delete, R.id.bt_ruku})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_close:
                finish();
                break;
            case R.id.bt_delete:
                Intent intent1 = new Intent(this, FaceDeleteActivity.class);
                intent1.putExtra("group_name", group_name);
                // The delete screen receives the current faces as a JSON array under "face_data",
                // plus the group name for its title, and parses them back into DataBean entries.
                intent1.putExtra("face_data", JSON.toJSONString(mDatas));
                startActivity(intent1);
                break;
            case R.id.bt_ruku:
                Intent intent2 = new Intent(this, RukuActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
