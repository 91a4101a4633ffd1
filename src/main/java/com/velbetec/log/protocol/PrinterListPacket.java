/*
 * Gathers printer records and writes them as a list: a header of total size, count and default id,
 * then each entry through a PrinterListEncoder. write picks the narrow layout, and
 * ExtendedPrinterListPacket overrides it with the wide one.
 */
package com.velbetec.log.protocol;

import com.velbetec.log.PrinterInfo;

import java.util.Vector;

class PrinterListPacket {
  
  private int totalSize;
  private short count;
  /**
   * Set directly by PrinterIdListSender before writing; it stays 0 unless that class assigns it.
   */
  public  short defaultPrinterId;
  private Vector printers = new Vector();

  public PrinterListPacket() {
    super();
  }
  
  public void addPrinter(PrinterInfo pinfo) {
    addPrinter(pinfo.getPrintername(), pinfo.getPrinterClass(), pinfo.getID());
  }

  public void addPrinter(String name, String pclass, int id) {
    // A class longer than the 8-char field of both layouts is left out here, so the sizes and the
    // count in the header cover just the entries written.
    if (pclass.length() > NarrowPrinterEntry.CLASS_LEN) {
      return;
    }
    PrinterRecord r = new PrinterRecord(name, pclass, id);
    printers.addElement(r);
  }

  public boolean write(PacketWriter writer) {
    return writeList(writer, new PrinterListEncoder(false));
  }
  
  public boolean writeList(PacketWriter writer, PrinterListEncoder encoder) {
    totalSize = 0;

    count = (short) printers.size();  

    for (short i = 0; i < count; i++) {
      totalSize += encoder.entrySize((PrinterRecord) printers.elementAt(i));
    }

    // Adds the two header shorts after the size field, but not the 4-byte size itself: one narrow
    // entry of 26 bytes gives 30.
    totalSize += WidePrinterEntry.SHORT_SIZE * 2;

    boolean ok = writeHeader(writer);

    for (short i = 0; i < count; i++) {
      ok &= encoder.writeEntry((PrinterRecord) printers.elementAt(i), writer);
    }
    
    return ok;
  }  

  protected boolean writeHeader(PacketWriter writer) {
    boolean ok = true;
    ok &= writer.writeInt(totalSize);
    ok &= writer.writeShort(count);
    ok &= writer.writeShort(defaultPrinterId);
    return ok;
  }
}
