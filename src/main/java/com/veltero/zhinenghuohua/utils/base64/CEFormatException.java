package com.veltero.zhinenghuohua.utils.base64;

import java.io.IOException;

/**
 * The <code>CEFormatException</code> represents the general exception
 *  condition of data format errors.
 */
public class CEFormatException extends IOException {
     /**
     *  constructor.
     *@param s java.lang.String the String message.
     */
    public CEFormatException(String s){
        // As an IOException, it is caught by ordinary stream error handling.
        super(s);
    }
}
