/*
 * Walks the user through numbered pairing steps for one gamepad type, received as the gamepad_type
 * extra. Each step sets a title, a description, content text and an animated GIF. onCreate loads
 * every GIF up front, sets stepCount from the type and shows step 1. Next advances currentStep up
 * to stepCount and then opens the system Bluetooth settings, finishing this screen and the two
 * earlier connect screens through their static instances. Back steps down one at a time and closes
 * the screen from step 1.
 */
package com.tormeren.android.tutorial.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.motionelf.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class Activity_Gamepad_Connect_2 extends Activity implements View.OnClickListener{
	private ImageView backButton;
	private TextView nextButton;
	private int gamepadType;
	/**
	 * Counts from 1 up to stepCount; both showStep and the Next button label depend on it.
	 */
	private int currentStep;
	/**
	 * Two steps for types 1 and 5, three for types 0, 2, 3, 4 and 6; it stays 0 for any other
	 * type.
	 */
	private int stepCount;
	
	private TextView titleText;
	private TextView descText;
	private TextView contentText;
	private GifImageView gifImage;
	
	private GifDrawable x8FirstGif;
	private GifDrawable x8SecondGif;
	private GifDrawable x8ThirdGif;
	private GifDrawable x9FirstGif;
	private GifDrawable x9SecondGif;
	private GifDrawable apexFirstGif;
	private GifDrawable apexSecondGif;
	private GifDrawable apexThirdGif;
	private GifDrawable wee2FirstGif;
	private GifDrawable wee2SecondGif;
	private GifDrawable wee2ThirdGif;
	private GifDrawable weeThirdGif;
	private GifDrawable q1FirstGif;
	private GifDrawable q1SecondGif;
	private GifDrawable waspFirstGif;
	private GifDrawable waspSecondGif;
	private GifDrawable waspThirdGif;
	
	private void loadGifs(){
		// All GIFs load in one try block, so an exception stops at the failing resource and leaves
		// that field and every later one null; showStep then sets a null drawable for those steps.
		try {
			wee2FirstGif = new GifDrawable(getResources(), R.drawable.guide_pic_wee2_first);
			wee2SecondGif = new GifDrawable(getResources(), R.drawable.guide_pic_wee2_second);
			wee2ThirdGif = new GifDrawable(getResources(), R.drawable.guide_pic_wee2_third);
			weeThirdGif = new GifDrawable(getResources(), R.drawable.guide_pic_wee_third);
			x8FirstGif = new GifDrawable(getResources(), R.drawable.guide_pic_x8_first);
			x8SecondGif = new GifDrawable(getResources(), R.drawable.guide_pic_x8_second);
			x8ThirdGif = new GifDrawable(getResources(), R.drawable.guide_pic_x8_third);
			apexFirstGif = new GifDrawable(getResources(), R.drawable.guide_pic_apex_first);
			apexSecondGif = new GifDrawable(getResources(), R.drawable.guide_pic_apex_second);
			apexThirdGif = new GifDrawable(getResources(), R.drawable.guide_pic_apex_third);
			x9FirstGif = new GifDrawable(getResources(), R.drawable.guide_pic_x9_first);
			x9SecondGif = new GifDrawable(getResources(), R.drawable.guide_pic_x9_second);
			q1FirstGif = new GifDrawable(getResources(), R.drawable.guide_pic_q1_first);
			q1SecondGif = new GifDrawable(getResources(), R.drawable.guide_pic_q1_second);
			waspFirstGif = new GifDrawable(getResources(), R.drawable.guide_pic_wasp_first);
			waspSecondGif = new GifDrawable(getResources(), R.drawable.guide_pic_wasp_second);
			waspThirdGif = new GifDrawable(getResources(), R.drawable.guide_pic_wasp_third);
			
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks texts and a GIF by type and step; an unknown type, or a step outside a type's cases,
	 * changes nothing on screen.
	 */
	private void showStep(int gamepadType,int step){
		switch(gamepadType){
		case 6://WASP
			switch(step){
			case 1:
				titleText.setText(R.string.str_text_17);
				descText.setText(R.string.str_text_20);
				contentText.setText(R.string.str_text_21);
				gifImage.setImageDrawable(waspFirstGif);
				break;
			case 2:
				titleText.setText(R.string.str_text_22);
				descText.setText(R.string.str_text_33);
				contentText.setText(R.string.str_text_15);
				gifImage.setImageDrawable(waspSecondGif);
				break;
			case 3:
				titleText.setText(R.string.str_text_26);
				descText.setText(R.string.str_text_27);
				// The last step of each type clears contentText, since the previous step may have
				// set it.
				contentText.setText("");
				gifImage.setImageDrawable(waspThirdGif);
				break;
			default:break;
			}
			break;
		case 5://Q1
			switch(step){
			case 1:
				titleText.setText(R.string.str_text_60);
				descText.setText(R.string.str_text_61);
				contentText.setText(R.string.str_text_68);
				gifImage.setImageDrawable(q1FirstGif);
				break;
			case 2:
				titleText.setText(R.string.str_text_62);
				descText.setText(R.string.str_text_63);
				contentText.setText("");
				gifImage.setImageDrawable(q1SecondGif);
				break;
			default:break;
			}
			break;
		case 4://WEE2
			switch(step){
			case 1:
				titleText.setText(R.string.str_text_17);
				descText.setText(R.string.str_text_20);
				contentText.setText(R.string.str_text_21);
				gifImage.setImageDrawable(wee2FirstGif);
				break;
			case 2:
				titleText.setText(R.string.str_text_22);
				descText.setText(R.string.str_text_33);
				contentText.setText(R.string.str_text_15);
				gifImage.setImageDrawable(wee2SecondGif);
				break;
			case 3:
				titleText.setText(R.string.str_text_26);
				descText.setText(R.string.str_text_27);
				contentText.setText("");
				gifImage.setImageDrawable(wee2ThirdGif);
				break;
			default:break;
			}
			break;
		case 3://APEX
			switch(step){
			case 1:
				// APEX and X8 pass ids through getString, which yields a plain String, whereas the
				// setText(int) calls used by the other types keep any styling in the resource.
				titleText.setText(getString(R.string.str_text_18));
				descText.setText(getString(R.string.str_text_20));
				contentText.setText(getString(R.string.str_text_21));
				gifImage.setImageDrawable(apexFirstGif);
				break;
			case 2:
				titleText.setText(getString(R.string.str_text_23));
				descText.setText(getString(R.string.str_text_32));
				contentText.setText(getString(R.string.str_text_31));
				gifImage.setImageDrawable(apexSecondGif);
				break;
			case 3:
				titleText.setText(getString(R.string.str_text_26));
				descText.setText(getString(R.string.str_text_14));
				contentText.setText("");
				gifImage.setImageDrawable(apexThirdGif);
				break;
			default:break;
			}
			break;
		// Type 2 reuses the WEE2 GIFs for its first two steps and has its own GIF only for step 3.
		case 2://WEE
			switch(step){
			case 1:
				titleText.setText(R.string.str_text_17);
				descText.setText(R.string.str_text_20);
				contentText.setText(R.string.str_text_21);
				gifImage.setImageDrawable(wee2FirstGif);
				break;
			case 2:
				titleText.setText(R.string.str_text_22);
				descText.setText(R.string.str_text_33);
				contentText.setText(R.string.str_text_15);
				gifImage.setImageDrawable(wee2SecondGif);
				break;
			case 3:
				titleText.setText(R.string.str_text_26);
				descText.setText(R.string.str_text_27);
				contentText.setText("");
				gifImage.setImageDrawable(weeThirdGif);
				break;
			default:break;
			}
			break;
		case 1://X9
			switch(step){
			case 1:
				titleText.setText(R.string.str_text_22);
				descText.setText(R.string.str_text_24);
				contentText.setText(R.string.str_text_25);
				gifImage.setImageDrawable(x9FirstGif);
				break;
			case 2:
				titleText.setText(R.string.str_text_26);
				descText.setText(R.string.str_text_28);
				contentText.setText("");
				gifImage.setImageDrawable(x9SecondGif);
				break;
			default:break;
			}
			break;
		case 0://X8
			switch(step){
			case 1:
				titleText.setText(getString(R.string.str_text_18));
				descText.setText(getString(R.string.str_text_20));
				contentText.setText(getString(R.string.str_text_21));
				gifImage.setImageDrawable(x8FirstGif);
				break;
			case 2:
				titleText.setText(getString(R.string.str_text_22));
				descText.setText(getString(R.string.str_text_24));
				contentText.setText(getString(R.string.str_text_25));
				gifImage.setImageDrawable(x8SecondGif);
				break;
			case 3:
				titleText.setText(getString(R.string.str_text_26));
				descText.setText(getString(R.string.str_text_28));
				contentText.setText("");
				gifImage.setImageDrawable(x8ThirdGif);
				break;
			default:break;
			}
			break;
		default:break;
		}
	}
	
	private void initViews(){
		backButton = (ImageView)this.findViewById(R.id.back);
		nextButton = (TextView)this.findViewById(R.id.next);
		titleText = (TextView)this.findViewById(R.id.step_title);
		descText = (TextView)this.findViewById(R.id.step_desc);
		contentText = (TextView)this.findViewById(R.id.step_content);
		gifImage = (GifImageView)this.findViewById(R.id.image_gamepad);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		contentText.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// From step 1, Back closes the screen; otherwise it shows the previous step and resets the
		// Next label, because a previous step is never the last one.
		if(currentStep == 1){
			finish();
		}else{
			currentStep--;
			showStep(gamepadType,currentStep);
			nextButton.setText(R.string.str_text_3);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			onBackPressed();
			break;
		case R.id.next:
			// Example for type 1 (two steps): from step 1, Next shows step 2 with the str_text_16
			// label, and a further Next opens Bluetooth settings.
			if(currentStep < stepCount){
				currentStep++;
				showStep(gamepadType,currentStep);
				if(currentStep == stepCount){
					nextButton.setText(this.getString(R.string.str_text_16));
				}else{
					nextButton.setText(this.getString(R.string.str_text_3));
				}
			}else{
				Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				startActivity(intent);
				// Closes the whole connect flow: the entry screen, the picker and this screen,
				// each only if it was created.
				if(Activity_Gamepad_Connect.instance != null){
					Activity_Gamepad_Connect.instance.finish();
				}
				if(Activity_Gamepad_Connect_1.instance != null){
					Activity_Gamepad_Connect_1.instance.finish();
				}
				finish();
			}
			break;
		default:break;
		}	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_gamepad_connect_2);
		// All seventeen GIFs load, whatever the type, before the views are looked up.
		loadGifs();
		initViews();
		
		// -1 is the fallback when the extra is absent. It matches no case below, so stepCount and
		// currentStep stay 0, no step is shown, and the first Next goes straight to Bluetooth
		// settings.
		gamepadType = this.getIntent().getIntExtra("gamepad_type", -1);
		
		switch(gamepadType){
		case 0://X8
			stepCount = 3;
			currentStep = 1;
			break;
		case 1://X9
			stepCount = 2;
			currentStep = 1;
			break;
		case 2://WEE
			stepCount = 3;
			currentStep = 1;
			break;
		case 3://APEX
			stepCount = 3;
			currentStep = 1;
			break;
		case 4://WEE2
			stepCount = 3;
			currentStep = 1;
			break;
		case 5://Q1
			stepCount = 2;
			currentStep = 1;
			break;
		case 6://WASP
			stepCount = 3;
			currentStep = 1;
			break;
		default:break;
		}
		
		// Always shows step 1, which matches currentStep for every known type.
		showStep(gamepadType,1);
	}
}
