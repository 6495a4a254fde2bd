/*
 * Starts turn-by-turn navigation in the AMap app to a coordinate after three checks in order: the
 * app is installed, a location provider is on and the network is connected. Each failed check
 * shows a toast or dialog and returns; navigate runs only when all three pass.
 */
package com.sf.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.itsp.util.AmapUtil;
import com.sf.trtms.enterprise.R;

public class NavigationUtil {

    public static void navigateTo(final Activity activity, double longitude, double latitude) {

        if (!AmapUtil.isAmapInstalled()) {
            ToastUtil.showLongToast(activity.getString(R.string.please_install_gaode));
            return;
        }

        if (!checkLocationEnabled(activity)) {  // 检查GPS开启
            return;
        }

        if (!DeviceUtil.isNetworkConnected(activity.getApplicationContext())) {
            showNetworkDialog(activity);
            return;
        }

        // Coordinates go in their default string form, so 113.9 becomes "113.9".
        AmapUtil.navigate(activity,
                String.valueOf(longitude), String.valueOf(latitude));
    }

    private static boolean checkLocationEnabled(final Activity activity) {
        if (!DeviceUtil.isGpsOrNetworkEnabled(activity.getApplicationContext())) {

            final AlertMessageDialog dialog = new AlertMessageDialog();
            dialog.setTitle(activity.getString(R.string.dialog_title));
            dialog.setMessage(activity.getString(R.string.gps_unavailable_tip));
            dialog.setPositiveButton(activity.getString(R.string.to_set), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system location settings; the dialog itself stays open.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                }
            });
            dialog.setCancelButton(activity.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.showDialog(activity.getFragmentManager());
            // Returning false ends navigateTo even if the user then turns location on, so
            // navigation needs a new tap.
            return false;
        }

        return true;
    }

    private static void showNetworkDialog(final Activity activity) {

        // Dialog texts come from the application context, while the dialog is shown on the
        // activity's fragment manager.
        final Context applicationContext = activity.getApplicationContext();
        DialogUtil.createAlertDialogWithCancel(
                applicationContext.getString(R.string.network_disconnect),
                applicationContext.getString(R.string.navigation_without_network),
                new DialogUtil.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Without network the user can still open AMap, but no route to the target
                        // is requested.
                        AmapUtil.openAmap(activity);
                    }
                }).showDialog(activity.getFragmentManager());
    }

}
