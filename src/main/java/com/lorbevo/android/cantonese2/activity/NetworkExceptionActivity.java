/*
 * Shows the network-error screen by inflating exception_main and setting the header title in the
 * body view to the networkexception string.
 */
package com.lorbevo.android.cantonese2.activity;

import android.os.Bundle;

import com.quabelor.cantonese.R;

/**
 * 网络出错 处理
 *
 */
public class NetworkExceptionActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exception_main);
		super.setHeaderTitle(context.getResources().getString(R.string.networkexception), R.id.body);
				
	}

}
