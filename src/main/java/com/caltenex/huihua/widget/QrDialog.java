/*
 * Shows a QR code image in a title-less dialog whose window background is transparent. The
 * constructor builds the view once. setQr encodes a string into a 250dip bitmap and places it in
 * the image view, or shows a failure toast if encoding throws.
 */
package com.caltenex.huihua.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.caltenex.huihua.R;
import com.caltenex.huihua.utils.QrUtils;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.huihua.utils.ViewUtils;

public class QrDialog extends Dialog {

    ImageView mQrIv;

    public QrDialog(Context context, int theme) {
        super(context, theme);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = getLayoutInflater().inflate(R.layout.qr_layout, null);
        mQrIv = (ImageView) rootView.findViewById(R.id.qrIv);

        setContentView(rootView);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
    }

    public void setQr(String qr) {
        try {
            Bitmap qrBitmap = QrUtils.generateQrBitmap(qr, ViewUtils.dipToPx(getContext(), 250));
            mQrIv.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            // On failure the image view keeps whatever it showed before.
            ToastUtils.show(getContext(), R.string.common_fail);
        }
    }

}
