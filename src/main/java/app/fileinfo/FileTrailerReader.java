/*
 * Reads a UTF-8 string stored at the end of a file, laid out as the string bytes, then a two-byte
 * little-endian length, then the bytes of MAGIC. readTrailerString works backwards from the end of
 * the file: it checks the marker with matchesMagic, reads the length with readShortLittleEndian,
 * then reads that many bytes just before the length field. It returns "" when the marker does not
 * match or the length is not positive, and null when any exception is caught.
 */
package app.fileinfo;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FileTrailerReader {
    static final byte[] MAGIC = new byte[]{108, 116, 108, 111, 118, 101, 122, 104};

    public static String readTrailerString(File file) {
        String trailer = null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long fileLength = raf.length();
            byte[] magic = new byte[MAGIC.length];
            int lengthSize = 2;
            // Example: in a 100-byte file that ends in a five-byte trailer, the marker starts at
            // 92, the length at 90 and the string at 85, running through 89.
            long offset = fileLength -  magic.length;
            raf.seek(offset);
            raf.readFully(magic, 0, magic.length);

            if(matchesMagic(magic)){
                offset -= lengthSize;
                raf.seek(offset);
                short trailerLength = readShortLittleEndian(raf);
                // The length is a signed short, so a stored value above 32767 reads as negative
                // and yields "".
                if (trailerLength > 0) {
                    raf.seek(offset - trailerLength);
                    byte[] trailerData = new byte[trailerLength];
                    raf.readFully(trailerData, 0, trailerData.length);
                    trailer = new String(trailerData, "UTF-8");
                } else {
                    return "";
                }
            } else {
                return "";
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return trailer;
    }

    private static short readShortLittleEndian(DataInput ins) throws IOException {
        byte[] bytes = new byte[2];
        ins.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    private static boolean matchesMagic(byte[] magic){
        if(magic.length != MAGIC.length){
            return false;
        }
        for(int i = 0; i < MAGIC.length; i++){
            if(magic[i] != MAGIC[i]){
                return false;
            }
        }
        return true;
    }
}
