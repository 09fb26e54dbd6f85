/*
 * Starts a file import from the source app chosen in a spinner and renders the import's progress
 * log. runImport resolves the selected Uri to a file and opens a reader on it. On a new thread it
 * then hands the reader, the clear flag and the ImportListener to the importer chosen by spinner
 * index 1 to 12. Progress arrives through putLogs, which records a table status and rebuilds the
 * whole log text for a LogListener. setUri must be called first; without it runImport reports
 * FileUnselected and starts nothing.
 */
package ru.rallator.procoins.app.Settings.ImportExport.MVP.Import;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ImportExport.Units.Budgetty;
import ru.rallator.procoins.app.Settings.ImportExport.Units.CoinKeeper;
import ru.rallator.procoins.app.Settings.ImportExport.Units.DrebeMoney;
import ru.rallator.procoins.app.Settings.ImportExport.Units.DzenMoney;
import ru.rallator.procoins.app.Settings.ImportExport.Units.Import;
import ru.rallator.procoins.app.Settings.ImportExport.Units.Monefy;
import ru.rallator.procoins.app.Settings.ImportExport.Units.Money1;
import ru.rallator.procoins.app.Settings.ImportExport.Units.MoneyApp;
import ru.rallator.procoins.app.Settings.ImportExport.Units.MoneyFlow;
import ru.rallator.procoins.app.Settings.ImportExport.Units.MoneyTrail;
import ru.rallator.procoins.app.Settings.ImportExport.Units.MoneyWiz;
import ru.rallator.procoins.app.Settings.ImportExport.Units.MonitorFinance;
import ru.rallator.procoins.app.Settings.ImportExport.Units.ProCoins;
import ru.rallator.procoins.app.Units.Manager.FileManager;

public class Model {

    private Uri uri;
    /**
     * Reader opened by runImport and read on its worker thread; each call replaces it.
     */
    private InputStreamReader inputStream;
    private Context context;
    /**
     * Insertion-ordered record of reported tables; refreshLogs renders them in the order they were
     * first reported.
     */
    private Map<Import.Tables,Import.Status> logs = new LinkedHashMap<>();

    public Model(Context applicationContext){
        this.context = applicationContext;
    }

    public void setUri(Uri uri){
        this.uri = uri;
    }

    public Context getContext(){
        return context;
    }

    /**
     * Selection errors are reported synchronously on the caller's thread, while the import itself
     * runs on a new thread, so a return from this method does not mean the import has finished.
     */
    public void runImport(final Import.ImportListener importListener, final int indexSpinner, boolean clear){

        if(uri == null){
            importListener.error(Import.ImportListener.TypeError.FileUnselected);
            return;
        }

        // The reader works on a File built from the Uri's filesystem path, not on the Uri itself.
        final File fileCsv = new File(FileManager.getRealPath(context, uri));

        try {
            inputStream = new InputStreamReader(new FileInputStream(fileCsv));
        } catch (FileNotFoundException ex) {
            importListener.error(Import.ImportListener.TypeError.FileUnselected);
            return;
        }

        if(inputStream == null){
            importListener.error(Import.ImportListener.TypeError.FileUnselected);
            return;
        }

        new Thread(){
            @Override
            public void run() {
                synchronized (this){
                    // Index 0 is the no-app choice that the presenter rejects; indexes outside 1
                    // to 12 start a thread that imports nothing.
                    switch (indexSpinner){
                        case 1: new ProCoins(context).runAsync(inputStream, clear, importListener);
                            break;
                        case 2: new CoinKeeper(context).runAsync(inputStream, clear, importListener);
                            break;
                        case 3: new Budgetty(context).runAsync(inputStream, clear, importListener);
                            break;
                        case 4: new Monefy(context).runAsync(inputStream, clear, importListener);
                            break;
                        case 5: new MoneyApp(context).runAsync(inputStream, clear, importListener);
                            break;
                        case 6: new MoneyFlow(context).runAsync(inputStream, clear, importListener);
                            break;
                        case 7: new MonitorFinance(context).runAsync(inputStream, clear, importListener);
                            break;
                        case 8: new DzenMoney(context).runAsync(inputStream, clear, importListener);
                            break;
                        case 9: new DrebeMoney(context).runAsync(inputStream, clear, importListener);
                            break;
                        case 10: new MoneyWiz(context).runAsync(inputStream, clear, importListener);
                            break;
                        case 11: new MoneyTrail(context).runAsync(inputStream, clear, importListener);
                            break;
                        case 12: new Money1(context).runAsync(inputStream, clear, importListener);
                            break;
                    }
                }
            }
        }.start();
    }

