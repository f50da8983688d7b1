/*
 * Copies bytes between local files and content Uris resolved through the ContentResolver, and
 * copies files by channel transfer. It also reads streams into memory with a size cap and writes
 * byte arrays to a file. The Uri copies use 4096-byte buffers.
 */
package app.util2;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import app.storage.StorageFile;

public class IoUtils {
    public static void copyUriToFile(Context context, StorageFile src, File dest)
            throws IOException
    {
        // The destination is opened first, so it is created or truncated even when the source
        // stream turns out to be null; in that case an empty file remains.
        FileOutputStream fos = new FileOutputStream(dest);
        InputStream is = context.getContentResolver().openInputStream(src.getUri());
        if(is!=null) {
            byte[] buffer = new byte[4096];
            int readCount;
            while ((readCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, readCount);
            }


            is.close();
        }
        fos.close();
    }

    public static void copyFileToUri(Context context, File src, StorageFile dest)
            throws IOException
    {
        OutputStream fos = context.getContentResolver().openOutputStream(dest.getUri());
        FileInputStream is = new FileInputStream(src);

        byte[] buffer = new byte[4096];

        // Copies while the file stream reports bytes available without blocking, one buffer per
        // pass.
        while (is.available()>0){
            int readCount = is.read(buffer);
            fos.write(buffer, 0, readCount);
        }

        is.close();
        fos.close();
    }


    public static void copyFile(File src, File dst)
            throws IOException
    {
        // Checked up front so that a missing source reports its absolute path.
        if (!src.exists()) {
            throw new IOException("Does not exist: " + src.getAbsolutePath());
        }
        FileInputStream in = new FileInputStream(src);
        FileOutputStream out = new FileOutputStream(dst);
        try {
            copyChannel(in, out);
        } finally {
            in.close();
            out.close();
        }
    }

    public static void copyChannel(FileInputStream in, FileOutputStream out)
            throws IOException
    {
        FileChannel inChannel = in.getChannel();
        FileChannel outChannel = out.getChannel();

        // Transfers from position 0 through the size measured at this moment, in one transferTo
        // call.
        inChannel.transferTo(0, inChannel.size(), outChannel);
    }

    public static byte[] readStreamToBytes(InputStream is, long limit) throws IOException
    {
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.max(8*1024, is.available()));
            byte[] buffer = new byte[8*1024];
            long cumSize = 0;
            while(true){
                int read = is.read(buffer);
                if(read <= 0)
                    break;
                baos.write(buffer, 0, read);
                cumSize += read;
                // Checked after writing, so up to one buffer beyond the limit is read. With full
                // 8192-byte reads and a limit of 10000, the second read brings the total to 16384
                // and throws.
                if (cumSize > limit) {
                    throw new IOException("Too much data to read into memory. Got already " + cumSize + buffer);
                }
            }
            return baos.toByteArray();
        }
        catch(Error e){
            e.printStackTrace();
            return null;
        }
    }

    public static boolean writeBytes(File file, byte[] bytes)
    {
        try{
            BufferedOutputStream st = new BufferedOutputStream(new FileOutputStream(file));
            st.write(bytes);
            st.flush();
            st.close();
            return true;
        }
        catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
