/*
 * Runs a three-page carrier admittance form. A pager shows the step fragments, and each step's
 * listener stores its part in one shared AppSupplierDetail and moves the pager forward. The third
 * step's submit sends the whole detail, together with the admittance type read from the intent.
 * After a successful save and the user's confirmation, a status check decides whether to just
 * finish or to open the terms screen with the returned detail. Back presses from the bar or the
 * key step back one page, and only leave the screen from the first page; the title shows the
 * current step number after each page change.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.activities.CarrierAdmittanceTermsActivity;
import com.sf.carrier.activities.NavigateActivity;
import com.sf.carrier.fragment.AdmittanceFirstStepFragment;
import com.sf.carrier.fragment.AdmittanceSecondStepFragment;
import com.sf.carrier.fragment.AdmittanceThirdStepFragment;
import com.sf.carrier.request.AdmittanceCheckRequest2;
import com.sf.carrier.request.SupplierSaveRequest;
import com.sf.framework.TransitApplication;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.dialog.SaveAdmittanceInfoSuccessDialog;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AppSupplierBLInfo;
import com.sf.itsp.domain.AppSupplierDcaInfo;
import com.sf.itsp.domain.AppSupplierDetail;
import com.sf.itsp.domain.AppSupplierEsaInfo;
import com.sf.itsp.domain.AppSupplierOtherInfo;
import com.sf.itsp.domain.AppSupplierRtmcInfo;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.viewpagerindicator.FixedViewPager;
import com.sf.library.request.ErrorListener;
import com.sf.library.request.StatusListener;
import com.sf.library.request.SuccessListener;
import com.sf.library.net.response.RequestResult;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车方准入流程分三步进行，该Activity承载了三个Fragment的切换展现
 */
public class CarrierAdmittanceActivity extends NavigateActivity {
    /**
     * Also used as the fragment tag when the save-success dialog is shown.
     */
    private static final String LOG_TAG = "CarrierAdmittanceActivity";
    @BindView(R.id.view_paper) FixedViewPager viewPaper;
    /**
     * Read in readAdmittanceType, with 3 as the default when the intent has no value. It is handed
     * to the first and third fragments and sent in the save request.
     */
    private int admittanceType;//车方准入类型，企业3/个人2

    /**
     * The fragments are created once, or taken from the fragment manager after a restore. The pager
     * list and the listeners set in setupListeners must refer to these same instances.
     */
    private AdmittanceFirstStepFragment firstStepFragment = new AdmittanceFirstStepFragment();
    private AdmittanceSecondStepFragment secondStepFragment = new AdmittanceSecondStepFragment();
    private AdmittanceThirdStepFragment thirdStepFragment = new AdmittanceThirdStepFragment();
    private List<Fragment> fragments;
    private CarrierAdmittanceActivity.AdmittancePagerAdapter pagerAdapter;
    /**
     * Shared accumulator: step one sets the bl and rtmc info, step two the dca info, and step
     * three the esa and other info. submitAdmittance sends it as it stands, and redoing a step
     * overwrites that step's earlier values through the setters.
     */
    private AppSupplierDetail supplierDetail = new AppSupplierDetail();

    @Override
    protected int getLayoutRes() {
        return R.layout.ui_activity_carrier_admittance;
    }

