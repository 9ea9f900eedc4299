/*
 * Builds the QR code that carries the bind data and displays it. The hosting activity supplies
 * both the bind data (as AddDeviceHost) and step navigation (as AddDeviceFlowHost), and both
 * references are taken in onAttach. onViewCreated then reads the bind info, turns it into a QR
 * string through the binder manager and renders it as a 400 by 400 bitmap. The bar back and next
 * buttons only hand control back to the host through onPrevStep and onNextStep.
 */
package com.pelrelio.activity.addDevice.scan_bind;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddDeviceFlowHost;
import com.pelrelio.activity.addDevice.AddDeviceHost;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.myutil.QrBitmapUtil;
import com.pelrelio.myview.AutoFitTextView;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmQRCodeBindInfo;
import com.nordaren.utils.log.DebugLog;

public class QRCodeCreateFragment extends BaseFragment {

    AddDeviceHost host;
    AddDeviceFlowHost listener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_scan_qr, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // host is set in onAttach, so here it is non-null only if the hosting activity implements
        // AddDeviceHost.
        DebugLog.debug("QRCodeCreateFragmentTAG", "mIBindData:" + host.getBindInfo().toString());
        XmBindInfo bindInfo = host.getBindInfo();
        // Network name and password are passed to createQRCodeStr on their own; the other bind
        // fields go in through the XmQRCodeBindInfo wrapper.
        XmQRCodeBindInfo qrCodeBindInfo = new XmQRCodeBindInfo(bindInfo.getDomain(), bindInfo.getLanguage(), bindInfo.getBssid(), bindInfo.getUserId(), bindInfo.getGateWayIp());
        String qrCodeStr = xmSystem.xmGetBinderManager().createQRCodeStr(bindInfo.getSsid(), bindInfo.getPassword(), qrCodeBindInfo);
        DebugLog.debug("QRCodeCreateFragmentTAG", "qrCodeStr:" + qrCodeStr);

        //二维码
        Bitmap qrCode = QrBitmapUtil.createQrBitmap(qrCodeStr, 400, 400);

        //二维码图片
        ImageView imageView = view.findViewById(R.id.img_qr);
        imageView.setImageBitmap(qrCode);

        //顶部标题栏
        ImageButton backButton = view.findViewById(R.id.btn_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrevStep();
            }
        });

        //设置标题
        AutoFitTextView titleView = view.findViewById(R.id.tv_bar_title);
        titleView.setText(R.string.add_scan_qr);
        //设置下一步按钮
        view.findViewById(R.id.vNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNextStep();
            }
        });

    }

    /**
     * Only delegates to super; the host references are set in the Activity overload below.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement both interfaces, the cast throws and the exception is
        // only printed. Any field not yet assigned stays null.
        try {
            host = (AddDeviceHost) activity;
            listener = (AddDeviceFlowHost) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
