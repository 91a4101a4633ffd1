/*
 * Shows the phone identification data (IMEI and PIN from the configuration) plus a registration
 * text, and offers an Update command that starts a registration thread. That thread later calls
 * rebuild on this form, so the shown values reflect the new registration state.
 */
package com.velbetec.j2me.ui;

import com.velbetec.j2me.IResCollection;
import com.velbetec.j2me.TPJAppHelper;
import com.velbetec.j2me.TPJConfiguration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

/**
 * Form showing the registration data.
 *
 */
public class RegistrationInfoForm extends DialogForm
{
    protected TPJConfiguration config;

    /** Dieses command stoesst die Registration am Registrierungsserver an */
	protected Command registerCommand;

    public RegistrationInfoForm(TPJAppHelper resourceHandler)
    {
        super
        (
        	resourceHandler.GetUIStack(), 
        	resourceHandler.GetRes(), 
        	resourceHandler.GetRes().LoadRes(IResCollection.IDC_GUI_ITEM_PHONE_IDENT), 
        	FLAG_BACK
        );
        
        // Read once from the MIDlet; GetConfig returns null before startApp and after pauseApp, so
        // the form must be built while the MIDlet is running.
        config = resourceHandler.GetMidlet().GetConfig();
        
		registerCommand = new Command(super.resources.LoadRes(IResCollection.IDC_MENU_ITEM_UPDATE), Command.SCREEN, 1);
		addCommand(registerCommand);
    }

    public void commandAction(Command cmd, Displayable disp)
    {
        if (cmd == registerCommand)
        {
        	startRegistration();
        }
        else
        {
            super.commandAction(cmd, disp);
        }
    }

    /**
     * Supply the form's body text.
     */
    protected synchronized void buildBody()
    {
        super.buildBody();
        
        append(new StringItem(super.resources.LoadRes(IResCollection.IDC_GUI_ITEM_IMEI), config.GetIMEI()));
        append(new StringItem(super.resources.LoadRes(IResCollection.IDC_GUI_ITEM_PIN), config.GetCBPin()));
        append(super.resources.LoadRes(IResCollection.IDC_REGISTER_TEXT));
    }

    /** 
     * Startet den Registrierungsvorgang
     */
    protected void startRegistration()
    {
    	// Registration runs on a new thread so commandAction returns at once; each press of Update
    	// starts another thread.
    	CBRegistrationThread registrationThread =
    		new CBRegistrationThread(this, screens, super.resources, config);
    	registrationThread.start();
    }
}
