/*
 * Shared AppCompatActivity parent for the app's screens; it adds no behaviour of its own.
 */
package com.veltero.zhinenghuohua;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
