/*
 * Shows a swipeable picker of seven gamepad models, building each page from parallel image and
 * name resource arrays. Left and right arrows move one page at a time and hide at the ends. Next
 * passes the selected page's entry from gamepadTypes to Activity_Gamepad_Connect_2 as the
 * gamepad_type extra. The finish button opens the system Bluetooth settings and closes both this
 * screen and Activity_Gamepad_Connect through its static instance.
 */
package com.tormeren.android.tutorial.connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeren.floating.layout.ScreenScale;
import com.game.motionelf.R;
import com.game.motionelf.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class Activity_Gamepad_Connect_1 extends Activity implements View.OnClickListener{
	/**
	 * Set in onCreate so that Activity_Gamepad_Connect_2 can finish this screen when it opens
	 * Bluetooth settings.
	 */
	public static Activity_Gamepad_Connect_1 instance = null;
	
	private ImageView backButton;
	private TextView nextButton;
	private TextView finishButton;
	
	private List pageViews;
	ViewPager viewPager;
	private RelativeLayout viewPagerLayout;
	private ImageView leftArrow;
	private ImageView rightArrow;
	/**
	 * gamepadImages, gamepadNames and gamepadTypes are parallel by page index and must keep the
	 * same length and order.
	 */
	private int[] gamepadImages = {
			R.drawable.guide_pic_contents_wasp,R.drawable.guide_pic_contents_q1,R.drawable.guide_pic_contents_wee2,R.drawable.guide_pic_contents_apex
			,R.drawable.guide_pic_contents_x8,R.drawable.guide_pic_contents_wee,R.drawable.guide_pic_contents_x9
	};
	
	private int[] gamepadNames = {
			R.string.str_text_70,R.string.str_text_59,R.string.str_text_48,R.string.str_text_13
			,R.string.str_text_10,R.string.str_text_11,R.string.str_text_12
	};
	
	/**
	 * Maps each page index to the type code that Activity_Gamepad_Connect_2 switches on; for
	 * example, page 0 sends 6 and page 4 sends 0.
	 */
	private int[] gamepadTypes = {6,5,4,3,0,2,1};
	
	private void initViews(){
		backButton = (ImageView)this.findViewById(R.id.back);
		nextButton = (TextView)this.findViewById(R.id.next);
		finishButton = (TextView)this.findViewById(R.id.guide_over);
		viewPager = (ViewPager)this.findViewById(R.id.viewpager);
		viewPagerLayout = (RelativeLayout)this.findViewById(R.id.rl_viewpager);
		leftArrow = (ImageView)this.findViewById(R.id.select_gamepad_left);
		rightArrow = (ImageView)this.findViewById(R.id.select_gamepad_right);
		
		pageViews = new ArrayList();
		// Builds one page per image. Because the loop is bounded by gamepadImages.length, a
		// shorter gamepadNames array would throw ArrayIndexOutOfBoundsException.
		for(int i = 0;i <gamepadImages.length;i++){
			// Inflated with a null parent, so layout parameters from the item's root XML are not
			// applied here.
			View view = this.getLayoutInflater().inflate(R.layout.item_select_gamepad, null);
			ImageView image = (ImageView)view.findViewById(R.id.image);
			TextView name = (TextView)view.findViewById(R.id.name);
			image.setBackgroundResource(gamepadImages[i]);
			name.setText(this.getResources().getString(gamepadNames[i]));
			pageViews.add(view);
		}
		
		GuidePagerAdapter adapter = new GuidePagerAdapter(this,viewPager,pageViews);
		viewPager.setAdapter(adapter);
		// A negative margin scaled by ScreenScale.screenScale makes neighbouring pages overlap;
		// for example, a scale of 1.5 gives -450 pixels, and the int cast truncates toward zero.
		int pageMargin = (int)(ScreenScale.screenScale*(-300));
		viewPager.setPageMargin(pageMargin);
		viewPager.setCurrentItem(0);
		// Called once here for the starting page, so page 0 begins with the left arrow hidden.
		updateArrows();
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		
		viewPagerLayout.setOnTouchListener(new TouchForwardListener(this));
		
		backButton.setOnClickListener(this);
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}
	
	final void updateArrows(){
		// Page 0 is checked first, then the last index pageViews.size() - 1; every page in between
		// shows both arrows.
		if(viewPager.getCurrentItem() == 0){
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.VISIBLE);
		}else if(viewPager.getCurrentItem() == pageViews.size() - 1){
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.GONE);
		}else{
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.select_gamepad_left:
			// These bounds checks keep the arrows from moving before page 0 or past the last page.
			if(viewPager.getCurrentItem() != 0){
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			}
			break;
		case R.id.select_gamepad_right:
			if(viewPager.getCurrentItem() != (pageViews.size() - 1)){
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
			break;
		case R.id.next:
			Intent intent = new Intent(this,Activity_Gamepad_Connect_2.class);
			// The type sent is looked up by the current page index.
			intent.putExtra("gamepad_type", gamepadTypes[viewPager.getCurrentItem()]);
			startActivity(intent);
			break;
		case R.id.guide_over:
			// Opens the system Bluetooth settings, then finishes the entry screen (if it was
			// created) and this one.
			Intent intentConnect = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
			startActivity(intentConnect);
			if(Activity_Gamepad_Connect.instance != null){
				Activity_Gamepad_Connect.instance.finish();
			}
			finish();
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
		setContentView(R.layout.activity_gamepad_connect_1);
		instance = this;
		initViews();
	}
}
