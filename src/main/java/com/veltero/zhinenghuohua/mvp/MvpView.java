/*
 * Empty interface that declares no methods for implementers.
 */
package com.veltero.zhinenghuohua.mvp;

public interface MvpView {

}
