/*
 * Grid of up to nine photos plus a trailing add cell. Photos are the base list's path strings,
 * resolved through DeviceUtil.getExternalAppFilePath and loaded center-cropped with Glide; the
 * extra cell shows the add drawable and disappears once nine photos are present.
 */
package com.sf.itsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sf.framework.util.DeviceUtil;
import com.sf.trtms.enterprise.R;

import java.util.List;

public class PhotoGridAdapter extends BaseListAdapter<String> {

    public PhotoGridAdapter(Context context, List<String> photos) {
        super(context, photos);
    }

    @Override
    public int getCount() {
        // Example: 4 photos give 5 cells with the add cell at position 4, while 9 photos give
        // exactly 9 cells.
        return items.size() == 9 ? items.size() : items.size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder stored in the view's tag so findViewById runs only when a row is
        // inflated.
        PhotoViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.abnormal_photo_item, parent, false);
            holder = new PhotoViewHolder();
            holder.photoImage = (ImageView)convertView.findViewById(R.id.photo_image);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder)convertView.getTag();
        }
        if (position < items.size()) {
            Glide.with(context).load(DeviceUtil.getExternalAppFilePath(items.get(position))).centerCrop().into(holder.photoImage);
        } else {
            if (items.size() < 9) {
                Glide.with(context).load(R.drawable.add).into(holder.photoImage);
            }
        }
        return convertView;
    }

    class PhotoViewHolder {
        public ImageView photoImage;
    }
}
