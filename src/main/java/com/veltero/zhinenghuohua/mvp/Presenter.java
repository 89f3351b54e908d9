package com.veltero.zhinenghuohua.mvp;

/**
 * Base class for presenters, released when their screen is destroyed.
 */
public abstract class Presenter {

    /**
     * Call from the screen's onDestroy so the presenter drops its references.
     */
    public abstract void onDestory();

}
