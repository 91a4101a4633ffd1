/*
 * Holds one written byte array and how far it has been read, so PipeBuffer can hand out part of a
 * chunk and keep the rest.
 */
package com.velbetec.j2me.transfer;

class BufferChunk
{
	byte[] data = null;
	int offset = 0;
		
	BufferChunk(byte[] data)
	{
		this.data = data;
	}
	
	public int remaining()
	{
		return data.length - offset;
	}
}
