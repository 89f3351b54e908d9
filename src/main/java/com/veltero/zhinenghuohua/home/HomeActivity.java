/*
 * Shows the app's features as nine ViewPager pages, each a full-size coloured TextView with a
 * title, scaled by ScalePageTransformer while it moves. Tapping a page calls open with its
 * position. open chooses the target screen by position range and adds a "type" extra from TYPES.
 * TITLES and TYPES are parallel arrays indexed by page position, so an entry added to one needs a
 * matching entry in the other.
 */
package com.veltero.zhinenghuohua.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltero.zhinenghuohua.BaseActivity;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.face.analysis.FaceSelectActivity;
import com.veltero.zhinenghuohua.face.distinguish.FaceLibraryActivity;
import com.veltero.zhinenghuohua.home.viewpager.ScalePageTransformer;
import com.veltero.zhinenghuohua.image.ImageSelectActivity;
import com.veltero.zhinenghuohua.voice.dialogue.DialogueActivity;

/**
 * A scaling pager of feature pages; tapping a page opens its screen.
 */
public class HomeActivity extends BaseActivity {
    private static final String[] TITLES = {"通用识别", "文字识别", "植物识别", "动物识别", "汽车识别", "人脸分析", "人脸搜索", "人脸库", "语音对话"};
    /**
     * Parallel to TITLES; null means the target screen gets no "type" extra, and "attribute" and
     * "search" are the values FaceSelectActivity checks.
     */
    private static final String[] TYPES = {"common", "text", "plant", "animal", "car", "attribute", "search", null, null};

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        unbinder = ButterKnife.bind(this);
        viewpager.setPageTransformer(false, new ScalePageTransformer());
        // Keeps three pages on each side alive, so the neighbouring pages are already built while
        // the transformer scales them into view.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows TITLES, so TYPES and the ranges in open have to cover the
                // same nine positions.
                return TITLES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key object, since instantiateItem returns the view it adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                TextView page = new TextView(HomeActivity.this);
                page.setText(TITLES[position]);
                page.setTextSize(32);
                page.setTextColor(Color.WHITE);
                page.setGravity(Gravity.CENTER);
                // The hue rises by 40 degrees per page: position 0 is 0, position 4 is 160 and
                // position 8 is 320, so all nine colours differ and stay below 360.
                page.setBackgroundColor(Color.HSVToColor(new float[]{position * 40, 0.6f, 0.75f}));
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final, so each page's listener keeps the index it was built
                        // with.
                        open(position);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The key is the page view itself, so it is removed directly from the container.
                container.removeView((View) object);
            }
        });
    }

    private void open(int position) {
        Class<?> target;
        // Positions 0 to 4 open image recognition, 5 and 6 open face selection, 7 opens the face
        // library and 8 opens the dialogue; for example, position 6 opens FaceSelectActivity with
        // type "search".
        if (position < 5) {
            target = ImageSelectActivity.class;
        } else if (position < 7) {
            target = FaceSelectActivity.class;
        } else if (position == 7) {
            target = FaceLibraryActivity.class;
        } else {
            target = DialogueActivity.class;
        }
        Intent intent = new Intent(this, target);
        // The library and dialogue pages have a null type, so their intents carry no "type" extra.
        if (TYPES[position] != null) {
            intent.putExtra("type", TYPES[position]);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
