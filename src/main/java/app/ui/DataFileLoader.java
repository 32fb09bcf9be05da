/*
 * Builds a Project from a file by reading four tagged sections through a ChunkSource and passing
 * each to its own parser, in the fixed order text, list, archive, table. Every parser writes into
 * the same model, so later parsers see what earlier ones added. A FormatException while reading or
 * parsing one section skips only that section.
 */
package app.ui;

import java.io.File;

/**
 * Loads a file and parses its sections into a model.
 *
 */
public class DataFileLoader {

    public static Project loadFile(File file) throws FormatException {
        ChunkSource factory = new ChunkSource(file);

        return parseSections(factory);
    }

    private static Project parseSections(ChunkSource factory) {
        Project model = new Project();

        // The catch covers parse as well as readSection, so a parser that fails partway leaves
        // whatever it already wrote in the model.
        try {
            byte[] data = factory.readSection((byte) -31);
            TextSectionParser textSectionParser = new TextSectionParser(data);

            textSectionParser.parse(model);
        } catch (FormatException e) {
            ;  // no text section, ignore
        }

        try {
            byte[] data = factory.readSection((byte) -19);
            ListSectionParser listSectionParser = new ListSectionParser(data);

            listSectionParser.parse(model);
        } catch (FormatException e) {
            ;  // no list section, ignore
        }

        try {
            byte[] data = factory.readSection((byte) -64);
            ArchiveSectionParser archiveSectionParser = new ArchiveSectionParser(data);

            archiveSectionParser.parse(model);
        } catch (FormatException e) {
            ;  // no archive section, ignore
        }

        try {
            byte[] data = factory.readSection((byte) -2);
            TableSectionParser tableSectionParser = new TableSectionParser(data);

            tableSectionParser.parse(model);
        } catch (FormatException e) {
            ;  // no table section, ignore
        }

        return model;
    }

    private DataFileLoader() {}
}
