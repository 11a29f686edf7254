/*
 * Checks that starting MainActivity under Robolectric brings up MyApp as the Application and
 * leaves TencentManager's static mTencent and iwxapi set. It also checks that the activity shows
 * exactly three buttons, in order: pay, WeChat login, QQ login.
 */
package com.melvabex.thirdbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;

import com.melvabex.sdk.thirdbizlib.manager.TencentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsAndMainActivityShowsItsThreeButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof MyApp);
        assertTrue(TencentManager.mTencent != null && TencentManager.iwxapi != null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is the activity's own layout, and its children are the
        // buttons.
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        assertEquals(3, layout.getChildCount());
        assertEquals("支付", ((Button) layout.getChildAt(0)).getText().toString());
        assertEquals("微信登录", ((Button) layout.getChildAt(1)).getText().toString());
        assertEquals("QQ登录", ((Button) layout.getChildAt(2)).getText().toString());
    }
}
