/*
 * Hides the soft keyboard of the window identified by the given token, passing no hide flags.
 */
package com.veltero.zhinenghuohua.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {

    public static void closeKeybord(IBinder windowToken, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
