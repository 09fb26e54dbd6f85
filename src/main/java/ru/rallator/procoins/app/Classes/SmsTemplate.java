/*
 * Per-sender tables of text patterns: getCurrency returns currency spellings each paired with a
 * three-letter code, and getTemplate returns card and after-text pattern pairs chosen by the
 * sender string. Both build a new ArrayList on every call, so a caller may change the result
 * without affecting later calls. Senders are matched in a String switch by exact, case-sensitive
 * equality, and a null sender throws NullPointerException before any case is tried. The nested SMS
 * and Currency classes are plain value holders filled through their constructors.
 */
package ru.rallator.procoins.app.Classes;

import java.util.ArrayList;
import java.util.List;

public class SmsTemplate {

    /**
     * Builds eight fixed code entries and then three Cyrillic spellings mapped to RUB, giving
     * eleven entries in that order for any non-null sender; EUR occurs twice among the codes.
     */
    public static List<Currency> getCurrency(String sender) {
        List<Currency> template = new ArrayList<>();
        template.add(new Currency("BYN", "BYN"));
        template.add(new Currency("RUB", "RUB"));
        // The text "RUR" maps to the code "RUB", so both spellings yield the same currency.
        template.add(new Currency("RUR", "RUB"));
        template.add(new Currency("UAH", "UAH"));
        template.add(new Currency("EUR", "EUR"));
        template.add(new Currency("KZT", "KZT"));
        template.add(new Currency("USD", "USD"));
        template.add(new Currency("EUR", "EUR"));

        // Both branches append the same three entries, so the sender does not change the result;
        // the trailing spaces in "р " and "р. " are part of the text.
        switch (sender) {
            case "900":
            case "OTKRITIE":
            case "VBRR":
                template.add(new Currency("руб.", "RUB"));
                template.add(new Currency("р ", "RUB"));
                template.add(new Currency("р. ", "RUB"));
                break;
            default:
                template.add(new Currency("руб.", "RUB"));
                template.add(new Currency("р ", "RUB"));
                template.add(new Currency("р. ", "RUB"));
                break;
        }

        return template;
    }

