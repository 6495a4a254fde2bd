/*
 * Shows one photo from the intent's "photoList", at index "clickedPosition", and lets the user ask
 * to remove it. The activity deletes nothing itself. On confirmation it finishes with RESULT_OK
 * and an Intent holding that index under "position", so the caller must remove the entry. A cancel
 * leaves the screen open.
 */
package com.sf.itsp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sf.framework.util.BitmapUtil;
import com.sf.trtms.enterprise.R;

import java.util.List;

public class AbnormalPicturePreviewActivity extends Activity {
    
   @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.abnormal_picture_preview);
       final List<String> photoList = getIntent().getStringArrayListExtra("photoList");
       final int clickedPosition = getIntent().getExtras().getInt("clickedPosition");
       ImageView pictureView = (ImageView)this.findViewById(R.id.picture_preview);
       Button deletePhoto = (Button)this.findViewById(R.id.delete_preview_photo);
       // clickedPosition must be a valid index into photoList, or get throws before anything is
       // shown.
       String path = photoList.get(clickedPosition);
       // Entries containing "/storage" are loaded as given. Any other entry is first turned into a
       // URL by BitmapUtil.buildImageUrl, then loaded by Glide.
       if (!path.contains("/storage")) {
           path = BitmapUtil.buildImageUrl(this, photoList.get(clickedPosition));
       }
       Glide.with(this)
           .load(path)
           .centerCrop()
           .into(pictureView);
       deletePhoto.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            deletePhoto(clickedPosition);
        }
    });
    }
   
   private void deletePhoto(final int position) {
       AlertDialog.Builder dialog = new AlertDialog.Builder(this);
       dialog.setTitle(this.getString(R.string.dialog_title));  
       dialog.setMessage(this.getString(R.string.sure_delete_photo));
       // Back presses and outside taps do not close the dialog, so only its two buttons end it.
       dialog.setCancelable(false);
       dialog.setPositiveButton(this.getString(R.string.positive_text), new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent();
            // The result carries the list index, not the path.
            intent.putExtra("position", position);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    });
       dialog.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    });
       dialog.show();
   }
}
