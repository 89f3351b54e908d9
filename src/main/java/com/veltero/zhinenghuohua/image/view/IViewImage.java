/*
 * Callbacks for image recognition: the raw JSON result, and notice that a request ended.
 */
package com.veltero.zhinenghuohua.image.view;

public interface IViewImage {

    void getResult(String result);

    void requestFinish();

}
