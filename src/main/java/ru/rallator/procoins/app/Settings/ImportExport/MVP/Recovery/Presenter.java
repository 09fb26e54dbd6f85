/*
 * Connects the recovery fragment to Model. It shows the backup list or an empty state, opens the
 * chosen file and starts the restore, and turns each reported table into refreshed log text on the
 * view. attachView must come before generateItems or run, because both use the view without a null
 * check.
 */
package ru.rallator.procoins.app.Settings.ImportExport.MVP.Recovery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import ru.rallator.procoins.app.Settings.ImportExport.Adapter.Recovery.Item;
import ru.rallator.procoins.app.Settings.ImportExport.Fragment.FragmentRecovery;
import ru.rallator.procoins.app.Settings.ImportExport.Units.Import;

public class Presenter {

    private FragmentRecovery view;
    private Model model;

    public Presenter(Model model) {
        this.model = model;
    }

    /**
     * прикрепление view
     * @param view view
     */
    public void attachView(FragmentRecovery view){
        this.view = view;
    }

    /**
     * получение списка резервных копий
     */
    public void generateItems(){
        model.getItemsRecovery(data -> {
            if (data.size() == 0){
                view.showEmptyRecoveryList();
            } else {
                view.hideEmptyRecoveryList();
                view.setDataList(data);
            }
        });
    }

    /**
     * помещаем логи
     *
     * @param tables таблица
     * @param status статус
     */
    private void putLogs(Import.Tables tables, Import.Status status) {
        model.putLogs(tables, status);
        // The model keeps every earlier table, so each report rebuilds and resends the full log,
        // not just the new line.
        model.refreshLogs(result -> view.setMessage(result));
    }

    /**
     * запуск восстановления данных
     *
     * @param item файл для восстановления
     */
    public void run(Item item){
        if (item == null){
            return;
        }
        try {
            File file = new File(item.getUrl());

            // A path that no longer exists throws here, before the log view is shown, and is
            // reported as a format error.
            final FileInputStream fileInputStream = new FileInputStream(file);

            final InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);

            view.showLogs();

            model.run(inputStreamReader, new Import.ImportListener() {
                @Override
                public void done(Import.Tables tables, Import.Status status) {
                    // Every table is logged, Done included, before the switch acts on it.
                    putLogs(tables, status);
                    switch (tables) {
                        // Only Done ends the run here: the UI is restored and both streams are
                        // closed, so they stay open through every earlier table.
                        case Done:
                            view.hideProgress();
                            view.enableUI();
                            view.refreshTags();
                            try{
                                fileInputStream.close();
                                inputStreamReader.close();
                            } catch (IOException e){
                                e.printStackTrace();
                            }
                            break;
                    }
                }

                @Override
                public void error(TypeError typeError) {
                    switch (typeError){
                        // Only FileNotFormat is acted on; it shows the format message and closes
                        // the streams the same way Done does.
                        case FileNotFormat:
                            view.showMessageErrorFormatFile();
                            try{
                                fileInputStream.close();
                                inputStreamReader.close();
                            } catch (IOException e){
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing or unreadable file gets the same message as a badly formatted one.
            view.showMessageErrorFormatFile();
        }
    }
}
