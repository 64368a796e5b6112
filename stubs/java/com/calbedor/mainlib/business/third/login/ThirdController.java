/*
 * Stand-in for the host library's third-party login/share controller. There are no
 * third-party SDKs here, so activity results are ignored.
 */
package com.calbedor.mainlib.business.third.login;

import android.app.Activity;
import android.content.Intent;

public class ThirdController {
    private static final ThirdController INSTANCE = new ThirdController();

    private ThirdController() {
    }

    public static ThirdController getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
