package app.ui;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the marker segments of a JPEG file, from its start up to the image data.
 * A segment cut off by the end of the file is left out.
 */
public class ChunkSource {

    /** Segment data (byte[]) by the Byte marker; the first segment of each marker. */
    private final HashMap sections = new HashMap();

    public ChunkSource(File file) throws FormatException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            // Every JPEG begins with the start-of-image marker FF D8.
            if (in.readUnsignedByte() != 0xFF || in.readUnsignedByte() != 0xD8) {
                throw new FormatException("Not a JPEG file: " + file);
            }
            readSections(in);
        } catch (EOFException e) {
            ;  // truncated file, the complete sections are kept
        } catch (IOException e) {
            throw new FormatException("Can't read file: " + file, e);
        }
    }

    private void readSections(DataInputStream in) throws IOException {
        while (true) {
            if (in.readUnsignedByte() != 0xFF) {
                return;  // no marker where one must be
            }
            int marker = in.readUnsignedByte();
            while (marker == 0xFF) {
                marker = in.readUnsignedByte();  // fill bytes
            }
            // Start of scan and end of image: the image data follows, no more sections.
            if (marker == 0xDA || marker == 0xD9) {
                return;
            }
            // Markers without a length field.
            if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                continue;
            }
            // The length counts its own two bytes: a field of 0x0010 gives 14 bytes of data. A
            // field below 2 ends the reading.
            int length = in.readUnsignedShort() - 2;
            if (length < 0) {
                return;
            }
            byte[] data = new byte[length];
            in.readFully(data);
            // The key is the signed byte, so readSection must be given the marker cast to byte
            // too.
            Byte key = Byte.valueOf((byte) marker);
            if (!sections.containsKey(key)) {
                sections.put(key, data);
            }
        }
    }

    /** The data of the first section with the marker, such as (byte) 0xE1 for APP1. */
    public byte[] readSection(byte marker) throws FormatException {
        byte[] data = (byte[]) sections.get(Byte.valueOf(marker));
        if (data == null) {
            // Masked so 0xE1 prints as "e1", not "ffffffe1".
            throw new FormatException("No section 0x" + Integer.toHexString(marker & 0xFF));
        }
        return data;
    }
}
