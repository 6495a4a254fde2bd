/*
 * Hosts a PhotoPickerFragment and returns the tapped photo's file path to the caller. When the
 * base class's preview hook runs, the fragment is found by tag or created and added, and a click
 * listener is attached to its adapter. A tap replies with RESULT_OK and the path under
 * "photo_path", the key CameraActivity forwards for request 7281.
 */
package com.sf.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sf.trtms.enterprise.R;
import com.sf.photo.view.Photo;
import com.sf.photo.view.PhotoPickerListener;

public class PhotoPickerActivity extends BaseActivity {

    private PhotoPickerFragment pickerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
    }

    @Override
    protected void startPreview() {
        initPickerFragment();
        bindPickerCallback();
    }

    private void initPickerFragment() {
        // Looking the fragment up by its tag first reuses one that the fragment manager restored,
        // instead of adding a second copy.
        pickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("pickerFragment");
        if (null == pickerFragment) {
            pickerFragment = PhotoPickerFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.image_pager_fragment, pickerFragment, "pickerFragment")
                    .commit();
            // commit is asynchronous; executing pending transactions applies it now, so the
            // fragment has been added before bindPickerCallback asks it for its adapter.
            getSupportFragmentManager()
                    .executePendingTransactions();
        }
    }

    private void bindPickerCallback() {
        pickerFragment.getAdapter().setOnItemClickListener(new PhotoPickerListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's photo list, so the listener relies on that list
                // matching what is on screen.
                Photo photo = pickerFragment.getAdapter().getPhotos().get(position);
                Intent intent = new Intent();
                intent.putExtra("photo_path", photo.getPath());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
