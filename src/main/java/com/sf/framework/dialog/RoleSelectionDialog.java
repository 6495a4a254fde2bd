/*
 * Lets a logging-in user choose between the driver and team leader roles. The two radio listeners
 * keep selectedRole in step with the checked button. The positive button hands selectedRole to the
 * listener given to setRoleListener, and the cancel button logs the user out and dismisses the
 * dialog.
 */
package com.sf.framework.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.sf.framework.TransitApplication;
import com.sf.framework.util.LoginManager;
import com.sf.itsp.domain.User;
import com.sf.trtms.enterprise.R;

/**
 * when circs login, go to this dialog to choose role
 */
public class RoleSelectionDialog extends AlertMessageDialog {

    /**
     * Defaults to SF, the value the team-leader choice maps to, so confirming without touching the
     * buttons reports SF.
     */
    private User.UserType selectedRole = User.UserType.SF;
    private RoleSelectedListener listener;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.role_selection_dialog, parent);
    }

    @Override
    public void initViews(View dialogView) {
        super.initViews(dialogView);
        this.setCancelable(true);

        Button btnPositive = (Button) dialogView.findViewById(R.id.positive);
        Button btnCancel = (Button) dialogView.findViewById(R.id.cancel);

        RadioButton driverButton = (RadioButton) dialogView.findViewById(R.id.driver_button);
        RadioButton teamLeaderButton = (RadioButton) dialogView.findViewById(R.id.team_leader_button);

        driverButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the check moves from one button to the other, both listeners fire. Both map
                // the same state to the same role: driver checked gives SF_driver and team leader
                // checked gives SF, whichever listener runs last.
                selectedRole = isChecked ? User.UserType.SF_driver : User.UserType.SF;
            }
        });
        teamLeaderButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedRole = isChecked ? User.UserType.SF : User.UserType.SF_driver;
            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button does not dismiss the dialog here. With no listener set, the
                // tap does nothing.
                if (listener != null) {
                    listener.onRoleSelected(selectedRole);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.logout(TransitApplication.getInstance().getApplicationContext());
                dismiss();
            }
        });
    }

    public void setRoleListener(RoleSelectedListener listener) {
        this.listener = listener;
    }

    public interface RoleSelectedListener {
        void onRoleSelected(User.UserType userType);
    }
}
