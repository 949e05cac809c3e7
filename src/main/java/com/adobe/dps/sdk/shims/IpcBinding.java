package com.adobe.dps.sdk.shims;

import com.adobe.dps.sdk.IBindingListener;

/**
 * Base class for any binding object
 *
 * @param <T> Type bound to this class
 */
public abstract class IpcBinding<T> {

    /**
     * Constructor.  Sets up bindings and then binds
     *
     * @param obj      Object being bound
     * @param listener Listener to the binding
     */
    public IpcBinding(T obj, IBindingListener listener) {
        _object = obj;
        _listener = listener;
        // bind() runs before any subclass field initializer or constructor body, so it may use
        // only _object, _listener and captured values.
        bind();
    }

    /**
     * Causes listener to be bound to object
     */
    public abstract void bind();

    /**
     * Causes listener to be unbound from object
     */
    public abstract void unbind();

    protected final T _object;
    protected final IBindingListener _listener;
}
