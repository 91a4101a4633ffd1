/*
 * Sends the same header and entries as PrinterListPacket, but each entry in the wide layout.
 */
package com.velbetec.log.protocol;

class ExtendedPrinterListPacket extends PrinterListPacket {

  public ExtendedPrinterListPacket() {
    super();
  }

  public boolean write(PacketWriter writer) {
    return writeList(writer, new PrinterListEncoder(true));
  }

}
