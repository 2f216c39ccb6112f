/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: B4A's RandomAccessFile (encrypted objects in a file). */
package anywheresoftware.b4a.randomaccessfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An encrypted object is stored as: its length (int, big-endian), a 16-byte IV, then the AES/CBC cipher text of the
 * object's Java serialization, with a key derived from the password (SHA-256). Lists are stored as ArrayLists.
 */
public class RandomAccessFile {
	private java.io.RandomAccessFile file;
	private FileChannel channel;

	public void Initialize(String dir, String fileName, boolean readOnly) throws IOException {
		file = new java.io.RandomAccessFile(new java.io.File(dir, fileName), readOnly ? "r" : "rw");
		channel = file.getChannel();
	}

	/**
	 * Unlike B4A's RandomAccessFile, this stub keeps no CurrentPosition and never advances one, so
	 * callers must give every position themselves.
	 */
	public void WriteEncryptedObject(Object object, String password, long position) throws IOException,
			GeneralSecurityException {
		if (object instanceof java.util.List)
			object = new ArrayList<Object>((java.util.List<?>) object);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] data = cipher(Cipher.ENCRYPT_MODE, password, iv).doFinal(bytes.toByteArray());
		ByteBuffer b = ByteBuffer.allocate(4 + iv.length + data.length);
		b.putInt(iv.length + data.length).put(iv).put(data).flip();
		channel.write(b, position);
	}

	/** Reads what WriteEncryptedObject wrote; a short or broken file throws BufferUnderflowException. */
	public Object ReadEncryptedObject(String password, long position) throws IOException, GeneralSecurityException,
			ClassNotFoundException {
		int length = read(position, 4).getInt();
		if (length < 16 || length > channel.size())
			throw new BufferUnderflowException();
		ByteBuffer b = read(position + 4, length);
		byte[] iv = new byte[16];
		byte[] data = new byte[length - 16];
		b.get(iv).get(data);
		byte[] plain = cipher(Cipher.DECRYPT_MODE, password, iv).doFinal(data);
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(plain));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/** Reads up to count bytes at the position; fewer come back when the file ends, and reading them underflows. */
	private ByteBuffer read(long position, int count) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(count);
		while (b.hasRemaining()) {
			int n = channel.read(b, position + b.position());
			if (n <= 0)
				break;
		}
		b.flip();
		if (b.remaining() < count)
			throw new BufferUnderflowException();
		return b;
	}

	private static Cipher cipher(int mode, String password, byte[] iv) throws GeneralSecurityException {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return c;
	}

	public void Close() throws IOException {
		if (file != null)
			file.close();
		file = null;
		channel = null;
	}
}
