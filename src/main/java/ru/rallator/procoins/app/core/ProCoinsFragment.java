/*
 * Abstract base fragment whose onCreate and onDetach only call the support Fragment versions, so
 * subclasses inherit no extra behaviour from it.
 */
package ru.rallator.procoins.app.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class ProCoinsFragment extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
