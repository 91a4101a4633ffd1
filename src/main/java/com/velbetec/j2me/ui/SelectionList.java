/*
 * Shows a list of labels as an implicit List and lets a caller block until the user selects or
 * cancels. waitForSelection starts a thread that fills and shows the list, then polls the finished
 * flag; commandAction records the choice and finish pops the screen and sets the flag. The result
 * is either the chosen position or, when a values array is given, the value at that position.
 */
package com.velbetec.j2me.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Simple selection form.
 *
 */
public class SelectionList extends List implements CommandListener, Runnable
{
    // we show our choice options and wait until the user makes a selection
    private Command selectCommand = new Command("Select", Command.ITEM, 1);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);
    private int selectedIndex = 0;
    private String items[];
    private int values[];
    private boolean finished = false;
    protected ScreenStack uiStack;
    
    /**
     * @param title
     * @param items List
     * @param values List
     * @param initialSelectedIndex
     */
    public SelectionList(ScreenStack uiStack, String title, String items[], int values[], int initialSelectedIndex)
    {
        // Selection list
        super(title, List.IMPLICIT);
        this.uiStack = uiStack;
        selectedIndex = initialSelectedIndex;
        this.items = items;
        this.values = values;
        setCommandListener(this);
        setSelectCommand(selectCommand);
        addCommand(cancelCommand);
    }

    protected void finish()
    {
        uiStack.back();
        finished = true;
    }
    
    public void display()
    {
        fillItems();
        uiStack.showScreen(this);
    }
    
    /**
     * For internal use.
     */
    public void run()
    {
        display();
    }

    /**
     * Show this List and wait for results.
     * @return The index of the user's selection.
     */
    public int waitForSelection()
    {
        new Thread(this).start();

        synchronized(this)
        {
            while(!finished)
            {
                try
                {
                    // Nothing here calls notify, so the wait times out every 250 ms and the loop
                    // rechecks finished.
                    this.wait(250);
                }
                catch (InterruptedException ie)
                {
                }
            }
        }
        
        return getResult();
    }

    protected int getResult()
    {
        return selectedIndex;
    }
    
    public void fillItems()
    {
        // The list is cleared first so that showing it again does not repeat the labels.
        deleteAll();
        for (int i = 0; i < items.length; i++)
            append(items[i], null);
    }

    public void commandAction(Command cmd, Displayable disp)
    {
        // command handling...
        List l = (List)disp;

        if (cmd == selectCommand)
        {
            // With values {10, 20, 30}, picking the second label returns 20; without values it
            // returns 1.
            if (values != null)
                selectedIndex = values[l.getSelectedIndex()];
            else
                selectedIndex = l.getSelectedIndex();
        }       
       
        // Any other command, such as Cancel, leaves selectedIndex unchanged, so the caller gets
        // the initial index back.
        finish();
    }
}
