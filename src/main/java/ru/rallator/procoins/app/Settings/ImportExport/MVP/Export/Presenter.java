/*
 * Turns the export screen's two spinner choices into a job on the export model and relays log
 * updates back to the fragment. run first switches the view into log mode and disables input. It
 * then starts either the full backup or the analysis export, with a start date and today as the
 * range. putLogs records a status and pushes the freshly rendered log text to the view, so
 * attachView must have been called before run or putLogs.
 */
package ru.rallator.procoins.app.Settings.ImportExport.MVP.Export;

import java.util.Calendar;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.Settings.ImportExport.Fragment.FragmentExport;
import ru.rallator.procoins.app.Settings.ImportExport.Units.Import;
import ru.rallator.procoins.app.Units.Manager.DateManager;

public class Presenter {

    private Model model;
    private FragmentExport view;

    public Presenter(Model model){
        this.model = model;
    }

    public void attachView(FragmentExport view){
        this.view = view;
    }

    public void run(ExportListener exportListener, int exportSpinnerIndex, int exportPeriodIndex){
        view.showLogs();
        view.disableUI();

        Calendar cal;
        switch (exportSpinnerIndex){
            case 0: //Полный бэкап
                model.runExportRestore(exportListener);
                break;
            case 1: //Анализ расходов
                // The calendar starts at today's date as the application reports it, and each
                // period case moves it back to the period start; the end of the range is always
                // today's string.
                cal = Calendar.getInstance();
                cal.setTime(Voids.stringToDate(MyApplication.get_TODAY()));

                switch (exportPeriodIndex){
                    case 0: //За сегодня:
                        model.runExportAnalysis(exportListener, new String[]{DateManager.getDateFormatDBLocal().format(cal.getTime()), MyApplication.get_TODAY()});
                        break;
                    case 1: //За неделю:
                        // Example: with a Monday-first locale, a Thursday moves back to that
                        // week's Monday.
                        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek()); // Первый день текущей недели
                        model.runExportAnalysis(exportListener, new String[]{DateManager.getDateFormatDBLocal().format(cal.getTime()), MyApplication.get_TODAY()});
                        break;
                    case 2: //За месяц:
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        model.runExportAnalysis(exportListener, new String[]{DateManager.getDateFormatDBLocal().format(cal.getTime()), MyApplication.get_TODAY()});
                        break;
                    case 3: //За квартал:
                        // The month number picks the first month of its quarter, e.g. 5 falls in 4
                        // to 6 and yields "04". The start string then joins the year, that month
                        // and the day of the already first-of-month date with dashes.
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        int currentMonth = Integer.valueOf(MyApplication.getMonth(DateManager.getDateFormatDBLocal().format(cal.getTime())));
                        String newMonth;

                        if (currentMonth >= 1 & currentMonth < 4) {
                            newMonth = "01";
                        } else if (currentMonth >= 4 & currentMonth < 7) {
                            newMonth = "04";
                        } else if (currentMonth < 10 & currentMonth >= 7) {
                            newMonth = "07";
                        } else {
                            newMonth = "10";
                        }

                        String startMonth = MyApplication.getYear(DateManager.getDateFormatDBLocal().format(cal.getTime())) + "-" + newMonth + "-" + MyApplication.getDay(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                        model.runExportAnalysis(exportListener, new String[]{startMonth, MyApplication.get_TODAY()});
                        break;
                    case 4: //За год:
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        cal.set(Calendar.MONTH, Calendar.JANUARY);
                        model.runExportAnalysis(exportListener, new String[]{DateManager.getDateFormatDBLocal().format(cal.getTime()), MyApplication.get_TODAY()});
                        break;
                    case 5: //За всё время:
                        model.runExportAnalysis(exportListener, new String[]{"2000-01-01", MyApplication.get_TODAY()});
                        break;
                }

                break;

        }
    }

    public void setUrl(String path){
        model.setUrl(path);
    }

    public void putLogs(Import.Tables table, Import.Status status){
        model.putLogs(table, status);
        // Each call rebuilds the complete log text, not just the new line, and replaces the view's
        // message with it.
        model.refreshLogs(textMessage -> {
            view.setMessage(textMessage);
        });
    }
}
