/*
 * Keeps every entry in two parallel vectors (labels and images) and shows only a window of
 * pageSize entries, starting at pageStart, in the underlying List. Public methods index the whole
 * collection, and a change that touches or precedes the window calls refreshPage, which empties
 * the visible list and appends the window again. The More and Prev commands are handled by an
 * inner router that moves the window; other commands go to the listener given to
 * setCommandListener.
 */
package com.velbetec.j2me.ui;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * A list that shows its items page by page
 */
public class PagedList extends List {
	/**
	 * Stored in images for an entry without an image, so both vectors keep the same length and one
	 * index addresses the label and image of an entry.
	 */
	public static final Object NO_IMAGE=new Object();
	public static final Command moreCommand=new Command("More",Command.SCREEN,1);
	public static final Command prevCommand=new Command("Prev",Command.SCREEN,1);
	
	Vector items;
	Vector images;
	int pageSize;
	/**
	 * Index in items of the first visible entry; getSelectedIndex and isSelected add or subtract
	 * it to convert between visible and full positions.
	 */
	int pageStart;
	CommandListener listener;
	
	public PagedList(String name,int type) {
		super(name,type);
		
		items=new Vector(100);
		images=new Vector(100);
		pageSize=4;
		pageStart=0;
		listener=null;
		this.addCommand(moreCommand);
		this.addCommand(prevCommand);
		
		// Calls the superclass method because this class overrides setCommandListener to only
		// store the listener; going through the override would never install the router.
		super.setCommandListener(new CommandRouter());
	}
	public PagedList(String name,int type,String[] stringElements, Image[] imageElements) {
		super(name,type);
				
		items=new Vector(100);
		images=new Vector(100);
		pageSize=4;
		pageStart=0;
		listener=null;
		this.addCommand(moreCommand);
		this.addCommand(prevCommand);
		
		super.setCommandListener(new CommandRouter());
		// A non-null imageElements must be at least as long as stringElements.
		for (int i=0;i<stringElements.length;i++) {
			append(stringElements[i],imageElements==null?null:imageElements[i]);
		}
	}
	
	/**
	 * Sets up the page-size of list
	 * @param s
	 */
	public void setPageSize(int s) {		
		pageSize=s;
		refreshPage();
	}
	
	/**
	 * @return the page size (how many items can be shown on one page)
	 */
	public int getPageSize() {
		return pageSize;
	}
	
	/**
	 * Deleting index 0 size times empties the visible list; then entries pageStart up to
	 * pageStart+pageSize-1 are appended, stopping at the end of items, e.g. 10 entries, pageSize
	 * 4, pageStart 8 shows entries 8 and 9.
	 */
	private void refreshPage() {
		int size=super.size();
		for (int i=0;i<size;i++) {
			super.delete(0);
		}
		
		int i=pageStart;
		while (i<(pageStart+pageSize)) {
			if (i>=items.size())
				break;
			String label=(String)items.elementAt(i);
			Image img=null;			
			Object obj=images.elementAt(i);
			if (obj==NO_IMAGE)
				img=null;
			else
				img=(Image)obj;
						
			super.append(label,img);
			i++;
		}
	}
	
