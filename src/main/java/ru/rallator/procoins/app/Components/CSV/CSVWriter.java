package ru.rallator.procoins.app.Components.CSV;

import java.io.Writer;

/**
 * CSV writer of the exports and backups: opencsv's writer (comma separated, quoted fields).
 */
public class CSVWriter extends com.opencsv.CSVWriter {

    public CSVWriter(Writer writer) {
        super(writer);
    }
}
