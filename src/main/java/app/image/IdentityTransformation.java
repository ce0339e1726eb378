/*
 * Implements a Glide Transformation that hands back the input resource unchanged, shared through
 * one static instance cast to whatever type the caller needs.
 */
package app.image;

import com.bumptech.glide.load.Transformation;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/** Provides a transformation that returns the resource unchanged. */
public final class IdentityTransformation<T> implements Transformation<T> {
    /**
     * One untyped instance serves every T, because transform only returns its argument and the
     * class holds no state.
     */
    private static final Transformation<?> instance = new IdentityTransformation<>();

    private IdentityTransformation() {
    }

    /** Returns a static instance of the identity transformation. */
    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> getInstance() {
        // The raw cast is what lets the single instance be returned as any
        // IdentityTransformation<T>.
        return (IdentityTransformation) instance;
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        // Returns the same resource object, ignoring the context and the target size.
        return resource;
    }

    /**
     * Adds nothing to the disk cache key, so applying it leaves the key as it was.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // No-op.
    }
}
