/*
 * Builds a logging settings screen with two CheckGroup lists. Each list is fed its own
 * CheckOptionWrapper of fixed option labels and preselected positions. The user icon toggles
 * whether the first group is shown.
 */
package com.pelrelio.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.widget.checkBox.CheckGroup;
import com.pelrelio.widget.checkBox.option.CheckOptionWrapper;

public class LoggerSetActivity extends BaseActivity {

    CheckGroup userCheckGroup;
    CheckGroup phoneCheckGroup;

    ImageView userIcon;
    RelativeLayout userLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_set);
        initViews();
    }

    private void initViews(){

        setBarTitleText("日志记录配置");
        bindClick(R.id.btn_bar_back);

        userCheckGroup = findViewById(R.id.userGroup);
        CheckOptionWrapper checkOptionWrapper = new CheckOptionWrapper();
        checkOptionWrapper.setOptions("22","33","44","55","66");
        // These positions refer to the option list set just above, so changing the options may
        // require changing the positions as well.
        checkOptionWrapper.setCheckedPositions(1,2,4);
        userCheckGroup.setOptionWrapper(checkOptionWrapper);

        userIcon = findViewById(R.id.iv_user);
        userLayout = findViewById(R.id.lv_user);

        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only VISIBLE switches to GONE; any other state, including INVISIBLE, becomes
                // VISIBLE.
                if(userCheckGroup.getVisibility()==View.VISIBLE){
                    userCheckGroup.setVisibility(View.GONE);
                }else{
                    userCheckGroup.setVisibility(View.VISIBLE);
                }
            }
        });

        phoneCheckGroup = findViewById(R.id.phoneGroup);
        // The phone group gets its own wrapper instance, so its options and checked positions are
        // set separately from the user group's.
        CheckOptionWrapper phoneWrapper = new CheckOptionWrapper();
        phoneWrapper.setOptions("ee","rr","33","tt","yy");
        phoneWrapper.setCheckedPositions(2,4);
        phoneCheckGroup.setOptionWrapper(phoneWrapper);

    }

}
