package com.veltero.zhinenghuohua.utils.base64;

import java.io.IOException;

/**
 * <code>CEStreamExhausted</code> is thrown when encoding or decoding input
 * is exhausted.
 */
public class CEStreamExhausted extends IOException {
 }
