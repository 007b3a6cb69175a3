/*
 * Full-screen overlay that lists strategy categories parsed from a JSON config and shows the
 * selected category's image and action button. The constructor builds the listeners, the image
 * loader and the view, which is added to the WindowManager at once. It then parses the JSON into
 * items and titles and refreshes the list adapter. StrategyClickListener and
 * StrategyItemClickListener read the package-private fields here and send handler messages: 0 to
 * close, 1 with a URL to open. A StrategyListRunnable is posted to the list after parsing.
 */
package com.tormeren.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tormeren.config2.AppHelper;
import com.tormeren.floating.model.StrategyItem;
import com.game.motionelf.ColorRes;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameStrategyWindow {

	public Context context;
	Handler handler;
	DisplayImageOptions imageOptions;
	ImageLoader imageLoader;
	ArrayList items;
	private List titles;
	int selectedIndex;
	boolean suppressToast;
	TextView selectedItem;
	private WindowManager windowManager;
	private View rootView;
	private String title;
	private int show;
	private String moreText;
	String moreUrl;
	private ArrayAdapter adapter;
	ListView listView;
	ImageView closeButton;
	Button moreButton;
	View noAgainLayout;
	ImageView categoryImage;
	Button categoryButton;

	public GameStrategyWindow(Context context, String json, Handler handler) {
		// The listeners must be created before initView, because initView registers clickListener
		// on its views; creating them later would register null.
		this.context = null;
		this.handler = null;
		this.imageOptions = null;
		this.imageLoader = null;
		this.items = new ArrayList();
		this.titles = new ArrayList();
		this.selectedIndex = 0;
		this.suppressToast = false;
		this.imageListener = new StrategyImageListener(this);
		this.clickListener = new StrategyClickListener(this);
		this.context = context;
		this.handler = handler;
		initImageLoader();
		initView();
		// parseConfig comes after initView because it writes into the adapter, buttons and layout
		// that initView creates.
		parseConfig(json);
	}

	/**
	 * Expects an object with title, show, more (holding url and text) and category. Each category
	 * entry holds title, image and a btn object with type, value and text. more, category and btn
	 * are read with getString and parsed again, so they may be nested JSON or JSON encoded as a
	 * string.
	 */
	private void parseConfig(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			this.title = jsonObject.getString("title");
			this.show = jsonObject.getInt("show");
			JSONObject moreJson = new JSONObject(jsonObject.getString("more"));
			this.moreUrl = moreJson.getString("url");
			this.moreText = moreJson.getString("text");
			JSONArray category = new JSONArray(jsonObject.getString("category"));
			for (int i = 0; i < category.length(); i++) {
				JSONObject obj = category.getJSONObject(i);
				StrategyItem item = new StrategyItem();
				item.setTitle(obj.getString("title"));
				item.setImageUrl(obj.getString("image"));
				JSONObject btn = new JSONObject(obj.getString("btn"));
				item.setButtonType(btn.getString("type"));
				item.setButtonValue(btn.getString("value"));
				item.setButtonText(btn.getString("text"));
				this.items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// titles is the list the ArrayAdapter was built on, so filling it and then calling
		// notifyDataSetChanged is what makes the rows appear.
		for (int i = 0; i < this.items.size(); i++) {
			this.titles.add(((StrategyItem) this.items.get(i)).getTitle());
		}
		this.adapter.notifyDataSetChanged();
		this.moreButton.setText(this.moreText);
		this.titleText.setText(this.title);
		// The don't-show-again option is visible while AppHelper.getStrategyCount for the current
		// mode is below 4.
		int count = AppHelper.getStrategyCount(FloatingConfig.mode);
		if (count < 4) {
			this.noAgainLayout.setVisibility(View.VISIBLE);
		} else {
			this.noAgainLayout.setVisibility(View.GONE);
		}
		this.listView.post(new StrategyListRunnable(this));
	}

	/**
	 * Adds hidden=1 as a query parameter: "a/b" becomes "a/b?hidden=1" and "a/b?x=2" becomes
	 * "a/b?x=2&hidden=1".
	 */
	final String appendHiddenParam(String url) {
		if (url.contains("?")) {
			url += "&hidden=1";
		} else {
			url += "?hidden=1";
		}

		return url;
	}

	public ImageLoadingListener imageListener;
	private TextView titleText;
	public View.OnClickListener clickListener;

	private void initImageLoader() {
		this.imageLoader = ImageLoader.getInstance();
		int defaultColor = ColorRes.white;
		// The same white resource id serves as the placeholder while loading, for an empty URI and
		// on failure. Images are cached in memory only and decoded as RGB_565.
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultColor).showImageForEmptyUri(defaultColor)
				.showImageOnFail(defaultColor).resetViewBeforeLoading(false)
				.cacheInMemory(true).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void initView() {
		this.rootView = View.inflate(this.context, R.layout.service_floating_game_strategy, null);
		this.closeButton = ((ImageView) this.rootView.findViewById(ResourceIds.close));
		this.closeButton.setOnClickListener(this.clickListener);
		this.titleText = ((TextView) this.rootView.findViewById(ResourceIds.title));
		this.moreButton = ((Button) this.rootView.findViewById(ResourceIds.btn_more));
		this.moreButton.setOnClickListener(this.clickListener);
		this.noAgainLayout = this.rootView.findViewById(ResourceIds.layout_no_again);
		this.noAgainLayout.setOnClickListener(this.clickListener);
		this.categoryImage = ((ImageView) this.rootView.findViewById(ResourceIds.category_image));
		this.categoryButton = ((Button) this.rootView.findViewById(ResourceIds.category_btn));
		this.categoryButton.setOnClickListener(this.clickListener);
		this.listView = ((ListView) this.rootView.findViewById(ResourceIds.listview));
		this.adapter = new ArrayAdapter<>(this.context, R.layout.lib_item_gamepad_strategy, ResourceIds.name, this.titles);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new StrategyItemClickListener(this));

		this.windowManager = ((WindowManager) this.context.getSystemService("window"));
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		if (!Build.MANUFACTURER.toLowerCase().contains("xiaomi")
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
			if (AppHelper.isVivoX21OrY85()) {
				params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
				params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			}
		}

		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.gravity = Gravity.CENTER;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.TRANSLUCENT;
		this.windowManager.addView(this.rootView, params);
	}

	public void show() {
		if (this.rootView != null) {
			this.rootView.setVisibility(View.VISIBLE);
		}
	}

	public boolean isShowing() {
		// Returns false after dismiss, since rootView is then null.
		return this.rootView != null && this.rootView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Removes the view and drops both references; after that, show does nothing and isShowing
	 * returns false.
	 */
	public void dismiss() {
		if (this.rootView != null) {
			this.rootView.setVisibility(View.GONE);
			this.windowManager.removeView(this.rootView);
			this.windowManager = null;
			this.rootView = null;
		}
	}
}
