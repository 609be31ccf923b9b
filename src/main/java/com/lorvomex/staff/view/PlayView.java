/*
 * VideoView that sizes itself from a video width and height set through setSizeW and setSizeH.
 * While either is zero it takes the parent's default size. Once both are positive, onMeasure fits
 * the video's aspect ratio to the measure specs. Then, if the view is rotated by a multiple of 90
 * degrees, it rescales the result against the default width.
 */
package com.lorvomex.staff.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class PlayView extends VideoView {

    /**
     * Zero means unknown, and aspect fitting stays off until both sizes are positive.
     */
    private int videoWidth = 0;

    private int videoHeight = 0;

    public PlayView(Context context, AttributeSet attrs,
                    int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayView(Context context) {
        super(context);
    }

    public int getSizeH() {
        return this.videoHeight;
    }

    public int getSizeW() {
        return this.videoWidth;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoW = this.videoWidth;
        int videoH = this.videoHeight;
        int width = getDefaultSize(videoW, widthMeasureSpec);
        int height = getDefaultSize(videoH, heightMeasureSpec);
        int defaultWidth = getDefaultSize(videoW, widthMeasureSpec);
        int defaultHeight = getDefaultSize(videoH, heightMeasureSpec);
        if ((videoW > 0) && (videoH > 0)) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            if ((widthMode == MeasureSpec.EXACTLY) && (heightMode == MeasureSpec.EXACTLY)) {
                // keep the video's aspect ratio inside the exact bounds
                int scaledWidth = videoW * height;
                int scaledHeight = width * videoH;
                // The two ratios are compared by cross-multiplying. With exact 1080 by 1080 bounds
                // and a 1920 by 1080 video, 2073600 exceeds 1166400, so height becomes 1166400 /
                // 1920 = 607 and width stays 1080.
                if (scaledWidth < scaledHeight)
                    width = scaledWidth / videoH;
                else if (scaledWidth > scaledHeight)
                    height = scaledHeight / videoW;
            } else if (widthMode == MeasureSpec.EXACTLY) {
                int fitHeight = videoH * width / videoW;
                // Takes the height that matches the exact width unless the height is AT_MOST and
                // that height would pass its limit.
                if (heightMode != MeasureSpec.AT_MOST || fitHeight <= height)
                    height = fitHeight;
            } else if (heightMode == MeasureSpec.EXACTLY) {
                int fitWidth = videoW * height / videoH;
                if (widthMode != MeasureSpec.AT_MOST || fitWidth <= width)
                    width = fitWidth;
            } else {
                int fitWidth;
                // With neither side exact, the video's own size is used, shrunk first to fit an
                // AT_MOST height and then to fit an AT_MOST width.
                if ((heightMode == MeasureSpec.AT_MOST) && (videoH > height)) {
                    fitWidth = height * videoW / videoH;
                } else {
                    fitWidth = videoW;
                    height = videoH;
                }
                if (widthMode == MeasureSpec.AT_MOST && fitWidth > width) {
                    height = videoH * width / videoW;
                } else {
                    width = fitWidth;
                }
            }
        }
        int measuredHeight;
        // a view turned by a multiple of 90 degrees swaps its sides
        if (this.getRotation() != 0.0F && this.getRotation() % 90F == 0) {
            // Example: a default of 1080 by 1920 with a fitted 1080 by 607 takes the second
            // branch, giving a height of 1080 and a width of 1080 * 1080 / 607 = 1921.
            if (defaultWidth < defaultHeight ? width <= height : width > height) {
                measuredHeight = (int) ((float) height * width / defaultWidth);
                width = defaultWidth;
            } else {
                measuredHeight = defaultWidth;
                width = (int) ((float) width * defaultWidth / height);
            }
        } else {
            measuredHeight = height;
        }
        setMeasuredDimension(width, measuredHeight);
    }

    public void setSizeH(int height) {
        this.videoHeight = height;
    }

    public void setSizeW(int width) {
        this.videoWidth = width;
    }
}
