/*
 * A dialog form with an OK button whose body adds a welcome text, and which tells an optional
 * callback when the form finishes.
 */
package com.velbetec.j2me.ui;

import com.velbetec.j2me.IResCollection;
import com.velbetec.j2me.IResourcable;
import com.velbetec.j2me.ISimpleCallback;

import javax.microedition.lcdui.Image;

/**
 * Form which notifies a callback when it is finished.
 *
 */
public class CallbackForm extends DialogForm
{
    protected ISimpleCallback callback = null;
    
    public CallbackForm(ScreenStack uiStack, IResourcable resources, Image background,
        ISimpleCallback cb)
    {
        super(uiStack, resources, background, resources.LoadRes(IResCollection.IDC_CB), FLAG_OK);
        callback = cb;
    }

    public void finish()
    {
        // The callback is told only after the base finish has run; a null callback is skipped.
        super.finish();
        if (callback != null)
            callback.Notify(true);
    }

    protected void buildBody()
    {
        super.buildBody();
        append(resources.LoadRes(IResCollection.IDC_WELCOME));
    }
}