    /**
     * Returns the pattern pairs for one sender in insertion order; a sender no label names gets an
     * empty list, not null. Several labels fall through to one branch, so e.g. "900" and
     * "ru.sberbankmobile" both receive the same six entries.
     */
    public static List<SMS> getTemplate(String sender) {
        List<SMS> template = new ArrayList<>();
        switch (sender) {
            case "900":
            case "ru.sberbankmobile":
                // Each card string is a comma-separated set of items containing %, and each
                // after-text is two single-quoted strings joined by a comma; this class only
                // stores them and never splits or reads them.
                template.add(new SMS(
                        "ECMC% ,VISA% ,MIR-% ,MAES% ,MAE% ",
                        "' ','р '"
                ));
                template.add(new SMS(
                        "ECMC% ,VISA% ,MIR-% ,MAES% ,MAE% ",
                        "'а','р '"
                ));
                template.add(new SMS(
                        "ECMC% ,VISA% ,MIR-% ,MAES% ,MAE% ",
                        "'е','р '"
                ));
                template.add(new SMS(
                        "ECMC% ,VISA% ,MIR-% ,MAES% ,MAE% ",
                        "' ','р. '"
                ));
                template.add(new SMS(
                        "ECMC% ,VISA% ,MIR-% ,MAES% ,MAE% ",
                        "' ',' R'"
                ));
                template.add(new SMS(
                        "ECMC% ,VISA% ,MIR-% ,MAES% ,MAE% ",
                        "' ','); '"
                ));
                break;
            case "ru.vtb24.mobilebanking.android":
            case "VTB":
                template.add(new SMS(
                        "Karta *%. ",
                        "' ',' R'"
                ));
                template.add(new SMS(
                        "Karta *%. ",
                        "'a',' R'"
                ));
                template.add(new SMS(
                        "Karta *%. ",
                        "'e',' R'"
                ));
                template.add(new SMS(
                        "Karta *%. ",
                        "'i',' R'"
                ));
                break;
            case "com.idamob.tinkoff.android":
            case "Tinkoff":
                template.add(new SMS("Карта *%. ",
                        "'.',' R'"
                ));
                template.add(new SMS("Карта *%. ",
                        "' ',' R'"
                ));
                break;

            case "ru.alfabank.mobile.android":
            case "Alfa-Bank":
            case "AlfaBank":
            case "Альфа-банк":
                template.add(new SMS(
                        "Kartka % ,**%;",
                        "' ',' E'"
                ));
                template.add(new SMS(
                        "Kartka % ,**%;",
                        "' ',' R'"
                ));
                template.add(new SMS(
                        "Kartka % ,**%;",
                        "':',' R'"
                ));
                template.add(new SMS(
                        "Kartka % ,**%;",
                        "':',' B'"
                ));
                template.add(new SMS(
                        "Kartka % ,**%;",
                        "':',' U'"
                ));
                template.add(new SMS(
                        "Kartka % ,**%;",
                        "' ','UA'"
                ));
                break;
            case "969":
                // This and many later branches store an empty card string, kept as "" rather than
                // null.
                template.add(new SMS(
                        "",
                        "'u',' K'"
                ));
                break;
            case "106902895577":
            case "95566":
                template.add(new SMS("您尾号%的",
                        "'币','元，'"
                ));
                break;
            case "95555":
                template.add(new SMS(
                        "您尾号%的",
                        "'元','元。'"
                ));
                break;
            case "1069800096998":
                template.add(new SMS(
                        "您尾号%的",
                        "'入','元,'"
                ));
                break;
            case "10692276828544263015":
                // This branch adds two entries with equal strings, so the returned list holds the
                // same pair twice.
                template.add(new SMS(
                        "",
                        "'金','元，'"
                ));
                template.add(new SMS(
                        "",
                        "'金','元，'"
                ));
                break;
            case "1065907770018511":
            case "106980002000248502":
                template.add(new SMS(
                        "",
                        "'条','元（'"
                ));
                break;
            case "95588":
                template.add(new SMS(
                        "",
                        "')','元，'"
                ));
                break;
            case "1069000796233":
                template.add(new SMS(
                        "您账号%于",
                        "')','元,'"
                ));
                break;

            case "A-Business":
                template.add(new SMS(
                        " *% ",
                        "' ','. '"
                ));
                break;
            case "Belinvest":
                template.add(new SMS(
                        "",
                        "'=',' B'"
                ));
                break;
            case "VTB24":
                template.add(new SMS(
                        "Karta *%:",
                        "'a',' R'"
                ));
                break;
            case "BankSPB":
                template.add(new SMS(
                        "",
                        "':','RU'"
                ));
                break;

            case "CREDEM":
                template.add(new SMS(
                        "",
                        "' ',' E'"
                ));
                break;
            case "RGSBANK":
                template.add(new SMS(
                        "karta %.",
                        "':',' R'"
                ));
                break;
            case "BPSSBERBANK":
                template.add(new SMS(
                        "",
                        "'a',' B'"
                ));
                break;
            case "Oschadbank":
                template.add(new SMS(
                        "Acnt:% ",
                        "':',' U'"
                ));
                break;
            case "Priorbank":
                template.add(new SMS(
                        "",
                        "' ',' B'"
                ));
                break;
            case "AltynBank":
                template.add(new SMS(
                        "",
                        "'a',' K'"
                ));
                break;
            case "BankAstana":
                // The card string splits on commas into three items, the last a single space; the
                // three entries differ only in the first quoted after-text.
                template.add(new SMS(
                        "kartu % ,karte % , ",
                        "'u',' K'"
                ));
                template.add(new SMS(
                        "kartu % ,karte % , ",
                        "' ',' K'"
                ));
                template.add(new SMS(
                        "kartu % ,karte % , ",
                        "'e',' K'"
                ));
                break;
            case "Mbank":
                template.add(new SMS(
                        "",
                        "' ',' B'"
                ));
                break;
            case "Telecard":
                template.add(new SMS(
                        "",
                        "'a','RU'"
                ));
                template.add(new SMS(
                        "",
                        "' ',' R'"
                ));
                template.add(new SMS(
                        "",
                        "' ','RU'"
                ));
                break;
            case "7000":
                template.add(new SMS(
                        "",
                        "'-','KZ'"
                ));
                break;
            case "729":
                template.add(new SMS(
                        "",
                        "'a','UA'"
                ));
                template.add(new SMS(
                        "",
                        "' ','UA'"
                ));
                template.add(new SMS(
                        "",
                        "' ','US'"
                ));
                break;
            // This label also appears in getCurrency's switch, where it makes no difference
            // because both branches there append the same entries.
            case "OTKRITIE":
                template.add(new SMS(
                        "",
                        "' ',' р'"
                ));
                break;
            case "BINBANK":
                template.add(new SMS(
                        ": *% ",
                        "' ',' R'"
                ));
                break;
            case "YandexMoney":
                template.add(new SMS(
                        "",
                        "' ',' R'"
                ));
                break;

            // Two labels here differ only in letter case; each is needed because String switch
            // matching uses equals, not equalsIgnoreCase.
            case "MTS-Bank":
            case "C.E.BANK":
            case "UNICREDIT":
            case "UniCredit":
            case "HomeCredit":
            case "BancaIntesa":
            case "Raiffeisen":
            case "Росбанк":
                template.add(new SMS(
                        "",
                        "' ',' R'"
                ));
                break;
            case "BH-ICICIB":
                template.add(new SMS(
                        "",
                        "' ',' u'"
                ));
                break;
            case "VBRR":
                template.add(new SMS(
                        "",
                        "'а','р '"
                ));
                break;
            case "AKBARS":
                template.add(new SMS(
                        "",
                        "' ','RU'"
                ));
                break;
            case "10901":
                template.add(new SMS(
                        "Visa % ",
                        "' ',' U'"
                ));
                break;
        }

        // The switch has no default, so an unmatched sender reaches this return with the list
        // still empty.
        return template;
    }


    /**
     * Pairs a card pattern with an after-text pattern; the fields are package-private and not
     * final, so code in this package can reassign them after construction, and the getters return
     * whatever is stored.
     */
    public static class SMS {
        String card;
        String afterText;

        public SMS(String card, String afterText) {
            this.card = card;
            this.afterText = afterText;
        }

        public String getCard() {
            return card;
        }

        public String getAfterText() {
            return afterText;
        }
    }
    /**
     * Pairs a spelling as it appears in text with the currency code it stands for, e.g. ("RUR",
     * "RUB"); several spellings can share one code.
     */
    public static class Currency {
        String text;
        String currency;

        public Currency(String text, String currency) {
            this.text = text;
            this.currency = currency;
        }

        public String getText() {
            return text;
        }

        public String getCurrency() {
            return currency;
        }
    }

}
