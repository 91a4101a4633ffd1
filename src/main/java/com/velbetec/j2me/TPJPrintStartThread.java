/*
 * Runs one print job off the caller's thread: the constructor only stores configuration, helper,
 * job name and printable, and run builds the print job from them and prints it.
 */
package com.velbetec.j2me;

public class TPJPrintStartThread extends Thread 
{
	protected TPJConfiguration configuration;
	protected TPJAppHelper helper;
	protected String jobName;
	protected IPrintable printable;

	public TPJPrintStartThread(TPJConfiguration configuration, TPJAppHelper helper, String jobName, IPrintable printable) 
	{
		this.configuration = configuration;
		this.helper = helper;
		this.jobName = jobName;
		this.printable = printable; 
	}
	
	public void run() 
	{
		TPJCBPrintjobImpl printjob = new TPJCBPrintjobImpl(configuration, helper, jobName, printable);
		printjob.Print();
	}


}
