/*
 * Runs a push-to-talk voice dialogue: holding the record button starts speech recognition and
 * releasing it stops recording, and recognition status arrives as messages on mainHandler. When a
 * message marks recognition as finished, the recognized text is shown as a question bubble and
 * sent through DialoguePresenter with the stored teacher_code. The presenter calls back
 * getAnswerResult, which speaks the answer through the synthesizer and appends it to the same
 * list. The recognizer, synthesizer, presenter and view bindings are created in onCreate and
 * released in onDestroy.
 */
package com.veltero.zhinenghuohua.voice.dialogue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.aip.asrwakeup3.core.mini.AutoCheck;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;
import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.veltero.zhinenghuohua.BaseActivity;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.utils.ClickUtils;
import com.veltero.zhinenghuohua.utils.SharedPreferenceUtil;
import com.veltero.zhinenghuohua.utils.SpacesItemDecoration;
import com.veltero.zhinenghuohua.voice.dialogue.adapter.AnswerAdapter;
import com.veltero.zhinenghuohua.voice.dialogue.model.Answer;
import com.veltero.zhinenghuohua.voice.dialogue.model.AnswerItem;
import com.veltero.zhinenghuohua.voice.dialogue.presenter.DialoguePresenter;
import com.veltero.zhinenghuohua.voice.dialogue.view.IViewDialogue;
import com.veltero.zhinenghuohua.voice.speech.tts.control.InitConfig;
import com.veltero.zhinenghuohua.voice.speech.tts.control.MySyntherizer;
import com.veltero.zhinenghuohua.voice.speech.tts.control.NonBlockSyntherizer;
import com.veltero.zhinenghuohua.voice.speech.tts.listener.UiMessageListener;
import com.veltero.zhinenghuohua.voice.speech.tts.util.OfflineResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DialogueActivity extends BaseActivity implements IViewDialogue {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.bt_record)
    Button btRecord;
    private Unbinder unbinder;
    /**
     * Backing list shared with answerAdapter; every add must be followed by notifyDataSetChanged
     * so the RecyclerView sees it.
     */
    private List<AnswerItem> answerItemList = new ArrayList<>();
    private AnswerAdapter answerAdapter;
    /**
     * Receives recognition status from MessageStatusRecogListener, and also synthesis events,
     * because initialTts passes this same handler to UiMessageListener.
     */
    protected Handler mainHandler;
    protected Handler ttsHandler;
    protected MyRecognizer myRecognizer;
    protected boolean enableOffline;
    protected MySyntherizer synthesizer;
    protected String offlineVoice = "M";
    protected String appId = "YOUR_APP_ID";
    protected String appKey = "YOUR_APP_KEY";
    protected String secretKey = "YOUR_SECRET_KEY";
    protected TtsMode ttsMode = TtsMode.MIX;

    private DialoguePresenter presenter;
    private String teacher_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialogue);
        unbinder = ButterKnife.bind(this);
        /**
         * 发音语音识别
         */
        mainHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null) {
                    Log.e("结果msg", msg.obj.toString());
                    // Only a message containing the "识别完成" marker produces a question, so other
                    // status messages are logged and otherwise ignored.
                    if (msg.obj.toString().contains("识别完成")) {
                        String content = msg.obj.toString();
                        // Keeps the text after the first "]": for "xx]你好" the question is "你好"; if
                        // there is no "]", indexOf gives -1, so the substring starts at 0 and the
                        // whole message is kept.
                        String question = content.substring(content.indexOf("]") + 1, content.length());
                        answerItemList.add(new AnswerItem(question, true));
                        answerAdapter.notifyDataSetChanged();
                        // Scrolls to the last index, getItemCount() - 1, so the newest bubble is
                        // visible.
                        mRecyclerView.smoothScrollToPosition(answerAdapter.getItemCount() - 1);
                        // Uses teacher_code read at the end of onCreate; it is read before any
                        // touch can start recognition, so it is set by the time a result arrives.
                        presenter.getAnswer(teacher_code, question);
                    }
                    if (msg.obj.toString().contains("识别错误")) {

                    }
                }
            }

        };
        IRecogListener listener = new MessageStatusRecogListener(mainHandler);
        // The recognizer reports through the listener, which posts to mainHandler, so results are
        // handled on the main thread.
        myRecognizer = new MyRecognizer(this, listener);
        /**
         *  讲解是语音合成
         */
        ttsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null) {
                    if (msg.obj.toString().contains("播放结束")) {//讲解播放完成

                    }
                }
            }
        };
        // Must come after both handlers exist, since the TTS listener and synthesizer are given
        // mainHandler and ttsHandler.
        initialTts(); //初始化语音合成
        // Press starts listening and release stops recording, so recognition covers only the time
        // the button is held.
        btRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btRecord.setAlpha(0.2f);
                        btRecord.setText("我在听...");
                        start();
                        break;
                    case MotionEvent.ACTION_UP:
                        btRecord.setAlpha(1.0f);
                        btRecord.setText("开始\n对话");
                        stop();
                        break;
                }
                // Returning false leaves the event unconsumed, so the Button's own touch handling
                // still runs.
                return false;
            }
        });
        // The adapter is built after the handlers; handlers only touch it once recognition has
        // produced a result, which needs a touch first.
        answerAdapter = new AnswerAdapter(R.layout.recycler_item_answer, answerItemList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
        mRecyclerView.setAdapter(answerAdapter);

        presenter = new DialoguePresenter(this, this);
        // Falls back to an empty string when no teacher_code has been saved.
        teacher_code = SharedPreferenceUtil.getString("teacher_code", "");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the views first, then releases the recognizer, the presenter and the synthesizer
        // that onCreate created.
        unbinder.unbind();
        myRecognizer.release();//识别
        presenter.onDestory();
        synthesizer.release();//播放
    }

    @OnClick({R.id.bt_close, R.id.tv_yuku, R.id.tv_youtube})
    public void onClick(View view) {
        // Drops clicks that come too quickly after the previous one, so a double tap cannot open
        // YukuActivity twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.bt_close:
                finish();
                break;
            case R.id.tv_yuku:
                Intent intent=new Intent(this,YukuActivity.class);
                startActivity(intent);
                break;
        }
    }

    protected void start() {
        // LinkedHashMap keeps insertion order; the same params map is handed to the check and to
        // the recognizer.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("accept-audio-volume", false);
        //  自动检测常规错误
        (new AutoCheck(getApplicationContext(), new Handler() {
            public void handleMessage(Message msg) {
                // Only message code 100 carries the AutoCheck instance; its error message is
                // obtained while holding that instance's lock.
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainErrorMessage();
                    }
                }
            }

        }, enableOffline)).checkAsr(params);
        myRecognizer.start(params);
    }

    protected void stop() {
        // Ends recording; the result of audio already captured still comes back through
        // mainHandler.
        myRecognizer.stop();//停止录音识别
    }

    protected void cancel() {
        // Aborts recognition, unlike stop, which still finishes recognizing what was recorded.
        myRecognizer.cancel();//停止识别
    }

    @Override
    public void getAnswerResult(String result) {
        // Parses the presenter's raw JSON into an Answer using a TypeReference.
        Answer answer = JSON.parseObject(result, new TypeReference<Answer>() {
        });
        // Only ret equal to "1" counts as an answer; any other value adds nothing to the list and
        // speaks nothing.
        if (answer.getRet().equals("1")) {
            String content = answer.getData().getDa();
            // Starts speech and then adds the same text as a non-question bubble, so what is heard
            // matches the last item shown.
            synthesizer.speak(content);//回答
            answerItemList.add(new AnswerItem(content, false));
            answerAdapter.notifyDataSetChanged();
            mRecyclerView.smoothScrollToPosition(answerAdapter.getItemCount() - 1);
        }
    }

    //初始化语音合成
    protected void initialTts() {
        LoggerProxy.printable(true); // 日志打印在logcat中
        // Synthesis events go to mainHandler, while NonBlockSyntherizer receives ttsHandler
        // separately.
        SpeechSynthesizerListener listener = new UiMessageListener(mainHandler);
        Map<String, String> params = getTtsParams();
        // Combines the app credentials, the mode (MIX by default) and the parameter map into one
        // configuration for the synthesizer.
        InitConfig initConfig = new InitConfig(appId, appKey, secretKey, ttsMode, params, listener);
        synthesizer = new NonBlockSyntherizer(this, initConfig, ttsHandler);
    }

    protected Map<String, String> getTtsParams() {
        // All values are strings, because the synthesizer takes its parameters as text.
        Map<String, String> params = new HashMap<String, String>();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "1"); // 设置在线发声音人
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9"); // 设置合成的音量
        params.put(SpeechSynthesizer.PARAM_SPEED, "5"); // 设置合成的语速
        params.put(SpeechSynthesizer.PARAM_PITCH, "5"); // 设置合成的语调
        // Uses the SDK's default mix mode for choosing between online and offline synthesis.
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        return params;
    }

    /**
     * Returns null when the resource for voiceType cannot be loaded, because the IOException is
     * caught and only printed.
     */
    protected OfflineResource createOfflineResource(String voiceType) {
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(this, voiceType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return offlineResource;
    }
}
