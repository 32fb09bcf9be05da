package cz.ralronex.tools;

/**
 * Stand-in for the class Core of the maker's tools library, which no registry serves.
 * The program only creates it and uses its class as an anchor: for the code source (the build
 * date and the configuration directory), for the icons under cz/ralronex/tools/pictures/ and
 * for the resource bundle "cz.ralronex.tools.Core" (Core.properties beside this file).
 */
public class Core {

    public Core() {
    }
}
