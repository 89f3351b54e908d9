/*
 * Callback that receives the raw login reply JSON from the presenter.
 */
package com.veltero.zhinenghuohua.login.view;

public interface IViewLogin {

    void success(String result);

}