    /**
     * Stores the status, then rerenders the full log and passes it to the listener.
     */
    public void putLogs(Import.Tables table, Import.Status status, LogListener listener){
        logs.put(table, status);
        refreshLogs(listener);
    }

    /**
     * Statuses are never read here; only the sequence of tables matters. Each entry closes the
     * previous line with a mark before adding its own label, so the last label has no mark until
     * another entry follows. Example: Category, Transaction, Done gives the category label, OK, a
     * line break, the transaction label, OK, a blank line, then the green done text.
     */
    public void refreshLogs(LogListener export){
        // Holds this Model's monitor while building and delivering the text, so rebuilds from
        // different threads do not interleave.
        synchronized (this) {
            StringBuilder textMessage = new StringBuilder();
            for (Import.Tables table : logs.keySet()) {
                switch (table) {
                    case Category:
                        if (!textMessage.toString().equals("")) {
                            textMessage.append(" ");
                            textMessage.append("<font color=\"#20bf6b\">OK</font>");
                            textMessage.append("<br>");
                        }
                        textMessage.append(context.getResources().getString(R.string.import_export10));
                        break;
                    case Subcategory:
                        if (!textMessage.toString().equals("")) {
                            textMessage.append(" ");
                            textMessage.append("<font color=\"#20bf6b\">OK</font>");
                            textMessage.append("<br>");
                        }
                        textMessage.append(context.getResources().getString(R.string.import_export11));
                        break;
                    case Transaction:
                        if (!textMessage.toString().equals("")) {
                            textMessage.append(" ");
                            textMessage.append("<font color=\"#20bf6b\">OK</font>");
                            textMessage.append("<br>");
                        }
                        textMessage.append(context.getResources().getString(R.string.import_export12));
                        break;
                    case Tags:
                        // Tags adds its OK mark before the emptiness check, so it is marked and
                        // followed by a line break even as the first entry.
                        textMessage.append(" ");
                        textMessage.append("<font color=\"#20bf6b\">OK</font>");
                        if (!textMessage.toString().equals(""))
                            textMessage.append("<br>");
                        textMessage.append(context.getResources().getString(R.string.import_export35));
                        break;
                    case Done:
                        if (!textMessage.toString().equals("")) {
                            textMessage.append(" ");
                            textMessage.append("<font color=\"#20bf6b\">OK</font>");
                            textMessage.append("<br>");
                            textMessage.append("<br>");
                        }
                        textMessage.append("<font color=\"#20bf6b\">");
                        textMessage.append(context.getResources().getString(R.string.import_export13));
                        textMessage.append("</font>");
                        break;
                    case Error:
                        // An Error entry marks the preceding line ERROR instead of OK and shows
                        // the red failure text after a blank line.
                        if (!textMessage.toString().equals("")) {
                            textMessage.append(" ");
                            textMessage.append("<font color=\"#e15f41\">ERROR</font>");
                            textMessage.append("<br>");
                            textMessage.append("<br>");
                        }
                        textMessage.append("<font color=\"#e15f41\">");
                        textMessage.append(context.getResources().getString(R.string.import_export14));
                        textMessage.append("</font>");
                        break;

                }
            }
            export.onReturnLogs(textMessage.toString());
        }
    }

    /**
     * Receives the rendered log string, with font tags for colours and <br> for line breaks.
     */
    public interface LogListener{
        void onReturnLogs(String logs);
    }
}
