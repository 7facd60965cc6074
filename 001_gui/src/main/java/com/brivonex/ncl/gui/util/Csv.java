/*
 * Exports tape lists to CSV. getFileChooser prepares a save dialog, and saveTapesToExport writes
 * one block per CsvTapesRecord into the chosen file. Each block holds an optional title row, a
 * header row, one row per tape from CruiseTape.format, and then a blank separator line. Output
 * uses the Excel CSV format, and FileWriter replaces any existing content of the file.
 */
package com.brivonex.ncl.gui.util;

import com.google.common.collect.ImmutableList;
import com.brivonex.ncl.gui.services.server.model.CruiseTape;
import com.brivonex.ncl.util.Guard;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javafx.collections.ObservableList;
import javafx.stage.FileChooser;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public final class Csv {

    /**
     * Groups one section of the export: its title line, its column headers and its tapes. The tape
     * list is held by reference and read at save time, so later changes to it affect what is
     * written.
     */
    public static class CsvTapesRecord {
        private final String title;
        private final ImmutableList<String> headers;
        private final ObservableList<CruiseTape> tapesToExport;

        public CsvTapesRecord(final String title,
                              final ImmutableList<String> headers,
                              final ObservableList<CruiseTape> tapesToExport) {
            this.title = title;
            this.headers = headers;
            this.tapesToExport = tapesToExport;
        }

        public String getTitle() {
            return this.title;
        }

        public ImmutableList<String> getHeaders() {
            return headers;
        }

        public ObservableList<CruiseTape> getTapesToExport() {
            return tapesToExport;
        }
    }

    /**
     * The initial name gets .csv appended, so cruise1 becomes cruise1.csv. The dialog opens in the
     * user's home directory with a CSV filter.
     */
    public static FileChooser getFileChooser(final String initFileName) {
        final FileChooser fileChooser = new FileChooser();
        fileChooser.setInitialFileName(initFileName + ".csv");
        fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));
        fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("CSV", "*.csv"));
        return fileChooser;
    }

    /**
     * The nested try-with-resources closes both the printer and the writer even if a row fails.
     * Any IOException propagates to the caller and can leave a partly written file.
     */
    public static void saveTapesToExport(final File file, final ImmutableList<CsvTapesRecord> csvTapesRecord)
            throws IOException {
        try (final FileWriter fileWriter = new FileWriter(file)) {
            try (final CSVPrinter csvPrinter = new CSVPrinter(fileWriter, CSVFormat.EXCEL)) {
                for (final CsvTapesRecord csvTapeRecord : csvTapesRecord) {
                    // A null or empty title skips the title row, so that section starts directly
                    // with its headers.
                    if (!Guard.isNullOrEmpty(csvTapeRecord.getTitle())) {
                        csvPrinter.printRecord(csvTapeRecord.getTitle());
                    }
                    // printRecord with an Iterable writes each header into its own column.
                    csvPrinter.printRecord(csvTapeRecord.getHeaders());
                    for (final CruiseTape cruiseTape : csvTapeRecord.getTapesToExport()) {
                        csvPrinter.printRecord(cruiseTape.format());
                    }
                    // An empty line separates consecutive sections, and the file also ends with
                    // one after the last section.
                    csvPrinter.println();
                }
            }
        }
    }
}
