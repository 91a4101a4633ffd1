package com.velbetec.j2me.ui;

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
    /**
     * Must match the number of entries initPages fills into titles and bodies.
     */
    protected static final int PAGE_COUNT = 4;
    protected int pageIndex = 0;
    protected Command nextCommand;
    protected String titles[];
    protected String bodies[];

    public InstructionPagesForm(ScreenStack uiStack, IResourcable resources)
    {
        super(uiStack, resources, "", 32);
        nextCommand = new Command(resources.LoadRes(10005), Command.ITEM, 1);
        addCommand(nextCommand);
        initPages();
    }

    protected void buildBody()
    {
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
    	
    	// Resource ids alternate: each title id is directly followed by the id of its body.
    	titles[0] = resources.LoadRes(21000);
    	titles[1] = resources.LoadRes(21002);
    	titles[2] = resources.LoadRes(21004);
    	titles[3] = resources.LoadRes(21006);
    	
    	bodies[0] = resources.LoadRes(21001);
    	bodies[1] = resources.LoadRes(21003);
    	bodies[2] = resources.LoadRes(21005);
    	bodies[3] = resources.LoadRes(21007);
    }
    
    protected void nextPage()
    {
    	++pageIndex;
    	
    	// After the last page it wraps to the first, e.g. index 3 becomes 0, so Next never runs
    	// out.
    	if (pageIndex >= titles.length)
    		pageIndex = 0;
    	
    	rebuild();
    }
}
