/*
 * Builds temporary files from byte pieces and checks FileTrailerReader, which reads a string
 * stored at the end of a file, ahead of a length field and FileTrailerReader.MAGIC.
 */
package app.fileinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTrailerReaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Joins the pieces in order into one new temporary file, which the TemporaryFolder rule
     * deletes after the test.
     */
    private File file(byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part);
        File f = tmp.newFile();
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    @Test
    public void readsTheStringBeforeLengthAndMagic() throws Exception {
        // The length written is the UTF-8 byte count, not the character count: é takes two bytes,
        // so the six characters give 7. It is stored in two bytes, with the low byte first.
        byte[] text = "chnl=é".getBytes(StandardCharsets.UTF_8);
        File f = file("apk body".getBytes(), text, new byte[]{(byte) text.length, 0}, FileTrailerReader.MAGIC);
        assertEquals("chnl=é", FileTrailerReader.readTrailerString(f));
    }

    @Test
    public void noMagicGivesEmptyAndShortFileGivesNull() throws Exception {
        // A file without the magic yields an empty string, while a four-byte file yields null.
        assertEquals("", FileTrailerReader.readTrailerString(file("plain file body".getBytes())));
        assertNull(FileTrailerReader.readTrailerString(file(new byte[4])));
    }
}
