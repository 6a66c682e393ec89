/*
 * Applies an asynchronously loaded image to an ImageView only if the view still carries this
 * listener's id as its tag.
 */
package com.mi.android.globalpersonalassistant.util;

import android.widget.ImageView;

import miui.util.async.Task;
import miui.util.async.TaskManager;
import miui.util.async.tasks.listeners.ImageViewBindingListener;

public class ThumbnailBindListener extends ImageViewBindingListener {

    private String id;

    public ThumbnailBindListener(ImageView imageView, String id) {
        super(imageView);
        this.id = id;
        imageView.setTag(id);
    }

    @Override
    public Object onResult(TaskManager manager, Task<?> task, Object result) {
        ImageView imageView = getImageView();
        // A reused view that has since been retagged keeps its image; the late result is only
        // passed back.
        if (imageView == null || imageView.getTag() == null || !imageView.getTag().equals(this.id)) {
            return result;
        } else {
            return super.onResult(manager, task, result);
        }
    }
}
