/*
 * Carries one printer's name, class and id, with the id cut to a short.
 */
package com.velbetec.log.protocol;

class PrinterRecord {
  short printerId;
  String printerClass;
  String printerName;

  PrinterRecord(String name, String pclass, int id) {
      printerId = (short) id;
      printerClass = pclass;
      printerName = name;
  }
}
