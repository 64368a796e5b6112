package com.calbedor.main.radio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.utils.RadioServiceUtil;
import com.calbedor.mainlib.core.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Start screen shown before the main radio screen. It binds the radio service in onCreate and
 * unbinds it in finish. A tap on the start view opens RadioActivity after a short delay and asks
 * it to start playback automatically.
 */
public class RadioPluginActivity extends BaseActivity implements View.OnClickListener {
	
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	/**
	 * Created as a field, so it posts to the thread that builds the activity.
	 */
	private Handler mHandler = new Handler();

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("RadioPluginActivity.java", RadioPluginActivity.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onCreate", "com.calbedor.main.radio.activities.RadioPluginActivity",
				"android.os.Bundle", "savedInstanceState", "", "void"), 24);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
		VisitPathTracer.aspectOf().onActivityCreateBefore(point);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_plugin_start);
		initView();
		RadioServiceUtil radioServiceUtil = RadioServiceUtil.getInstance();
		// Binding here is paired with unBindRadioService in finish.
		radioServiceUtil.bindRadioService(this);
	}

	public void onSkinChangedActivity() {

	}
	
	private void initView() {
		View view = findViewById(R.id.radio_plugin_start_view);
		view.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each tap posts its own delayed launch, so several quick taps start RadioActivity several
		// times.
		startRadioPlugin();
	}
	
	private void startRadioPlugin(){
		// The launch waits 500 ms after the tap.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(RadioPluginActivity.this, RadioActivity.class);
				// Tells RadioActivity to start playing as soon as it opens.
				intent.putExtra("auto_start_fm", true);
				startActivity(intent);
			}
		}, 500);
	}
	
	@Override
		public void finish() {
			// The unbind happens only when finish is called.
			super.finish();
			RadioServiceUtil radioServiceUtil = RadioServiceUtil.getInstance();
			radioServiceUtil.unBindRadioService(this);
		}
}
