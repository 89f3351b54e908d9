/*
 * Lets the user pick or shoot one image, compresses and Base64-encodes it, and hands it to
 * ImagePresenter for one of five recognitions chosen by the "type" intent extra: common, text,
 * plant, animal or car. The type decides both which view shows results (a two-column list or a
 * name with a description) and how handleData parses the JSON reply. bt_select asks for
 * permissions and opens Matisse; onActivityResult compresses the pick with Luban and fills picPath
 * and img_base64; bt_shibie records startTime, starts the scan animation and calls the presenter.
 * Its getResult and requestFinish callbacks hold their UI updates until two seconds after
 * startTime, using a Handler that onDestroy clears.
 */
package com.veltero.zhinenghuohua.image;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.veltero.zhinenghuohua.BaseActivity;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.image.adapter.CommonAdapter;
import com.veltero.zhinenghuohua.image.adapter.TextAdapter;
import com.veltero.zhinenghuohua.image.model.AnimalInfo;
import com.veltero.zhinenghuohua.image.model.CarInfo;
import com.veltero.zhinenghuohua.image.model.CommonInfo;
import com.veltero.zhinenghuohua.image.model.PlantInfo;
import com.veltero.zhinenghuohua.image.model.TextInfo;
import com.veltero.zhinenghuohua.image.presenter.ImagePresenter;
import com.veltero.zhinenghuohua.image.view.IViewImage;
import com.veltero.zhinenghuohua.utils.AutoScaleTextView;
import com.veltero.zhinenghuohua.utils.FileUtils;
import com.veltero.zhinenghuohua.utils.LoadingView;
import com.veltero.zhinenghuohua.utils.MyGlideEngine;
import com.veltero.zhinenghuohua.utils.NetUtil;
import com.veltero.zhinenghuohua.utils.SpacesItemDecoration;
import com.veltero.zhinenghuohua.utils.T;
import com.veltero.zhinenghuohua.utils.base64.Base64;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageSelectActivity extends BaseActivity implements IViewImage {
    //打开系统相册
    private static final int REQUEST_CODE_CHOOSE = 22;
    @BindView(R.id.loadingView)
    LoadingView loadingView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_gif)
    ImageView ivGif;
    @BindView(R.id.tv_shibieing)
    TextView tvShibieing;
    @BindView(R.id.layout_photo)
    RelativeLayout layoutPhoto;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.sv_img)
    SimpleDraweeView svImg;
    @BindView(R.id.tv_name)
    AutoScaleTextView tvName;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.layout_content)
    LinearLayout layoutContent;
    @BindView(R.id.iv_saomiao)
    ImageView ivSaomiao;

    private Unbinder unbinder;
    private ImagePresenter presenter;
    /**
     * Recognition mode from the intent; initViews, handleData and clearData all call equals on it,
     * so it must be non-null, and a value outside the five known keys matches no branch.
     */
    private String type;
    /**
     * Path of the chosen image: first the raw file, then the compressed copy once Luban succeeds,
     * and null after a compression error.
     */
    private String picPath;
    private Animation animation;
    /**
     * Set when recognition starts; both result callbacks subtract it from the current time to work
     * out how long to pad the wait.
     */
    private long startTime;
    private long stopTime;
    /**
     * Shared with commonAdapter, so it is cleared and refilled in place rather than replaced,
     * keeping the adapter's reference valid.
     */
    private List<CommonInfo.ResultBean> commonList = new ArrayList<>();
    private CommonAdapter commonAdapter;
    /**
     * Shared with textAdapter in the same way as commonList.
     */
    private List<TextInfo.WordsResultBean> textList = new ArrayList<>();
    private TextAdapter textAdapter;
    /**
     * Base64 text of the compressed image that bt_shibie sends; it stays empty until the first
     * compression succeeds.
     */
    private String img_base64 = "";
    /**
     * Runs the delayed result and indicator updates; onDestroy removes everything still pending on
     * it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        unbinder = ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; when the network drops, the listener only
        // hides the in-progress indicator.
        NetUtil.registerNetConnChangedReceiver(this);
        NetUtil.addNetConnChangedListener(new NetUtil.NetConnChangedListener() {
            @Override
            public void onNetConnChanged(NetUtil.ConnectStatus connectStatus) {
                Log.e("##", "connectStatus: "+connectStatus );
                if (connectStatus == NetUtil.ConnectStatus.NO_NETWORK){
                    //没有网络
                    ivGif.setVisibility(View.GONE);
                    tvShibieing.setVisibility(View.GONE);
                }
            }
        });
        // 扫描动画
        animation = AnimationUtils.loadAnimation(this, R.anim.saomiao);
        // The scan line is visible only while the animation runs and is hidden again when it ends.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivSaomiao.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivSaomiao.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Read before initViews, which needs it to pick the title and result area.
        type = getIntent().getStringExtra("type");
        // Released in onDestroy through onDestory.
        presenter = new ImagePresenter(this, this);
        initViews();
    }

    /**
     * Builds both adapters and the two-column grid with 10-unit spacing, then shows either the
     * list (common, text) or the name and description block (plant, animal, car) for the current
     * type.
     */
    private void initViews() {
        commonAdapter = new CommonAdapter(R.layout.recycler_item_common, commonList);
        //  通用识别
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        /*
             1、设置RecyclerView的间距  横竖间距一样
             */
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(10);
        // 设置间距
        mRecyclerView.addItemDecoration(spacesItemDecoration);
        /*
            2、设置布局管理器
         */
        mRecyclerView.setLayoutManager(gridLayoutManager);
        textAdapter = new TextAdapter(R.layout.recycler_item_text, textList);
        if (type.equals("common")){
            //通用
            tvTitle.setText("通用识别");
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(commonAdapter);
        }
        if (type.equals("text")){
            tvTitle.setText("文字识别");
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(textAdapter);
        }
        if (type.equals("plant")){
            tvTitle.setText("植物识别");
            layoutContent.setVisibility(View.VISIBLE);
        }
        if (type.equals("animal")){
            tvTitle.setText("动物识别");
            layoutContent.setVisibility(View.VISIBLE);
        }
        if (type.equals("car")){
            tvTitle.setText("汽车识别");
            layoutContent.setVisibility(View.VISIBLE);
        }
        // Lets a long description scroll inside tvContent instead of being cut off.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending runnables are removed before unbinding so that a delayed handleData or
        // visibility change can't touch views after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        presenter.onDestory();
        NetUtil.unregisterNetConnChangedReceiver(this);
    }

    @OnClick({R.id.bt_close, R.id.bt_select, R.id.bt_shibie})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_close:
                finish();
                break;
            case R.id.bt_select:
                requestPermission();
                break;
            case R.id.bt_shibie:
                // A request goes out only when a picture has been chosen and the network is
                // connected; startTime is stamped just before the call so the callbacks can
                // measure the request.
                if (TextUtils.isEmpty(picPath)) {
                    T.showShort(this,"请先选择图片");
                } else if (!NetUtil.isNetConnected(this)){
                    T.showShort(this,"请检查网络连接");
                }else {
                    startTime = System.currentTimeMillis();
                    ivSaomiao.startAnimation(animation);
                    ivSaomiao.setVisibility(View.VISIBLE);
                    presenter.startDistinguish(type, img_base64);
                }
                break;
        }
    }

    /**
     * Opens the picker only when all three permissions are granted; if any is denied and quick is
     * true, the user is sent to the app's permission settings instead.
     */
    private void requestPermission() {
        XXPermissions.with(this)
                // 申请多个权限
                .permission(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll){
                            // Matisse returns at most one image, picked or newly taken, to
                            // onActivityResult under REQUEST_CODE_CHOOSE; photos taken with the
                            // camera go through the named FileProvider authority.
                            Matisse.from(ImageSelectActivity.this)
                                    .choose(MimeType.ofImage())//选择mine的类型
                                    .theme(R.style.Matisse_Dracula)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)//显示的方向
                                    .gridExpectedSize(getResources()
                                            .getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .countable(false)//显示选择的顺序，false不显示
                                    .capture(true) // 允许拍照
                                    .captureStrategy(
                                            new CaptureStrategy(true, "com.veltero.zhinenghuohua.fileprovider"))
                                    .maxSelectable(1)//指定图片的数量
                                    .imageEngine(new MyGlideEngine())//显示图片的方式
                                    .forResult(REQUEST_CODE_CHOOSE);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // 判断用户是否勾选了不再询问
                        if (quick) {
                            // 跳转到权限设置界面
                            XXPermissions.gotoPermissionSettings(ImageSelectActivity.this);
                        }
                    }
                });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to this screen's own picker request is handled; the first Uri is
        // used, which matches maxSelectable(1).
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            Log.e("Matisse", "mSelected: " + mSelected);
            picPath = FileUtils.getRealFilePath(this, mSelected.get(0));
            Log.e("Matisse222", picPath);
            // Compression runs asynchronously, and its result arrives in the listener below,
            // writing into the camera folder.
            Luban.with(this)
                    .load(picPath)  //传人要压缩的图片
                    .ignoreBy(100)
                    .putGear(4)
                    .setTargetDir("/storage/emulated/0/DCIM/Camera/")
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            //压缩后的图片路径
                            Log.e("文件地址", file.getPath() );
                            Log.e("文件地址", file.toURI()+"" );
                            // The compressed copy replaces picPath, is shown in svImg and encoded
                            // into img_base64; clearData then wipes the previous result so it
                            // isn't shown under the new picture.
                            picPath = file.getPath();
                            svImg.setImageURI( String.valueOf(file.toURI()) );
                            img_base64 = Base64.picToString(picPath);
                            clearData();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure picPath is cleared, so the picture has to be picked again.
                            Log.e("onError",e.getMessage() );
                            picPath = null;
                        }
                    }).launch();

        }
    }

    /**
     * Receives the reply string for the current request; handleData turns it into list rows or
     * name and description according to type.
     */
    @Override
    public void getResult(final String result) {
        stopTime = System.currentTimeMillis();
        long diffTime = stopTime - startTime;
        // Pads the wait to two seconds: a reply after 700 ms is handled 1300 ms later, unless the
        // screen is destroyed first. Either way a reply that handleData can't read is reported.
        if (diffTime < 2000) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        handleData(result);
                    }catch (Exception e){
                        T.showShort(ImageSelectActivity.this, "识别失败");
                    }
                }
            }, 2000 - diffTime);//补足两秒后再执行
        } else{
            try {
                // Once two seconds or more have passed, the reply is handled immediately with the
                // same failure message on error.
                handleData(result);
            }catch (Exception e){
                T.showShort(this, "识别失败");
            }
        }
    }

    /**
     * Hides the progress indicator with the same two-second padding as getResult; a request that
     * ends after 500 ms hides it 1500 ms later, at about the time a padded result appears.
     */
    @Override
    public void requestFinish() {
        stopTime = System.currentTimeMillis();
        long diffTime = stopTime - startTime;
        if (diffTime < 2000) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivGif.setVisibility(View.INVISIBLE);
                    tvShibieing.setVisibility(View.INVISIBLE);
                }
            }, 2000 - diffTime);//补足两秒后再执行
        } else {
            ivGif.setVisibility(View.INVISIBLE);
            tvShibieing.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Parses result into the model for the current type and updates the matching view; a malformed
     * reply, a missing field or an empty result list throws, which getResult catches and reports.
     */
    public void handleData(String result){
        if (type.equals("common")) {
            // 通用识别
            CommonInfo commonInfo = JSON.parseObject(result, new TypeReference<CommonInfo>() {
            });
            commonList.clear();
            // Refilled in place because the adapter holds this same list object.
            commonList.addAll(commonInfo.getResult());
            commonAdapter.notifyDataSetChanged();
        } else if (type.equals("text")){
            // 文字识别
            TextInfo textInfo = JSON.parseObject(result, new TypeReference<TextInfo>() {
            });
            textList.clear();
            // Nine entries show the first six (subList 0..6), three entries show all three, and
            // none shows a single placeholder row; exactly six takes the first branch and shows
            // all six.
            if (textInfo.getWords_result().size()>5) {
                // 识别出来的数据可能太多 最多显示前六条
                textList.addAll(textInfo.getWords_result().subList(0,6));
            } else if (textInfo.getWords_result().size()>0 && textInfo.getWords_result().size()<6){
                textList.addAll(textInfo.getWords_result());
            }else if (textInfo.getWords_result().size()==0){
                // 未识别到文字 做一个提示
                TextInfo.WordsResultBean nodata = new TextInfo.WordsResultBean("未能识别到文字");
                textList.add(nodata);
            }
            textAdapter.notifyDataSetChanged();
        } else if (type.equals("plant")){
            // 植物识别
            PlantInfo plantInfo = JSON.parseObject(result, new TypeReference<PlantInfo>() {
            });
            // Only the first result entry is used; when its name is the "not a plant" marker, the
            // description is left as clearData last set it.
            tvName.setText(plantInfo.getResult().get(0).getName());
            if (!plantInfo.getResult().get(0).getName().equals("非植物")) {
                tvContent.setText(plantInfo.getResult().get(0).getBaike_info().getDescription());
            }
        }else if (type.equals("animal")){
            // 动物识别
            AnimalInfo animalInfo = JSON.parseObject(result, new TypeReference<AnimalInfo>() {
            });
            // Same rule as plant, with the "not an animal" marker.
            tvName.setText(animalInfo.getResult().get(0).getName());
            if (!animalInfo.getResult().get(0).getName().equals("非动物")) {
                tvContent.setText(animalInfo.getResult().get(0).getBaike_info().getDescription());
            }
        }else if (type.equals("car")){
            // 汽车识别
            CarInfo carInfo = JSON.parseObject(result, new TypeReference<CarInfo>() {
            });
            // Same rule as plant, with the "not a car" marker.
            tvName.setText(carInfo.getResult().get(0).getName());
            if (!carInfo.getResult().get(0).getName().equals("非车类")) {
                tvContent.setText(carInfo.getResult().get(0).getBaike_info().getDescription());
            }
        }

    }


    /**
     * Resets only the result area that the current type uses, either by emptying the list and
     * notifying its adapter or by blanking the name and description, so a new picture starts with
     * no old result.
     */
    public void clearData(){
        if (type.equals("common")){
            // 通用识别
            commonList.clear();
            commonAdapter.notifyDataSetChanged();
        } else if (type.equals("text")){
            // 文字识别
            textList.clear();
            textAdapter.notifyDataSetChanged();
        } else if (type.equals("plant")){
            // 植物识别
            tvName.setText("");
            tvContent.setText("");
        }else if (type.equals("animal")){
            // 动物识别
            tvName.setText("");
            tvContent.setText("");
        }else if (type.equals("car")){
            tvName.setText("");
            tvContent.setText("");
        }
    }

}
