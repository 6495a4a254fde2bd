/*
 * Holds four values for a swap dialog: the vehicle to change to, the change address, a car sign
 * and a flag named for hiding the seal layout. Each setter stores its value unchanged and returns
 * the bean so calls can be chained, and every field keeps Java's default until its setter runs.
 */
package com.sf.framework.dialog.dialogbuilder;

import java.io.Serializable;

public class SwapExternalInputBean extends DialogBean implements Serializable{
    private String changeVehicle;
    /**
     * A new bean holds false here until setNotShowSealLayout is called, since no constructor sets
     * it.
     */
    private boolean notShowSealLayout;
    private String changeAddress;
    private String carSign;

    public String getCarSign() {
        return carSign;
    }

    public SwapExternalInputBean setCarSign(String carSign) {
        this.carSign = carSign;
        return this;
    }

    public String getChangeAddress() {
        return changeAddress;
    }

    public SwapExternalInputBean setChangeAddress(String changeAddress) {
        this.changeAddress = changeAddress;
        return this;
    }

    public String getChangeVehicle() {
        return changeVehicle;
    }

    public SwapExternalInputBean setChangeVehicle(String changeVehicle) {
        this.changeVehicle = changeVehicle;
        return this;
    }



    public boolean isNotShowSealLayout() {
        return notShowSealLayout;
    }

    public SwapExternalInputBean setNotShowSealLayout(boolean notShowSealLayout) {
        this.notShowSealLayout = notShowSealLayout;
        return this;
    }
}
