/*
 * Template variant of ItemSms that adds no fields or behaviour and passes everything to the
 * ItemSms constructor.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter;

/**
 * шаблон под смс сообщение
 */
public class ItemSmsTemplate extends ItemSms {

    public ItemSmsTemplate(String id, String address, long date, String message) {
        super(id, address, date, message);

    }

}