    @Override
    protected int getNavigateBarId(){ return R.id.navigation_bar; }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // ButterKnife.bind must run first because the next three calls use viewPaper.
        // setupPages sets up the pages, readAdmittanceType passes the intent's type to the
        // fragments, and setupListeners wires the listeners.
        firstStepFragment = findRestoredPage(0, firstStepFragment);
        secondStepFragment = findRestoredPage(1, secondStepFragment);
        thirdStepFragment = findRestoredPage(2, thirdStepFragment);
        setupPages();
        readAdmittanceType();
        setupListeners();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T findRestoredPage(int position, T fallback) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + viewPaper.getId() + ":" + position);
        return fallback.getClass().isInstance(restored) ? (T) restored : fallback;
    }

    // 返回上一步，第一步时关闭页面
    private void goBack() {
        // Going back from step two calls reset on that fragment. Going back from step three only
        // scrolls it to the top, so its entered values stay.
        switch (viewPaper.getCurrentItem()) {
            case 0:
                this.finish();
                break;
            case 1:
                viewPaper.setCurrentItem(0);
                secondStepFragment.reset();
                break;
            case 2:
                viewPaper.setCurrentItem(1);
                thirdStepFragment.scrollToTop();
                break;
        }
        // Runs after every case, including right after finish on the first page.
        updateTitle();
    }

    private void setupListeners() {
        // Both the bar's back button and the hardware back key go through goBack,
        // so the two behave the same.
        getNavigateBar().setOnBackButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // 第一步检查通过后的回调
        firstStepFragment.setCheckedListener(new AdmittanceFirstStepFragment.OnAdmittanceCheckedListener() {
            @Override
            public void onAdmittanceChecked(AppSupplierBLInfo blInfo,AppSupplierRtmcInfo appSupplierRtmcInfo) {
                // Both infos are stored before moving on, so a later submit carries step one's
                // data; the business info is also handed to the third step.
                supplierDetail.setBlInfo(blInfo);
                supplierDetail.setRtmcInfo(appSupplierRtmcInfo);
                thirdStepFragment.setBusinessInfo(blInfo);
                viewPaper.setCurrentItem(1);
                updateTitle();
            }
        });
        // 第二步提交后的回调
        secondStepFragment.setCheckedListener(new AdmittanceSecondStepFragment.OnCorporateAdmittanceCheckedListener() {
            @Override
            public void onCorporateAdmittanceChecked(AppSupplierDcaInfo dcaInfo) {
                supplierDetail.setDcaInfo(dcaInfo);
                viewPaper.setCurrentItem(2);
                updateTitle();
            }
        });
        // 提交营运信息
        thirdStepFragment.setSubmitCallback(new AdmittanceThirdStepFragment.SubmitCallback() {
            @Override
            public void onSubmit(AppSupplierEsaInfo esaInfo, AppSupplierOtherInfo otherInfo) {
                supplierDetail.setEsaInfo(esaInfo);
                supplierDetail.setOtherInfo(otherInfo);
                submitAdmittance();
            }
        });
    }

    private void submitAdmittance() {
        // The wait dialog shown here is dismissed in each of the three outcome listeners (success,
        // status and error), so every reply closes it. The request sends the username stored in
        // preferences, the admittance type and the accumulated detail.
        showWaitDialog();
        new SupplierSaveRequest(this).setSupplier(AppPreferences.getInputUsername(this),
                admittanceType, supplierDetail)
                .setSuccessListener(new SuccessListener() {
                    @Override
                    public void onSuccess(RequestResult result) {
                        dismissWaitDialog();
                        final SaveAdmittanceInfoSuccessDialog dialog = new SaveAdmittanceInfoSuccessDialog();
                        dialog.setConfirmClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                // RESULT_OK is set before the status check. The select screen that
                                // started this one with request 621 therefore finishes itself once
                                // this activity ends, whichever way the check goes.
                                setResult(RESULT_OK);
                                dialog.dismiss();
                                checkSupplierStatus();
                            }
                        });
                        dialog.show(getFragmentManager(), LOG_TAG);
                        Logger2.debug(LOG_TAG, "upload admittance license info success");
                    }
                }).setStatusListener(new StatusListener() {
            // The status and error listeners behave the same way: they close the wait dialog, show
            // the given message and log. Nothing navigates, so the user stays on step three and
            // can submit again.
            @Override
            public void onStatus(String status, String status_msg) {
                dismissWaitDialog();
                ToastUtil.showLongToast(status_msg);
                Logger2.debug(LOG_TAG, "upload admittance license fail");
            }
        }).setErrorListener(new ErrorListener() {
            @Override
            public void onError(String code, String msg) {
                dismissWaitDialog();
                ToastUtil.showLongToast(msg);
                Logger2.debug(LOG_TAG, "upload admittance license fail");
            }
        }).execute();
    }

    private void checkSupplierStatus() {
        // Fetches the supplier detail again after the save and parses the body with JsonUtils into
        // an AppSupplierDetail.
        AdmittanceCheckRequest2 request2 = new AdmittanceCheckRequest2(this);
        request2.withLoading(getString(R.string.please_wait),this).setSuccessListener(new SuccessCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                TypeToken<AppSupplierDetail> type = TypeToken.get(AppSupplierDetail.class);String json = response.body;
                AppSupplierDetail appSupplierDetail = (AppSupplierDetail) JsonUtils.fromJson(json,type);
                // If parsing gives null, the screen just closes.
                if(appSupplierDetail == null){
                    finish();
                }else{
                    // getStatus returns a boxed value, so the null check prevents an unboxing
                    // exception. Status 3 shows a message and closes; any other value, including
                    // null, opens the terms screen with the parsed detail.
                    if(appSupplierDetail.getStatus() != null && appSupplierDetail.getStatus()==3){
                        ToastUtil.showLongToast(getString(R.string.pls_move_to_the_web_complete_information));
                        finish();
                    }else{

                        Intent intent = new Intent(TransitApplication.getInstance().getApplicationContext(),CarrierAdmittanceTermsActivity.class);
                        intent.putExtra("appSupplierDetail",appSupplierDetail);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }).setErrorListener(new FailureCallback() {
            // On failure only a toast is shown. The activity stays open with RESULT_OK already
            // set.
            @Override
            public void onFailure(String code, String message) {
                ToastUtil.showLongToast(message);
            }
        }).execute();
    }

    private void setupPages() {
        // The list order fixes pager positions 0 to 2, which goBack, the step listeners and the
        // position arguments passed to findRestoredPage all rely on.
        fragments = new ArrayList<Fragment>(3);
        fragments.add(firstStepFragment);
        fragments.add(secondStepFragment);
        fragments.add(thirdStepFragment);
        pagerAdapter = new CarrierAdmittanceActivity.AdmittancePagerAdapter(getSupportFragmentManager());
        viewPaper.setAdapter(pagerAdapter);
        // An offscreen limit equal to the page count (3) keeps every step's fragment alive.
        // Entered data and the listeners wired to these instances therefore survive page switches.
        viewPaper.setOffscreenPageLimit(fragments.size());
        updateTitle();
    }

    private void readAdmittanceType() {
        // This has to run after onCreate has chosen the fragment instances, because it configures
        // those same instances.
        admittanceType = getIntent().getIntExtra("intent_key_for_carrier_admittance", 3);
        firstStepFragment.setAdmittanceType(admittanceType);
        thirdStepFragment.setStep(admittanceType);
    }

    /**
     * 更新准入步骤
     */
    private void updateTitle() {
        // The pager index is zero-based, so page index 1 is shown as step 2 in the formatted
        // title.
        setTitle(String.format(getString(R.string.admittance_title),viewPaper.getCurrentItem() + 1));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // Only the first key-down of a back press steps back. Auto-repeat events while the key is
        // held go to the superclass instead of stepping back again, so holding the key does not
        // skip pages.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * Serves the activity's own fragments list, so getItem returns the same instances the
     * listeners were set on instead of creating new ones. The count is the list size, 3.
     */
    public class AdmittancePagerAdapter extends FragmentPagerAdapter{

        public AdmittancePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
