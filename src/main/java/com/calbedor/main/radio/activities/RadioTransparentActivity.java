/*
 * Transparent screen that exists only to show one dialog, chosen by the action of the Intent that
 * started it. Either action shows a dialog that cannot be cancelled, so only its buttons close it;
 * any other action, or a missing Intent, closes the screen at once. The OK button of both dialogs
 * calls onClick. For the paused-by-network action, onClick lets the radio service play on any
 * network type and resumes the current item before closing. Open and close transitions are both
 * switched off, so nothing is seen except the dialog.
 */
package com.calbedor.main.radio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.utils.RadioServiceUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 *
 * 磁盘空间不足 和 移动网络播放 提示
 */
public class RadioTransparentActivity extends Activity implements View.OnClickListener{

    /**
     * Callers must set one of these two values as the Intent action; the extras are never read.
     */
    public static final String ACTION_SHOW_INSUFFICIENT_SPACE_ERROR = "insufficient_space_error";
    public static final String ACTION_SHOW_RADIO_PAUSED_BY_NET = "radio_pasued_by_net";

    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Stays null when there is no Intent or no action, which leads to the immediate finish below.
     */
    private String mAction;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("RadioTransparentActivity.java", RadioTransparentActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.calbedor.main.radio.activities.RadioTransparentActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 24);
    }

    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onActivityCreateBefore(point);
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0); // 不使用过渡动画

        Intent beforeIntent = getIntent();
        if(beforeIntent != null){
            mAction = beforeIntent.getAction();
        }

        // TextUtils.equals accepts null, so a null action just fails both checks.
        if(TextUtils.equals(mAction, ACTION_SHOW_INSUFFICIENT_SPACE_ERROR)){
            AHCustomDialog builder = new AHCustomDialog(this);
            builder.setTitle("温馨提示");
            builder.setMessage("磁盘空间不足,请整理空间!");
            builder.setOkBtnOnClickListener("知道了", this);
            builder.setCancelable(false);
            builder.show();
        } else if(TextUtils.equals(mAction, ACTION_SHOW_RADIO_PAUSED_BY_NET)){
            AHCustomDialog builder = new AHCustomDialog(this);
            builder.setTitle("温馨提示");
            builder.setMessage("你正在使用2G/3G/4G网络，继续收听会产生流量费用!");
            builder.setOkBtnOnClickListener("继续播放", this);
            // The cancel button only closes the screen and leaves the radio service unchanged.
            builder.setCancelBtnOnClickListener("取消", new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            finish(); // 未知的 action 直接关闭
        }
    }

    @Override
    public void onClick(View view) {
        if(TextUtils.equals(mAction, ACTION_SHOW_RADIO_PAUSED_BY_NET)){
            // The service lookup can return null or an object of another type, so both cases are
            // checked before the cast and skipped when they fail.
            Object service = RadioServiceUtil.getInstance().getRadioService("radioService");
            if (service != null) {
                if (service instanceof RadioPlayService.RadioPlayBind) {
                    RadioPlayService.RadioPlayBind radioService = (RadioPlayService.RadioPlayBind) service;
                    // The network type is set before playCurrent, so playback resumes under the
                    // new setting.
                    radioService.setNetType(RadioPlayService.NETTYPE_ALL);
                    radioService.playCurrent();
                }
            }
        }
        // Runs for both actions, so the OK button always closes the screen.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close, like the open, has no animation.
        overridePendingTransition(0, 0); // 不使用过渡动画
    }
}
