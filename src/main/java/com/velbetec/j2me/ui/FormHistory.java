/*
 * Holds an ordered list of forms with a current position that previous and next move through
 * cyclically, and showCurrent pushes the current form onto the screen stack.
 */
package com.velbetec.j2me.ui;

import java.util.Vector;

import javax.microedition.lcdui.Form;

/**
 * Remembers lists of forms that the user may want to navigate
 * between, previous and next.
 *
 */
public class FormHistory
{
    protected ScreenStack uiStack;
    protected int index;
    protected Vector forms = new Vector();
    
    public FormHistory(ScreenStack uiStack)
    {
        this.uiStack = uiStack;
    }

    public void addForm(Form form)
    {
    	forms.addElement(form);
    }

    public Form previous()
    {
        // Wraps around: with three forms, previous from index 0 goes to 2, and next from 2 goes
        // back to 0.
        --index;
        
        if (index < 0)
            index = forms.size() - 1;
        return current();
    }

    public Form next()
    {
        ++index;
        
        if (index >= forms.size())
            index = 0;
            
        return current();
    }

    public Form current()
    {
        return (Form)forms.elementAt(index);
    }
    
    public void showCurrent()
    {
        uiStack.showScreen(current());
    }
}
