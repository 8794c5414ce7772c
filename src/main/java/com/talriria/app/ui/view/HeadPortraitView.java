/*
 * A circular avatar: a Fresco SimpleDraweeView inside a frame, sized from the layout_height
 * attribute, with an optional border. The constructor reads the size and border attributes and
 * builds a circular center-crop hierarchy once. loadAvatar then builds an image request for a
 * user's avatar URL and installs a controller on the drawee. avatarUrl remembers what was loaded
 * so a repeated URL is skipped; it is cleared whenever nothing is shown, so the next call loads
 * again.
 */
package com.talriria.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talriria.app.R;
import com.talriria.app.net.bean.User;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import ads.nativead.AdClickHandler;

public class HeadPortraitView extends FrameLayout {
    public int borderWidth;
    public int borderColor;
    public SimpleDraweeView avatarView;
    public String avatarUrl;
    /**
     * Avatar edge in pixels taken from layout_height, or -1 when that attribute is missing. It
     * sets both the width and the height of the child, and is the decode size when positive.
     */
    public int size;
    public long userId;

    public HeadPortraitView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        // Both layout dimensions are read, but only the height at index 1 is kept.
        TypedArray ta1 = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_width, android.R.attr.layout_height});
        int width = ta1.getDimensionPixelSize(0, -1);
        size = ta1.getDimensionPixelSize(1, -1);
        ta1.recycle();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HeadPortraitView, 0, 0);
        // Border width defaults to 0, which means no border; border color defaults to white.
        borderWidth = ta.getDimensionPixelSize(1, 0);
        borderColor = ta.getColor(0, Color.WHITE);
        ta.recycle();
        avatarView = new SimpleDraweeView(getContext());

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        RoundingParams roundingParams = new RoundingParams();
        // The border is applied only for a positive width; the circle crop is applied either way.
        if (borderWidth > 0) {
            roundingParams.setBorder(borderColor, borderWidth);
        }
        roundingParams.setRoundAsCircle(true);
        builder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setRoundingParams(roundingParams);
        GenericDraweeHierarchy hierarchy = builder.build();
        avatarView.setHierarchy(hierarchy);


        // The child is a square of size by size, pinned to the left edge.
        LayoutParams lp = new LayoutParams(size, size);
        lp.gravity = Gravity.LEFT;
        addView(avatarView, lp);

        OnClickListener clickListener = new AdClickHandler(this, 1);
        setOnClickListener(clickListener);
    }

    /**
     * When immediate is false, only an image already in Fresco's bitmap memory cache is shown.
     * Otherwise the drawee is cleared and the URL forgotten, so a later call with the same URL
     * loads it again.
     */
    public void loadAvatar(User user, boolean immediate) {
        if (user == null) {
            avatarUrl = null;
            avatarView.setController(null);
            return;
        }
        // userId is updated even when the URL is unchanged and the load is skipped.
        userId = user.getId();
        // TextUtils.equals treats two nulls as equal, so a user without an avatar is skipped when
        // nothing is loaded.
        if (TextUtils.equals(avatarUrl, user.getAvatar()))
            return;
        // A null avatar is parsed as an empty URI.
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(user.getAvatar() != null ? user.getAvatar() : ""));
        // Decodes at size by size when a size is known; with size -1 no resize is requested.
        imageRequestBuilder.setResizeOptions(size > 0 ? new ResizeOptions(size, size) : null);

        ImageRequest imageRequest = imageRequestBuilder.build();

        if (!immediate) {
            if (!Fresco.getImagePipeline().isInBitmapMemoryCache(imageRequest)) {
                avatarUrl = null;
                avatarView.setTag(null);
                avatarView.setController(null);
                return;
            }
        }
        avatarUrl = user.getAvatar();
        avatarView.setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(false)
                .setOldController(avatarView.getController())
                .setImageRequest(imageRequest)
                .setControllerListener(new ControllerListener<Object>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                    }

                    @Override
                    public void onIntermediateImageSet(String id, Object imageInfo) {
                        ImageInfo info = (ImageInfo) imageInfo;

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // On failure the drawee shows a bundled resource image. avatarUrl keeps
                        // the failed URL, so a later call with that URL is skipped.
                        Uri imageUri = Uri.parse("res:///2131689653");
                        avatarView.setImageURI(imageUri);
                    }

                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        ImageInfo info = (ImageInfo) imageInfo;
                    }

                    @Override
                    public void onRelease(String id) {
                    }
                })
                .build());
    }
}
