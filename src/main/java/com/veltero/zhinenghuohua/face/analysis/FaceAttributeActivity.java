/*
 * Shows the attributes of one detected face. It loads the photo whose path arrives in the
 * launching intent as a circle, parses the face-detection reply passed alongside it, and maps the
 * first face's gender, age, emotion, glasses, beauty score and race onto pairs of label and icon
 * views. The views are bound in onCreate before the data step runs and released again in
 * onDestroy, and the close button ends the screen.
 */
package com.veltero.zhinenghuohua.face.analysis;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.veltero.zhinenghuohua.BaseActivity;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.face.analysis.model.FaceInfo;
import com.veltero.zhinenghuohua.utils.AutoScaleTextView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Each ImageView and AutoScaleTextView pair below shows one attribute as an icon plus a Chinese
 * label. The fields stay non-private so the binding class in this package can assign them and
 * later set them back to null.
 */
public class FaceAttributeActivity extends BaseActivity {
    @BindView(R.id.sv_img)
    SimpleDraweeView svImg;
    @BindView(R.id.iv_gender)
    ImageView ivGender;
    @BindView(R.id.tv_gender)
    AutoScaleTextView tvGender;
    @BindView(R.id.iv_expression)
    ImageView ivExpression;
    @BindView(R.id.tv_expression)
    AutoScaleTextView tvExpression;
    @BindView(R.id.tv_yanzhi)
    AutoScaleTextView tvYanzhi;
    @BindView(R.id.tv_age)
    AutoScaleTextView tvAge;
    @BindView(R.id.tv_glasses)
    AutoScaleTextView tvGlasses;
    @BindView(R.id.iv_race)
    ImageView ivRace;
    @BindView(R.id.tv_race)
    AutoScaleTextView tvRace;
    @BindView(R.id.iv_yanzhi)
    ImageView ivYanzhi;
    @BindView(R.id.iv_age)
    ImageView ivAge;
    @BindView(R.id.iv_glasses)
    ImageView ivGlasses;

