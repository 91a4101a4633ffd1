/*
 * Lays out one printer for the wide list, two bytes per char. fill copies the name with its NUL
 * and the class into an 8-char field, and stores the id. getSize gives the bytes that writeWide
 * sends.
 */
package com.velbetec.log.protocol;

class WidePrinterEntry {

  public static final short SHORT_SIZE = 2;
  public static final short CLASS_LIMIT = 16;
  public static final short ID_SIZE = 2;

  public short printerId;
  public char[] printerClass = new char[CLASS_LIMIT/2];
  public short nameLength;
  public char[] printerName;

  WidePrinterEntry(PrinterRecord record) {
    fill(record.printerName, record.printerClass, record.printerId);
  }
  
  boolean fill(String name, String pclass, int id) {
    
    // The class field holds CLASS_LIMIT bytes, two per char.
    if (pclass.length() > CLASS_LIMIT/2) {
      return false;
    }

    nameLength = (short) ( name.length() + 1 );
    printerName = new char[nameLength];
    for (int i = 0; i < nameLength - 1; i++) {
        printerName[i] = name.charAt(i);
    }
    printerName[nameLength - 1] = 0;
    // From here nameLength counts bytes: "Lab" has 4 chars, so 8.
    nameLength *= 2;
    for (int i = 0; i < pclass.length(); i++) {
      printerClass[i] = pclass.charAt(i);
    }

    printerClass[CLASS_LIMIT/2 - 1] = 0;
    printerId = (short) id;
    return true;
  }
  
  public short getSize() {
   // For "Lab": 8 + 2 + 2 + 16 = 28.
   return (short)(nameLength + SHORT_SIZE + ID_SIZE + CLASS_LIMIT); 
  }

}
