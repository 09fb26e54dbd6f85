/*
 * Callback pair: done reports a table's import status, and error reports a TypeError whose one
 * listed value is FileUnselected.
 */
package ru.rallator.procoins.app.Settings.ImportExport.MVP.Recovery;

import ru.rallator.procoins.app.Settings.ImportExport.Units.Import;

public interface RecoveryListener {

    enum TypeError {
        FileUnselected
    }

    void done(Import.Tables table, Import.Status status);

    void error(TypeError typeError);
}