    /**
     * Kept from ButterKnife.bind in onCreate so that onDestroy can clear the view fields and the
     * close-button listener.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because binding looks the views up in it. Binding
        // in turn must come before initDatas, which writes into the bound views.
        setContentView(R.layout.activity_face_attribute);
        unbinder = ButterKnife.bind(this);

        initDatas();

    }
    /**
     * Reads the string extras "picPath" and "faceInfo" and fills every attribute view from entry 0
     * of the parsed face_list, so any later faces are ignored. Each label is chosen by exact,
     * case-sensitive comparison, so a value matching no branch leaves that view as the layout
     * defines it.
     */
    private void initDatas(){
        String picPath=getIntent().getStringExtra("picPath");
        // Glide applies CircleCrop so the photo appears as a circle, and the load is tied to this
        // activity's lifecycle.
        Glide.with(this).load(picPath).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(svImg);

        String result=getIntent().getStringExtra("faceInfo");
        // The anonymous TypeReference subclass tells fastjson to parse the whole reply string into
        // a FaceInfo.
        FaceInfo faceInfo= JSON.parseObject(result, new TypeReference<FaceInfo>() {});
        String gender=faceInfo.getResult().getFace_list().get(0).getGender().getType();
        String age=faceInfo.getResult().getFace_list().get(0).getAge()+"";
        String expression=faceInfo.getResult().getFace_list().get(0).getExpression().getType();
        String glasses=faceInfo.getResult().getFace_list().get(0).getGlasses().getType();
        String yanzhi=faceInfo.getResult().getFace_list().get(0).getBeauty()+"";
        String race=faceInfo.getResult().getFace_list().get(0).getRace().getType();
        String face_emotion=faceInfo.getResult().getFace_list().get(0).getEmotion().getType();

        if (gender.equals("male")){
            tvGender.setText("男");
            ivGender.setImageResource(R.mipmap.ic_male);
        }else  if (gender.equals("female")){
            tvGender.setText("女");
            ivGender.setImageResource(R.mipmap.ic_female);
        }
        // The age text is the same for both genders; only the icon follows gender, boy for male
        // and girl for female, and no age is shown for any other gender value.
        if (gender.equals("male")){
            tvAge.setText(age+"岁");
            ivAge.setImageResource(R.mipmap.ic_boy);
        }else  if (gender.equals("female")){
            tvAge.setText(age+"岁");
            ivAge.setImageResource(R.mipmap.ic_girl);
        }
        // The expression views are driven by the emotion type: each of the nine known values maps
        // to a Chinese label and a matching icon.
        if (face_emotion.equals("angry")){
            tvExpression.setText("愤怒");
            ivExpression.setImageResource(R.mipmap.ic_emotion_angry);
        }else if  (face_emotion.equals("disgust")){
            tvExpression.setText("厌恶");
            ivExpression.setImageResource(R.mipmap.ic_emotion_disgust);
        }else   if (face_emotion.equals("fear")){
            tvExpression.setText("恐惧");
            ivExpression.setImageResource(R.mipmap.ic_emotion_fear);
        }else  if (face_emotion.equals("happy")){
            tvExpression.setText("高兴");
            ivExpression.setImageResource(R.mipmap.ic_emotion_happy);
        }else  if (face_emotion.equals("sad")){
            tvExpression.setText("伤心");
            ivExpression.setImageResource(R.mipmap.ic_emotion_sad);
        }else  if (face_emotion.equals("surprise")){
            tvExpression.setText("惊讶");
            ivExpression.setImageResource(R.mipmap.ic_emotion_surprise);
        }else  if (face_emotion.equals("neutral")){
            tvExpression.setText("无表情");
            ivExpression.setImageResource(R.mipmap.ic_emotion_neutral);
        }else  if (face_emotion.equals("pouty")){
            tvExpression.setText("撅嘴");
            ivExpression.setImageResource(R.mipmap.ic_emotion_pouty);
        }else  if (face_emotion.equals("grimace")){
            tvExpression.setText("鬼脸");
            ivExpression.setImageResource(R.mipmap.ic_emotion_grimace);
        }
        // Glasses type picks only the label; the glasses icon set afterwards is the same for every
        // value.
        if (glasses.equals("none")){
            tvGlasses.setText("无眼镜");
        }else  if (glasses.equals("common")){
            tvGlasses.setText("普通眼镜");
        }else  if (glasses.equals("sun")){
            tvGlasses.setText("墨镜");
        }
        ivGlasses.setImageResource(R.mipmap.ic_glasses);

        float yanzhif= Float.parseFloat(yanzhi)+35;//修正颜值分数，等于总的颜值分数增加35分

        // Remaps the shifted score in three bands. Below 75, raw 30 gives 65 and then 70 + 65/20 =
        // 73.25. Above 95, raw 70 gives 105 and then 95 + 10/8 = 96.25. From 75 through 95 it is
        // shown unchanged, so raw 50 gives 85.0.
        if(yanzhif<75){
            float fenshu=70+(yanzhif)/20; //保留两位小数
            // Multiplying by 100, rounding to the nearest integer and dividing by 100f keeps at
            // most two decimals. String.valueOf may print fewer, so 85 shows as 85.0.
            float resultfenshu=Math.round(fenshu*100)/100f;

            tvYanzhi.setText(String.valueOf(resultfenshu));
        }else if(yanzhif>95){
            float fenshu=95+(yanzhif-95)/8; //保留两位小数
            float resultfenshu=Math.round(fenshu*100)/100f;
            tvYanzhi.setText(String.valueOf(resultfenshu));
        }else{
            float fenshu=Math.round(yanzhif*100)/100f; //保留两位小数
            tvYanzhi.setText(String.valueOf(fenshu));
        }

        ivYanzhi.setImageResource(R.mipmap.ic_yanzhi);

        // Four race values are mapped to a label and an icon; "arabs" uses the ic_race_arab icon.
        if (race.equals("yellow")){
            tvRace.setText("黄种人");
            ivRace.setImageResource(R.mipmap.ic_race_yellow);
        }else if  (race.equals("white")){
            tvRace.setText("白种人");
            ivRace.setImageResource(R.mipmap.ic_race_white);
        }else   if (race.equals("black")){
            tvRace.setText("黑种人");
            ivRace.setImageResource(R.mipmap.ic_race_black);
        }else  if (race.equals("arabs")){
            tvRace.setText("阿拉伯人");
            ivRace.setImageResource(R.mipmap.ic_race_arab);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields and the close-button listener; a second unbind on the same
        // binder throws.
        unbinder.unbind();
    }


    /**
     * Bound to the bt_close view by the binding class; a click only finishes this activity.
     */
    @OnClick(R.id.bt_close)
    public void onClick() {
        finish();
    }
}
