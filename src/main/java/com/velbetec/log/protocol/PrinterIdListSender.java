/*
 * Collects the printers to report from a PrinterConfig and picks the default printer's id. It then
 * adds the chosen printers to the given packet and writes it.
 */
package com.velbetec.log.protocol;

import com.velbetec.log.DebugLog;
import com.velbetec.log.PrinterConfig;
import com.velbetec.log.PrinterInfo;
import com.velbetec.log.StringUtil;

public class PrinterIdListSender {

  private String tag = "TPGetPrinterIDList";
  protected PrinterConfig target;

  public PrinterIdListSender(PrinterConfig target) {
    this.target = target;
  }
  
  public void writeList(PacketWriter writer, PrinterListPacket list) {
    DebugLog.logEntry(tag, "DoSendPrinterIDList");
    PrinterInfo[] pinfo = target.getPrinterList();
    String currentPrinterName = target.GetCurrentTPPrinter();

    if ((currentPrinterName == null) || (currentPrinterName.length() == 0)) {
      list.defaultPrinterId = -1;
    } else {
      // Matches only while m_fDefaultPrinterState is set; the last case-insensitive name match
      // wins, and with no match the id stays at the packet's initial 0.
      for (int i = 0; i < pinfo.length; i++) {
        if (target.m_fDefaultPrinterState && 
            StringUtil.equalsIgnoreCase(pinfo[i].getPrintername(), currentPrinterName)) {
          list.defaultPrinterId = (short) pinfo[i].getID();
        }
      }
    }
    
    for (int i = 0; i < pinfo.length; i++) {
      // A printer is sent if it is checked or is the default, so the default appears even when
      // unchecked.
      if (pinfo[i].isChecked()
          || (list.defaultPrinterId == pinfo[i].getID())) {

        list.addPrinter(pinfo[i]);
      }
    }

    list.write(writer);
  }
}
