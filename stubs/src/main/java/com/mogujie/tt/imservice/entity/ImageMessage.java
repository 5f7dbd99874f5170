/*
 * Stand-in for the IM library's image message (the IM library is not served here): only the list of
 * a session's image URLs kept for the image viewer; this IM carries text only, so it stays empty.
 */
package com.mogujie.tt.imservice.entity;

import java.util.ArrayList;
import java.util.List;

public class ImageMessage {
    private static final List<String> imageUrls = new ArrayList<>();

    public static void clearImageMessageList() {
        imageUrls.clear();
    }
}
