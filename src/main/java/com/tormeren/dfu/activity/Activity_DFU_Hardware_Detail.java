/*
 * Shows the details of one firmware entry passed in by the launching intent and closes on either
 * button.
 */
package com.tormeren.dfu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.motionelf.R;

public class Activity_DFU_Hardware_Detail extends Activity implements View.OnClickListener {
	private TextView descView, titleView;
	private TextView okButton;
	private ImageView closeButton;
	
	/**
	 * Reads the "name" and "desc" extras that Activity_DFU_Hardware_Manage.onItemClick puts in;
	 * the title gets a fixed Chinese label in front of the name.
	 */
	private void showDeviceInfo(){
		Intent intent = getIntent();
		titleView.setText("固件版本 "+intent.getStringExtra("name"));
		descView.setText(intent.getStringExtra("desc"));
	}
	
	private void initViews(){
		titleView = (TextView)findViewById(R.id.tv_title);
		descView = (TextView)findViewById(R.id.tv_desc);
		closeButton = (ImageView)findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		okButton = (TextView)findViewById(R.id.ok);
		okButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The ok and close buttons both just finish; clicks from any other id do nothing.
		switch(v.getId()){
			case R.id.ok:
				finish();
				break;
			case R.id.close:
				finish();
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_dfu_hardware_detail);
		// initViews has to run first because showDeviceInfo writes into the views it looks up.
		initViews();
		showDeviceInfo();
	}
}
