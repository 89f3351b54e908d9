/*
 * Shows a group's faces, received as a JSON extra, as pages of 24 tiles in a swipeable pager with
 * an indicator. onCreate reads the group name for the title, parses the list and marks every entry
 * selectable, then builds the pages. spiltList cuts the list into chunks keyed "0", "1" and so on,
 * sortMapByKey copies them into a key-ordered map, and each chunk goes back to JSON as one
 * FaceFragment's arguments.
 */
package com.veltero.zhinenghuohua.face.distinguish;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.veltero.zhinenghuohua.BaseActivity;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.face.distinguish.model.FaceLibrary;
import com.veltero.zhinenghuohua.utils.MyViewPager;
import com.veltero.zhinenghuohua.utils.PageIndicatorView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FaceDeleteActivity extends BaseActivity {

    @BindView(R.id.tv_className1)
    TextView tvClassName1;
    @BindView(R.id.viewpager)
    MyViewPager viewpager;
    @BindView(R.id.pageIndicatorView)
    PageIndicatorView pageIndicatorView;
    private String group_name;
    private String group_code;
    private Unbinder unbinder;
    private List<FaceLibrary.DataBean> mDatas = new ArrayList<>();
    private String face_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_delete);
        unbinder = ButterKnife.bind(this);
        group_name = getIntent().getStringExtra("group_name");
        tvClassName1.setText(group_name);
        face_data = getIntent().getStringExtra("face_data");
        // A TypeReference lets parseObject return the JSON array under "face_data" directly as a
        // list of DataBean.
        mDatas = JSON.parseObject(face_data, new TypeReference<List<FaceLibrary.DataBean>>() {
        });
        // Each fragment receives its entries with canSelect already set in their JSON.
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setCanSelect(true);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick(R.id.bt_close)
    public void onClick() {
        finish();
    }

    private void initViews() {
        //设置ViewPager
        Map<String, List<FaceLibrary.DataBean>> newMap = sortMapByKey(spiltList(mDatas));
        int pageSize = 24;
        // Rounds up so a partial last page still gets a fragment: 50 faces give ceil(50/24.0) = 3
        // pages, and 0 faces give 0.
        int pageCount = (int) Math.ceil(mDatas.size() * 1.0 / pageSize);
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            FaceFragment faceFragment = new FaceFragment();
            Bundle bundle = new Bundle();
            // The chunk is fetched by the same string key spiltList gave it.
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

    /**
     * Splits the list into consecutive subList views of at most 24, keyed by chunk index as a
     * string. With 50 items, "0" gets [0,24) and "1" gets [24,48). At i=48 toIndex shrinks to 2,
     * so "2" gets [48,50), and i becomes 50, which ends the loop. An empty list yields an empty
     * map.
     */
    public static Map spiltList(List<FaceLibrary.DataBean> historyList) {
        int listSize = historyList.size();
        int toIndex = 24;
        Map map = new HashMap();
        int keyToken = 0;
        for (int i = 0; i < historyList.size(); i += toIndex) {
            // Only the last chunk can be short, and shrinking toIndex makes the step land exactly
            // on listSize.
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
     * Returns null for a null or empty map. initViews reads newMap only inside its page loop,
     * which does not run when there are no faces. Keys compare as strings, so "10" sorts before
     * "2", but pages are fetched by exact key.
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
}
