/*
 * Lays out one printer for the narrow list. fill copies the name with a closing NUL, the class
 * into an 8-char field and the decimal id into a 12-char version field. getSize gives the bytes
 * that writeNarrow sends.
 */
package com.velbetec.log.protocol;

class NarrowPrinterEntry {
  public static final short VERSION_LEN = 12;
  public static final short CLASS_LEN = 8;
  public static final short SHORT_SIZE = 2;
  
  public char[] version = new char[VERSION_LEN];
  public char[] printerClass = new char[CLASS_LEN];
  public short nameLength;
  public char[] printerName;

  NarrowPrinterEntry(PrinterRecord record) {
    fill(record.printerName, record.printerClass, record.printerId);
  }

  boolean fill(String name, String pclass, int id) {

    nameLength = (short) ( name.length() + 1 );
    printerName = new char[nameLength];
    for (int i = 0; i < nameLength - 1; i++) {
      printerName[i] = name.charAt(i);
    }
    printerName[nameLength - 1] = 0;

    for (int i = 0; i < pclass.length(); i++) {
      printerClass[i] = pclass.charAt(i);
    }
    // Index 7 is forced to NUL, so an 8-char class keeps only its first 7 characters.
    printerClass[CLASS_LEN-1] = 0;

    String number = String.valueOf(id);
    for (int i = 0; i < number.length(); i++) {
      version[i] = number.charAt(i);
    }
    version[VERSION_LEN-1] = 0;
    
    return true;
  }
  
  public short getSize() {
   // One byte per char plus the 2-byte length field: name "Lab" gives 4 + 2 + 8 + 12 = 26.
   return (short)(nameLength + SHORT_SIZE + (CLASS_LEN + VERSION_LEN)); 
  }
}
