/*
 * Shows a loading indicator inflated from layout_load_animator, holding a progress bar and an
 * image. Every constructor runs init, so both child views exist before stopLoading can be called.
 * stopLoading swaps the progress bar for the image; what shows at the start is whatever the layout
 * sets.
 */
package com.solvivo.qianliyan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solvivo.qianliyan.R;

public class LoadAnimationView extends FrameLayout {
    private ProgressBar progressBar;
    private ImageView imageView;

    public LoadAnimationView(Context context) {
        super(context);
        init(context);
    }

    public LoadAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with a null parent and then adding the root makes the layout a single child of
        // this FrameLayout, so the root's layout params from the XML are not applied.
        View contentView = View.inflate(context, R.layout.layout_load_animator, null);
        imageView = (ImageView) contentView.findViewById(R.id.imageView);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        addView(contentView);
    }

    /**
     * Nothing in this class shows the progress bar again, so this switch is one-way.
     */
    public void stopLoading() {
        progressBar.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
    }
}
