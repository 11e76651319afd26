/*
 * Binds activity_video_play_resource_list, whose root is itself the RecyclerView. recyclerView and
 * getRoot therefore return the same view object.
 */
package com.galnevex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.galnevex.app.R;

/** View binding for layout activity_video_play_resource_list. */
public final class ActivityVideoPlayResourceListBinding {
    private final RecyclerView rootView;
    public final RecyclerView recyclerView;

    private ActivityVideoPlayResourceListBinding(RecyclerView rootView) {
        this.rootView = rootView;
        // No lookup is needed because the list is the root.
        recyclerView = rootView;
    }

    public RecyclerView getRoot() {
        return rootView;
    }

    public static ActivityVideoPlayResourceListBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_video_play_resource_list, null, false));
    }

    public static ActivityVideoPlayResourceListBinding bind(View rootView) {
        // Throws ClassCastException unless the root is a RecyclerView.
        return new ActivityVideoPlayResourceListBinding((RecyclerView) rootView);
    }
}
