/*
 * Plugs into the Matisse image picker as its ImageEngine implementation.
 */
package com.veltero.zhinenghuohua.utils;

import com.zhihu.matisse.engine.ImageEngine;

public class MyGlideEngine implements ImageEngine {
}
