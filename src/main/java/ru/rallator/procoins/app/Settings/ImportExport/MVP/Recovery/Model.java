/*
 * Lists CSV backups from two external-storage folders, starts a restore of a chosen stream through
 * ProCoins, and keeps a per-table log that it renders as HTML. putLogs fills the log map and
 * refreshLogs reads it, so each reported table is stored before the whole text is rebuilt. Both
 * the listing and the rendering answer through callbacks that are called before the method
 * returns.
 */
package ru.rallator.procoins.app.Settings.ImportExport.MVP.Recovery;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ImportExport.Adapter.Recovery.Item;
import ru.rallator.procoins.app.Settings.ImportExport.Units.Import;
import ru.rallator.procoins.app.Settings.ImportExport.Units.ProCoins;

public class Model {
    private Context context;
    /**
     * Insertion-ordered: putting a table again updates its status but keeps its place, so log
     * lines follow the order in which tables were first reported.
     */
    private Map<Import.Tables, Import.Status> logs = new LinkedHashMap<>();

    public Model(Context context) {
        /** контекст */
        this.context = context;
    }

    /**
     * восстановление данных
     *
     * @param inputStreamReader поток для восстанавления
     */
    public void run(InputStreamReader inputStreamReader, Import.ImportListener listener) {
        new ProCoins(context).runAsync(inputStreamReader, true, listener);
    }

    /**
     * помещаем логи
     *
     * @param tables таблица
     * @param status статус
     */
    public void putLogs(Import.Tables tables, Import.Status status) {
        logs.put(tables, status);
    }

    /**
     * обновить логи
     *
     * @param listener слушаетель
     */
    public void refreshLogs(ru.rallator.procoins.app.Settings.ImportExport.MVP.Export.Model.LogListener listener) {
        // Rebuilds the whole text on every call, in insertion order, and reads only which tables
        // are present, not their statuses; a table with no case here, such as Error, adds nothing.
        // Each later table first closes the open line with a green OK. Example: Category,
        // Subcategory, Done gives the import_export15 text, OK, a break, the import_export16 text,
        // OK, two breaks, then the green import_export18 text.
        StringBuilder c = new StringBuilder();
        for (Import.Tables key : logs.keySet()) {
            switch (key){
                case Category:
                    if (c.toString().length() != 0) {
                        c.append("<br>");
                    }
                    c.append(context.getResources().getString(R.string.import_export15));
                    break;
                case Subcategory:
                    c.append(" ");
                    // Text was just appended, so the check below always passes and a break always
                    // follows.
                    c.append("<font color=\"#20bf6b\">OK</font>");
                    if (c.toString().length() != 0) {
                        c.append("<br>");
                    }
                    c.append(context.getResources().getString(R.string.import_export16));
                    break;
                case Transaction:
                    c.append(" ");
                    c.append("<font color=\"#20bf6b\">OK</font>");
                    if (c.toString().length() != 0) {
                        c.append("<br>");
                    }
                    c.append(context.getResources().getString(R.string.import_export17));
                    break;
                case Done:
                    // Done stands alone on an empty log; otherwise the open line gets its OK and a
                    // blank line comes before the final message.
                    if (c.toString().length() != 0) {
                        c.append(" ");
                        c.append("<font color=\"#20bf6b\">OK</font>");
                        c.append("<br>");
                        c.append("<br>");
                    }
                    c.append("<font color=\"#20bf6b\">");
                    c.append(context.getResources().getString(R.string.import_export18));
                    c.append("</font>");
                    break;
                case Tags:
                    c.append(" ");
                    c.append("<font color=\"#20bf6b\">OK</font>");
                    if (c.toString().length() != 0) {
                        c.append("<br>");
                    }
                    c.append(context.getResources().getString(R.string.import_export34));
                    break;
            }
        }
        listener.onReturnLogs(c.toString());
    }

    /**
     * получение списка резервных копий
     */
    public void getItemsRecovery(RecoveryListener listener) {
        List<Item> data = new ArrayList<>();

        List<File> files = new ArrayList<>();
        File fileRoot = new File(Environment.getExternalStorageDirectory() + "/ProCoins", "");
        // listFiles gives null for a missing or unreadable folder, so such a folder adds nothing.
        File[] filesRoot = fileRoot.listFiles();
        if (filesRoot != null) {
            files.addAll(Arrays.asList(filesRoot));
        }
        File fileAutoBackUp = new File(Environment.getExternalStorageDirectory() + "/ProCoins/AutoBackUp", "");
        File[] filesAutoBackUp = fileAutoBackUp.listFiles();
        if (filesAutoBackUp != null) {
            files.addAll(Arrays.asList(filesAutoBackUp));
        }
        if (files.size() == 0) {
            listener.getRecoveryList(data);
            return;
        }

        for (int i = files.size() - 1; i >= 0; i--) {
            if (files.get(i).isFile()) {
                // Tests the last four characters case-sensitively, so a name ending in .CSV is
                // left out; folders were already dropped by isFile.
                if (files.get(i).getAbsolutePath().substring(files.get(i).getAbsolutePath().length() - 4, files.get(i).getAbsolutePath().length()).equals(".csv")) {
                    data.add(new Item(files.get(i).getName(), files.get(i).getAbsolutePath(), ""));
                }
            }
        }

        // Sorts descending by name, ignoring case, and breaks ties case-sensitively: b.csv, A.csv,
        // a.csv end up as b.csv, a.csv, A.csv, since 'a' sorts above 'A'.
        Collections.sort(data, (emp1, emp2) -> {
            int res = String.CASE_INSENSITIVE_ORDER.compare(emp2.getName(), emp1.getName());
            return (res != 0) ? res : emp2.getName().compareTo(emp1.getName());
        });
        listener.getRecoveryList(data);
    }

    /**
     * Callback taken by getItemsRecovery; within this class it hides the package's top-level
     * RecoveryListener.
     */
    interface RecoveryListener {
        void getRecoveryList(List<Item> data);
    }

}
