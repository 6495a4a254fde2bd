/*
 * Shows photos in a four-column grid. onCreateView builds a RecyclerView in code, starts
 * AlbumLoader, and hands the photos of the first loaded album to the adapter. The adapter loads
 * each image with Glide and reports taps, with the item's position, to its click listener. The
 * adapter is created with the fragment, not with the view, so a listener set through getAdapter
 * before the view exists stays in place.
 */
package com.sf.photo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sf.photo.util.AlbumLoader;
import com.sf.photo.view.Album;
import com.sf.photo.view.Photo;
import com.sf.photo.view.PhotoPickerListener;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of every kept image (the all-photos album of AlbumLoader).
 */
public class PhotoPickerFragment extends Fragment {
    private static final int COLUMNS = 4;
    private final PhotoAdapter adapter = new PhotoAdapter();

    public static PhotoPickerFragment newInstance() {
        return new PhotoPickerFragment();
    }

    /**
     * Hosts can map a clicked position back to a Photo through getAdapter().getPhotos().
     */
    public PhotoAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
        recyclerView.setAdapter(adapter);
        // The loader gets an empty Bundle, and only the first album of the loaded list is shown.
        AlbumLoader.loadAlbums(getActivity(), new Bundle(), new AlbumLoader.AlbumCallback() {
            @Override
            public void onAlbumsLoaded(List<Album> albums) {
                adapter.setPhotos(albums.get(0).getPhotos());
            }
        });
        return recyclerView;
    }

    public static class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Photo> photos = new ArrayList<>();
        private PhotoPickerListener listener;

        public void setOnItemClickListener(PhotoPickerListener listener) {
            this.listener = listener;
        }

        public List<Photo> getPhotos() {
            return photos;
        }

        /**
         * The passed list is kept by reference rather than copied, and the whole grid is redrawn.
         */
        void setPhotos(List<Photo> photos) {
            this.photos = photos;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each cell's height is a quarter of the parent's width, which matches the column
            // width. A 1080 px wide parent gives 270 px cells, so the cells are square.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / COLUMNS));
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Glide.with(holder.itemView.getContext())
                    .load(photos.get(position).getPath())
                    .placeholder(R.drawable.default_image)
                    .centerCrop()
                    .into((ImageView) holder.itemView);
            // A fresh click listener is set on each bind. The position is read at click time, so
            // it stays current after items move; it is -1 (NO_POSITION) while the item is being
            // removed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up when the click happens, so one set after binding
                    // still receives clicks.
                    if (listener != null) {
                        listener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
