/*
 * Lists camera types for voice access, reusing the layout and TypeSelectAdapter from
 * AddDevice_ChoiceTypeActivity. buildItems supplies the list, which currently holds one smart
 * camera entry. Selecting a position builds VoiceAccessParams from that position and starts the
 * voice access screen through ActivityLauncher. initViews creates the view holder before
 * bindBackButton uses it.
 */
package com.pelrelio.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.args.VoiceAccessParams;
import com.pelrelio.activity.addDevice.AddDevice_ChoiceTypeActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.click.ClickListener;
import com.pelrelio.widget.common.recycleview.ListDividerDecoration;
import com.pelrelio.widget.quick_recycle_adapter.QuickRecycleHelper;

import java.util.ArrayList;
import java.util.List;

public class VoiceAccessIPCTypeSelectActivity extends BaseActivity {


    IpcTypeSelectViews views;
    /**
     * The selected list position is passed straight into VoiceAccessParams, so the order of items
     * in buildItems decides which value the next screen receives.
     */
    AddDevice_ChoiceTypeActivity.TypeSelectAdapter.TypeSelectListener typeListener = new AddDevice_ChoiceTypeActivity.TypeSelectAdapter.TypeSelectListener() {
        @Override
        public void onTypeSelected(int position) {
            VoiceAccessParams params = new VoiceAccessParams(position);
            ActivityLauncher.startVoiceAccess(VoiceAccessIPCTypeSelectActivity.this, params, new BaseActivity.ActivityResultListener() {
                // The result of the voice access screen is not acted on here.
                @Override
                public void onResult(int requestCode, int resultCode, Intent data) {
                }
            });
        }

        @Override
        public void onNoneSelected() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device__choice_type);
        initViews();
        // Must follow initViews, because views is null until initViews assigns it.
        bindBackButton();
    }

    private void bindBackButton()
    {
        views.backButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        views = new IpcTypeSelectViews(getWindow().getDecorView());
        views.titleText.setText(R.string.voice_access);
        List<MultiItemEntity> items = buildItems();
        AddDevice_ChoiceTypeActivity.TypeSelectAdapter adapter = new AddDevice_ChoiceTypeActivity.TypeSelectAdapter(items, typeListener);
        QuickRecycleHelper.setup(context, views.typeList, adapter);
        // A vertical divider separates list rows, matching the vertical orientation passed here.
        views.typeList.addItemDecoration(new ListDividerDecoration(context, LinearLayoutManager.VERTICAL));
    }

    private List<MultiItemEntity> buildItems() {
        List<MultiItemEntity> items = new ArrayList<MultiItemEntity>();
        // The only item. Adding items here changes which positions onTypeSelected can receive and
        // pass on.
        items.add(new AddDevice_ChoiceTypeActivity.TypeSelectAdapter.TypeItem(0, R.drawable.pw_smart_camera, R.string.smart_camera));
        return items;
    }

    /**
     * Holder for the ids in the shared type-selection layout, looked up once from the decor view
     * after setContentView.
     */
    private static class IpcTypeSelectViews
    {
        private RelativeLayout titleBar;
        private ImageButton backButton;
        private AutoFitTextView titleText;
        private RecyclerView typeList;

        public IpcTypeSelectViews(View parent)
        {
            this.titleBar = parent.findViewById(R.id.vTitle);
            this.backButton = parent.findViewById(R.id.vLeft);
            this.titleText = parent.findViewById(R.id.vMiddle);
            this.typeList = parent.findViewById(R.id.vList);
        }

    }
}
