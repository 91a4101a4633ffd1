/*
 * Keeps one wait dialog in a static slot; SetDlg replaces it, and GetDlg returns null until one is
 * set.
 */
package com.velbetec.j2me;

/**
 * Hält den aktuellen Wartedialog
 *
 */
public class TPJWaitDlgMgr
{
    protected static ICommonWaitDlg dlg;
    
    public static void SetDlg(ICommonWaitDlg dialog)
    {
        dlg = dialog;
    }
    
    public static ICommonWaitDlg GetDlg()
    {
        return dlg;
    }
}