	public void prevPage() {		
		
		// With pageStart 4 and pageSize 4 the window moves to 0; from 0 it would go negative, so
		// it stays.
		if ((pageStart-pageSize)<0) {
			// No more pages
			return;
		}
		
		pageStart=pageStart-pageSize;		
		refreshPage();
	}
	public void nextPage() {
		
		int lastIndex=items.size()-1;
		
		// With 9 entries (lastIndex 8), pageStart 4, pageSize 4: 8>8 is false, so the window moves
		// to 8 and shows one entry; with 8 entries it stays.
		if ((pageStart+pageSize)>lastIndex) {
			// There's no more!
			return;
		}
		
		pageStart=pageStart+pageSize;
		
		refreshPage();
	}
	public int append(String stringPart, Image imagePart) {
		if (stringPart==null) {
			throw new NullPointerException();
		}
		if (imagePart!=null && imagePart.isMutable()) {
			throw new IllegalArgumentException();
		}
		
		items.addElement(stringPart);
		if (imagePart!=null) {
			images.addElement(imagePart);
		} else {
			images.addElement(NO_IMAGE);
		}
				
		int returnValue = items.size()-1;
		
		// The new entry is always last, so it is appended to the visible list only while the
		// window still has room, e.g. window 0..3 with 3 entries shows index 3 but not index 4.
		if (returnValue<(pageStart+pageSize)) {
			//We can place it on same page, so please do execute it!
			super.append(stringPart,imagePart);
		}
		
		return returnValue;
	}
	public void delete(int elementNum) throws IndexOutOfBoundsException {
		
		if (elementNum>=items.size()) {
			throw new IndexOutOfBoundsException();
		}
		items.removeElementAt(elementNum);
		images.removeElementAt(elementNum);		
		
		// check for the boundaries
		// if it's on same page or before it, the shown items shift, so we refresh the page
		if (elementNum<(pageStart+pageSize)) {
			refreshPage();
		}		
	}
	public Image getImage(int elementNum) {
		if (elementNum>=items.size()) {
			throw new IndexOutOfBoundsException();
		}
		Object obj=images.elementAt(elementNum);
		if (obj==NO_IMAGE) {
			return null;
		} else {
			return (Image)obj;
		}
	}
	public int getSelectedIndex() {
		// The superclass reports a position on the current page; e.g. pageStart 8 and visible
		// position 1 give entry 9.
		int retVal=super.getSelectedIndex();
		if (retVal==-1) {
			return -1;
		} else {
			return pageStart+retVal;
		}
	}
	public String getString(int elementNum) {
		if (elementNum>=items.size()) {
			throw new IndexOutOfBoundsException();
		}
		return (String)items.elementAt(elementNum);
	}
	public void insert(int elementNum,String stringPart,Image imagePart) {
		if (elementNum>=items.size()) {
			throw new IndexOutOfBoundsException();
		}
		
		if (stringPart==null) {
			throw new NullPointerException();
		}
		
		if (imagePart!=null && imagePart.isMutable()) {
			throw new IllegalArgumentException();
		}
		
		items.insertElementAt(stringPart,elementNum);
		if (imagePart!=null) {
			images.insertElementAt(imagePart,elementNum);
		} else {
			images.insertElementAt(NO_IMAGE,elementNum);
		}
		
		// An insert before the page shifts the shown items too.
		if (elementNum<(pageStart+pageSize)) {
			refreshPage();
		}
		
	}
	public boolean isSelected(int elementNum) {
		int pageOrder=elementNum-pageStart;
		
		// Entries outside the current window are never reported as selected.
		if (pageOrder>=0 && pageOrder<pageSize) {
			return super.isSelected(pageOrder);	
		} else {
			return false;
		}
				
	}
	public void set(int elementNum,String stringPart,Image imagePart) {
		if (elementNum>=items.size()) {
			throw new IndexOutOfBoundsException();
		}
		if (stringPart==null) {
			throw new NullPointerException();
		}
		if (imagePart!=null && imagePart.isMutable()) {
			throw new IllegalArgumentException();
		}
		items.setElementAt(stringPart,elementNum);
		if (imagePart!=null) {
			images.setElementAt(imagePart,elementNum);
		} else {
			images.setElementAt(NO_IMAGE,elementNum);
		}
		
		// Only a change inside the window alters what is shown, so other positions skip the
		// refresh.
		if ((elementNum>=pageStart) && (elementNum<(pageStart+pageSize))) {
			refreshPage();
		}
		
	}
	public int size() {
		// Counts all entries, not just the visible page.
		return items.size();
	}
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Screen#setCommandListener(javax.microedition.lcdui.CommandListener)
	 */
	public void setCommandListener(CommandListener l) {		
		// Only stored; the router forwards every command other than More and Prev to it, and drops
		// them while it is null.
		listener=l;	
	}
	
	private class CommandRouter implements CommandListener {
		/* (non-Javadoc)
		 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
		 */
		public void commandAction(Command c, Displayable d) {
			if (c==moreCommand) {
				nextPage();				
			} 
			else if (c==prevCommand) {
				prevPage();
			}
			else {
				if (listener!=null) {					
					listener.commandAction(c,d);
				}
			}			
		}		
	} 
}
