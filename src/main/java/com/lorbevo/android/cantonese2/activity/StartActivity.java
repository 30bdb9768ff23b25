/*
 * Shows the start layout while setup runs, then opens MainActivity. onCreate installs the plugin
 * loader, calls StartupHelper.prepare, configures microlog4android logging and starts EnterMain on
 * a new thread for the slow work.
 */
package com.lorbevo.android.cantonese2.activity;

import android.content.Intent;
import android.os.Bundle;

import plugin.loader.core.PluginInstaller;

import com.lorbevo.android.cantonese2.dao.manage.DBManage;
import com.lorbevo.android.cantonese2.util.FileUtil;
import com.quabelor.cantonese.R;
import com.google.code.microlog4android.config.PropertyConfigurator;

import startup.helper.core.StartupHelper;

/**
 * 启动 欢迎画面
 *
 */
public class StartActivity extends BaseActivity {	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PluginInstaller.install(this);
		StartupHelper.prepare();
		this.setContentView(R.layout.start);
		PropertyConfigurator.getConfigurator(this).configure();
		new Thread(new EnterMain()).start();
		StartupHelper.prepare();	
	}
	
	private class EnterMain implements Runnable{
		@Override
		public void run(){						
			try{
				DBManage.importDB(context);
				if(FileUtil.hasSdCard()){
					FileUtil.getSavePath("/cantonese2/");					
				}
				// The two-second pause keeps the start screen up after the database import and
				// save-path setup; if the sleep is interrupted, the trace is printed and
				// MainActivity is never started.
				Thread.sleep(2000);
				StartActivity.this.context.startActivity(new Intent(StartActivity.this.context,
				MainActivity.class));
				StartActivity.this.finish();
				
			}catch(InterruptedException e){
				e.printStackTrace();			
			}	
		}
	}

}
