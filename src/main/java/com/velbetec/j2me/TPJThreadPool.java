package com.velbetec.j2me;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Verwaltungseinheit für alle Threads
 *
 */
public class TPJThreadPool
{

	/**
	 * Singleton
	 */
	private static TPJThreadPool instance = null;

	/** Enthält alle Threads. Wird zum Beenden der Threads benötigt */
	private Hashtable threads = new Hashtable();
	
	private Object lock = new Object();
	
	/**
	 * Zugriff auf das Singleton
	 */
	public static TPJThreadPool getInstance()
	{
		if (instance == null)
			instance = new TPJThreadPool();
		
		return instance;
	}

	/**
	 * Fügt einen Thread der Liste aller Threads hinzu
	 */
	public void Add(IStoppableThread thread)
	{
        synchronized (lock)
        {
        		// The thread is both key and value, so adding the same thread twice keeps one
        		// entry.
        		threads.put(thread, thread);
        }
	}

	/**
	 * Löscht einen Thread aus der Liste aller Threads
	 */
	public void Remove(IStoppableThread thread)
	{
		synchronized(lock)
        {
			threads.remove(thread);
        }
	}

	/**
	 * Beendet alle Threads
	 */
	public void StopAllThreads()
	{
		synchronized(lock)
		{
			// Holds the lock for the whole loop, so Add and Remove from other threads wait until
			// every thread has been asked to stop.
			for (Enumeration e = threads.keys(); 
						e.hasMoreElements();)
			{
				IStoppableThread t = (IStoppableThread) e.nextElement();
				// Only asks each thread to stop. Entries stay registered until Remove is called.
				t.StopYourself();
			}
		}
	}

	public int GetCount()
	{
		return threads.size();
	}
}
