/*
 * Holds the checkout's date, time, Checkout object and photos in one lazily created static
 * instance. Every caller of getInstance sees the same values until onDestroy clears them.
 */
package ru.rallator.procoins.app.operation.checkout.model;

import ru.rallator.procoins.app.operation.checkout.ActivityCheckout;

public class CheckoutInstance {

    private static CheckoutInstance checkoutInstance;

    private String date;
    private String time;
    private ActivityCheckout.Checkout checkout;
    private String[] photos;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static CheckoutInstance getInstance(){

        if(checkoutInstance == null)
            checkoutInstance = new CheckoutInstance();

        return checkoutInstance;
    }

    public void setPhotos(String[] photos) {
        this.photos = photos;
    }

    public void setDate(String datetime) {
        this.date = datetime;
    }

    public void setTime(String timedate) {
        this.time = timedate;
    }

    public String[] getPhotos() {
        return photos;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public void setCheckout(ActivityCheckout.Checkout checkout) {
        this.checkout = checkout;
    }

    public ActivityCheckout.Checkout getCheckout() {
        return this.checkout;
    }

    /**
     * Clears all four fields but keeps the instance, so later getInstance calls return it with
     * null values until they are set again.
     */
    public void onDestroy(){

        this.date = null;
        this.time = null;
        this.checkout = null;
        this.photos = null;
    }
}
