/*
 * Adds nothing to FragmentActivity; the network layer accepts it as an optional argument.
 */
package cn.belbefen.android.base.component;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
