/*
 * Holds one user record: id, email, password, subscription number and buy_to text, a local-only
 * flag and attached ItemUserData. Besides plain accessors it offers one derived check that sets
 * unlimited subscriptions apart.
 */
package ru.rallator.procoins.app.Items;

public class ItemUser {

    private String id;
    private String email;
    private String password;
    private int subscription;

    private String buy_to;

    private boolean local;
    private ItemUserData userData;

    /**
     * Arguments are positional, with buy_to before subscription. The flag passed as small is the
     * value that isLocal later returns.
     */
    public ItemUser(String id, String email, String password, String buy_to, int subscription, boolean small, ItemUserData userData) {
        this.id = id;
        this.email = email;
        this.password = password;
        this.local = small;
        this.subscription = subscription;
        this.buy_to = buy_to;
        this.userData=userData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBuy_to() {
        return buy_to;
    }

    public void setBuy_to(String buy_to) {
        this.buy_to = buy_to;
    }

    public int getSubscription() {
        return subscription;
    }

    public void setSubscription(int subscription) {
        this.subscription = subscription;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public ItemUserData getUserData() {
        return userData;
    }

    public void setUserData(ItemUserData userData) {
        this.userData = userData;
    }

    /**
     * True only when subscription is nonzero and the buy_to text contains "0000". Because &&
     * short-circuits, buy_to is not read when subscription is 0; otherwise buy_to must be
     * non-null. Example: subscription 1 with buy_to containing "0000" gives true.
     */
    public boolean isUnlimPermium(){
        return getSubscription()!=0 && getBuy_to().contains("0000");
    }
}
