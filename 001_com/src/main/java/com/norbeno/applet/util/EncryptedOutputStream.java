package com.norbeno.applet.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encrypted output stream
 * 
 * 
 */
public class EncryptedOutputStream extends OutputStream implements
		java.io.Serializable {
	/**
	 * All writes collect here; nothing reaches mos until close.
	 */
	private ByteArrayOutputStream mbOS = new ByteArrayOutputStream();

	private OutputStream mos;

	/**
	 * Constructor
	 * 
	 * @param os
	 *            OutputStream
	 */
	public EncryptedOutputStream(OutputStream os) {
		super();
		mos = os;
	}

	/**
	 * Write one byte
	 * 
	 * @param b
	 *            int
	 * @exception IOException
	 */
	public void write(int b) throws IOException {
		mbOS.write(b);
	}

	/**
	 * Close the buffer, write it encrypted to the output stream and close
	 * the output stream.
	 * 
	 * @exception IOException
	 */
	public void close() throws IOException {
		// Closing a ByteArrayOutputStream has no effect, so the buffer is still readable below.
		mbOS.close();
		try {
			writeToStream(mos);
		} catch (Exception e) {
			// Any encryption failure is wrapped so that close keeps the IOException contract of
			// OutputStream.
			throw new IOException(e);
		} finally {
			// mos is closed even when encryption fails.
			mos.close();
		}
	}

	/**
	 * Flush buffer to internal buffer
	 * 
	 * @exception IOException
	 */
	public void flush() throws IOException {
		/*
		 * Direcly flushed store in mbOS and wait for close before flushed to
		 * real os.
		 * 
		 */
		mbOS.flush();
	}

	/**
	 * Write byte array
	 * 
	 * @param b
	 *            byte[]
	 * @exception IOException
	 */
	public void write(byte[] b) throws IOException {
		mbOS.write(b);
	}

	/**
	 * Write bytes
	 * 
	 * @param b
	 *            byte[]
	 * @param off
	 *            int
	 * @param len
	 *            int
	 * @exception IOException
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		mbOS.write(b, off, len);
	}

	/**
	 * Encrypt the buffered bytes into the output stream.
	 * 
	 * @param os
	 *            OutputStream
	 * @exception EncryptionException
	 */
	public void writeToStream(OutputStream os) throws Encrypter.EncryptionException {
		Encrypter encrypter = new Encrypter("DES");
		// The whole buffer is encrypted in one pass. The buffer is left intact, so calling this
		// again repeats the full output.
		byte[] buf = mbOS.toByteArray();
		ByteArrayInputStream inTmp = new ByteArrayInputStream(buf);
		encrypter.doEncrypt(inTmp, os);
	}

}
