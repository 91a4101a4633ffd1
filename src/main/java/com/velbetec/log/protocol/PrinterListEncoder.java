/*
 * Writes one printer record in the narrow or wide layout chosen at construction. It also reports
 * the matching byte size, which PrinterListPacket sums into its header before writing the entries.
 */
package com.velbetec.log.protocol;

class PrinterListEncoder {
  private boolean useWide = false;
  

  PrinterListEncoder(boolean wide) {
    useWide = wide;
  }
  
  public boolean writeEntry(PrinterRecord record, PacketWriter writer) {
    if (useWide) {
      return writeWide(record, writer);
    } else {
      return writeNarrow(record, writer);
    }
  }
  
  public int entrySize(PrinterRecord record) {
    if (useWide) {
      return new WidePrinterEntry(record).getSize();
    } else {
      return new NarrowPrinterEntry(record).getSize();
    }
  }
  
  private boolean writeNarrow(PrinterRecord record, PacketWriter writer) {
    NarrowPrinterEntry entry = new NarrowPrinterEntry(record); 
    
    // A class over 8 chars writes nothing and returns false; PrinterListPacket.addPrinter already
    // keeps such records out.
    if (record.printerClass.length() > NarrowPrinterEntry.CLASS_LEN) {
      return false;
    }

    boolean ok = true;

    // Order: 12 version bytes, 8 class bytes, the 2-byte name length, then the name with its NUL.
    // These are the same 22 + nameLength bytes that getSize counts.
    ok &= writer.writeChars(entry.version, NarrowPrinterEntry.VERSION_LEN);
    ok &= writer.writeChars(entry.printerClass, NarrowPrinterEntry.CLASS_LEN);

    ok &= writer.writeShort(entry.nameLength);
    ok &= writer.writeChars(entry.printerName, entry.nameLength);

    return ok;
  }

  private boolean writeWide(PrinterRecord record, PacketWriter writer) {
    
    WidePrinterEntry entry = new WidePrinterEntry(record); 

    // The wide check allows up to 8 class characters, 16 bytes.
    if (record.printerClass.length() > WidePrinterEntry.CLASS_LIMIT/2) {
      return false;
    }

    boolean ok = true;
    ok &= writer.writeShort(entry.printerId );
    ok &= writer.writeWideChars( entry.printerClass, WidePrinterEntry.CLASS_LIMIT/2);

    ok &= writer.writeShort(entry.nameLength);
    // nameLength is in bytes here, so halving it gives the char count, NUL included.
    ok &= writer.writeWideChars( entry.printerName, entry.nameLength/2 );

    return ok;
  }  
}
