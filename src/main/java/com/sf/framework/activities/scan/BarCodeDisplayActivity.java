/*
 * Displays a QR code generated from a fixed string and sized to fill the image view. onCreate
 * binds the view, and onStart posts the image build so that it runs after layout, once the
 * measured width and height are known.
 */
package com.sf.framework.activities.scan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.sf.app.library.logger.Logger2;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.util.QrCodeUtils;
import com.sf.trtms.enterprise.R;

public class BarCodeDisplayActivity extends NavigationActivity {
    private ImageView barCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barCodeView = (ImageView) findViewById(R.id.bar_code_view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Measured size is only known after layout, so build the image in a posted task
        barCodeView.post(new Runnable() {
            @Override
            public void run() {
                // If QR creation throws, the exception is logged and bitmap stays null, so
                // setImageBitmap(null) leaves the view empty instead of crashing the activity.
                Bitmap bitmap = null;
                try {
                    bitmap = QrCodeUtils.createQrCode("粤A12345",
                            barCodeView.getMeasuredWidth(), barCodeView.getMeasuredHeight());
                }catch (Exception e){
                    Logger2.logException(e);
                }
                barCodeView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected int getTitleRes() {
        return R.string.empty_string;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.bar_code_display_layout;
    }
}
