package com.veltero.zhinenghuohua.voice.dialogue.view;

/**
 * Both callbacks pass raw response text, which YukuActivity parses with fastjson.
 */
public interface IViewYuku {
    /**
     * 获取预设问答集结果
     *
     * @param result
     */
    void getYukuResult(String result);

    /**
     * 删除预设问答
     *
     * @param result
     */
    void deleteYukuResult(String result);
}
