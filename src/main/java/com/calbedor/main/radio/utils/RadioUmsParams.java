/*
 * Analytics parameters adding the radio plugin's name and version to the base UmsParams fields.
 */
package com.calbedor.main.radio.utils;

import com.calbedor.mainlib.business.analysis.UmsParams;

public class RadioUmsParams extends UmsParams {

	public RadioUmsParams() {
		super();
		put("pluginname", "com.calbedor.main.radio", 9);
		put("pluginversion", "1.9.0", 10);
	}

}
