package com.velbetec.j2me.ui;

import com.velbetec.j2me.IResCollection;
import com.velbetec.j2me.IResourcable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/** 
 * Alert to prompt the user to make a choice from a supplied list.
 *
 */
public class ChoiceAlert extends Alert implements CommandListener, Runnable
{
    /**
     * Values for the alertType argument. Any other value keeps the INFO type set in the
     * constructor.
     */
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_CONFIRMATION = 4;
    public static final int TYPE_INFO = 8;
    
	/**
	 * Bit flags combined with | to choose buttons, and each flag is also what waitForResult
	 * returns. For example, BUTTON_YES|BUTTON_NO shows Yes and No, and choosing No returns
	 * BUTTON_NO.
	 */
	public static final int BUTTON_OK = 1;
	public static final int BUTTON_YES = 2;
	public static final int BUTTON_NO = 4;
	public static final int BUTTON_CANCEL = 8;
	
	/** die Stack mit den Formularen, Alarmen, etc. */
	protected ScreenStack uiStack;
	
	/** Zugriff auf alle Ressourcen */
	protected IResourcable resources;
	
	/**
	 * Stays -1 when a command other than the four buttons closes the alert.
	 */
	private int result = -1;
	private boolean finished = false;

    protected Command okCommand;
    
    protected Command yesCommand;
    
    protected Command noCommand;
    
    protected Command cancelCommand;
    
    
    
    
    public ChoiceAlert(ScreenStack uiStack, IResourcable resources, String messageBody, int flags, int alertType)
    {
        super(resources.LoadRes(IResCollection.IDC_CB), messageBody, null, AlertType.INFO);
        
        setAlertType(alertType);
        initCommands(uiStack, resources, flags);
    }
    
    public ChoiceAlert(ScreenStack uiStack, IResourcable resources, String messageBody)
    {
        // Shows only the OK button, so a button press returns BUTTON_OK.
        super("Content Beamer", messageBody, null, AlertType.INFO);
        
        initCommands(uiStack, resources, ChoiceAlert.BUTTON_OK);
    }

    public void finish()
    {
        finished = true;
        uiStack.back();
    }

    /**
     * Wait for user response.
     */
    public int waitForResult()
    {
        // Shows the alert on another thread and polls every 250 ms, since finish() does not
        // notify. The caller must not be the thread that delivers commandAction. Interrupts are
        // ignored.
        new Thread(this).start();

        synchronized(this)
        {
            while(!finished)
            {
                try
                {
                    this.wait(250);
                }
                catch (InterruptedException ie)
                {
                }
            }
        }
        
        return result;
    }
    
	public void run()
	{
		show();
	}

	public void show()
	{
	    uiStack.showScreen(this);
	}
	
    /**
     * Command handling...
     */
    public void commandAction(Command cmd, Displayable disp)
    {
        if (cmd == okCommand)
        {
        	result = ChoiceAlert.BUTTON_OK;
        }
        else if (cmd == yesCommand)
        {
        	result = ChoiceAlert.BUTTON_YES;
        }
        else if (cmd == noCommand)
        {
        	result = ChoiceAlert.BUTTON_NO;
        }
        else if (cmd == cancelCommand)
        {
        	result = ChoiceAlert.BUTTON_CANCEL;
        }
        
        // Any command closes the alert, including ones that did not set result.
        finish();
    }

    /**
     * setzt den AlertType abhaengig von alertTypeSpectifier
     */
    private void setAlertType(int alertTypeSpectifier)
    {
    	switch (alertTypeSpectifier)
    	{
    	case TYPE_ERROR:
    		setType(AlertType.ERROR); 
    		break;
    		
    	case TYPE_WARNING: 
    		setType(AlertType.WARNING); 
    		break;
    
    	case TYPE_CONFIRMATION: 
    		setType(AlertType.CONFIRMATION); 
    		break;
    
    	case TYPE_INFO: 
    		setType(AlertType.INFO); 
    		break;
      }	
    }

	/**
	 * Initialisiert die Komandos der Seite
	 * 
	 * @param uiStack Formularstack
	 * @param resources Resourcenverwalter
	 * @param buttonFlags Abhaengig von den Buttons werden die
	 * Commandos in der Form angezeigt
	 */
	private void initCommands(ScreenStack uiStack, IResourcable resources, int buttonFlags)
	{
		// FOREVER keeps the alert up until a command is chosen, instead of dismissing it after a
		// timeout.
		this.setTimeout(Alert.FOREVER);
		
		this.uiStack = uiStack;
        this.resources = resources;
        
        setCommandListener(this);
        
        // Bits other than the four flags are ignored. With none of them set, no command is added
        // here.
        if ((buttonFlags & BUTTON_OK) != 0)
        {
	        okCommand = new Command(resources.LoadRes(IResCollection.IDC_MENU_ITEM_OK), Command.OK, 1);
	        addCommand(okCommand);	       
        }
        
        if ((buttonFlags & BUTTON_YES) != 0)
        {
	        yesCommand = new Command(resources.LoadRes(IResCollection.IDC_MENU_ITEM_YES), Command.SCREEN, 1);
	        addCommand(yesCommand);	
        }
        
        if ((buttonFlags & BUTTON_NO) != 0)
        {
        	noCommand = new Command(resources.LoadRes(IResCollection.IDC_MENU_ITEM_NO), Command.CANCEL, 1);
            addCommand(noCommand);
        }
        
        if ((buttonFlags & BUTTON_CANCEL) != 0)
        {
        	// The No and Cancel buttons are both CANCEL type and differ only in label and returned
        	// flag.
        	cancelCommand = new Command(resources.LoadRes(IResCollection.IDC_MENU_ITEM_CANCEL), Command.CANCEL, 1);
            addCommand(cancelCommand);
        }
	}
}
