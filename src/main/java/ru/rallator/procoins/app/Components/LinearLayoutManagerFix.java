package ru.rallator.procoins.app.Components;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager without predictive item animations, so that lists whose data is replaced
 * while an animation runs do not fail with an inconsistency error.
 */
public class LinearLayoutManagerFix extends LinearLayoutManager {

    public LinearLayoutManagerFix(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
