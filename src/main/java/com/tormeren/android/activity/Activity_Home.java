/*
 * Hosts two tab fragments under a bottom bar. Tapping either tab container calls selectTab, which
 * greys both labels, hides every fragment already created, and then adds or shows the chosen one
 * in a single transaction. Fragments are created lazily on first selection and kept afterwards,
 * and onCreate opens tab 0. On each resume the activity registers itself as the application's
 * event listener and requests UART mode, and onDestroy sends the end request. Events refresh the
 * first fragment only while it is attached.
 */
package com.tormeren.android.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormeren.config2.AppHelper;
import com.game.motionelf.AppEventListener;
import com.game.motionelf.FZApplication;
import com.game.motionelf.R;

/**
 * 主页面：通过底部导航栏切换FragmentA与FragmentB
 */
public class Activity_Home extends FragmentActivity implements View.OnClickListener,
        AppEventListener {

    /**
     * Holds the most recently created activity, set in onCreate.
     */
    private static Activity_Home instance = null;

    //管理Fragment
    private FragmentManager fragmentManager;

    //底部导航栏控件
    //Fragment的切换
    private LinearLayout tabAContainer, tabBContainer;
    private ImageView tabAIcon, tabBIcon;
    private TextView tabALabel, tabBLabel;

    // 自定义UI布局
    private View rootView;

    private long lastClickTime = 0;

    //内容主页
    private FragmentA firstFragment;
    //我的主页
    private FragmentB secondFragment;

    /**
     * Not calling the superclass leaves the bundle without fragment state, so a recreated activity
     * restores no fragments and selectTab(0) builds them anew.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存Fragment的状态
    }

    /**
     * 根据index选择tab，改变对应tab的选中样式和显示对应的Fragment
     *
     * @param index
     */
    private void selectTab(int index) {

        resetTabStyles();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 隐藏所有Fragment
        hideAllFragments(transaction);
        // The chosen tab is marked by an orange label, with the other left grey by resetTabStyles.
        // An index other than 0 or 1 commits a transaction that only hides fragments.
        switch (index) {
            case 0:
                //更改图片与文字颜色
                tabAIcon.setImageResource(R.drawable.ic_launcher);
                tabALabel.setTextColor(Color.parseColor("#FF8000"));
                // The first selection adds the fragment to the content container; later selections
                // only show it, so its views and state survive tab switches.
                if (firstFragment == null) {
                    firstFragment = new FragmentA();
                    transaction.add(R.id.content, firstFragment);
                } else {
                    transaction.show(firstFragment);
                }
                break;
            case 1:
                tabBIcon.setImageResource(R.drawable.ic_launcher);
                tabBLabel.setTextColor(Color.parseColor("#FF8000"));
                if (secondFragment == null) {
                    secondFragment = new FragmentB();
                    transaction.add(R.id.content, secondFragment);
                } else {
                    transaction.show(secondFragment);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏所有的Fragment
     *
     * @param transaction
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        // Only fragments already created are hidden; a tab never selected still has a null
        // fragment.
        if (firstFragment != null) {
            transaction.hide(firstFragment);
        }
        if (secondFragment != null) {
            transaction.hide(secondFragment);
        }
    }

    /**
     * 初始化TAB
     */
    private void initViews() {
        // get views
        tabAContainer = (LinearLayout) findViewById(R.id.linearlayout_a);
        tabBContainer = (LinearLayout) findViewById(R.id.linearlayout_b);
        tabAIcon = (ImageView) findViewById(R.id.image_a);
        tabBIcon = (ImageView) findViewById(R.id.image_b);
        tabALabel = (TextView) findViewById(R.id.text_a);
        tabBLabel = (TextView) findViewById(R.id.text_b);
        // bind listener
        tabAContainer.setOnClickListener(this);
        tabBContainer.setOnClickListener(this);
    }

    /**
     * 设置所有导航栏的状态为未选中状态
     */
    private void resetTabStyles() {
        tabAIcon.setImageResource(R.drawable.ic_launcher);
        tabALabel.setTextColor(Color.parseColor("#929292"));
        tabBIcon.setImageResource(R.drawable.ic_launcher);
        tabBLabel.setTextColor(Color.parseColor("#929292"));
    }

    /**
     * 点击事件事件分发
     *
     * @param v 对应的view对象
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //A模块
            case R.id.linearlayout_a:
                selectTab(0);
                break;
            //B模块
            case R.id.linearlayout_b:
                selectTab(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        rootView = getLayoutInflater().inflate(R.layout.activity_home, null);
        setContentView(rootView);
        instance = this;
        // initialize views
        initViews();

        // 管理Fragment
        fragmentManager = getSupportFragmentManager();

        // fragmentManager must be set before this call, since selectTab begins its transaction
        // with it.
        selectTab(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.sendUartModeEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册事件监听
        FZApplication.getInstance().setListener(this);
        // Both the listener registration and this UART request repeat on every resume, not just
        // the first.
        AppHelper.sendUartModeStart();
    }

    @Override
    public void onEvent() {
        // refresh is skipped while the fragment has not been created or is not attached to an
        // activity.
        if (firstFragment != null && firstFragment.getActivity() != null) {
            firstFragment.refresh();
        }
    }

    @Override
    public void onBleRowData(byte[] buffer) {

    }

}
