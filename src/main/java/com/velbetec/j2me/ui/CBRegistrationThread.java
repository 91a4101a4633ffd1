/*
 * Runs the call-back-server registration off the UI thread: it shows a wait dialog, blocks on the
 * configuration's registration call, reports any failure in an alert, closes the dialog and
 * rebuilds the info form so it shows the new state.
 */
package com.velbetec.j2me.ui;

import com.velbetec.j2me.IResourcable;
import com.velbetec.j2me.TPJCBRegState;
import com.velbetec.j2me.TPJConfiguration;
import com.velbetec.j2me.TPJWaitDlgMgr;

/**
 * Startet die Registrierung am CB-Server in einem separaten Thread.
 *
 */
class CBRegistrationThread extends Thread
{
	protected ScreenStack uiStack;
	protected TPJConfiguration config;
	protected IResourcable resources;
	protected RegistrationInfoForm infoForm;
	
	protected CBRegistrationThread
	(
        RegistrationInfoForm infoForm,
        ScreenStack uiStack,
        IResourcable resources,
        TPJConfiguration config
    )
	{
		this.infoForm = infoForm;
		this.uiStack = uiStack;
		this.config = config;
		this.resources = resources;
	}
	
	public void run()
	{
		// Wait dialog
		ProgressWaitForm waitForm = new ProgressWaitForm
		(
				uiStack,
                resources,
				resources.LoadRes(13)
		);
				
		// Making this form the current wait dialog lets other code reach it through TPJWaitDlgMgr
		// while the registration runs.
		TPJWaitDlgMgr.SetDlg(waitForm);
		TPJWaitDlgMgr.GetDlg().ShowDlg();
		
		// Register with call back server		
		TPJCBRegState state = config.RegisterCBClient();
		
		// Registration finished
		if (state != TPJCBRegState.REGISTERED)
		{
			// An EXPIRED state gets its own message; every other state that is not REGISTERED
			// shares one message.
			String alertDescription = (state == TPJCBRegState.EXPIRED
				?
				resources.LoadRes(30005)
					:
				resources.LoadRes(5));
			
			ChoiceAlert failedAlert = new ChoiceAlert(uiStack, resources, alertDescription);
			failedAlert.show();
		}
		
		waitForm.CloseDlg();

		// Refresh info form with new registration status
		infoForm.rebuild();
	}
}
