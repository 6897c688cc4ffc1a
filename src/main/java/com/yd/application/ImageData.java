/*
 * Process-wide singleton holding the photos picked on the album screen, keyed by each image's
 * media _id string; the album screen reads and fills this map, and free() empties it.
 */
package com.yd.application;

import com.yd.common.util.photoaibum.entities.PhotoAibum;

import java.util.HashMap;

/**
 * 保存相册选中的图片信息和地址信息
 */
public enum ImageData {
    INSTANCE;
    private HashMap<String, PhotoAibum> selected_img_map;
    private ImageData() {
        selected_img_map = new HashMap<String, PhotoAibum>();
    };

    public HashMap<String, PhotoAibum> getSelected_img_map() {
        return selected_img_map;
    }

    public void setSelected_img_map(HashMap<String, PhotoAibum> selected_img_map) {
        this.selected_img_map = selected_img_map;
    }

    public void free() {
        selected_img_map.clear();
    }
}
