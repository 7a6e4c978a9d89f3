package com.melrara.today.interfaces;

/**
 * Callbacks, by list position, for photo deletion and the onPhotoFaorite action.
 */
public interface OnPhotoDeleteListner {
    public void onPhotoDeleted(int pos);
    public void onPhotoFaorite(int pos);
}
