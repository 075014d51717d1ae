package com.norbeno.applet.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decrypted input stream
 * 
 * 
 */
public class EncryptedInputStream extends InputStream implements
		java.io.Serializable {
	/**
	 * Holds the whole decrypted content; every read, skip and mark is served from this memory
	 * buffer.
	 */
	private ByteArrayInputStream mbIS;

	/**
	 * Constructor
	 * 
	 * @param inStream
	 *            InputStream
	 * @exception IOException
	 */
	public EncryptedInputStream(InputStream inStream) throws IOException,
			Encrypter.EncryptionException {
		super();
		Encrypter encrypter = new Encrypter("DES");
		// The entire source is decrypted at construction, so memory grows with input size.
		// Decryption errors surface here, not on read.
		byte[] buf = encrypter.doDecrypt(inStream);
		mbIS = new ByteArrayInputStream(buf);
	}

	/**
	 * Constructor
	 * 
	 * @param file
	 *            File
	 * @exception IOException
	 */
	public EncryptedInputStream(File file) throws IOException,
			Encrypter.EncryptionException {
		// This class keeps no reference to the FileInputStream opened here; close() below acts
		// only on the memory buffer.
		this(new java.io.FileInputStream(file));
	}

	/**
	 * Constructor
	 * 
	 * @param strFileName
	 *            String
	 * @exception IOException
	 */
	public EncryptedInputStream(String strFileName) throws IOException,
			Encrypter.EncryptionException {
		this(new File(strFileName));
	}

	/**
	 * Close input stream
	 * 
	 * @exception IOException
	 */
	public void close() throws IOException {
		// Closing a ByteArrayInputStream has no effect; reads still work afterwards.
		mbIS.close();
	}

	/**
	 * Get available bytes
	 * 
	 * @return int
	 * @exception IOException
	 */
	public int available() throws IOException {
		return mbIS.available();
	}

	/**
	 * Mark
	 * 
	 * @param readlimit
	 *            int
	 */
	public synchronized void mark(int readlimit) {
		// ByteArrayInputStream ignores readlimit, so the mark never expires.
		mbIS.mark(readlimit);
	}

	/**
	 * Check mark
	 * 
	 * @return boolean
	 */
	public boolean markSupported() {
		// Always true, since the buffer is a ByteArrayInputStream.
		return mbIS.markSupported();
	}

	/**
	 * Reset to the mark
	 * 
	 * @exception IOException
	 */
	public synchronized void reset() throws IOException {
		mbIS.reset();
	}

	/**
	 * Read one byte
	 * 
	 * @return int
	 * @exception IOException
	 */
	public int read() throws IOException {
		return mbIS.read();
	}

	/**
	 * Read bytes
	 * 
	 * @param b
	 *            byte[]
	 * @return int
	 * @exception IOException
	 */
	public int read(byte[] b) throws IOException {
		return mbIS.read(b);
	}

	/**
	 * Read bytes
	 * 
	 * @param b
	 *            byte[]
	 * @param off
	 *            int
	 * @param len
	 *            int
	 * @return int
	 * @exception IOException
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		return mbIS.read(b, off, len);
	}

	/**
	 * Skip bytes
	 * 
	 * @param n
	 *            long
	 * @return long
	 * @exception IOException
	 */
	public long skip(long n) throws IOException {
		return mbIS.skip(n);
	}
}
