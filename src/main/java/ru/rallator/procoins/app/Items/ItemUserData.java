package ru.rallator.procoins.app.Items;

/**
 * Profile data of the user (row of tb_account_data): name, surname, sex, birthday, icon and
 * referral code, in the constructor's order.
 */
public class ItemUserData {

    private String name;
    private String surname;
    private String sex;
    private String birthday;
    private String icon;
    private String refCode;

    public ItemUserData(String name, String surname, String sex, String birthday, String icon, String refCode) {
        this.name = name;
        this.surname = surname;
        this.sex = sex;
        this.birthday = birthday;
        this.icon = icon;
        this.refCode = refCode;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIcon() {
        return icon;
    }

    public String getRefCode() {
        return refCode;
    }
}
