/*
 * Editable photo strip holding up to maxCount photos (3 unless setMaxCount changes it) plus a
 * trailing camera cell while there is room. Callers change the list through addPhoto, removePhoto
 * and setPhoto, each of which refreshes the view; getView loads each photo with Glide and shows a
 * delete icon tagged with its position, which PhotoClickListener passes to the caller's onDelete.
 */
package com.sf.itsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sf.framework.util.BitmapUtil;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends BaseAdapter {
    /**
     * The constructor copies the given paths into this list, so later adds and removes do not
     * touch the caller's list; getPhotos returns this internal list itself.
     */
    protected List<String> photos = new ArrayList<>();
    protected PhotoClickListener clickListener;
    protected Context context;

    private int maxCount = 3;
    private int mode = 0;

    public PhotoListAdapter(Context context, List<String> photos, PhotoClickListener listener) {
        this.context = context;
        for (int i = 0; i < photos.size(); i++) {
            this.photos.add(photos.get(i));
        }
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        // Example: with maxCount 3, 2 photos give 3 cells (the last is the camera cell) and 3
        // photos give 3 cells with no camera cell.
        return photos.size() == maxCount ? photos.size() : photos.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    public String getPhoto(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void addPhoto(String photo) {
        photos.add(photo);
        this.notifyDataSetChanged();
    }


    public void removePhoto(int delIndex) {
        // Out-of-range indexes are ignored and trigger no refresh.
        if (delIndex < photos.size() && delIndex >= 0) {
            photos.remove(delIndex);
            this.notifyDataSetChanged();
        }
    }

    public void setPhoto(int indexOfDummy, String photo) {
        // Replaces the path at an existing index; an index outside the list makes List.set throw
        // IndexOutOfBoundsException.
        photos.set(indexOfDummy, photo);
        this.notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        // Reflects the photos only, although getCount still returns 1 for the camera cell when
        // there are none.
        return photos.isEmpty();
    }

    // 有效照片数量
    public int getPhotoCount() {
        return photos.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PhotoItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.abnormal_photo_item_with_del, parent, false);
            holder = new PhotoItemHolder();
            holder.photoImage = (ImageView) convertView.findViewById(R.id.photo_image);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.delete_image);

            convertView.setTag(holder);
        } else {
            holder = (PhotoItemHolder) convertView.getTag();
        }

        if (position < photos.size()) {
            // 使用Glide加载图片
            String photo = photos.get(position);
            // Paths containing /storage are passed to Glide as they are; anything else is turned
            // into a URL by BitmapUtil.buildImageUrl.
            photo = photo.contains("/storage") ? photo : BitmapUtil.buildImageUrl(context, photo);
            Glide.with(context).load(photo).centerCrop().into(holder.photoImage);
        } else {
            if (photos.size() < maxCount) {
                Glide.with(context).load(R.drawable.pic_camera).into(holder.photoImage);
            }
        }

        if (photos.size() < maxCount) {
            // 最后一项是添加照片的按钮，不显示删除图标
            holder.deleteImage.setVisibility(position == photos.size() ? View.GONE : View.VISIBLE);
        } else {
            // Once full there is no camera cell, so every cell is a photo with its delete icon.
            holder.deleteImage.setVisibility(View.VISIBLE);
        }
        // Listener and tag are set on every bind because views are recycled; the tag gives
        // PhotoClickListener the current position.
        holder.deleteImage.setOnClickListener(clickListener);
        holder.deleteImage.setTag(position);
        return convertView;
    }

    public void setMaxCount(int maxCount, int mode) {
        // A non-positive maxCount is ignored, and mode is left unchanged with it.
        if (maxCount > 0) {
            this.maxCount = maxCount;
            this.mode = mode;
        }
    }

    class PhotoItemHolder {
        public ImageView photoImage;
        public ImageView deleteImage;
        public RelativeLayout container;
        public TextView label;
    }

    public static abstract class PhotoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onDelete((Integer) v.getTag(), v);
        }

        public abstract void onDelete(int position, View view);
    }
}
