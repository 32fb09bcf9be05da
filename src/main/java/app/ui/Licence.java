/*
 * Checks a licence file against the running application, and builds or compares reference property
 * sets. The create path reads the file through the LicenseFile superclass and throws a
 * LocalizedException at the first failed check: generator name, address, application name, date
 * order and class dates. load opens the configured licence file without those checks and accepts
 * it only if its properties match a reference set built from a LicenseFile with no file. The two
 * static Class fields cache classes loaded by name and are shared by all instances.
 */
package app.ui;

import cz.ralronex.ppSee.PPSee;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/** Soubor s licenci */
public final class Licence extends LicenseFile {

    private Licence(final AppContext config, final File file, final String sEmail) throws LocalizedException {
        super(file, config);
        final String mail = sEmail.trim();
        // Only an IOException from reading is caught and turned into a LocalizedException; the
        // checks' own LocalizedExceptions pass through unchanged.
        try {
            final String s = getString("n");
            if (!"LG".equals(s)) {
                throw new LocalizedException("Bad Name of Licence Generator", "Bad Name of Licence Generator"); // NOI18N
            }
            // The trimmed address must equal property L and must not be empty, so an address of
            // only spaces fails.
            if (!mail.equals(getString("L")) || mail.length() == 0) {
                // The class is loaded on first use and cached in ppSeeClass for the message lookup
                // here and the date check below.
                throw new LocalizedException("Msg.badMail", null, ppSeeClass == null ? (ppSeeClass = loadClass("cz.ralronex.ppSee.PPSee")) : ppSeeClass, this.config.getLocale(), null);  // NOI18N
            }
            if (!"PPSee".equals(getString("?"))) {
                throw new LocalizedException("Bad Name of Application", "Bad Name of Application");  // NOI18N
            }
            // Date l must not be earlier than date 1.
            if (getDate("l").compareTo(getDate("1")) < 0) {
                throw new LocalizedException("Licence File is Corupted (101).", "Licence File is Corupted (101)."); // NOI18N
            }
            final Date dClass = DialogUtil.getClassDate(ppSeeClass == null ? (ppSeeClass = loadClass("cz.ralronex.ppSee.PPSee")) : ppSeeClass);
            final Date dCore = DialogUtil.getClassDate(coreClass == null ? (coreClass = loadClass("cz.ralronex.tools.Core")) : coreClass);
            // dMax holds the earlier of the two class dates; if even that date is after date l,
            // the licence is refused.
            final Date dMax = dClass.compareTo(dCore) > 0 ? dCore : dClass;
            if (dMax.compareTo(getDate("l")) > 0) {
                throw new LocalizedException(
                        "You have got an authorization to register new product only to date: l", // NOI18N
                        "You have got an authorization to register new product only to date: l"); // NOI18N
            }
        } catch (IOException e) {
            throw new LocalizedException("Can't read a Licence File", "Can't read a Licence File");  // NOI18N
        }
    }

    /** Vrací konkrétní soubor s licencí */
    private static File fileOf(AppContext config) {
        // Casts the context's container to the application class, which supplies the licence file
        // location.
        return ((PPSee) config.getContainer()).getLicenceFile();
    }

    /** Creates the etalon: copies the listed properties from a fresh property set and saves it to the licence file. */
    public final boolean computeChecksum() {
        try {
            // Overwrites these seven properties with the defaults of a LicenseFile built with no
            // file, then saves to the configured licence file; any failure is logged and reported
            // as false.
            final String[] as = {"3", "B", "v", "x", "d", "j", "n"};
            LicenseFile other = new LicenseFile(null, config);
            for (int i = as.length - 1; i >= 0; i--) {
                String pname = as[i];
                setValue(pname, other.getDefault(pname));
            }
            return super.save(fileOf(config));
        } catch (Throwable thr) {
            config.logError("Can't Create Etalon", thr); // NOI18N
            return false;
        }
    }

    /** Returns TRUE properties in supplied Object are same as in this Object */
    public final boolean matches(final LicenseFile candidate) {
        // Returns false at the first of these ten properties whose values differ, as judged by
        // DialogUtil.equalValues.
        final String[] as = {"p", "b", "3", "?", "v", "B", "x", "d", "j", "n"};
        for (int i = as.length - 1; i >= 0; i--) {
            String pname = as[i];
            final Object o1 = getDefault(pname);
            final Object o2 = candidate.getDefault(pname);
            if (!(DialogUtil.equalValues(o1, o2))) {
                return false;
            }
        }
        return true;
    }
    public static Class ppSeeClass = null;
    public static Class coreClass = null;


    /** Return NULL or valid Licence File */
    public static Licence load(final AppContext config) {
        Licence licRetVal = null;
        try {
            File file = fileOf(config);
            if (file == null || !file.canRead()) {
                return null;
            }
            // This constructor only reads the file and skips the checks that create runs.
            licRetVal = new Licence(config);
            LicenseFile etalon = new LicenseFile(null, config);
            // The reference copies property j from the loaded licence, so j is compared with the
            // file's own value.
            etalon.setValue("j", licRetVal.getDefault("j"));
            if (!licRetVal.matches(etalon)) {
                licRetVal = null;
            }
        } catch (Throwable e) {
            // Any error, including a failed read or mismatch check, yields null; it is logged
            // through config when there is one.
            licRetVal = null;
            if (config != null) {
                config.logError("Licence Loading.", e); // NOI18N
            } else {
                e.printStackTrace();
            }
        }
        return licRetVal;
    }

    /** Create or Throws Licence File */
    public static Licence create(AppContext config, File file, String sEmail) throws LocalizedException {
        return new Licence(config, file, sEmail);
    }

    private Licence(AppContext config) throws LocalizedException {
        super(fileOf(config), config);
    }

    public static Class loadClass(java.lang.String className) {
        Class retValue = null;
        try {
            retValue = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as a NoClassDefFoundError with the original exception as
            // its cause, so callers handle no checked exception.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
        return retValue;
    }
}
