/*
 * Validates the import screen's choices before handing them to the import model, and forwards
 * rendered log text to the fragment. Spinner index 0 means no source app, so run and showBrowser
 * report an error instead of proceeding. setUri stores a Uri only after its file name could be
 * shown on the button.
 */
package ru.rallator.procoins.app.Settings.ImportExport.MVP.Import;

import android.net.Uri;
import android.text.TextUtils;

import ru.rallator.procoins.app.Settings.ImportExport.Fragment.FragmentImport;
import ru.rallator.procoins.app.Settings.ImportExport.Units.Import;
import ru.rallator.procoins.app.Units.Manager.FileManager;

public class Presenter {

    private Model model;
    private FragmentImport view;

    public Presenter(Model model){
        this.model = model;
    }

    public void attachView(FragmentImport view){
        this.view = view;
    }

    public void run(Import.ImportListener importListener, int indexSpinner, boolean clear){

        if(indexSpinner == 0){
            importListener.error(Import.ImportListener.TypeError.AppUnselected);
        }else {
            view.showLogs();
            view.disableUI();
            model.runImport(importListener, indexSpinner, clear);
        }
    }

    public void showBrowser(int indexSpinner){
        if(indexSpinner == 0){
            view.showErrorEmptySelectApp();
        }
        else {
            view.showBrowser();
        }
    }

    public void setUri(Uri uri){

        if(uri == null)
            return;

        if(TextUtils.isEmpty(uri.toString()))
            return;

        //Устанавливаем текст на кнопку
        if(!setPathToButton(uri))
            return;

        model.setUri(uri);

    }

    /**
     * Log text is pushed to the view each time a status arrives.
     */
    public void putLogs(Import.Tables table, Import.Status status){
        model.putLogs(table, status, new Model.LogListener() {
            @Override
            public void onReturnLogs(String textMessage) {
                view.setMessage(textMessage);
            }
        });
    }

    /**
     * Shows the last path segment with every % replaced by a space, e.g. /sdcard/a%b.csv becomes a
     * b.csv. A path made only of slashes splits into no segments and is rejected.
     */
    private boolean setPathToButton(Uri path){
        if(path == null)
            return false;

        String realPath = FileManager.getRealPath(model.getContext(), path);
        String[] array = realPath.split("/");
        if(array.length == 0)
            return false;
        else
            view.setPathToButton(array[array.length - 1].replaceAll("%", " "));
        return true;
    }
}
