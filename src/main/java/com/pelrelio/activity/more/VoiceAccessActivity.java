/*
 * Shows the voice assistant entries available for one device type. It reads VoiceAccessParams from
 * the intent extras and looks up the views once into a holder. It then hides the entries that do
 * not apply to params.deviceType and wires each entry to open the matching guide through
 * ActivityLauncher, using a key string per platform. Entry taps go through DebouncedClickListener,
 * while the back button uses a plain listener.
 */
package com.pelrelio.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.args.VoiceAccessParams;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.click.DebouncedClickListener;

public class VoiceAccessActivity extends BaseActivity {

    VoiceAccessViews views;
    VoiceAccessParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_access);
        // Params must be built before updateVisibility, which switches on deviceType.
        params = new VoiceAccessParams(getIntent().getExtras());
        views = new VoiceAccessViews(getWindow().getDecorView());
        views.titleText.setText(R.string.voice_access);
        updateVisibility();
        bindClickListeners();
    }


    private void updateVisibility()
    {
        // Type 0 hides the Google and Tmall entries, leaving Amazon. Types 10 and 11 hide the
        // Amazon entry and its frame, leaving Google and Tmall. Any other value leaves all entries
        // shown.
        switch(params.deviceType)
        {
            case 0:
                views.googleLayout.setVisibility(View.GONE);
                views.googleFrame.setVisibility(View.GONE);
                views.tmallLayout.setVisibility(View.GONE);
                break;
            case 10:
            case 11:
                views.amazonLayout.setVisibility(View.GONE);
                views.amazonFrame.setVisibility(View.GONE);
                break;
        }
    }

    private  void bindClickListeners()
    {
        views.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                playExitAnimation();
            }
        });

        // The Amazon entry opens the guide under the key "echo", while the other two entries use
        // "google" and "tmall".
        views.amazonLayout.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
           public void onClick(View v) {
               ActivityLauncher.openVoiceAccessGuide(context, "echo");
            }
        }));

        views.googleLayout.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openVoiceAccessGuide(context, "google");
            }
        }));

        views.tmallLayout.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openVoiceAccessGuide(context, "tmall");
            }
        }));
    }


    /**
     * Holds views looked up once from the window's decor view, so the activity reads fields
     * instead of repeating findViewById.
     */
    private static class VoiceAccessViews
    {
        private ImageButton backButton;
        private FrameLayout rightContainer;
        private AutoFitTextView nextTitleText;
        private AutoFitTextView titleText;
        private LinearLayout amazonLayout,googleLayout,tmallLayout;
        private FrameLayout amazonFrame,googleFrame;
        /**
         * Must be constructed after setContentView, since findViewById returns null for views not
         * yet inflated.
         */
        public VoiceAccessViews(View parent)
        {
            this.backButton = parent.findViewById(R.id.btn_bar_back);
            this.rightContainer = parent.findViewById(R.id.tv_bar_right_container);
            this.nextTitleText = parent.findViewById(R.id.btn_common_title_next);
            this.titleText = parent.findViewById(R.id.tv_bar_title);
            this.amazonLayout = parent.findViewById(R.id.vAmazon);
            this.googleLayout = parent.findViewById(R.id.vGoogle);
            this.tmallLayout = parent.findViewById(R.id.vTmall);
            this.amazonFrame = parent.findViewById(R.id.fl_Amazon);
            this.googleFrame = parent.findViewById(R.id.fl_Google);
        }

    }

}
