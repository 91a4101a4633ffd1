package com.velbetec.j2me;

/**
 * Holds the step callback for subclasses that start and stop asynchronous sending.
 */
public abstract class TPJCallbackBase
{
    protected IStepsCallback callback;

    public TPJCallbackBase(IStepsCallback _callback) {
        callback = _callback;
    }

    /**
     * Start sending asynchronous print jobs to the server.
     */
    public abstract void Start();

    /**
     * Stop sending asynchronous print jobs to the server.
     */
    public abstract void Stop();
}
