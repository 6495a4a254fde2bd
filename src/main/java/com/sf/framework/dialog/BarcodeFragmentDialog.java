/*
 * Dialog that renders a string as a QR code image. showBarcodeDialog stores the content and then
 * shows the dialog. bindData draws a 550 by 550 bitmap from that content, and the dialog is made
 * cancelable once it starts.
 */
package com.sf.framework.dialog;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sf.framework.util.QrCodeUtils;
import com.sf.trtms.enterprise.R;

public class BarcodeFragmentDialog extends ItspBaseDialog {
    private ImageView barCodeView;
    private String content;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.bar_code_display_layout, container);

        return view;
    }

    @Override
    public void initViews(View view) {

        barCodeView = (ImageView) view.findViewById(R.id.bar_code_view);

    }

    @Override
    public void bindData() {
        // content is set only by showBarcodeDialog; showing the dialog another way leaves it null
        // when the code is generated.
        Bitmap bitmap = QrCodeUtils.createQrCode(content, 550, 550);
        barCodeView.setImageBitmap(bitmap);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Done in onStart because the Dialog object exists by then; it lets the back key cancel
        // the dialog.
        getDialog().setCancelable(true);
    }

    public void showBarcodeDialog(FragmentManager manager, String content) {
        this.content = content;

        show(manager, "anyThing");
    }
}
