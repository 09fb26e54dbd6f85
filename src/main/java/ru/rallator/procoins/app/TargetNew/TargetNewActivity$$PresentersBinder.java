/*
 * Tells the Moxy MVP library how to fill TargetNewActivity's presenter field. It reports one field
 * descriptor. That descriptor asks the activity's provideTargetPresenter for a new instance and
 * stores the instance into the field with a cast.
 */
package ru.rallator.procoins.app.TargetNew;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.TargetNew.presenter.TargetPresenter;

public class TargetNewActivity$$PresentersBinder extends PresenterBinder<TargetNewActivity> {
    @Override
    public List<PresenterField<TargetNewActivity>> getPresenterFields() {
        List<PresenterField<TargetNewActivity>> presenterBinders = new ArrayList<>();
        presenterBinders.add(new presenterBinder());
        return presenterBinders;
    }

    public class presenterBinder extends PresenterField<TargetNewActivity> {
        public presenterBinder() {
            // Declares the field name "presenter", LOCAL scope and a null tag. The class argument
            // tells the library which presenter type it creates or reuses.
            super("presenter", PresenterType.LOCAL, null, TargetPresenter.class);
        }

        /**
         * The cast holds because the library passes back the presenter made for this
         * TargetPresenter field.
         */
        public void bind(TargetNewActivity target, MvpPresenter presenter) {
            target.presenter = (TargetPresenter)presenter;
        }

        public MvpPresenter<?> providePresenter(TargetNewActivity delegateProvider) {
            return delegateProvider.provideTargetPresenter();
        }
    }
}
