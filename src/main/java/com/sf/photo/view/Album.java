/*
 * Holds an album's id, name, cover path, date added and photo list, filled through setters and
 * addPhoto. Equality and hashing use only the id, so two albums with equal ids are interchangeable
 * in sets and maps. This includes two albums whose ids are both null.
 */
package com.sf.photo.view;

import java.util.ArrayList;
import java.util.List;

/**
 * A media store bucket (or the all-photos album) and its photos. Albums are equal when their ids are.
 */
public class Album {
    private String id;
    private String name;
    private String coverPath;
    private long dateAdded;
    /**
     * getPhotos returns this list itself, so the picker adapter and other callers share it with
     * the album.
     */
    private final List<Photo> photos = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void addPhoto(int id, String path) {
        photos.add(new Photo(id, path));
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * Builds a new list of paths in photo order. Changes to that list do not touch the album.
     */
    public List<String> getPhotoPaths() {
        List<String> paths = new ArrayList<>(photos.size());
        for (Photo photo : photos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Album)) {
            return false;
        }
        // Two null ids count as equal.
        return id != null ? id.equals(((Album) o).id) : ((Album) o).id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which stays consistent with equals.
        return id != null ? id.hashCode() : 0;
    }
}
