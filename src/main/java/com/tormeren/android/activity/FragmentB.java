package com.tormeren.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormeren.config2.AppConfig;
import com.tormeren.floating.model.UserInfo;
import com.game.motionelf.R;

/**
 * "My page", the second tab of Activity_Home: shows the signed-in user that the app holds
 * (AppConfig.userInfo), or that nobody is signed in.
 */
public class FragmentB extends Fragment {
    private TextView userNameText;
    private TextView userIdText;
    private TextView userEmailText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_b, container, false);
        userNameText = rootView.findViewById(R.id.user_name);
        userIdText = rootView.findViewById(R.id.user_id);
        userEmailText = rootView.findViewById(R.id.user_email);
        return rootView;
    }

    /**
     * Sign-in can change while another screen is open, so the page is refilled on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * The tab host may hide and show fragments instead of pausing and resuming them, so switching
     * back to this tab also refills it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshUserInfo();
        }
    }

    /**
     * Must run after onCreateView, since it writes to the views found there.
     */
    private void refreshUserInfo() {
        UserInfo user = AppConfig.userInfo;
        // A null userInfo means nobody is signed in. The id and email lines are cleared so no
        // earlier user's values stay on screen.
        if (user == null) {
            userNameText.setText("未登录");
            userIdText.setText("");
            userEmailText.setText("");
        } else {
            userNameText.setText(user.getUsername());
            userIdText.setText("ID：" + user.getUid());
            userEmailText.setText(user.getEmail() == null ? "" : user.getEmail());
        }
    }
}
