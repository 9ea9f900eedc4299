/*
 * Shows a fixed three-row list of device types. Tapping a row launches the setup-way picker with
 * BindParams built from that row's position. The picker's result decides whether this screen
 * closes too: a successful setup closes both, and any other result leaves the user here to pick
 * again.
 */
package com.pelrelio.activity.addDevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrelio.R;
import com.pelrelio.activity.args.BindParams;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.click.ClickListener;
import com.pelrelio.widget.common.recycleview.ListDividerDecoration;
import com.pelrelio.widget.quick_recycle_adapter.QuickRecycleAdapter;
import com.pelrelio.widget.quick_recycle_adapter.QuickRecycleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the type of device to add, then opens the setup-way picker for that type.
 * The list position is the device type: 0 ipc, 1 iot, 2 socket.
 * A success result of the setup is passed up as 1.
 */
public class AddDevice_ChoiceTypeActivity extends BaseActivity {

    /**
     * The position goes straight into BindParams, so the row order in buildItems must match the
     * device-type numbers.
     */
    TypeSelectAdapter.TypeSelectListener typeListener = new TypeSelectAdapter.TypeSelectListener() {
        @Override
        public void onTypeSelected(int position) {
            ActivityLauncher.startChooseWay(activity, new BindParams(position), new ActivityResultListener() {
                @Override
                public void onResult(int requestCode, int resultCode, Intent data) {
                    // Any result other than 1, such as a cancelled picker, keeps this screen open.
                    if (resultCode == 1) {
                        // Passes the success on to this screen's caller before closing, so the
                        // whole add-device chain can close.
                        setResult(1);
                        finish();
                    }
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
        ((AutoFitTextView) findViewById(R.id.vMiddle)).setText(R.string.add_device_choose_type);
        // The title-bar back button closes the screen and plays the exit animation.
        findViewById(R.id.vLeft).setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                finish();
                playExitAnimation();
            }
        });
        RecyclerView typeList = findViewById(R.id.vList);
        // The rows share typeListener, so every tap goes through onTypeSelected or onNoneSelected
        // above.
        QuickRecycleHelper.setup(context, typeList, new TypeSelectAdapter(buildItems(), typeListener));
        // Draws vertical-list dividers between the rows.
        typeList.addItemDecoration(new ListDividerDecoration(context, LinearLayoutManager.VERTICAL));
    }

    /**
     * The order is the device-type order: index 0 camera, 1 iot device, 2 socket.
     */
    private List<MultiItemEntity> buildItems() {
        List<MultiItemEntity> items = new ArrayList<MultiItemEntity>();
        items.add(new TypeSelectAdapter.TypeItem(0, R.drawable.pw_smart_camera, R.string.smart_camera));
        items.add(new TypeSelectAdapter.TypeItem(1, R.drawable.pw_iot_device, R.string.iot_device));
        items.add(new TypeSelectAdapter.TypeItem(2, R.drawable.pw_smart_socket, R.string.smart_socket));
        return items;
    }

    /**
     * One row per device type, an icon and a title; a tap tells the listener the row's position.
     */
    public static class TypeSelectAdapter extends QuickRecycleAdapter<MultiItemEntity, BaseViewHolder> {

        /**
         * Receives every row tap; it is set once, in the constructor.
         */
        TypeSelectListener listener;

        public TypeSelectAdapter(List<MultiItemEntity> items, TypeSelectListener listener) {
            super(items);
            this.listener = listener;
        }

        @Override
        protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
            // These casts hold only because onCreateDefViewHolder always builds a TypeViewHolder
            // and the list holds only TypeItem entries. Any other item or holder type would throw
            // a ClassCastException here.
            TypeViewHolder holder = (TypeViewHolder) helper;
            TypeItem typeItem = (TypeItem) item;
            holder.icon.setImageResource(typeItem.icon);
            holder.title.setText(typeItem.title);
            // The position is read when the row is tapped, not when it is bound, so it stays
            // correct if rows move after binding.
            holder.itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View v) {
                    int position = helper.getAdapterPosition();
                    // A row that is leaving the list has no position any more.
                    if (position == RecyclerView.NO_POSITION) {
                        listener.onNoneSelected();
                    } else {
                        listener.onTypeSelected(position);
                    }
                }
            });
        }

        /**
         * Every row, whatever its type, uses the same layout and the holder that caches its icon
         * and title views.
         */
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_select, parent, false);
            return new TypeViewHolder(view);
        }

        static class TypeViewHolder extends BaseViewHolder {
            ImageView icon;
            TextView title;

            TypeViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_type_icon);
                title = itemView.findViewById(R.id.tv_type_title);
            }
        }

        /**
         * The id field holds the type number, but taps report the adapter position instead, so
         * both must stay in the same order.
         */
        public static class TypeItem implements MultiItemEntity {
            int id;
            int icon;
            int title;

            public TypeItem(int id, int icon, int title) {
                this.id = id;
                this.icon = icon;
                this.title = title;
            }

            @Override
            public int getItemType() {
                // All rows share view type 0, so all of them use one layout.
                return 0;
            }
        }

        /**
         * Reports either the tapped row's position or that the tap came from a row that no longer
         * has a position.
         */
        public interface TypeSelectListener {
            void onTypeSelected(int position);

            void onNoneSelected();
        }
    }
}
