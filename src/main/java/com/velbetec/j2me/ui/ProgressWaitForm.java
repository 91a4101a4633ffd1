package com.velbetec.j2me.ui;

import com.velbetec.j2me.ICommonWaitDlg;
import com.velbetec.j2me.IResourcable;
import com.velbetec.j2me.TPJThreadPool;

import javax.microedition.lcdui.Gauge;

/**
 * Lange dauernde Aktivitäten im UI blockieren. Es wird ein Dialog
 * angezeigt, welcher die Canceln-Taste enthält.
 *
 */
public class ProgressWaitForm extends DialogForm
implements ICommonWaitDlg
{
    protected Gauge gauge = null;

    /**
     * @param title Form title.
     * @param initialProgress
     * @param maximumProgress
     */
    public ProgressWaitForm
    (
        ScreenStack uiStack,
        IResourcable resources,
        String title,
        int initialProgress,
        int maximumProgress
    )
    {
        super(uiStack, resources, title, FLAG_CLOSE);
        
        // Interactive gauge with the given range and start value.
        gauge = new Gauge("", true, maximumProgress, initialProgress);
    }

    /**
     * Construct a ProgressForm without a gauge to display an
     * animated "I am working..." message.
     * @param uiStack UI form stack.
     * @param resources Resource bundle.
     * @param title Form title.
     */
    public ProgressWaitForm
    (
        ScreenStack uiStack,
        IResourcable resources,
        String title
    )
    {
        super(uiStack, resources, title, FLAG_CLOSE);
        
        // Non-interactive gauge that animates continuously with no known end.
        gauge = new Gauge("", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
    }
    
    public void buildBody()
    {
        // UpdateState(String, false) sets gauge to null, leaving only the base body.
        if (gauge != null)
            append(gauge);
        super.buildBody();
    }
    
    public void setProgress(int progress)
    {
        // Needs a gauge. After UpdateState(String, false) gauge is null and this throws
        // NullPointerException.
        gauge.setValue(progress);
    }

    public void UpdateState(long iCurrent, long iTotal)
    {
        // A new gauge is built only when the total changes. Otherwise only the value moves. Both
        // longs are cast to int, so they must fit that range. For example, total 200 and current
        // 50 show a quarter-filled gauge.
        if ((gauge == null) || (gauge.getMaxValue() != iTotal))
        {
            gauge = new Gauge
            		(
            		"", 
            		false, 
            		(int)iTotal, 
            		0
            		);
            // Rebuild so the form holds the new gauge object instead of the old one.
            this.rebuild();
        }

        gauge.setValue((int)iCurrent);
    }

    public void UpdateState(String sDescription, boolean withGauge)
    {
        if (!withGauge)
        {
        	gauge = null;
        }
        else
        {
        	gauge = new Gauge
        		(
        		"", 
        		false, 
        		Gauge.INDEFINITE, 
        		Gauge.CONTINUOUS_RUNNING
        		);
        }
        
        
        text = sDescription;
        this.rebuild();
    }

    protected void onClose()
    {
        // Closing the dialog stops every pooled thread, not only the work this dialog waits for.
        TPJThreadPool.getInstance().StopAllThreads();
        super.onClose();
    }

	public void CloseDlg()
	{
        this.finish();
	}

	public void ShowDlg()
	{
		this.open();
	}

	public void rebuild()
	{
		this.screens.refresh();
		super.rebuild();
	}
}
