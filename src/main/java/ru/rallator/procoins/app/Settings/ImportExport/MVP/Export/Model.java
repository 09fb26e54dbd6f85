/*
 * Runs the two export jobs and turns their progress into the HTML-styled log text shown to the
 * user. Each job callback stores the resulting file path with setUrl and reports Done to an
 * ExportListener. The caller records statuses with putLogs and then calls refreshLogs, which walks
 * the log map in insertion order and hands one string to a LogListener. The url field is read only
 * while rendering the Done entry, so setUrl must come before the refresh that should show the
 * path.
 */
package ru.rallator.procoins.app.Settings.ImportExport.MVP.Export;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ImportExport.Units.Import;
import ru.rallator.procoins.app.Units.Job;

public class Model {

    private Context context;
    private String url;
    /**
     * Insertion-ordered, so entries render in the order tables were first reported; putting a
     * table again changes its status but not its place.
     */
    private Map<Import.Tables,Import.Status> logs = new LinkedHashMap<>();

    public Model(Context context){
        this.context = context;
    }

    /**
     * dates is passed straight to the spreadsheet job; the presenter supplies a start date and
     * today.
     */
    public void runExportAnalysis(ExportListener exportListener, String[] dates){
        Job.createFileXLS(path -> {
            // The path is stored before the listener runs, so a log refresh started from the
            // listener already shows it under the Done line. A failed export has no path and
            // shows ERROR.
            setUrl(path);
            exportListener.done(Import.Tables.Done, TextUtils.isEmpty(path) ? Import.Status.Error : Import.Status.Active);
        }, context, dates);
    }

    public void runExportRestore(ExportListener exportListener){
        // Backs up the current user's data. The finished callback reports Done as the analysis
        // export does: Active, or Error when the backup failed and has no path.
        Job.createBackUpFile(
                path -> {
                    setUrl(path);
                    exportListener.done(Import.Tables.Done, TextUtils.isEmpty(path) ? Import.Status.Error : Import.Status.Active);
                },
                context,
                User.getInstance(context).getUser().getId(),
                false,
                true
        );
    }

    public void putLogs(Import.Tables table, Import.Status status){
        logs.put(table, status);
    }

    public void setUrl(String path){
        this.url = path;
    }

    /**
     * Rebuilds the whole text from scratch on each call and delivers it synchronously through the
     * listener. Every entry except the first is preceded by a line break and Done by two, and Done
     * also appends the stored path in grey when one is set.
     */
    public void refreshLogs(LogListener export){
        StringBuilder textMessage = new StringBuilder();
        for (Import.Tables table : logs.keySet()){
            switch (table){
                case Category:
                    if(!textMessage.toString().equals(""))
                        textMessage.append("<br>");
                    textMessage.append(context.getResources().getString(R.string.import_export4));
                    break;
                case Subcategory:
                    if(!textMessage.toString().equals(""))
                        textMessage.append("<br>");
                    textMessage.append(context.getResources().getString(R.string.import_export5));
                    break;
                case Transaction:
                    if(!textMessage.toString().equals(""))
                        textMessage.append("<br>");
                    textMessage.append(context.getResources().getString(R.string.import_export6));
                    break;
                case Template:
                    if(!textMessage.toString().equals(""))
                        textMessage.append("<br>");
                    textMessage.append(context.getResources().getString(R.string.import_export7));
                    break;
                case SmsTemplate:
                    if(!textMessage.toString().equals(""))
                        textMessage.append("<br>");
                    textMessage.append(context.getResources().getString(R.string.import_export8));
                    break;
                case Done:
                    if(!textMessage.toString().equals("")) {
                        textMessage.append("<br>");
                        textMessage.append("<br>");
                    }

                    textMessage.append("<font color=\"#20bf6b\">");
                    textMessage.append(context.getResources().getString(R.string.import_export9));
                    textMessage.append("</font>");

                    if(!TextUtils.isEmpty(url)) {
                        textMessage.append("<br>");
                        textMessage.append("<br>");
                        textMessage.append("<font color=\"#5e6472\">");
                        textMessage.append(url);
                        textMessage.append("</font>");
                    }
                    break;
                default:
                    break;
            }

            // The status suffix follows the entry's text: Done adds a green OK, Error a red ERROR,
            // and other statuses, such as the Active sent by a finished export, add nothing.
            // Example: Category=Done then Done=Active with a path gives the category label, OK, a
            // blank line, the green done text, a blank line and the grey path.
            switch (logs.get(table)){
                case Done:
                    textMessage.append(" ");
                    textMessage.append("<font color=\"#20bf6b\">OK</font>");
                    break;
                case Error:
                    textMessage.append(" ");
                    textMessage.append("<font color=\"#e15f41\">ERROR</font>");
                    break;
            }

        }
        export.onReturnLogs(textMessage.toString());
    }

    public interface LogListener{
        void onReturnLogs(String logs);
    }
}
