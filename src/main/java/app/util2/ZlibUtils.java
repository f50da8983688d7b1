/*
 * Round-trips byte arrays through zlib. deflate compresses at the best level, inflate restores the
 * bytes, and inflateToString decodes the inflated bytes as UTF-8 text.
 */
package app.util2;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZlibUtils
{
    public static byte[] deflate(byte[] data) throws Exception
    {
        Deflater deflater = new Deflater();
        deflater.setLevel(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);

        // finish must come before the loop, otherwise deflate keeps waiting for more input and
        // finished never becomes true. Each pass drains up to 1024 bytes.
        deflater.finish();
        byte[] buffer = new byte[1024];
        while (!deflater.finished())
        {
            int count = deflater.deflate(buffer);
            outputStream.write(buffer, 0, count);
        }
        outputStream.close();
        byte[] output = outputStream.toByteArray();
        return output;
    }

    public static byte[] inflate(byte[] data) throws Exception
    {
        Inflater inflater = new Inflater();
        inflater.setInput(data);

        // The compressed length is only a starting capacity; the stream grows as inflated chunks
        // arrive.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[1024];
        while (!inflater.finished())
        {
            int count = inflater.inflate(buffer);
            // no progress possible on truncated or incomplete input
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new DataFormatException("Truncated or incomplete compressed data");
            }
            outputStream.write(buffer, 0, count);
        }
        outputStream.close();
        byte[] output = outputStream.toByteArray();
        return output;
    }

    public static String inflateToString(byte[] data) {
        try {
            byte[] out = inflate(data);
            return new String(out, 0, out.length, "UTF-8");
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


}
