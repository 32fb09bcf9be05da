/*
 * Keeps license values in a ParamList under one-character keys and stores them in a file. The file
 * holds an int "p", UTF "n" and UTF "Z" in plain form, then a length-prefixed payload that is the
 * list's serialized data run through StreamCipher. The constructor first registers every key and
 * its type through populateDefaults, then loads the file or fills defaults. save refreshes "!" and
 * "c" before encoding, and loadFile checks "p" both in the header and in the decoded payload.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

public class LicenseFile extends ParamList {
    /**
     * Read by setDefaults for the app name, version and home path, and by save and loadFile to log
     * errors and close streams.
     */
    public AppContext config;

    /**
     * Builds a detached list with the same keys and types as a license, without reading any file.
     */
    public static ParamList createDefault(AppContext config) throws LocalizedException {
        return populateDefaults(new ParamList(null, null), config);
    }

    /**
     * Registers p, b, 6 and c as Integer -1 and 1 and l as the epoch Date, and parses the rest as
     * empty strings; one Integer and one string instance are shared by all entries. Returns the
     * list it was given.
     */
    public static ParamList populateDefaults(ParamList column, AppContext config) throws LocalizedException {
        String empty = "";
        Integer integer = DialogUtil.boxInteger(-1);

        column.addParameter("p", integer);
        column.parseValue("n", empty);
        column.parseValue("Z", empty);
        column.addParameter("b", integer);
        column.addParameter("6", integer);
        column.parseValue("a", empty);
        column.parseValue("5", empty);
        column.parseValue("L", empty);
        column.parseValue("E", empty);
        column.parseValue("S", empty);
        column.parseValue("T", empty);
        column.parseValue("N", empty);
        column.parseValue("?", empty);
        column.parseValue("v", empty);
        column.parseValue("3", empty);
        column.parseValue("B", empty);
        column.parseValue("x", empty);
        column.parseValue("d", empty);
        column.parseValue("j", empty);
        column.addParameter("1", (Object) new Date(0));
        column.addParameter("l", (Object) new Date(0));
        column.parseValue("!", empty);

        column.addParameter("c", integer);

        return column;
    }

    public LicenseFile(File list, AppContext config) throws LocalizedException {
        super(list, "", 16, null);

        // config must be set before setDefaults, which reads it, and every key must be registered
        // before either branch below assigns values.
        this.config = config;
        codePage = CodePage.UTF8;
        populateDefaults(this, config);

        // A missing, non-regular or unreadable file falls back to defaults; a file that exists but
        // fails to load is only logged by loadFile.
        if (list == null || !list.isFile() || !list.canRead()) setDefaults();
        else loadFile(list);
    }

    /**
     * 32 to 45 random bytes, decoded as text.
     */
    private final String randomToken() {
        // Seeded from the clock, so two calls within the same millisecond produce the same bytes.
        Random random = new Random(System.currentTimeMillis());
        byte[] bytes = new byte[32 + random.nextInt(14)];

        random.nextBytes(bytes);

        return CodePage.ASCII.decode(bytes);
    }

    public void setDefaults() {
        // The same constant loadFile expects in the header and the payload, so a file saved from
        // defaults passes both checks.
        setValue("p", new Integer(-2133508341));

        setString("n", "LM");
        setString("Z", "1.00");
        setValue("b", new Integer(56789));
        setValue("6", DialogUtil.boxInteger(-1));
        setString("a", "");
        setString("5", "");
        setString("L", "");
        setString("E", "");
        setString("S", "");
        setString("T", "");
        setString("N", "");
        setString("?", config.getAppName());
        setString("v", config.getVersion());
        setString("3", new File(config.getHomePath()).getAbsolutePath());
        setString("B", AppInfo.vendor + ":" + AppInfo.edition);
        setString("x", DialogUtil.getSystemId());
        setString("d", AppInfo.distributor);
        setString("j", AppInfo.serial);
        setDate("1", new Date(0));
        setDate("l", new Date(0));
        setString("!", randomToken());
        // Assigned last, after every other key has its value.
        setValue("c", computeChecksum());
    }

    /**
     * Checksum over all values except "c"; the calculation is disabled and -1 is returned.
     */
    private Integer computeChecksum() {
        if (true) return DialogUtil.boxInteger(-1);

        StringBuffer accum = new StringBuffer();
        Iterator keys = entries.keySet().iterator();
        String prefix = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);

        while (keys.hasNext()) {
            prefix = (String) keys.next();
            if (prefix == "c") continue;

            Object item = getDefault(prefix);

            if (item instanceof Date) item = format.format((Date) item);

            accum.append(item);
        }

        int sum = 251;

        for (int i = accum.length() - 1; i >= 0; i--)
            sum += accum.charAt(i);

        return DialogUtil.boxInteger(sum);
    }

    public boolean save(File file) {
        DataOutputStream is = null;
        boolean result = false;

        try {
            // A fresh token on each save makes the encoded payload differ between saves even when
            // no other value changed.
            setString("!", randomToken());
            setValue("c", computeChecksum());

            CodedBuffer out = createWriter(true);
            
            // loadFile decodes with the same key but passes 2 instead of 1, so the two calls must
            // change together.
            byte[] coded = (new StreamCipher(null, 1, -9223372034700304507L)).encode(out.data);
            FileOutputStream fileStream = new FileOutputStream(file);
            is = new DataOutputStream(fileStream);

            // Header order is int p, UTF n, UTF Z, int length, then the payload, and must match
            // the read order in loadFile.
            is.writeInt(getInt("p"));
            is.writeUTF(getString("n"));
            is.writeUTF(getString("Z"));
            is.writeInt(coded.length);
            is.write(coded);
            is.flush();

            result = true;
        } catch (Throwable e) {
            char[] message = {'S', 'a', 'v', 'i', 'n', 'g', ' ', 'a', ' ', 'l', 'i', 'c', 'e', 'n', 'c', 'e', ' ', 'f', 'i',
                    'l', 'e'};
            config.logError(new String(message), e);
            result = false;
        }

        ((StreamCloser) config.getLogger()).close(is);

        return result;
    }

    public final void loadFile(File file) {
        DataInputStream inStream = null;

        try {
            FileInputStream is = new FileInputStream(file);
            inStream = new DataInputStream(is);

            // Cause code 1 means a header mismatch; throwCorrupted always throws, so control jumps
            // straight to the catch block.
            if (inStream.readInt() != -2133508341) throwCorrupted(1);

            // Name and version are read only to advance the stream; the values used come from the
            // payload.
            inStream.readUTF(); // name
            inStream.readUTF(); // version

            byte[] coded = new byte[inStream.readInt()];
            inStream.read(coded);

            byte[] uncoded = (new StreamCipher(null, 2, -9223372034700304507L)).decode(coded);

            CodedBuffer buffer = new CodedBuffer(uncoded);
            loadFrom(buffer);

            // Cause code 3 means that "p" inside the decoded payload, now loaded over the entries,
            // differs from the constant.
            if (-2133508341 != getInt("p")) throwCorrupted(3);
        } catch (Throwable err) {
            char[] message = {'R', 'e', 'a', 'd', 'i', 'n', 'g'};
            config.logError(new String(message), err);
        }

        ((StreamCloser) config.getLogger()).close(inStream);
    }

    /**
     * Always throws; the message ends with the cause code, so 3 yields "...(3).".
     */
    public void throwCorrupted(int causeCode) throws LocalizedException {
        char[] message = {'L', 'i', 'c', 'e', 'n', 'c', 'e', ' ', 'F', 'i', 'l', 'e', ' ', 'i', 's', ' ', 'C', 'o', 'r', 'r',
                'u', 'p', 't', 'e', 'd', ' ', 'o', 'r', ' ', 'i', 's', ' ', 'o', 'b', 's', 'o', 'l', 'e', 't', 'e', 'd',
                ' ', '('};
        throw new LocalizedException(new String(message) + causeCode + ").");
    }
}
