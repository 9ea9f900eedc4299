/*
 * Lets the user set a new ONVIF password for one camera, whose id comes from the launching
 * intent's DeviceArgs. onCreate reads the arguments, binds the layout into an OnvifPwdViews holder
 * and wires the back and confirm handlers. The confirm handler checks both entries on the UI
 * thread. It then sends the password on a background executor and returns to the UI thread to
 * dismiss the loading dialog and either close the screen or report failure.
 */
package com.pelrelio.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.args.DeviceArgs;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.click.ClickListener;
import com.pelrelio.widget.editview.PasswordText;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.thread.BackgroundExecutor;

public class ActivitySettingOnvifChangePwd extends BaseActivity{

    OnvifPwdViews views;
    /**
     * Filled from the intent extras in onCreate; only its cameraId is used here, to pick the
     * device the password is sent to.
     */
    DeviceArgs deviceArgs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceArgs = new DeviceArgs();
        deviceArgs.readFrom(getIntent().getExtras());

        setContentView(R.layout.activity_setting_onvif_change_pwd);
        // The holder looks views up on the decor view, so it must be built after setContentView or
        // every findViewById would return null.
        views = new OnvifPwdViews(getWindow().getDecorView());

        views.titleView.setText(R.string.change_onvif_pwd);
        // The user name is a fixed label; only the password is editable and sent.
        views.userView.setText(getResources().getString(R.string.user) + ":admin");

        initListeners();
    }

    private void initListeners(){

        views.backButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {

                ActivitySettingOnvifChangePwd.this.finish();
                ActivitySettingOnvifChangePwd.this.playExitAnimation();
            }
        });

        views.confirmView.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {

                final String password = views.passwordView.getText().toString();
                String confirmPassword = views.confirmPasswordView.getText().toString();
                // Checked in order: a password shorter than six characters is rejected before the
                // match test, so "abc" confirmed as "abc" still shows the pwd_null message.
                if(password.length() < 6){
                    ToastUtil.show(context,R.string.pwd_null);
                }else if(!password.equals(confirmPassword)){
                    ToastUtil.show(context,R.string.the_password_does_not_match);
                }else{


                    // The dialog stays up until the UI-thread runnable below dismisses it,
                    // whichever way the call ends.
                    ActivitySettingOnvifChangePwd.this.showLoadingDialog();
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the UI thread; the boolean is the only signal of success,
                            // and password is declared final so this runnable can read it.
                            boolean success = CameraManager.getInstance().xmGetInfoManager(deviceArgs.cameraId).XmSetDeviceOnvifPassword(password);
                            // Toasts, the dialog and finishing the activity are all handled back
                            // on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ActivitySettingOnvifChangePwd.this.dismissLoadingDialog();
                                    if(success){
                                        ToastUtil.show(context,R.string.reset_psw_success);
                                        ActivitySettingOnvifChangePwd.this.finish();
                                        ActivitySettingOnvifChangePwd.this.playExitAnimation();
                                    }else{
                                        ToastUtil.show(context,R.string.set_fail);
                                    }
                                }
                            });
                        }
                    });
                }

            }
        });
    }

    /**
     * Holds the views found by id; the activity uses back, title, user label, both password fields
     * and confirm, and only looks up the rest.
     */
    private static class OnvifPwdViews{

        private ImageButton backButton;
        private FrameLayout rightContainer;
        private AutoFitTextView nextButton;
        private AutoFitTextView titleView;

        private TextView userView;
        private PasswordText passwordView;
        private PasswordText confirmPasswordView;
        private TextView confirmView;


        public OnvifPwdViews(View container) {
            backButton = container.findViewById(R.id.btn_bar_back);
            rightContainer = container.findViewById(R.id.tv_bar_right_container);
            nextButton = container.findViewById(R.id.btn_common_title_next);
            titleView = container.findViewById(R.id.tv_bar_title);

            userView = container.findViewById(R.id.vUser);
            passwordView = container.findViewById(R.id.vPwd0);
            confirmPasswordView = container.findViewById(R.id.vPwd1);
            confirmView = container.findViewById(R.id.vConfirm);

        }
    }
}
