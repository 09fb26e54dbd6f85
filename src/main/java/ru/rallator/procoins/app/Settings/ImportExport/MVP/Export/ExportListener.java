/*
 * Callback through which an export reports its Done table and status.
 */
package ru.rallator.procoins.app.Settings.ImportExport.MVP.Export;

import ru.rallator.procoins.app.Settings.ImportExport.Units.Import;

public interface ExportListener {
    void done(Import.Tables tables, Import.Status status);
}
