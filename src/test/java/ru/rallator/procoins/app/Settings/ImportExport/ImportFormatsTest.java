package ru.rallator.procoins.app.Settings.ImportExport;

import android.app.Application;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import ru.rallator.procoins.app.Settings.ImportExport.MVP.Import.Model;
import ru.rallator.procoins.app.Settings.ImportExport.Units.Import;
import ru.rallator.procoins.app.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each importer of Settings/ImportExport/Units (spinner positions 1..12) turns a small CSV into rows. */
@RunWith(RobolectricTestRunner.class)
public class ImportFormatsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestData.localUser(app);
    }

    private void importCsv(int format, String csv) throws Exception {
        importCsv(format, csv, false);
    }

    private List<Import.Tables> importCsv(int format, String csv, boolean clear) throws Exception {
        File f = new File(app.getCacheDir(), "in" + format + ".csv");
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(csv.getBytes(StandardCharsets.UTF_8)); }
        Model model = new Model(app);
        model.setUri(Uri.fromFile(f));
        boolean[] done = {false};
        List<Import.Tables> stages = new java.util.ArrayList<>();
        model.runImport(new Import.ImportListener() {
            @Override public void done(Import.Tables tables, Import.Status status) { stages.add(tables); if (tables == Import.Tables.Done) done[0] = true; }
            @Override public void error(TypeError typeError) { done[0] = true; }
        }, format, clear);
        assertTrue(TestData.await(() -> done[0]));
        return stages;
    }

    private void check(int format, String account, String csv) throws Exception {
        importCsv(format, csv);
        assertEquals(Arrays.asList("purse|Food|" + account + "|150.5|2019-03-25", "profit|" + account + "|Salary|1000|2019-03-26"),
                TestData.operations(app));
        List<String> categories = TestData.rows(app, "select type, name from tb_category order by name");
        assertTrue(categories.toString(), categories.containsAll(Arrays.asList("purse|" + account, "expense|Food", "profit|Salary")));
    }

    @Test public void proCoins() throws Exception {
        check(1, "Card", "category\n"
                + "\"10\",\"purse\",\"ic_4\",\"0.0\",\"RUB\",\"1\",\"Card\",\"0\",\"0\",\"0\",\"99\",\"1\",\"purse\",\"0.0\"\n"
                + "\"20\",\"expense\",\"ic_4\",\"0.0\",\"RUB\",\"1\",\"Food\",\"0\",\"0\",\"0\",\"99\",\"1\",\"\",\"0.0\"\n"
                + "\"21\",\"profit\",\"ic_4\",\"0.0\",\"RUB\",\"1\",\"Salary\",\"0\",\"0\",\"0\",\"99\",\"1\",\"\",\"0.0\"\n"
                + "subcategory\n\"30\",\"Cafe\",\"1\",\"20\",\"100\"\n"
                + "transaction\n"
                + "\"40\",\"purse\",\"20\",\"10\",\"30\",\"150.5\",\"150.5\",\"RUB\",\"lunch\",\"1\",\"0\",\"\",\"\",\"2019-03-25\",\"10:30:00\",\"\",\"0\",\"0\"\n"
                + "\"41\",\"profit\",\"10\",\"21\",\"\",\"1000.0\",\"1000.0\",\"RUB\",\"pay\",\"1\",\"0\",\"\",\"\",\"2019-03-26\",\"09:00:00\",\"\",\"0\",\"0\"\n");
        assertEquals(Arrays.asList("Cafe|20"), TestData.rows(app, "select name, category from tb_subcategory"));
    }

    @Test public void coinKeeper() throws Exception {
        check(2, "Card", "\"Name\",\"Currency\",\"Current amount\",\"Note\"\n\"Card\",\"RUB\",\"1000\",\"x\"\n"
                + "\"Name\",\"Currency\",\"Budget\",\"Note\",\"Y\"\n\"Salary\",\"RUB\",\"0\",\"x\",\"y\"\n"
                + "\"Name\",\"Currency\",\"Budget\",\"Note\",\"Y\"\n\"Food\",\"RUB\",\"500\",\"x\",\"y\"\n"
                + "\"Data\",\"Type\",\"From\",\"To\",\"Amount\",\"Amount converted\",\"Currency of conversion\",\"Note\",\"Tags\"\n"
                + "\"25.03.2019\",\"Expense\",\"Card\",\"Food\",\"150.5\",\"150.5\",\"RUB\",\"lunch\",\"\"\n"
                + "\"26.03.2019\",\"Income\",\"Salary\",\"Card\",\"1000\",\"1000\",\"RUB\",\"pay\",\"\"\n");
    }

    @Test public void budgetty() throws Exception {
        check(3, "Card", "\"Счета\"\n\"Card\",\"RUB\"\n\"Категории расходов\"\n\"Food\",\"\"\n\"Категории доходов\"\n\"Salary\",\"\"\n"
                + "\"Транзакции\"\n\"Дата\",\"Тип\",\"Категория\",\"Счет\",\"Сумма\",\"Заметка\"\n"
                + "\"25.03.19\",\"Расход\",\"Food\",\"Card\",\"150.50\",\"lunch\"\n"
                + "\"26.03.19\",\"Доход\",\"Salary\",\"Card\",\"1,000.00\",\"pay\"\n");
    }

    @Test public void monefy() throws Exception {
        check(4, "Card", "date,account,category,amount,currency,converted amount,currency,description\n"
                + "25/03/2019,Card,Food,-150.50,RUB,-150.50,RUB,lunch\n"
                + "26/03/2019,Card,Salary,1000,RUB,1000,RUB,pay\n");
    }

    @Test public void moneyApp() throws Exception {
        check(5, "Card", "Date,Time,Account,Amount,Currency,Amount2,Category,Subcategory,Menu,Note,Transfer\n"
                + "2019-03-25,10:30:00,Card,-150.50,RUB,-150.50,Food,Cafe,,lunch,\n"
                + "2019-03-26,09:00:00,Card,1000,RUB,1000,Salary,,,pay,\n");
    }

    @Test public void moneyFlow() throws Exception {
        check(6, "Счет", "2019-03-25 10:30:00,-150.5,RUB,x,y,Food,lunch\n2019-03-26 09:00:00,1000,RUB,x,y,Salary,pay\n");
    }

    @Test public void monitorFinance() throws Exception {
        check(7, "Card", "25.03.19 10:30;Расход;Card;Food;Cafe;руб;x;x;-150,50;lunch\n"
                + "26.03.19 09:00;Доход;Card;Salary;;руб;x;x;1000;pay\n");
    }

    @Test public void dzenMoney() throws Exception {
        check(8, "Card", "date;categoryName;payee;comment;outcomeAccountName;outcome;outcomeCurrencyShortTitle;incomeAccountName;income;incomeCurrencyShortTitle;createdDate\n"
                + "2019-03-25;Food;;lunch;Card;150.5;RUB;;0;RUB;x\n"
                + "2019-03-26;Salary;;pay;Card;0;RUB;Card;1000;RUB;x\n");
    }

    @Test public void drebeMoney() throws Exception {
        check(9, "Card", "currency\n1;\"RUB\"\nobjects\n10;0;4;\"Card\"\n20;0;3;\"Food\"\n30;0;2;\"Salary\"\n40;20;0;\"Cafe\"\n"
                + "records\n-15050;1;40;10;2019-03-25 10:30:00;\"lunch\"\n100000;1;30;10;2019-03-26 09:00:00;\"pay\"\n");
    }

    @Test public void moneyWiz() throws Exception {
        check(10, "Card", "\"sep=,\"\n"
                + "\"Name\",\"Current balance\",\"Account\",\"Transfers\",\"Description\",\"Payee\",\"Category\",\"Date\",\"Amount\"\n"
                + "\"Card\",\"1000\",\"\",\"\",\"\",\"\",\"\",\"\",\"\"\n"
                + "\"\",\"\",\"Card\",\"\",\"lunch\",\"Shop\",\"Food > Cafe\",\"25.03.2019\",\"-150.50\"\n"
                + "\"\",\"\",\"Card\",\"\",\"pay\",\"Boss\",\"Salary\",\"26.03.2019\",\"1000\"\n");
    }

    @Test public void moneyTrail() throws Exception {
        check(11, "Card", "ID,Date,Category,Type,Amount,Account,Note\n"
                + "1,2019/25/3 10:30,Food,支出,150.5,Card,lunch\n2,2019/26/3 09:00,Salary,收入,1000,Card,pay\n");
    }

    @Test public void money1() throws Exception {
        check(12, "Card", "ДАТА,ТИП,СЧЕТ,КАТЕГОРИЯ,СУММА,ВАЛЮТА,СУММА 2,ВАЛЮТА 2,X,ЗАМЕТКИ\n"
                + "25.03.2019,Расход,Card,Cafe (Food),150.50,RUB,150.50,RUB,,lunch\n"
                + "26.03.2019,Доход,Card,Salary,1000,RUB,1000,RUB,,pay\n");
    }

    @Test public void malformedBackupWithClearKeepsTheOldDataAndReportsError() throws Exception {
        TestData.category(app, "5", "purse", "Old");
        List<Import.Tables> stages = importCsv(1, "category\n"
                + "\"10\",\"purse\",\"ic_4\",\"x\",\"RUB\",\"1\",\"Card\",\"0\",\"0\",\"0\",\"99\",\"1\",\"purse\",\"0.0\"\n", true);
        assertEquals(Arrays.asList("purse|Old"), TestData.rows(app, "select type, name from tb_category"));
        assertTrue(stages.toString(), stages.contains(Import.Tables.Error));
    }

    @Test public void coinKeeperReadsIncomeCategoriesAndSubcategoryParents() throws Exception {
        importCsv(2, "\"Name\",\"Currency\",\"Current amount\",\"Note\"\n\"Card\",\"RUB\",\"1000\",\"x\"\n"
                + "\"Name\",\"Currency\",\"Budget\",\"Note\",\"Y\"\n\"Gift\",\"RUB\",\"0\",\"x\",\"y\"\n"
                + "\"Name\",\"Currency\",\"Budget\",\"Note\",\"Y\"\n\"Food\",\"RUB\",\"\",\"x\",\"y\"\n\"Food/Cafe\",\"RUB\",\"0\",\"x\",\"y\"\n");
        assertEquals(Arrays.asList("purse|Card", "expense|Food", "profit|Gift"), TestData.rows(app, "select type, name from tb_category order by name"));
        assertEquals(Arrays.asList("Cafe|Food"), TestData.rows(app, "select S.name, C.name from tb_subcategory S, tb_category C where C.id = S.category"));
    }

    @Test public void coinKeeperTaggedTransferKeepsItsTagUnderTheSourcePurse() throws Exception {
        importCsv(2, "\"Name\",\"Currency\",\"Current amount\",\"Note\"\n\"Card\",\"RUB\",\"1000\",\"x\"\n\"Cash\",\"RUB\",\"0\",\"x\"\n"
                + "\"Data\",\"Type\",\"From\",\"To\",\"Amount\",\"Amount converted\",\"Currency of conversion\",\"Note\",\"Tags\"\n"
                + "\"25.03.2019\",\"Transfer\",\"Card\",\"Cash\",\"50\",\"50\",\"RUB\",\"atm\",\"Trip\"\n");
        assertEquals(Arrays.asList("transfer|Cash|Card|50|2019-03-25"), TestData.operations(app));
        assertEquals(Arrays.asList("Trip|Card"), TestData.rows(app, "select S.name, C.name from tb_subcategory S, tb_category C where C.id = S.category"));
    }

    @Test public void coinKeeperOperationWithBothNamesUnknownMakesTwoCategories() throws Exception {
        importCsv(2, "\"Data\",\"Type\",\"From\",\"To\",\"Amount\",\"Amount converted\",\"Currency of conversion\",\"Note\",\"Tags\"\n"
                + "\"25.03.2019\",\"Expense\",\"Wallet\",\"Snacks\",\"10\",\"10\",\"RUB\",\"x\",\"\"\n");
        assertEquals(Arrays.asList("expense|Snacks", "purse|Wallet"), TestData.rows(app, "select type, name from tb_category order by name"));
        assertEquals(Arrays.asList("purse|Snacks|Wallet|10|2019-03-25"), TestData.operations(app));
    }

    @Test public void dzenMoneyRowsWithOneSideFilled() throws Exception {
        importCsv(8, "2019-03-25;;;lunch;Card;150.5;RUB;;0;;x\n2019-03-26;;;gift;;0;;Card;1000;RUB;x\n"
                + "2019-03-27;Salary;;pay;;0;;Card;500;RUB;x\n");
        assertEquals(Arrays.asList("purse|OtherExpense|Card|150.5|2019-03-25", "profit|Card|OtherProfit|1000|2019-03-26",
                "profit|Card|Salary|500|2019-03-27"), TestData.operations(app));
    }

    @Test public void monefyNewAccountOnTheSecondRowKeepsTheFirstCategory() throws Exception {
        importCsv(4, "25/03/2019,Card,Food,-150.50,RUB,-150.50,RUB,lunch\n26/03/2019,Cash,Salary,1000,RUB,1000,RUB,pay\n");
        assertEquals(Arrays.asList("purse|Food|Card|150.5|2019-03-25", "profit|Cash|Salary|1000|2019-03-26"), TestData.operations(app));
    }

    @Test public void fileOfAnotherFormatWritesNothing() throws Exception {
        importCsv(1, "date,account,category,amount,currency,converted amount,currency,description\n"
                + "25/03/2019,Card,Food,-150.50,RUB,-150.50,RUB,lunch\n");
        assertEquals(0, TestData.rows(app, "select id from tb_category").size());
        assertEquals(0, TestData.rows(app, "select uid from tb_transaction").size());
    }
}
