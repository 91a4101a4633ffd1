package com.velbetec.j2me;

/**
 * This interface is used to encapsulate the progress screen
 * to track connect progress, file-upload, file-sizes,
 * etc.
 */
public interface ICommonWaitDlg {
	/**
	 * FileUploader passes error texts here with bFinish false.
	 */
	public void UpdateState( String strState, boolean bFinish ); 
	/**
	 * FileUploader passes the bytes sent and the expected total here after each chunk.
	 */
	public void UpdateState( long lCurrentStep, long lMaxSteps );
	
	public void CloseDlg();
	public void ShowDlg();
}
