/*
 * Shows four help pages, one at a time, in one dialog form: the constructor loads every page title
 * and text from the resources into two parallel arrays, the Next command advances the page index
 * cyclically and rebuilds the form, and any other command goes to DialogForm's handling. The body
 * shows only the current page.
 */
package com.velbetec.j2me.ui;

import com.velbetec.j2me.IResCollection;
import com.velbetec.j2me.IResourcable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

/**
 * Displays a series of UI instructions pages.
 *
 */
public class InstructionPagesForm extends DialogForm
{
    protected static final int PAGE_COUNT = 4;
    protected int pageIndex = 0;
    protected Command nextCommand;
    protected String titles[];
    protected String bodies[];

    public InstructionPagesForm(ScreenStack uiStack, IResourcable resources)
    {
        super(uiStack, resources, "", FLAG_BACK);
        nextCommand = new Command(resources.LoadRes(IResCollection.IDC_MENU_ITEM_NEXT), Command.ITEM, 1);
        addCommand(nextCommand);
        initPages();
    }

    protected void buildBody()
    {
    	// The title is shown as the label of an empty StringItem, followed by the page text; the
    	// base body is not appended here.
    	append(new StringItem(titles[pageIndex],"") );
    	append(bodies[pageIndex]);
    }

    public void commandAction(Command cmd, Displayable disp)
    {
        if (cmd == nextCommand)
        {
        	nextPage();
        }
        else
        {
            super.commandAction(cmd, disp);
        }
    }

    protected void initPages()
    {
    	titles = new String[PAGE_COUNT];
    	bodies = new String[PAGE_COUNT];
    	
    	titles[0] = resources.LoadRes(IResCollection.IDC_HELP_APP_TITLE);
    	titles[1] = resources.LoadRes(IResCollection.IDC_HELP_PRINT_TITLE);
    	titles[2] = resources.LoadRes(IResCollection.IDC_HELP_IDENT_TITLE);
    	titles[3] = resources.LoadRes(IResCollection.IDC_HELP_EXIT_TITLE);
    	
    	bodies[0] = resources.LoadRes(IResCollection.IDC_HELP_APP_TEXT);
    	bodies[1] = resources.LoadRes(IResCollection.IDC_HELP_PRINT_TEXT);
    	bodies[2] = resources.LoadRes(IResCollection.IDC_HELP_IDENT_TEXT);
    	bodies[3] = resources.LoadRes(IResCollection.IDC_HELP_EXIT_TEXT);
    }
    
    protected void nextPage()
    {
    	++pageIndex;
    	
    	// After the last page (index 3) the index returns to 0, so Next loops through the pages
    	// without end.
    	if (pageIndex >= titles.length)
    		pageIndex = 0;
    	
    	rebuild();
    }
}
