/*
 * Click handler that opens the AppConfig FAQ address in whichever app handles ACTION_VIEW for it,
 * starting the activity from the ActivityUnconfirmed it was given.
 */
package ru.rallator.procoins.app.Unconfirmed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ru.rallator.procoins.app.API.AppConfig;

class OpenFaqListener implements View.OnClickListener {

    final ActivityUnconfirmed activity;

    OpenFaqListener(ActivityUnconfirmed activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String urlPolicy = AppConfig.URL_FAQ;
        Intent intentPolicy = new Intent(Intent.ACTION_VIEW);
        intentPolicy.setData(Uri.parse(urlPolicy));
        activity.startActivity(intentPolicy);
    }
}
