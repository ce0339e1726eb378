package app.image;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

/**
 * A non-recycleable resource wrapping the given data.
 */
public class DirectResource<T> implements Resource<T> {
    protected final T data;

    /**
     * Public constructor.
     * @param data The data to wrap.
     */
    public DirectResource(T data) {
        // Null is rejected here, so getResourceClass can always call data.getClass().
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<T> getResourceClass() {
        return (Class<T>) data.getClass();
    }

    @Override
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    /**
     * Nothing is released, so the wrapped data stays usable after the resource is recycled.
     */
    @Override
    public void recycle() {
        // Nothing to do.
    }
}
