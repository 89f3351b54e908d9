/*
 * Lets a view receive a request's reply as a raw string.
 */
package com.veltero.zhinenghuohua.face.analysis.view;

public interface IViewFaceAttribute {
    void getResult(String response);
}
